// Stand-in for the outside planning framework's operation parameter names.
package com.ibm.avsm.planning.operation.common.iface;

/** The names of the operation parameters. */
public final class ParamNames {
    /** The virtual entity an operation acts on. */
    public static final String VEID_PARAM = "veID";
    /** The host an operation places or moves the virtual entity to. */
    public static final String TRG_PE_PARAM = "targetPE";

    private ParamNames() { }
}
