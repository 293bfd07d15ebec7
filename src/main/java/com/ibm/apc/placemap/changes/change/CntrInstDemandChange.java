package com.ibm.apc.placemap.changes.change;

/**
 * Changes the value of one demand of a container instance.
 */
public interface CntrInstDemandChange extends CntrInstChange<Void, Void>
{
  public float getBeforeDemandVal();

  public float getAfterDemandVal();
}
