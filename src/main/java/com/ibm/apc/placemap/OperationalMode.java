package com.ibm.apc.placemap;

/**
 * How far the placement controller may act on a Prim. In MANUAL mode the map freezes it where it
 * is (initialConstructionIsComplete pins its instances), and the brain leaves it alone.
 */
public enum OperationalMode
{
    AUTOMATIC,
    SUPERVISED,
    MANUAL
}
