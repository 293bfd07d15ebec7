/*
 * Pretext tied to a container name. The typed name is returned by getOwningName, and its string
 * form is stored as the related thing used by comparePretextAndThing and toString. Both copy
 * methods reuse the PretextID, reason and name. deepCopy fills the new instance with copies of
 * each change, while dup fills it with the same change objects.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextCntr;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public class PretextCntrImpl extends PretextAbstractImpl implements PretextCntr
{
  private static final long serialVersionUID = 7472488626011389454L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextCntrImpl.class.getName();

  /**
   * Keeps only the text after the last dot, here "PretextCntrImpl", for toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  
  private final PrimName<PrimCntr> cntrName;
    
  public PretextCntrImpl(IDCreator idCreator,
                         String reason,
                         PrimName<PrimCntr> cntrName)
  {
    this(new Pretext.PretextID( idCreator), reason, cntrName);
  }

  public PretextCntrImpl(PretextID pretextID,
                         String reason,
                         PrimName<PrimCntr> cntrName)
  {
  	// The thing is captured once from toString, so it stays fixed even if the name later formats
  	// differently. A null name throws NullPointerException here.
  	super(pretextID, reason, cntrName.toString());
  	this.cntrName = cntrName;
      }

  @Override
  public PretextCntrImpl deepCopy()
  {
    PretextCntrImpl retVal = new PretextCntrImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    deepCopyHelper(retVal);

    return retVal;
  }

  @Override
  public PretextCntrImpl dup()
  {
    // Same ID and same Change objects, so this and the result hold one shared set of changes.
    PretextCntrImpl retVal = new PretextCntrImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    dupHelper(retVal);
    return retVal;
  }
  @Override
  public PrimName<PrimCntr> getOwningName()
  {
    return cntrName;
  }

  @Override
  public String getShortClassName()
  {
    return shortClassName;
  }

}
