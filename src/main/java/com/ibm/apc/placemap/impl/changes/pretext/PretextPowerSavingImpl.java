/*
 * Pretext with the fixed reason "POWER_SAVE" and the fixed thing "SYSTEM", with no fields of its
 * own. comparePretextAndThing is true between any two instances, since both strings are constant,
 * while equals relies on PretextID. deepCopy and dup both keep the ID. The first copies the
 * changes and the second shares them.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextPowerSavingImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = 9131278444921557309L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextPowerSavingImpl.class.getName();

  /**
   * Leaves "PretextPowerSavingImpl" after the last dot, for toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  //=======================================================
  // Creation
  //=======================================================
  public PretextPowerSavingImpl(IDCreator idCreator)
  {
    this( new Pretext.PretextID( idCreator));
  }
  public PretextPowerSavingImpl(PretextID pretextID)
  {
    // Reason and thing are constants; only the ID is supplied per instance.
    super(pretextID, "POWER_SAVE", "SYSTEM");
  }
  //=======================================================
  // Copying
  //=======================================================
  @Override
  public PretextPowerSavingImpl deepCopy()
  {
    // Same ID, so the copy equals this pretext, but it holds fresh copies of the changes.
    PretextPowerSavingImpl retVal = new PretextPowerSavingImpl(this.getPretextID());
    deepCopyHelper(retVal);

    return retVal;
  }
  @Override
  public PretextPowerSavingImpl dup()
  {
    PretextPowerSavingImpl retVal = new PretextPowerSavingImpl(this.getPretextID());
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
