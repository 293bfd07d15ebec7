package com.ibm.apc.placemap.changes.pretext;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * A pretext whose changes all serve one Cntr.
 */
public interface PretextCntr extends Pretext
{
  public PrimName<PrimCntr> getOwningName();
}
