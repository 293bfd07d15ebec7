// Stand-in for the outside planning framework's operation names.
package com.ibm.avsm.planning.operation.common.iface;

/** The names of the plan operations. */
public final class OperationNames {
    public static final String PLACE_VE_OPERATION = "placeVE";
    public static final String CREATE_VE_OPERATION = "createVE";
    public static final String REALLOCATE_VE_OPERATION = "reallocateVE";
    public static final String RELOCATE_VE_OPERATION = "relocateVE";
    public static final String REMOVE_VE_OPERATION = "removeVE";
    public static final String UNPLACE_VE_OPERATION = "unplaceVE";
    public static final String UNENCAPSULATE_VE_OPERATION = "unEncapsulateVE";

    private OperationNames() { }
}
