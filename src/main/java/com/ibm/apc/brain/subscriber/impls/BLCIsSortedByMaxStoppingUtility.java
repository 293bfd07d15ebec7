/*
 * Builds, for each bottom-layer container instance that is not excluded, a table of the preferred
 * unpinned application instance per group running above it. From that table it makes one immutable
 * helper per container holding the highest group utility of stopping and the available LD and LID
 * capacity, kept in a sorted set with a by-name lookup. Callers drain helpers from either end with
 * removeFirst or removeLast, and the two setMap methods rebuild helpers against a new map. The
 * per-group table is filled only in the constructor, so rebuilds pick up new capacities and
 * utilities but not new instances. A second sorted set tracks free driving LID per container so
 * the largest value can be read directly.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

/**
 This class holds an ordered set of bottom-layer container instances
 (BLCIs), ordered by their available capacity and by the maximum
 utility of stopping one of the instances running above them.
 
 It also tracks the free driving L|D capacity of each BLCI.
*/

public class BLCIsSortedByMaxStoppingUtility
{	
	/**
	 * Ordered by lidFree descending, with ties broken by container name, so first() of a set of
	 * these always has the most free LID.
	 */
	private static class DrivingLIDFreeHelper implements Comparable<DrivingLIDFreeHelper>, Serializable {
		  		    
	    private static final long serialVersionUID = -3914661748403586048L;

		public PrimInstName<PrimCntr> blciName ;
	    public float lidFree;
	    
		/**
		 * For example, lidFree 5.0 against 3.0 gives -1, so the 5.0 entry sorts ahead.
		 */
		public int compareTo(DrivingLIDFreeHelper that) {
		    int diff = 0;
		    if (this.lidFree < that.lidFree) {
		        diff = 1;
		    } else if (this.lidFree > that.lidFree) {
		        diff = -1;
		    }
		  
		    // This method must not return 0 if the objects are different,
		    // otherwise the implementing structure of a TreeSet will
		    // blithely reject one of them. (See the JavaDoc)
		    if (diff == 0) {
		        diff = this.blciName.compareTo(that.blciName);
		    }
		  
		    return diff;
		}	
		
		/**
		 * Two helpers are equal iff their BLCI names are equal. This means
		 * that the PrimInstNames must also have a equals method.
		 */
		
		public boolean equals(Object other)
		{

		    DrivingLIDFreeHelper cThat;
		    boolean retVal = false;

		    // Equality uses the name only while ordering uses lidFree, so an entry must be removed
		    // from its set before lidFree changes; updateBLCIFreeLID keeps that order.
		    if (other == null || !(other instanceof DrivingLIDFreeHelper)) {
		        return false;
		    }

		    cThat = (DrivingLIDFreeHelper) other;
		    if (cThat == null || cThat.blciName  == null) {
		        return false;
		    }

		    retVal = this.blciName.equals(cThat.blciName);
		    return retVal;
		}

		/**
		 * Uses only the name, so prim names must also have a hashCode method.
		 */
		@Override
		public int hashCode() {
			return this.blciName.hashCode();
		}
		
	}

	/**
	 * One container's snapshot of its best stopping utility, the group it came from and its
	 * capacities, which ordering in the examination set is based on.
	 */
	public static class MaxStoppingUtilityHelper implements Comparable<MaxStoppingUtilityHelper> {
		
		public final GroupUtility maxInstUtilityOfStopping ;
		public final PrimInstName<PrimCntr> blciName ;
		public final ApplGroup applGroup;
		public final float availableLDcap;
		public final float availableLIDcap;
		public final PlaceMapWrapper map ;
		
		public MaxStoppingUtilityHelper(PrimInstName<PrimCntr> blciName,
				ApplGroup applGroup,
				GroupUtility maxInstUtilityOfStopping,
				float availableLDcap,
				float availableLIDcap,
				PlaceMapWrapper map) {
			this.blciName = blciName;
			this.applGroup = applGroup;
			this.maxInstUtilityOfStopping = maxInstUtilityOfStopping;
			this.availableLDcap = availableLDcap;
			this.availableLIDcap = availableLIDcap;
			this.map = map;
		}
		
