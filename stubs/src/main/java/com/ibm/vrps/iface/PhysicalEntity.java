// Stand-in for the outside placement engine's physical entity (a host).
package com.ibm.vrps.iface;

/** A host the engine can place virtual entities on. */
public interface PhysicalEntity {
    PhysicalEntityID getID();
}
