/*
 * Change that starts an application instance inside a container instance, exposing that container
 * and the instance's demands after the start, whole or per demand.
 */
package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public interface StartApplInstChange extends ApplInstChange<ApplInstance, Void>
{
  public PrimInstName<PrimCntr> getContainingCntrInstName();

  public float getDemandAfter(Demand demandName);

  public Demands getDemandsAfter();

}