		public String    toString() {
			StringBuilder    b = new StringBuilder ();
			b.append(blciName).append(" [maxInstUtilityOfStopping=") ;
			b.append(maxInstUtilityOfStopping).append("]");
			return b.toString();
		}
		
		public int hashCode() {
			return this.blciName.hashCode() ;
		}
		
		/**
		 *      Compare the two BLCI helpers.
		 */
		public boolean equals(Object other)
		{
			MaxStoppingUtilityHelper    cThat;
			boolean                     retVal;
			retVal = false;
			
			if (other == null || !(other instanceof MaxStoppingUtilityHelper)) {
			    return false;
			}

			cThat = (MaxStoppingUtilityHelper) other;
			if (cThat == null || cThat.blciName  == null) {
			    return false;
			}

			retVal = this.blciName.equals(cThat.blciName);
			return retVal;
		}

		/**
		 * Works on a float diff where positive means this sorts first, then flips the sign at the
		 * end. With BLACK_BOX_VMS set, LD capacity decides first. Otherwise, and on a tie, the
		 * utility decides, then LD capacity, then LID capacity, then names ascending. For example,
		 * in black-box mode LD 4.0 against 2.0 gives diff 2.0 and a result of -1, so this comes
		 * first.
		 */
		public int compareTo(MaxStoppingUtilityHelper  that) {
			float diff = 0.0f;
			PlaceConfig cfg;
				
			// Same name means 0, so the set rejects a second helper for the same container and can
			// remove one by name.
			if (this.equals(that))
				{ diff = 0.0f; }
			else {
				// The configuration is read from this helper's own map, captured when it was
				// built.
				cfg = this.map.getConfig() ;
				if (cfg.BLACK_BOX_VMS().getValue()) {
					diff = this.availableLDcap - that.availableLDcap;
				}
				if (0.0f == diff) {
					// A helper with null utility (no unpinned instances) gets diff 1.0 against a
					// non-null one, so it sorts ahead of it.
					if (this.maxInstUtilityOfStopping == null) {
						if (that.maxInstUtilityOfStopping == null) {
							diff = 0.0f;
						} else {
							diff = 1.0f;
						}
					} else {
						if (that.maxInstUtilityOfStopping == null) {
							diff = -1.0f;
						} else {
							 diff = this.maxInstUtilityOfStopping.compareTo(that.maxInstUtilityOfStopping);
						}
					}
					
					if (0.0f == diff) {
						diff = this.availableLDcap - that.availableLDcap;
					}
					if (0.0f == diff) {
						diff = this.availableLIDcap - that.availableLIDcap;
					}
					if (0.0f == diff) {
						// We use this only to make sure it doesn't return 0.0
						// if the objects are not equals. Otherwise a TreeSet will
						// reject as a 'duplicate'
						diff = that.blciName.compareTo(this.blciName);
					}
				}
			}
			int retVal;
			if (diff < 0.0f) {
				retVal = 1;
			} else if (diff > 0.0f) {
				retVal = -1;
			} else {
				retVal = 0;
			}
			return retVal; 
		}

	}

	/**
	 * Orders instances so that a result below zero marks the preferred one. Instances of the same
	 * application go by smaller driving LD demand, then instance name. Different applications go
	 * by group name, then by the group's own comparator reversed.
	 */
	private class MyComparator implements Comparator<ApplInstance>, Serializable {
		
	    private static final long serialVersionUID = 8434185674502366167L;

	    public int compare(ApplInstance inst1, ApplInstance inst2)
	    {
	    	int retval = 0;
	    	
	        if (inst1.getPrimName().equals (inst2.getPrimName()))
	        {
			    // Different instances sorted by driving demand - smaller first.
			
			    float diff = inst1.getDemand(BLCIsSortedByMaxStoppingUtility.this.map.getExtantDemands().getDrivingLDdemand()) -
			                 inst2.getDemand(BLCIsSortedByMaxStoppingUtility.this.map.getExtantDemands().getDrivingLDdemand());
			
			    if (diff < 0) {
			        retval = -1;
			    } else if (diff > 0) {
			        retval = 1;
			    } else {
			        retval = inst1.getInstName().compareTo (inst2.getInstName());
			    }
	        }
	        else
	        {
	        	Appl appl1 = BLCIsSortedByMaxStoppingUtility.this.map.getAppl (inst1.getPrimName());
	        	Appl appl2 = BLCIsSortedByMaxStoppingUtility.this.map.getAppl (inst2.getPrimName());
	    
	            // Different appls sorted by group, then by internal comparator.
	    
	            retval = appl1.getApplGroupName().compareTo (appl2.getApplGroupName());
	    
	            if (retval == 0)
	            {
	                // different Appls in the same group
	
	            	ApplGroup applGroup = BLCIsSortedByMaxStoppingUtility.this.map.getApplGroup(appl1.getApplGroupName());
	            	// Negating reverses the group comparator, so the application it ranks higher
	            	// comes out below zero and is preferred.
	            	retval = -applGroup.getComparator().compare (appl1, appl2);
	            }
			}
	
			return retval;
	    }
	} /* class MyComparator */
	

