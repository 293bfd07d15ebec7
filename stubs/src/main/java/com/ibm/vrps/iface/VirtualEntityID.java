// Stand-in for the outside placement engine's VirtualEntityID.
package com.ibm.vrps.iface;

/** The id of a VirtualEntity. */
public class VirtualEntityID extends GeneralID {
    private static final long serialVersionUID = 1L;

    public VirtualEntityID(String id) { super(id); }

    @Override
    protected final Class<?> kind() { return VirtualEntityID.class; }
}
