package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Mirrors StartApplInstChange for containers: CntrInstance first, Void second.
 */
public interface StartCntrInstChange extends CntrInstChange<CntrInstance, Void>
{
  public PrimInstName<PrimCntr> getContainingCntrInstName();
}
