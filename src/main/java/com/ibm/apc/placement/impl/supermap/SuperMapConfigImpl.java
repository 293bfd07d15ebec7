/*
 * Holds the placement factories and the container instances eligible for power control behind a
 * SuperMapConfig. The perf factory is fixed at construction, but the power-perf factory can be
 * swapped later. Each get*Instance call delegates to whichever factory is current at that moment.
 * Callers read the eligible containers only through a read-only view.
 */
package com.ibm.apc.placement.impl.supermap;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PerfPlacementFactory;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;
import com.ibm.apc.placemap.supermap.SuperMapConfig;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;

public class SuperMapConfigImpl
  implements
    SuperMapConfig
{

  private static final String fullClassName = SuperMapConfigImpl.class.getName();
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private final PerfPlacementFactory perfFactory;

  private PowerPerfPlacementFactory powerPerfFactory;

  private final Collection<PrimInstName<PrimCntr>> powerControllables =
    VSPGenericsHelpers.newHashSet();

  /**
   * Neither factory is checked for null, so a null one fails only when its get*Instance or
   * toString is called.
   */
  public SuperMapConfigImpl(
    PerfPlacementFactory newPerfFactory, PowerPerfPlacementFactory newPowerPerfFactory)
  {
    this.perfFactory = newPerfFactory;
    this.powerPerfFactory = newPowerPerfFactory;
  }

  @Override
  public void addToCntrInstsEligibleForPowerControl(PrimInstName<PrimCntr> cntrInstName)
  {
    powerControllables.add(cntrInstName);
  }

  @Override
  public void addToCntrInstsEligibleForPowerControl(
    Collection<PrimInstName<PrimCntr>> cntrInstNames)
  {
    powerControllables.addAll(cntrInstNames);
  }

  @Override
  public PerfPlacement getPerformanceInstance()
  {
    // Asks the factory on every call, so whether callers share one placement object depends on the
    // factory.
    return perfFactory.createInstance();
  }

  @Override
  public PowerPerfPlacement getPowerPerformanceInstance()
  {
    return powerPerfFactory.createInstance();
  }

  @Override
  public void setPowerPerformanceFactory(PowerPerfPlacementFactory newPowerPerfFactory)
  {
    // Only later getPowerPerformanceInstance calls use the new factory; instances already handed
    // out keep working as before.
    this.powerPerfFactory = newPowerPerfFactory;
  }

  @Override
  public void wipeCntrInstsEligibleForPowerControl()
  {
    powerControllables.clear();
  }

  @Override
  public Collection<PrimInstName<PrimCntr>> getCntrInstsEligibleForPowerControl()
  {
    // This is a live read-only view, so later add or wipe calls show through it, and trying to
    // modify it throws UnsupportedOperationException.
    return Collections.unmodifiableCollection(powerControllables);
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("{" + shortClassName + " ");
    sb.append("perfFactory=" + this.perfFactory.toString() + ",");
    sb.append("powerPerfFactory=" + this.powerPerfFactory.toString() + ",");
    sb.append("powerControl=" + this.powerControllables.toString() + "}");
    return sb.toString();
  }
}