	private static final String fullClassName =  BLCIsSortedByMaxStoppingUtility.class.getName() ;
	/**
	 * Text after the last dot of the full name, used in toString.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	protected PlaceMapWrapper map;

    /**
     * Container name to group name to preferred instance. It is filled only in the constructor and
     * reused by every helper rebuild. Insertion order is kept, so blciAfterHelper visits groups in
     * a fixed order.
     */
    final Map<PrimInstName<PrimCntr>,Map<PrimName<PrimGrup>, ApplInstance>> bestInstancePerGroupPerBLCI = VSPGenericsHelpers.newHashMap() ;
    
    /**
     * Counts each helper build whose LD capacity is positive, rebuilds included; nothing here
     * decreases it.
     */
    private int noBLCIsWithLDCap =  0;
	/**
	 * Must stay in step with the lookup below: every add or remove here is paired with one on the
	 * lookup.
	 */
	private SortedSet<MaxStoppingUtilityHelper>  blcisInOrderOfExamination = VSPGenericsHelpers.newTreeSet() ;
	private Map<PrimInstName<PrimCntr>,MaxStoppingUtilityHelper> blcisInOrderOfExaminationLookup = VSPGenericsHelpers.newHashMap() ;
		
	/**
	 * Holds one entry per container ever built and is updated in place; removals from the
	 * examination set do not touch it.
	 */
	private SortedSet<DrivingLIDFreeHelper>  blcisByFreeDrivingLID = VSPGenericsHelpers.newTreeSet() ;
	private Map<PrimInstName<PrimCntr>,DrivingLIDFreeHelper> blcisByFreeDrivingLIDLookup = VSPGenericsHelpers.newHashMap() ;
	
	/**
	 * May be null; shouldThisBLCIBeAdded checks for that.
	 */
	private final Collection<PrimInstName<PrimCntr>>  blcisToIgnore;

	/**
	 *    Constructor.
	 */
	public BLCIsSortedByMaxStoppingUtility (PlaceMapWrapper m,  
			Collection<PrimInstName<PrimCntr>>  thisBlcisToIgnore)
	{
        this.map = m;
        this.blcisToIgnore = thisBlcisToIgnore;
        Comparator<ApplInstance> instComparator = new MyComparator ();
        // Containers excluded by the ignore list or by the map get no table and no helper.
        for (CntrInstance blci  : m.getCntrInstBottomList ()) {
        	if (shouldThisBLCIBeAdded(blci)) {
            	Map<PrimName<PrimGrup>, ApplInstance>   bestInstsPerGroupOnBLCI = VSPGenericsHelpers.newLinkedHashMap()       ;
            	
                for (ApplInstance inst : m.getApplInstsAboveCntrInst (blci)) {
                	// Pinned instances are never candidates for stopping.
                	if (!inst.isPinned()) {
	                	Appl appl = m.getAppl (inst.getPrimName());
	                	PrimName<PrimGrup> applGroupName = appl.getApplGroupName ();
	                	ApplInstance prevInstance = bestInstsPerGroupOnBLCI.get (applGroupName);
	                
	                    // Replaces the stored instance only when the comparator prefers the new
	                    // one strictly, so on equality the first one seen stays.
	                    if (prevInstance == null || instComparator.compare (inst, prevInstance) < 0)   {
	                        bestInstsPerGroupOnBLCI.put(applGroupName, inst);
	                    }
                	}
                }
                
                // Stored even when empty, which later yields a helper with null utility and null
                // group.
                bestInstancePerGroupPerBLCI.put(blci.getInstName(),  bestInstsPerGroupOnBLCI);
                blciAfterHelper(blci, this.blcisInOrderOfExamination, this.blcisInOrderOfExaminationLookup);
	        }
	    } /* end for all bottom containers */
	}
	
