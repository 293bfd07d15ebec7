package com.ibm.apc.placemap.prim.type;

import java.io.Serializable;

/**
 * The kind of a placement primitive (Appl, Cntr, Grup, Offr). Each kind is a singleton.
 */
public interface PrimType extends Serializable
{
  /**
   * Returns the index of this kind, distinct for every kind; names pack it into their hash.
   */
  public int getIndex();
}
