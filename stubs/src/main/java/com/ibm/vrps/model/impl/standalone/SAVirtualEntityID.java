// Stand-in for the outside placement engine's stand-alone virtual entity id.
package com.ibm.vrps.model.impl.standalone;

import com.ibm.vrps.iface.VirtualEntityID;

/** A virtual entity id made from its text. */
public class SAVirtualEntityID extends VirtualEntityID {
    private static final long serialVersionUID = 1L;

    public SAVirtualEntityID(String id) { super(id); }
}