	/**
	 * Removes the node from the in-order-of-examination collection
	 * and re-adds it unless it should now be ignored.
	 */
	public void setMap(PlaceMapWrapper m, CntrInstance blci){
		this.map = m;
		// Only a container still held is rebuilt; one already taken by removeFirst or removeLast,
		// or never added, stays out.
		MaxStoppingUtilityHelper toRemove = this.blcisInOrderOfExaminationLookup.remove(blci.getInstName());
		if (toRemove != null) {
			this.blcisInOrderOfExamination.remove(toRemove);
			// The ignore check runs again against the new map, so a container now ignored is
			// dropped.
			if (shouldThisBLCIBeAdded(blci)) {
				blciAfterHelper(blci, this.blcisInOrderOfExamination, this.blcisInOrderOfExaminationLookup);
			}
		}
		// else must have been ignored.
	}
	
	/**
	 * The map has changed.
	 */
	public void setMap(PlaceMapWrapper m){
		this.map = m;
		// Rebuild the ordering for all BLCIs still held, against the new map.
		SortedSet<MaxStoppingUtilityHelper>  blcisTemp = VSPGenericsHelpers.newTreeSet() ;
		Map<PrimInstName<PrimCntr>,MaxStoppingUtilityHelper> blcisTempLookup = VSPGenericsHelpers.newHashMap() ;
		// Builds into new collections because adding to the set being iterated is not allowed, and
		// helpers must be recreated against the new map. Containers already removed are not
		// restored.
		for (MaxStoppingUtilityHelper helper : this.blcisInOrderOfExamination) {
			CntrInstance blci = m.getCntrInst(helper.blciName);
			if (this.shouldThisBLCIBeAdded(blci)) {
				blciAfterHelper(blci, blcisTemp, blcisTempLookup);
			}
		}
		this.blcisInOrderOfExamination = blcisTemp;
		this.blcisInOrderOfExaminationLookup = blcisTempLookup;
	}
	
	private void blciAfterHelper(CntrInstance blci, Collection<MaxStoppingUtilityHelper> nodesTemp, Map<PrimInstName<PrimCntr>,MaxStoppingUtilityHelper> nodesTempLookup) {

		GroupUtility    maxStoppingUtilitySoFar ;
		ApplGroup           applGroupWithMaxStoppingUtilityAppl ;
		
        maxStoppingUtilitySoFar = null;
        applGroupWithMaxStoppingUtilityAppl = null;
        
        Map<PrimName<PrimGrup>,ApplInstance> bestInstsPerGroup = bestInstancePerGroupPerBLCI.get(blci.getInstName());
        
        // Requires the container to have a table from the constructor; the entry set is read with
        // no null check.
        for (Map.Entry<PrimName<PrimGrup>, ApplInstance> entry : bestInstsPerGroup.entrySet()) {
        	 ApplInstance applInst = entry.getValue();
        	 ApplGroupWrapper applGroup = this.map.getApplGroupWrapper(entry.getKey());
             GroupUtility    groupUtility ;
             groupUtility = applGroup.getUtilityOfStopping (applInst);
             // Only a strictly better utility replaces the current one, so on a tie the group
             // inserted earlier is kept.
             if (maxStoppingUtilitySoFar == null || groupUtility.isBetterThan(maxStoppingUtilitySoFar)) {
            	  maxStoppingUtilitySoFar = groupUtility;
                  applGroupWithMaxStoppingUtilityAppl = applGroup;
             }
        }
        
        // LD capacity uses the virtualization-aware capacity call, while LID below uses the plain
        // one.
        float ldCap = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(this.map.getInside(), blci, this.map.getExtantDemands().getDrivingLDdemand());
        if (ldCap > 0.0F) {
    		this.noBLCIsWithLDCap ++;
    	}
        
        float freeDrivingLID = CapacityHelpersWrapper.getEffectiveAvailableCapacity(this.map.getInside(), blci, this.map.getExtantDemands().getDrivingLIDdemand());
        MaxStoppingUtilityHelper newHelper = new MaxStoppingUtilityHelper( 
        		blci.getInstName(), applGroupWithMaxStoppingUtilityAppl, 
        		maxStoppingUtilitySoFar, ldCap, freeDrivingLID, this.map);
        nodesTemp.add(newHelper);
        nodesTempLookup.put(blci.getInstName(), newHelper);
        
        // Every helper build also refreshes this container's free LID entry.
        updateBLCIFreeLID(blci, freeDrivingLID);
	}


