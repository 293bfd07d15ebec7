// Stand-in for the outside placement engine's PhysicalEntityID.
package com.ibm.vrps.iface;

/** The id of a PhysicalEntity. */
public class PhysicalEntityID extends GeneralID {
    private static final long serialVersionUID = 1L;

    public PhysicalEntityID(String id) { super(id); }

    @Override
    protected final Class<?> kind() { return PhysicalEntityID.class; }
}
