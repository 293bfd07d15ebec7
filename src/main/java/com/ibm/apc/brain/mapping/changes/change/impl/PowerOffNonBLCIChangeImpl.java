package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.PowerOffNonBLCIChange;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Powers off a container instance that is not a BLCI (a virtual machine, say) by calling
 * ignoreThis on it, as PowerOffBLCIChangeImpl does for a BLCI; undo calls unignoreThis. The
 * instance it runs in is recorded with the change.
 */
public class PowerOffNonBLCIChangeImpl
extends		PowerOffBLCIChangeImpl
implements	PowerOffNonBLCIChange
		{

	/*
	 * 
	 * ---------------- Public Static Constants for Serializable ------------------
	 * 
	 */
	private static final long	serialVersionUID	= -2286450930154773861L;
	
	/*
	 * 
	 * ---------------- Private Members ------------------
	 * 
	 */
	private final PrimInstName<PrimCntr>	containingCntrInstName;

	
	public PowerOffNonBLCIChangeImpl(
							final IDCreator						idCreatorI
						,
							final PrimName<PrimCntr>			cntrNameI
						,
							final PrimInstName<PrimCntr>		cntrInstNameI
						,
							final PrimInstName<PrimCntr>		containingCntrInstNameI
						) {
		this(new Change.ChangeID(idCreatorI), cntrNameI, cntrInstNameI, containingCntrInstNameI);
	}

	/**
	 * Builds a change with an existing ChangeID, as deepCopy does.
	 */
	public PowerOffNonBLCIChangeImpl(
							final Change.ChangeID				changeIDI
						,
							final PrimName<PrimCntr>			cntrNameI
						,
							final PrimInstName<PrimCntr>		cntrInstNameI
						,
							final PrimInstName<PrimCntr>		containingCntrInstNameI
						) {
		super(changeIDI, cntrNameI, cntrInstNameI);
		containingCntrInstName = containingCntrInstNameI;
	}
	
	
	public PowerOffNonBLCIChangeImpl deepCopy() {
		// The copy keeps the same ChangeID. The pretext ID is not copied, so it starts out null.
		return(new PowerOffNonBLCIChangeImpl(getChangeID(),getOwningName(),getInstanceName(),getContainingCntrInstName()));
	}

	/**
	 * @return the container instance the powered off one runs in
	 */
	public PrimInstName<PrimCntr> getContainingCntrInstName() {
		return(containingCntrInstName);
	}

	public String toString() {
		return(new StringBuilder("{")
							.append(getClass().getSimpleName())
					.append(" id=").append(getChangeID().getID()).append(",")
					.append(" name=").append(getOwningName()).append(",")
					.append(" inst=").append(getInstanceName()).append(",")
					.append(" inside=").append(getContainingCntrInstName())
					.append("}")
					.toString());
	}

}
