package com.ibm.apc.placemap.changes.pretext;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * A pretext whose changes all serve one Appl.
 */
public interface PretextAppl extends Pretext
{
  public PrimName<PrimAppl> getOwningName();
}
