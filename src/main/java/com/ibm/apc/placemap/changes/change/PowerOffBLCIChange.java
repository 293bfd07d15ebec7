/*
 * Marker subtype of PowerBLCIChange with no methods, for powering off.
 */
package com.ibm.apc.placemap.changes.change;

public interface PowerOffBLCIChange extends PowerBLCIChange
{
}
