// Stand-in for the outside placement engine's AdvisorID.
package com.ibm.vrps.iface;

/** The id of a Advisor. */
public class AdvisorID extends GeneralID {
    private static final long serialVersionUID = 1L;

    public AdvisorID(String id) { super(id); }

    @Override
    protected final Class<?> kind() { return AdvisorID.class; }
}