	private void updateBLCIFreeLID(CntrInstance blci, float freeD ) {
		PrimInstName<PrimCntr>  blciName = blci.getInstName();
		DrivingLIDFreeHelper oldHelper = this.blcisByFreeDrivingLIDLookup.get(blciName);
		// The old entry is taken out before lidFree changes because the set finds it by comparing
		// lidFree; changing it in place would leave it out of order and unfindable.
		if (oldHelper != null) {
			this.blcisByFreeDrivingLID.remove(oldHelper);
			oldHelper.lidFree = freeD;
			this.blcisByFreeDrivingLID.add(oldHelper);
		} else {
			oldHelper = new DrivingLIDFreeHelper();
			oldHelper.blciName = blciName;
			oldHelper.lidFree = freeD;
			this.blcisByFreeDrivingLID.add(oldHelper);
			this.blcisByFreeDrivingLIDLookup.put(blciName,  oldHelper);
		}
		
	}

	/**
	 * Returns 0.0 if no BLCIs are tracked. 
	 * 
	 */
	public float getDrivingLIDfreeOnBLCIwithMost() {
		float retVal;
		if (this.blcisByFreeDrivingLID.isEmpty()) {
			retVal = 0.0f;
		} else {
			// Descending lidFree order puts the largest value first.
			retVal = this.blcisByFreeDrivingLID.first().lidFree;
		}
		return retVal;
	}
	
	// TODO:
	// consider removing noBLCIsWithLDCap and hence not needing the 
	// overhead of putting the BLCIS into the blcisInOrderOfExamination
	// collections if there is no LD capacity.
	public boolean hasBLCIsWithLDCapacity() {
		// Reflects builds so far, not the helpers still held.
		if (this.noBLCIsWithLDCap > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null if none
	 *
	 */
	public MaxStoppingUtilityHelper removeFirst() {
		// The first helper is the one compareTo ranks highest; its lookup entry is dropped as well
		// to keep both structures in step.
		Iterator<MaxStoppingUtilityHelper>  it = this.blcisInOrderOfExamination.iterator();
		MaxStoppingUtilityHelper toReturn;
		if (it.hasNext()) {
			toReturn = it.next();
			it.remove();
			this.blcisInOrderOfExaminationLookup.remove(toReturn.blciName);
		} else {
			toReturn = null;
		}
		return toReturn;
	}
	
	protected boolean shouldThisBLCIBeAdded(CntrInstance blci) {
		// The explicit ignore list is checked before the map's own ignore flag; either one
		// excludes the container.
		if (this.blcisToIgnore != null && this.blcisToIgnore.contains(blci.getInstName())){
			return false;
		} else if (this.map.isIgnored(blci.getInstName())){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns null if none
	 */
	public MaxStoppingUtilityHelper removeLast() {
		// The last helper is the one ranked lowest.
		MaxStoppingUtilityHelper toReturn = this.blcisInOrderOfExamination.isEmpty() ? null : this.blcisInOrderOfExamination.last();
		if (toReturn != null) {
			this.blcisInOrderOfExamination.remove(toReturn);
			this.blcisInOrderOfExaminationLookup.remove(toReturn.blciName);
		}
		return toReturn;
	}
	
	public int size() {
		// Counts only helpers still in the examination set, not the free-LID entries.
		return blcisInOrderOfExamination.size();
	}

	public  String     toString()
	{
	    StringBuilder    b = new StringBuilder() ;
	    b.append("{").append(shortClassName).append(" ").append(this.blcisInOrderOfExamination).append("}");
	    return b.toString();
	}

}
