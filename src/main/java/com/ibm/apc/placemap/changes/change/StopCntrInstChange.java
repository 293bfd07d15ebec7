/*
 * Change that stops a container instance, exposing the container instance holding it; type
 * arguments are Void and CntrInstance.
 */
package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public interface StopCntrInstChange extends CntrInstChange<Void, CntrInstance>
{
  public PrimInstName<PrimCntr> getContainingCntrInstName();

}
