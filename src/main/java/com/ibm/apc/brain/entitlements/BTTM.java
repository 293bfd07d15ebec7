package com.ibm.apc.brain.entitlements;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.prim.helpers.PrimCasters;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.ec.ECBackToTheMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * BTTM is the class used by the entitlements engine to query the Place Map
 * whilst it does its job.
 * 
 * This implementation aims to be readable and not paranoidally correct
 * (WRT null and the like).
 *
 */
public class BTTM implements ECBackToTheMap { // BTTM = ECBackToTheMap

	private final String _fullClassName = BTTM.class.getName();
	/**
	 * Drops the package prefix so toString yields "{BTTM}"; for an unpackaged name lastIndexOf
	 * gives -1 and the +1 keeps the whole name.
	 */
	private final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);

	private final PlaceMapWrapper map;

	public BTTM(PlaceMapWrapper map) {
		this.map = map;
	}

	@Override
	public BucketOfEntitlements getBoE(BoEID boeID) {
		return map.getInside().getBoE(boeID);
	}

	@Override
	public int computevCPUs(Object thing) {
		// Stays 0 when thing does not resolve to an instance name, so callers get zero vCPUs
		// rather than an exception.
		int retVal = 0;
		PrimInstName<? extends PrimType> primInstName = PrimCasters.objectToPrimInstName(thing, map.getInside());
		if (primInstName != null) {
			retVal = computeSomething(primInstName, "coreCount");
		}
		return retVal;
	}

	@Override
	public int computevCPUsForStack(Collection<?> stack, Object aboveWhat) {
		PrimInstName<? extends PrimType> primInstName;
		int numvCPUsAtBase = 0;
		primInstName = PrimCasters.objectToPrimInstName(aboveWhat, map.getInside());
		if (primInstName != null) {
			numvCPUsAtBase = computeSomething(primInstName, "coreCount");
		}
		// A base of 0 skips the stack; otherwise each item can only lower the count, e.g. a base
		// of 8 with items of 4 and 6 cores gives 4.
		int start = numvCPUsAtBase;
		if (start > 0) {
			for (Object thing : stack) {
				PrimName<? extends PrimType> primName = PrimCasters.objectToPrimName(thing, map.getInside());
				start = computeSomethingElse(primName, "coreCount", start);
				// A minimum cannot rise again, so once it reaches zero the rest of the stack is
				// skipped.
				if (start <= 0) {
					start = 0;
					break;
				}
			}
		}
		return start;
	}

	@Override
	@SuppressWarnings("unchecked") // The casting is the right thing to do...
	public int getPerCorePVUcost(Object thing) {
		int cost = 0; // return safe zero.
		PrimInstName<? extends PrimType> thingInstName = PrimCasters.objectToPrimInstName(thing, map.getInside());
		if (thingInstName != null) {
			// The cast is unchecked under erasure, so it cannot fail here whatever prim type
			// thingInstName has.
			PrimInstName<PrimCntr> blciName = map.getInside().getBottomCntrInstance((PrimInstName<PrimCntr>) thingInstName);
			// Any missing link in the chain leaves cost at 0.
			if (blciName != null) {
				CntrInstance blci = map.getCntrInst(blciName);
				if (blci != null) {
					// This is the whole point....
					cost = blci.getProperties().getPropertyInt("pvusPerCore");
				}
			}
		}
		return cost;
	}

	@Override
	public String toString() {
		return new StringBuilder("{").append(_shortClassName).append("}").toString();
	}

	/**
	 * Come up with a count of "something". The counting is done by working from the
	 * bottom of the stack of container instances upwards.
	 * 
	 * @param instName the instance whose stack of container instances is examined
	 * @param propName the integer property whose minimum is taken
	 * @return the smallest value of the property found, never negative
	 */
	private int computeSomething(PrimInstName<? extends PrimType> instName, String propName) {
		List<PrimInstName<PrimCntr>> stack = map.getInside().getStackOfCntrInsts(instName);
		// MAX_VALUE lets the first property read become the minimum; for a non-application with an
		// empty stack it is returned unchanged.
		int start = Integer.MAX_VALUE;
		// An application instance counts its own property before its containers.
		if (instName.getPrimType() == PrimAppl.getInstance()) {
			PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
			ApplInstance applInst = map.getInside().getApplInst(applInstName);
			start = Math.min(applInst.getProperties().getPropertyInt(propName), start);
		}
		// Starting the iterator at size() walks the list from its last element back to its first.
		ListIterator<PrimInstName<PrimCntr>> listIt = stack.listIterator(stack.size());
		while (listIt.hasPrevious()) {
			PrimInstName<PrimCntr> cntrInstName = listIt.previous();
			CntrInstance cntrInst = map.getInside().getCntrInst(cntrInstName);
			start = Math.min(cntrInst.getProperties().getPropertyInt(propName), start);
			// Zero is the floor, so stopping here loses nothing; negative values are clamped to 0
			// as well.
			if (start <= 0) {
				start = 0;
				break;
			}
		}
		// Something is very wrong if this is the case!
		if (start < 0) {
			start = 0;
		}
		return start;
	}

	/**
	 * Lowers startingInt to the prim's property when that is smaller, e.g. a start of 8 and a
	 * property of 3 give 3. A start of 0 or less skips the lookup, and the result is never
	 * negative.
	 */
	public int computeSomethingElse(PrimName<? extends PrimType> primName, String propName, int startingInt) {
		int start = startingInt;
		if (start > 0) {
			Prim<? extends PrimType> prim = map.getInside().getPrim(primName);
			start = Math.min(prim.getProperties().getPropertyInt(propName), start);
		}
		// Still something is very wrong if this is the case!
		if (start < 0) {
			start = 0;
		}
		return start;
	}

}
