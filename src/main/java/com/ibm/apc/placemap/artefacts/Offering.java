/*
 * Declares a named offering that gathers application names through addAppl and lists them through
 * getMemberAppls; it is serializable and carries blind objects.
 */
package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimOffr;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;

import java.io.Serializable;
import java.util.Collection;

/**
 * A named offering and the applications that belong to it.
 */
public interface Offering extends Serializable, VSPHasBlindObjects
{
  public Offering dup();

  public PrimName<PrimOffr> getName();

  public void addAppl(PrimName<PrimAppl> applName);

  public Collection<PrimName<PrimAppl>> getMemberAppls();
}
