/*
 * Counterpart of the start change, with its type arguments swapped: stops an application instance,
 * exposing its container instance and its demands before stopping.
 */
package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public interface StopApplInstChange extends ApplInstChange<Void, ApplInstance>
{
  public PrimInstName<PrimCntr> getContainingCntrInstName();

  public float getDemandBefore(Demand demandName);

  public Demands getDemandsBefore();

}
