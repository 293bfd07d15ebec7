package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * A change to one container instance, owned by its container.
 */
public interface CntrInstChange<I, P> extends Change<PrimName<PrimCntr>, PrimInstName<PrimCntr>, I, P>
{
  /**
   * Redeclared so that a raw CntrInstChange still yields an instance name.
   */
  public PrimInstName<PrimCntr> getInstanceName();
}
