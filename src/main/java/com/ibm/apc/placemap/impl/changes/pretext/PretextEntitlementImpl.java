/*
 * Pretext whose reason is always "ENTITLEMENTS" and whose related thing is the entitlement type
 * passed in. comparePretextAndThing therefore matches two of these exactly when their types are
 * equal, and a null type never matches. Both copy methods rebuild from the same PretextID and
 * type. deepCopy gives the result fresh copies of the changes, while dup gives it the same change
 * objects.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextEntitlementImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = -1303055097672035998L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextEntitlementImpl.class.getName();

  /**
   * Everything after the last dot, "PretextEntitlementImpl", for toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  //=======================================================
  // Creation
  //=======================================================
  public PretextEntitlementImpl(IDCreator idCreator, String entitlementType)
  {
    this( new Pretext.PretextID( idCreator), entitlementType);
  } 
  public PretextEntitlementImpl(PretextID pretextID, String entitlementType)
  {
    // The reason is a constant, so only the type tells two entitlement pretexts apart in
    // comparePretextAndThing.
    super(pretextID, "ENTITLEMENTS", entitlementType);
  }
  //=======================================================
  // Copying
  //=======================================================
  @Override
  public PretextEntitlementImpl deepCopy()
  {
    // Recovers the type through getRelatedThing, since that is where the constructor stored it.
    PretextEntitlementImpl retVal = new PretextEntitlementImpl(this.getPretextID(), this.getRelatedThing());
    deepCopyHelper(retVal);
    return retVal;
  }
  @Override
  public PretextEntitlementImpl dup()
  {
    PretextEntitlementImpl retVal = new PretextEntitlementImpl(this.getPretextID(), this.getRelatedThing());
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
