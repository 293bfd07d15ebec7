/*
 * Pretext with the fixed reason "IDLE_STOP" and the fixed thing "SYSTEM", adding no state beyond
 * the base class. Because both strings are constant, comparePretextAndThing returns true for any
 * two instances of this class, while equals still separates them by PretextID. deepCopy and dup
 * reuse the ID. deepCopy copies each change, and dup shares the originals.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextIdleStopImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = 4973155328740549088L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextIdleStopImpl.class.getName();

  /**
   * Yields "PretextIdleStopImpl" by cutting at the last dot.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  //=======================================================
  // Creation
  //=======================================================
  public PretextIdleStopImpl(IDCreator idCreator)
  {
    this( new Pretext.PretextID( idCreator));
  }
  public PretextIdleStopImpl(PretextID pretextID)
  {
    // Constant reason and thing, so the only per-instance inputs are the ID and the changes added
    // later.
    super(pretextID, "IDLE_STOP", "SYSTEM");
  }
  //=======================================================
  // Copying
  //=======================================================
  @Override
  public PretextIdleStopImpl deepCopy()
  {
    PretextIdleStopImpl retVal = new PretextIdleStopImpl(this.getPretextID());
    deepCopyHelper(retVal);

    return retVal;
  }
  @Override
  public PretextIdleStopImpl dup()
  {
    // The result carries the same ID and the same Change objects as this pretext.
    PretextIdleStopImpl retVal = new PretextIdleStopImpl(this.getPretextID());
    dupHelper(retVal);
    return retVal;
  }

  //=======================================================
  // Show
  //=======================================================
  @Override
  public String getShortClassName()
  {
    return shortClassName;
  }
}
