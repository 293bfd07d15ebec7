package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapInside;
import com.ibm.apc.brain.subscriber.ApplSubscriberDyn;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.placemap.HowManyHelper;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Maintain a list of appls sorted by 
 * how unsatisified they are to how many they want
 * In other words prefer to place unplaced appls
 * with a number desired of 1 before other appls.
 * 
 * To break ties, consider in alpha order (to assure it's in
 * exactly the same order each time).
 */
public class ApplsSortedByUnsatSatRatio implements ApplSubscriberDyn {
	protected final String name;
	protected PlaceMapInside map;
	
	/**
	 * Supplies the desired count and the shortfall for each appl. The same instance is shared by
	 * this list and by every helper it creates.
	 */
	public interface ApplGetDesiredCount {
		/**
		 * Get the count desired for this 
		 * appl within the current map
		 */
		public int getDesired(PlaceMapInside map, Appl appl);
		
		/**
		 * How many more do we need for this
		 * appl given this placemap
		 */
		public HowManyHelper howManyNeeded(PlaceMapInside map, Appl appl);
		
		public String getDesiredNameForLogging();
	}
	
	protected final ApplGetDesiredCount shim;

	/**
	 * Appls which still need instances, most unsatisfied first.
	 */
	private final TreeSet<UnsatSatHelper> applsInOrderOfExamination = GenericsHelpers.newTreeSet();
	
	/**
	 * A set entry pairing an appl with its shortfall at insertion time. numNeeded is final, so a
	 * changed shortfall means removing the entry and adding a new one.
	 */
	private static class UnsatSatHelper implements Comparable<UnsatSatHelper> {
		/**
		 * Used for lookup on which map to use.
		 */
		public final PlaceMapInside map;
		
		public final int numNeeded;
		public final Appl appl;
		
		public final ApplGetDesiredCount shim;
		

		public UnsatSatHelper(PlaceMapInside map, Appl appl, int numNeeded, ApplGetDesiredCount shim) {
			this.appl = appl;
			this.numNeeded = numNeeded;
			this.shim = shim;
			this.map = map;
		}
		
		@Override
		public String toString() {
			return appl + "[numNeeded=" + numNeeded + "]";
		}
		
		/**
		 * If this is compared against all Appls, then
		 * there will be named collisions and hashcode is
		 * correct.  In the event that we are no longer comparing
		 * against all appls, need to check this.
		 */
		@Override
		public int hashCode() {
			return appl.hashCode();
		}
		
		/**
		 * Equality is by appl alone, matching hashCode; numNeeded is ignored.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if((null==o) || (!(o instanceof UnsatSatHelper))) {
				result = false;
			} else {
				Appl sa = ((UnsatSatHelper) o).appl;
				if((null!=sa) && (this.appl.equals(sa))) {
					result=true;
				}
			}
			return result;
		}
		
		/**
		 * A larger numNeeded/desired ratio sorts first. Example: needing 1 of 1 gives 1.0 and
		 * sorts ahead of needing 2 of 4 at 0.5. Equal ratios fall back to the name, and the
		 * reversal below applies to that too, so the greater name comes first. A result of 0 makes
		 * the TreeSet treat the two as one entry.
		 */
		public int compareTo(UnsatSatHelper maxis) {
			float retval;
			if(this.equals(maxis)) {
				retval = 0.0f;
			} else {
				float mine = (float) numNeeded / (float) shim.getDesired(map, appl);
				float theirs = (float) maxis.numNeeded / (float) maxis.shim.getDesired(map, maxis.appl);
				retval = mine - theirs;
				//break ties by name
				if(0.0f == retval || Float.isNaN(retval)) {
					retval = appl.getName().compareTo(maxis.appl.getName());
				}
			}
			
			//this is a reverse sort, so change the comparison methods here
			int finalis;
			if(retval<0.0f) {
				finalis = 1;
			} else if(retval > 0.0f) {
				finalis = -1;
			} else {
				finalis = 0;
			}
			
			return finalis;
		}
	}
	
	/**
	 * name and shim are set before setMap because filling the set calls the shim.
	 */
	public ApplsSortedByUnsatSatRatio(PlaceMapInside map, String name, ApplGetDesiredCount shim) {
		this.name = name;
		this.shim = shim;
		
		setMap(map);
	}
	
