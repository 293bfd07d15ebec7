// Stand-in for the systems-management server's resource caching exception.
package com.ibm.sysmgmt.resource.caching;

/** The resource cache could not answer. */
public class ResourceCachingException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceCachingException(String message) { super(message); }
}
