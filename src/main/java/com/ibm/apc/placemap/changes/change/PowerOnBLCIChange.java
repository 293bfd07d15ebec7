/*
 * Marker subtype of PowerBLCIChange with no methods, for powering on.
 */
package com.ibm.apc.placemap.changes.change;

public interface PowerOnBLCIChange extends PowerBLCIChange
{
}
