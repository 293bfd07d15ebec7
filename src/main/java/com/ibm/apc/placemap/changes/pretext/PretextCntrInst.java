package com.ibm.apc.placemap.changes.pretext;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * A pretext whose changes all serve one Cntr instance.
 */
public interface PretextCntrInst extends Pretext
{
  public PrimInstName<PrimCntr> getOwningName();
}
