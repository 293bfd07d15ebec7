package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.PowerOffNonBLCIChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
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
	 * ---------------- Private Static Members ------------------
	 * 
	 */
	private static final String	fullClassName	= PowerOffNonBLCIChangeImpl.class.getName();
	private static final String	shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	
	/*
	 * 
	 * ---------------- Private Members ------------------
	 * 
	 */
	private final PrimName<PrimCntr>		cntrName;
	private final PrimInstName<PrimCntr>	cntrInstName;
	private final PrimInstName<PrimCntr>	containingCntrInstName;
	private Pretext.PretextID				pretextID		= null;
	private final Change.ChangeID			changeID;

	
	public PowerOffNonBLCIChangeImpl(
							final IDCreator						idCreatorI
						,
							final PrimName<PrimCntr>			cntrNameI
						,
							final PrimInstName<PrimCntr>		cntrInstNameI
						,
							final PrimInstName<PrimCntr>		containingCntrInstNameI
						) {
		this(	new Change.ChangeID(idCreatorI)
			,
				cntrNameI
			,
				cntrInstNameI
			,
				containingCntrInstNameI
			);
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
		changeID	= changeIDI;
		cntrName	= cntrNameI;
		cntrInstName= cntrInstNameI;
		containingCntrInstName = containingCntrInstNameI;
	}
	
	
	public PowerOffNonBLCIChangeImpl deepCopy() {
		// The copy keeps the same ChangeID. The pretext ID is not copied, so it starts out null.
		return(new PowerOffNonBLCIChangeImpl(getChangeID(),getOwningName(),getInstanceName(),getContainingCntrInstName()));
	}

	public PrimInstName<PrimCntr> getInstanceName() {
		return(cntrInstName);
	}

	public PrimName<PrimCntr> getOwningName() {
		return(cntrName);
	}

	/**
	 * @return the container instance the powered off one runs in
	 */
	public PrimInstName<PrimCntr> getContainingCntrInstName() {
		return(containingCntrInstName);
	}

	/*
	 * 
	 * ---------------- Public Methods from Super Interface 'Change<Type>' ------------------
	 * 
	 */

	public Change.ChangeID getChangeID() {
		return(changeID);
	}

	public Pretext.PretextID getPretextID() {
		return(pretextID);
	}

	public void setPretextID(Pretext.PretextID newPretextIDI) {
		pretextID = newPretextIDI;
	}

	public Change.ChangeType getChangeType() {
		return(Change.ChangeType.STOP);
	}

	public Change.ChangeReturn<CntrInstance> performChangeOnMap(
									final PlaceMap							mapI
								) {
		return(performChangeOnMap(mapI,false));
	}

	public Change.ChangeReturn<Void> undoChangeOnMap(
									final PlaceMap							mapI
								) {
		return(undoChangeOnMap(mapI,false));
	}
	
	/*
	 * Powering off marks the container instance as ignored; undo marks it as no longer ignored.
	 */
	public Change.ChangeReturn<CntrInstance> performChangeOnMap(
									final PlaceMap							mapI
								,
									final boolean							inhibitTracingI
								) {
		final PlaceMapWrapper	map = PlaceMapUpconverter.getMapWrapper(mapI);
		final Change.ChangeReturn<CntrInstance>retVal = new Change.ChangeReturn<CntrInstance>();
		final CntrInstance cntrInst = map.getCntrInst(cntrInstName);
		
		// If no container instance has this name, the map is left alone.
		if (null != cntrInst) {
			cntrInst.ignoreThis();
			
			retVal.didItWork	= true;
			retVal.returnVal	= cntrInst;
		}
		return(retVal);
	}
	
	public Change.ChangeReturn<Void> undoChangeOnMap(
									final PlaceMap							mapI
								,
									final boolean							inhibitTracingI
								) {
		final PlaceMapWrapper	map = PlaceMapUpconverter.getMapWrapper(mapI);
		final Change.ChangeReturn<Void>retVal = new Change.ChangeReturn<Void>();
		final CntrInstance cntrInst = map.getCntrInst(cntrInstName);
		
		if (null != cntrInst) {
			cntrInst.unignoreThis();
			
			retVal.didItWork	= true;
		}
		return(retVal);
	}
	
	public String toString() {
		return(new StringBuilder("{")
							.append(shortClassName)
					.append(" id=").append(getChangeID().getID()).append(",")
					.append(" name=").append(getOwningName()).append(",")
					.append(" inst=").append(getInstanceName()).append(",")
					.append(" inside=").append(getContainingCntrInstName())
					.append("}")
					.toString());
	}

}
