/*
 * Describes one running instance of an application, adding its own thickness limit and a deep copy
 * typed as ApplInstance.
 */
package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.prim.type.PrimAppl;

import java.io.Serializable;

public interface ApplInstance extends PrimInstance<PrimAppl>, Serializable
{
  public ApplInstance deepCopy();

  public float getThicknessLimit();

  public void setThicknessLimit(float thicknessLimit);

}
