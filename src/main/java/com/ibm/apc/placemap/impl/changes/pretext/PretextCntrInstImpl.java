/*
 * Pretext tied to a container instance name rather than a plain container name. The typed instance
 * name is returned by getOwningName, and its string form becomes the related thing compared by
 * comparePretextAndThing. deepCopy and dup both rebuild with the same PretextID, reason and
 * instance name. deepCopy then copies each change, and dup places the same change objects in the
 * new pretext.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextCntrInst;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public class PretextCntrInstImpl extends PretextAbstractImpl implements PretextCntrInst
{
  private static final long serialVersionUID = -2653328642313814945L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextCntrInstImpl.class.getName();

  /**
   * Package prefix removed, giving "PretextCntrInstImpl" in toString output.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  
  private final PrimInstName<PrimCntr> cntrInstName;
    
  public PretextCntrInstImpl(IDCreator idCreator,
                         String reason,
                         PrimInstName<PrimCntr> cntrInstName)
  {
    this(new Pretext.PretextID( idCreator), reason, cntrInstName);
  }

  public PretextCntrInstImpl(PretextID pretextID,
                         String reason,
                         PrimInstName<PrimCntr> cntrInstName)
  {
  	// Stores the instance name's string form as the thing. A null instance name throws
  	// NullPointerException at toString.
  	super(pretextID, reason, cntrInstName.toString());
  	this.cntrInstName = cntrInstName;
      }

  @Override
  public PretextCntrInstImpl deepCopy()
  {
    // The copy equals this pretext because equality uses only the reused PretextID, yet it holds
    // its own change copies.
    PretextCntrInstImpl retVal = new PretextCntrInstImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    deepCopyHelper(retVal);

    return retVal;
  }

  @Override
  public PretextCntrInstImpl dup()
  {
    PretextCntrInstImpl retVal = new PretextCntrInstImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    dupHelper(retVal);
    return retVal;
  }
  @Override
  public PrimInstName<PrimCntr> getOwningName()
  {
    return cntrInstName;
  }

  @Override
  public String getShortClassName()
  {
    return shortClassName;
  }

}
