package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * A change to one application instance, owned by its application.
 */
public interface ApplInstChange<I, P> extends Change<PrimName<PrimAppl>, PrimInstName<PrimAppl>, I, P>
{
  /**
   * Redeclared so that a raw ApplInstChange still yields an instance name.
   */
  public PrimInstName<PrimAppl> getInstanceName();
}
