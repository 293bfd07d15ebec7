// Stand-in for the outside placement engine's stand-alone advisor id.
package com.ibm.vrps.model.impl.standalone;

import com.ibm.vrps.iface.AdvisorID;

/** An advisor id made from its text. */
public class SAAdvisorID extends AdvisorID {
    private static final long serialVersionUID = 1L;

    public SAAdvisorID(String id) { super(id); }
}
