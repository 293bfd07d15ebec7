/*
 * Pretext with the fixed reason "PERFORMANCE" and the fixed thing "SYSTEM", holding only
 * base-class state. Since both strings are constant, comparePretextAndThing is true for any pair
 * of these, while equals still compares PretextIDs. Both copy methods keep the ID. deepCopy gives
 * the result copies of every change, and dup gives it the same change objects.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextOverallPerformanceImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = -2409405361473166119L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextOverallPerformanceImpl.class.getName();

  /**
   * Produces "PretextOverallPerformanceImpl", the name after the last dot, for toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  //=======================================================
  // Creation
  //=======================================================
  public PretextOverallPerformanceImpl(IDCreator idCreator)
  {
    this( new Pretext.PretextID( idCreator));
  }
  public PretextOverallPerformanceImpl(PretextID pretextID)
  {
    // Fixed strings, so instances differ only by ID and by the changes they hold.
    super(pretextID, "PERFORMANCE", "SYSTEM");
  }
  //=======================================================
  // Copying
  //=======================================================
  @Override
  public PretextOverallPerformanceImpl deepCopy()
  {
    PretextOverallPerformanceImpl retVal = new PretextOverallPerformanceImpl(this.getPretextID());
    deepCopyHelper(retVal);

    return retVal;
  }
  @Override
  public PretextOverallPerformanceImpl dup()
  {
    // Shares the change objects and the ID with this pretext rather than copying them.
    PretextOverallPerformanceImpl retVal = new PretextOverallPerformanceImpl(this.getPretextID());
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
