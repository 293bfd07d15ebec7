// Stand-in for the outside placement engine's placement (where each virtual entity is placed).
package com.ibm.vrps.iface;

import java.util.HashMap;
import java.util.Map;

/** The host of each placed virtual entity. */
public class Placement {
    private final Map<VirtualEntityID, PlacementElement> elements = new HashMap<VirtualEntityID, PlacementElement>();

    public void place(VirtualEntityID ve, PhysicalEntityID pe) { elements.put(ve, new PlacementElement(pe)); }

    /** @return where the entity is placed, or null where it is not */
    public PlacementElement getVEPlacementElement(VirtualEntityID ve) { return elements.get(ve); }
}
