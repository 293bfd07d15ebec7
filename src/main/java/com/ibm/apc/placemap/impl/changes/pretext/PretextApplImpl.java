/*
 * Pretext tied to an application name. The name is kept typed for getOwningName, and its toString
 * form becomes the related thing that comparePretextAndThing checks. deepCopy and dup rebuild with
 * the same PretextID, reason and name, then call the base helpers. As a result, deepCopy gets
 * fresh copies of each change while dup shares the same change objects.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

public class PretextApplImpl extends PretextAbstractImpl implements PretextAppl
{
  private static final long serialVersionUID = 4740430919457433197L;
  
  //=======================================================
  // Members
  //=======================================================
  private static final String fullClassName =
    PretextApplImpl.class.getName();

  /**
   * Drops the package prefix, so "...pretext.PretextApplImpl" becomes "PretextApplImpl" for
   * toString.
   */
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  
  private final PrimName<PrimAppl> applName;

    
  public PretextApplImpl(IDCreator idCreator,
                         String reason,
                         PrimName<PrimAppl> applName)
  {
    this(new Pretext.PretextID( idCreator), reason, applName);
  }

  public PretextApplImpl(PretextID pretextID,
                         String reason,
                         PrimName<PrimAppl> applName)
  {
	  	// The name's string form is fixed here as the related thing. A null name throws
	  	// NullPointerException at toString.
	  	super(pretextID, reason, applName.toString());
	  	this.applName = applName;
      }

  @Override
  public PretextApplImpl deepCopy()
  {
    PretextApplImpl retVal = new PretextApplImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    deepCopyHelper(retVal);

    return retVal;
  }

  @Override
  public PretextApplImpl dup()
  {
    // Shares this pretext's change objects rather than copying them; both pretexts then list the
    // same changes under the same ID.
    PretextApplImpl retVal = new PretextApplImpl(this.getPretextID(), this.getPretext(), this.getOwningName());
    dupHelper(retVal);
    return retVal;
  }
  @Override
  public PrimName<PrimAppl> getOwningName()
  {
    return applName;
  }

  @Override
  public String getShortClassName()
  {
    return shortClassName;
  }

}
