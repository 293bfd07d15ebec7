/*
 * Pretext with the fixed reason "LAZY_START" and the fixed thing "SYSTEM", carrying nothing beyond
 * the base state. Any two instances compare true under comparePretextAndThing, because both
 * strings always match, while equals still depends on PretextID. The copy methods keep the ID.
 * deepCopy builds copies of each change, whereas dup reuses the originals.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextLazyStartImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = 4059841117679894656L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextLazyStartImpl.class.getName();

  /**
   * Cuts after the last dot, leaving "PretextLazyStartImpl" for toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  //=======================================================
  // Creation
  //=======================================================
  public PretextLazyStartImpl(IDCreator idCreator)
  {
    this( new Pretext.PretextID( idCreator));
  }
  public PretextLazyStartImpl(PretextID pretextID)
  {
    // Only the ID varies between instances; the reason and thing are constants.
    super(pretextID, "LAZY_START", "SYSTEM");
  }
  //=======================================================
  // Copying
  //=======================================================
  @Override
  public PretextLazyStartImpl deepCopy()
  {
    // The result equals this pretext because the ID is reused, but it holds independent change
    // copies.
    PretextLazyStartImpl retVal = new PretextLazyStartImpl(this.getPretextID());
    deepCopyHelper(retVal);

    return retVal;
  }
  @Override
  public PretextLazyStartImpl dup()
  {
    PretextLazyStartImpl retVal = new PretextLazyStartImpl(this.getPretextID());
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
