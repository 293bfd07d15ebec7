package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.demand.Demand;

/**
 * Changes the value of one demand of an application instance.
 */
public interface ApplInstDemandChange extends ApplInstChange<Void, Void>
{
  public Demand getDemand();

  public float getBeforeDemandVal();

  public float getAfterDemandVal();
}
