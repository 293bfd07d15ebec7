// Stand-in for the outside placement engine's placement element (the host of one virtual entity).
package com.ibm.vrps.iface;

/** The host a virtual entity is placed on. */
public class PlacementElement {
    private final PhysicalEntityID peId;

    public PlacementElement(PhysicalEntityID peId) { this.peId = peId; }

    public PhysicalEntityID getPEID() { return peId; }
}
