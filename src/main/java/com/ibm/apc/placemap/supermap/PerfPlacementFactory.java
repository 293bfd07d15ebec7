/*
 * Supplies PerfPlacement objects; SuperMapConfigImpl asks for one on every getPerformanceInstance
 * call.
 */
package com.ibm.apc.placemap.supermap;

public interface PerfPlacementFactory
{

  public PerfPlacement createInstance();

}
