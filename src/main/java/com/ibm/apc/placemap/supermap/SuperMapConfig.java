package com.ibm.apc.placemap.supermap;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;

/**
 * <p>
 * 
 * Everything configured that may matter that isn't dynamic in a
 * superMap.
 * 
 * </p>
 * 
 */

public interface SuperMapConfig
{

  /**
   * An implementation may build a new placer on each call; SuperMapConfigImpl asks its factory
   * every time.
   */
  public PerfPlacement getPerformanceInstance();

  public PowerPerfPlacement getPowerPerformanceInstance();

  /**
   * A sub-builder whose map needs its own power placement names its factory here.
   */
  public void setPowerPerformanceFactory(PowerPerfPlacementFactory newPowerPerfFactory);

  /**
   * Names stay eligible until wipeCntrInstsEligibleForPowerControl empties the whole set.
   */
  public void addToCntrInstsEligibleForPowerControl(PrimInstName<PrimCntr> cntrInstName);

  public void addToCntrInstsEligibleForPowerControl(Collection<PrimInstName<PrimCntr>> cntrInstNames);

  public void wipeCntrInstsEligibleForPowerControl();

  public Collection<PrimInstName<PrimCntr>> getCntrInstsEligibleForPowerControl();

}
