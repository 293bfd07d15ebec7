/*
 * Pretext with the reason "SCRATCH" and a null related thing. The base comparison swaps a null
 * thing for a different placeholder on each side, so two scratch pretexts never match each other
 * in comparePretextAndThing. Copies keep the PretextID. deepCopy copies each change, and dup
 * shares the same change objects.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;

public class PretextScratchImpl extends PretextAbstractImpl implements Pretext
{
  private static final long serialVersionUID = -7552783442030480176L;

  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextScratchImpl.class.getName();

  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  
  private static final String SCRATCH_REASON = "SCRATCH";

    
  public PretextScratchImpl(IDCreator idCreator)
  {
    // Calls the base IDCreator constructor directly, which builds the PretextID.
    super(idCreator, SCRATCH_REASON, null);
  }

  public PretextScratchImpl(PretextID pretextID)
  {
      	super(pretextID, SCRATCH_REASON, null);
      }

  @Override
  public PretextScratchImpl deepCopy()
  {
    PretextScratchImpl retVal = new PretextScratchImpl(this.getPretextID());
    deepCopyHelper(retVal);

    return retVal;
  }

  @Override
  public PretextScratchImpl dup()
  {
    // The result holds the same Change objects and ID as this pretext.
    PretextScratchImpl retVal = new PretextScratchImpl(this.getPretextID());
    dupHelper(retVal);
    return retVal;
  }

  @Override
  public String getShortClassName()
  {
    return shortClassName;
  }

}
