/*
 * Records a power-on of one container instance so it can be applied to a PlaceMap and reversed.
 * Apply looks the instance up by name in the wrapped map, calls unignoreThis on it and returns it.
 * Undo calls ignoreThis and returns nothing. Both succeed only when the named instance exists, and
 * the one-argument forms pass false for inhibitTracingI.
 */
package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.PowerOnBLCIChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public class PowerOnBLCIChangeImpl
implements	PowerOnBLCIChange
		{

	/*
	 * 
	 * ---------------- Public Static Constants for Serializable ------------------
	 * 
	 */
	private static final long	serialVersionUID	= 3478163874125127513L;
	
	/*
	 * 
	 * ---------------- Private Static Members ------------------
	 * 
	 */
	private static final String	fullClassName	= PowerOnBLCIChangeImpl.class.getName();
	/**
	 * Text after the last dot of the full class name, used as the label in toString.
	 */
	private static final String	shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	
	/*
	 * 
	 * ---------------- Private Members ------------------
	 * 
	 */
	private final PrimName<PrimCntr>		cntrName;
	private final PrimInstName<PrimCntr>	cntrInstName;
	/**
	 * Null until setPretextID is called; it is not passed to constructors or copied by deepCopy.
	 */
	private Pretext.PretextID				pretextID		= null;
	private final Change.ChangeID			changeID;

	
	public PowerOnBLCIChangeImpl(
							final IDCreator						idCreatorI
						,
							final PrimName<PrimCntr>			cntrNameI
						,
							final PrimInstName<PrimCntr>		cntrInstNameI
						) {
		// Builds a fresh ChangeID from the IDCreator and delegates to the private constructor that
		// stores the fields.
		this(	new Change.ChangeID(idCreatorI)
			,
				cntrNameI
			,
				cntrInstNameI
			);
	}

	/**
	 * Private, so an existing ChangeID can only be reused from inside this class, as deepCopy
	 * does.
	 */
	private PowerOnBLCIChangeImpl(
							final Change.ChangeID				changeIDI
						,
							final PrimName<PrimCntr>			cntrNameI
						,
							final PrimInstName<PrimCntr>		cntrInstNameI
						) {
		changeID	= changeIDI;
		cntrName	= cntrNameI;
		cntrInstName= cntrInstNameI;
	}
	
	
	public PowerOnBLCIChangeImpl deepCopy() {
		// The copy keeps the same ChangeID and names but starts with no pretext ID.
		return(new PowerOnBLCIChangeImpl(getChangeID(),getOwningName(),getInstanceName()));
	}

	public PrimInstName<PrimCntr> getInstanceName() {
		return(cntrInstName);
	}

	public PrimName<PrimCntr> getOwningName() {
		return(cntrName);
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
		// Reported as START, while the power-off change reports STOP.
		return(Change.ChangeType.START);
	}

	/**
	 * The apply form returns the affected CntrInstance, while undo returns Void.
	 */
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
	 * Powering on marks the BLCI as no longer ignored; undo marks it as ignored again.
	 */
	public Change.ChangeReturn<CntrInstance> performChangeOnMap(
									final PlaceMap							mapI
								,
									final boolean							inhibitTracingI
								) {
		final PlaceMapWrapper	map = PlaceMapUpconverter.getMapWrapper(mapI);
		final Change.ChangeReturn<CntrInstance>retVal = new Change.ChangeReturn<CntrInstance>();
		// A missing instance leaves didItWork never set to true and returnVal unset.
		final CntrInstance blci = map.getCntrInst(cntrInstName);
		
		if (null != blci) {
			blci.unignoreThis();
			
			retVal.didItWork	= true;
			// Hands back the instance the map returned, after unignoreThis has been applied to it.
			retVal.returnVal	= blci;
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
		final CntrInstance blci = map.getCntrInst(cntrInstName);
		
		if (null != blci) {
			// Undo puts the instance back to ignored and gives no instance back.
			blci.ignoreThis();
			
			retVal.didItWork	= true;
		}
		return(retVal);
	}
	
	public String toString() {
		// Renders as {PowerOnBLCIChangeImpl id=..., name=..., inst=...} with no pretext ID.
		return(new StringBuilder("{")
							.append(shortClassName)
					.append(" id=").append(getChangeID().getID()).append(",")
					.append(" name=").append(getOwningName()).append(",")
					.append(" inst=").append(getInstanceName())
					.append("}")
					.toString());
	}

	
}
