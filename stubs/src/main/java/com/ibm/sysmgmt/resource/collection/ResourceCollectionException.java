// Stand-in for the systems-management server's resource collection exception.
package com.ibm.sysmgmt.resource.collection;

/** A resource collection could not be read or built. */
public class ResourceCollectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceCollectionException(String message) { super(message); }
}
