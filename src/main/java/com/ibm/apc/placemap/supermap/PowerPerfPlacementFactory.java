/*
 * Supplies PowerPerfPlacement objects; SuperMapConfigImpl asks for one on each
 * getPowerPerformanceInstance call.
 */
package com.ibm.apc.placemap.supermap;

public interface PowerPerfPlacementFactory
{

  public PowerPerfPlacement createInstance();

}
