// Stand-in for the systems-management server's virtualization manager exception.
package com.ibm.sysmgt.vsm.common.core;

/** A virtualization request failed. */
public class VSMException extends Exception {
    private static final long serialVersionUID = 1L;

    public VSMException(String message) { super(message); }
}
