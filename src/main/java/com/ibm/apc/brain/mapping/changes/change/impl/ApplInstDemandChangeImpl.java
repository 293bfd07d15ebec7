/*
 * Records one change of an ApplInstance's level for a single Demand, keeping both the new and the
 * old value so the change can be applied to a PlaceMap and later reversed. Apply and undo both
 * look the instance up by its instance name in the wrapped map and write the target value through
 * setDemandInternal. On success they ask the packer of the containing BLCI, if one exists, to
 * repack by the signed difference. The one-argument forms pass false for inhibitTracingI, and the
 * pretext ID is the only field set after construction.
 */
package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

public class ApplInstDemandChangeImpl
implements	ApplInstDemandChange
		{

	/*
	 * 
	 * ---------------- Public Static Constants for Serializable ------------------
	 * 
	 */
	private static final long	serialVersionUID	= 2353884364802873116L;
	
	/*
	 * 
	 * ---------------- Private Static Members ------------------
	 * 
	 */
	private static final String	fullClassName	= ApplInstDemandChangeImpl.class.getName();
	/**
	 * Keeps the text after the last dot of the full class name, giving just
	 * ApplInstDemandChangeImpl as the label used in toString.
	 */
	private static final String	shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	
	/*
	 * 
	 * ---------------- Private Members ------------------
	 * 
	 */
	private final PrimName<PrimAppl>		applName;
	private final PrimInstName<PrimAppl>	applInstName;
	/**
	 * Starts null and is assigned only through setPretextID; it is neither a constructor argument
	 * nor carried into deepCopy.
	 */
	private Pretext.PretextID				pretextID		= null;
	private final Change.ChangeID			changeID;
	private final Demand					demand;
	private final float						newDemandVal;
	private final float						oldDemandVal;

	
	public ApplInstDemandChangeImpl(
							final IDCreator						idCreatorI
						,
							final PrimName<PrimAppl>			applNameI
						,
							final PrimInstName<PrimAppl>		applInstNameI
						,
							final Demand						demandI
						,
							final float							newDemandValI
						,
							final float							oldDemandValI
						) {
		// Draws a fresh ChangeID from the IDCreator, then hands off to the private constructor
		// that stores every field.
		this(	new Change.ChangeID(idCreatorI)
			,
				applNameI
			,
				applInstNameI
			,
				demandI
			,
				newDemandValI
			,
				oldDemandValI
			);
	}

	public ApplInstDemandChangeImpl deepCopy() {
		// The copy shares this change's ChangeID, names and demand values, but its pretext ID
		// starts null.
		return(new ApplInstDemandChangeImpl(getChangeID(),getOwningName(),getInstanceName(),getDemand(),getAfterDemandVal(),getBeforeDemandVal()));
	}

	public PrimInstName<PrimAppl> getInstanceName() {
		return(applInstName);
	}

	public PrimName<PrimAppl> getOwningName() {
		return(applName);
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
		return(Change.ChangeType.DEMAND_CHANGE);
	}
	
	public Demand getDemand() {
		return(demand);
	}

	public float getAfterDemandVal() {
		return(newDemandVal);
	}

	public float getBeforeDemandVal() {
		return(oldDemandVal);
	}

	public Change.ChangeReturn<Void> performChangeOnMap(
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
	 * Sets the new demand level and, if the containing BLCI has a packer, repacks it by the difference.
	 */
	public Change.ChangeReturn<Void> performChangeOnMap(
									final PlaceMap							mapI
								,
									final boolean							inhibitTracingI
								) {
		final PlaceMapWrapper	map = PlaceMapUpconverter.getMapWrapper(mapI);
		final Change.ChangeReturn<Void>retVal = new Change.ChangeReturn<Void>();
		// Looked up by instance name only; if the map has no such instance nothing is changed and
		// didItWork is never set to true.
		final ApplInstance ai = map.getApplInst(applInstName);
		
		if (null != ai) {
			
			// The packer is fetched before the demand is written, keyed by the instance's
			// containing BLCI name.
			final BLCIPacker bp = map.getBLCIPackerIfItExists(ai.getContainingInstName());
			
			// Success requires setDemandInternal to report back exactly the requested value; any
			// other result skips the repack and leaves the change not marked as worked.
			if (newDemandVal == map.setDemandInternal(ai,demand,newDemandVal)) {
				// Repacks by the recorded delta rather than by the instance's prior level: with
				// new 5 and old 3 the packer is given +2.
				if (null != bp) bp.pack(map,ai,(newDemandVal - oldDemandVal));
				
				retVal.didItWork = true;
			}
		}
		return(retVal);
	}
	
	/*
	 * Restores the old demand level and, if the containing BLCI has a packer, repacks it by the difference.
	 */
	public Change.ChangeReturn<Void> undoChangeOnMap(
									final PlaceMap							mapI
								,
									final boolean							inhibitTracingI
								) {
		final PlaceMapWrapper	map = PlaceMapUpconverter.getMapWrapper(mapI);
		final Change.ChangeReturn<Void>retVal = new Change.ChangeReturn<Void>();
		final ApplInstance ai = map.getApplInst(applInstName);
		
		if (null != ai) {
			
			final BLCIPacker bp = map.getBLCIPackerIfItExists(ai.getContainingInstName());
			
			if (oldDemandVal == map.setDemandInternal(ai,demand,oldDemandVal)) {
				// Mirrors apply with the sign reversed, so the same values 5 and 3 repack by -2.
				if (null != bp) bp.pack(map,ai,(oldDemandVal - newDemandVal));
				
				retVal.didItWork = true;
			}
		}
		return(retVal);
	}

	
	public String toString() {
		// Renders as {ApplInstDemandChangeImpl id=..., name=..., inst=..., demand=..., newVal=...,
		// oldVal=...}, leaving out the pretext ID.
		return(new StringBuilder("{")
							.append(shortClassName)
					.append(" id=").append(getChangeID().getID()).append(",")
					.append(" name=").append(getOwningName()).append(",")
					.append(" inst=").append(getInstanceName()).append(",")
					.append(" demand=").append(demand)	.append(",")
					.append(" newVal=").append(newDemandVal).append(",")
					.append(" oldVal=").append(oldDemandVal).append("}")
					.toString());
	}

	/**
	 * Stores the given ChangeID as is, which lets deepCopy keep the original's identity.
	 */
	private ApplInstDemandChangeImpl(
							final Change.ChangeID				changeIDI
						,
							final PrimName<PrimAppl>			applNameI
						,
							final PrimInstName<PrimAppl>		applInstNameI
						,
							final Demand						demandI
						,
							final float							newDemandValI
						,
							final float							oldDemandValI
						) {
		changeID = changeIDI;
		applName		= applNameI;
		applInstName	= applInstNameI;
		demand			= demandI;
		newDemandVal	= newDemandValI;
		oldDemandVal	= oldDemandValI;
	}
}