	@Override
	public String toString() {
		String retval = "[";
		Iterator<UnsatSatHelper> ii = applsInOrderOfExamination.iterator();
		while(ii.hasNext()) {
			UnsatSatHelper mnnmmc = ii.next();
			Appl appl = mnnmmc.appl;
			retval += appl.toString() + " (need " + mnnmmc.numNeeded + " more to get " +
				shim.getDesired(map, appl) + ")";
			if(ii.hasNext()) {
				retval += ", ";
			}
		}
		retval += "]";
		
		return retval;
	}
	
	/**
	 * The map has changed.  Clear all 
	 * lists in response and re-add all appls.
	 */
	public void setMap(PlaceMapInside map) {
		// Compared by identity: passing the same map again keeps the current entries, and any
		// other map rebuilds the set from scratch.
		if(map!=this.map) {
			this.map = map;
			applsInOrderOfExamination.clear();
			
			for(Appl appl : map.getApplList()) {
				applAfterHelper(appl);
			}
		}
	}
	
	private void applBeforeHelper(Appl appl) {
		//the sort key of a helper cannot change while it is in the set,
		//so find the current helper and remove it before the update.
		UnsatSatHelper usshToRemove = null;
		// This is a linear search by appl because TreeSet.remove locates entries by compareTo, and
		// a probe with a fresh numNeeded would not match the stored entry.
		for(UnsatSatHelper usshCheckThis : applsInOrderOfExamination) {
			if(usshCheckThis.appl.equals(appl)) {
				usshToRemove = usshCheckThis;
				break;
			}
		}
		if(null != usshToRemove) {
			applsInOrderOfExamination.remove(usshToRemove);
		}
	}
	
	private void applAfterHelper(Appl appl) {
		HowManyHelper numIhave = shim.howManyNeeded(map, appl);
		// Appls needing nothing more are left out, so the set holds only unsatisfied appls and
		// anyAppls turns false once all are satisfied.
		if(numIhave.howManyNeeded() > 0) {
			applsInOrderOfExamination.add(new UnsatSatHelper(map, appl, numIhave.howManyNeeded(), shim));
		}
	}
	
	/**
	 * Each change is bracketed: the "about to" call drops the appl's entry and the "has" call
	 * re-adds it with the recomputed shortfall. Skipping either call leaves a stale or missing
	 * entry.
	 */
	public void instPropertiesAboutToChange(ApplInstance aii) {
		applBeforeHelper(map.getAppl(aii.getPrimName()));
	}

	public void instPropertiesHaveChanged(ApplInstance aii) {
		applAfterHelper(map.getAppl(aii.getPrimName()));
	}

	/**
	 * Creation and removal alter the shortfall just as a property change does, so they reuse the
	 * same pair.
	 */
	public void instAboutToBeCreated(ApplInstance aii) {
		instPropertiesAboutToChange(aii);
	}

	public void instHasBeenCreated(ApplInstance aii) {
		instPropertiesHaveChanged(aii);
	}

	public void instAboutToBeRemoved(ApplInstance aii) {
		instPropertiesAboutToChange(aii);
	}

	public void instHasBeenRemoved(ApplInstance aii) {
		instPropertiesHaveChanged(aii);
	}

	public String getSubsName() {
		return this.name;
	}
	//don't care about these
	public void instAboutToBeCreated(CntrInstance cntrInst){}
	public void instAboutToBeRemoved(CntrInstance cntrInst){}
	public void instHasBeenCreated(CntrInstance cntrInst){}
	public void instHasBeenRemoved(CntrInstance cntrInst){}
	public void instPropertiesAboutToChange(CntrInstance cntrInst){}
	public void instPropertiesHaveChanged(CntrInstance cntrInst){}

	/** 
	 *  @see com.ibm.apc.brain.subscriber.ApplSubscriberDyn#getApplList()
	 */
	public Collection<Appl> getApplList() {
		// Returns a new list in examination order; changing it does not touch the set.
		Collection<Appl> retval = GenericsHelpers.newArrayList(this.applsInOrderOfExamination.size());
		for(UnsatSatHelper ussh : this.applsInOrderOfExamination) {
			retval.add(ussh.appl);
		}
		return retval;
	}

	@Override
	public boolean anyAppls() {
		return (!this.applsInOrderOfExamination.isEmpty());
	}
}
