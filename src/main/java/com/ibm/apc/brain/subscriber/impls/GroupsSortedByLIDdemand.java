/*
 * Tracks, across all application groups, the application with the smallest driving LID demand,
 * counting either all applications or only those with residual demand. The cached name, group and
 * demand are filled lazily by rescanAllGroups whenever a getter finds the name null. Application
 * instance creation and removal events go to instPropertiesHaveChanged. That method either adopts
 * a group's new smallest candidate when its demand is no larger than the cached one, or clears the
 * cache to force a rescan. Container events change nothing, and setMap clears the cache only when
 * the map version differs.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.subscriber.SmallestApplSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;

public class GroupsSortedByLIDdemand implements Subscriber, SmallestApplSubscriber {
	
   protected final String name;
   protected PlaceMapWrapper map;
   
   /**
    * When true, each group reports its smallest application that still has unsatisfied demand,
    * instead of its smallest overall.
    */
   protected final boolean reportOnlyThingsWithResidualLDdemand;
   private PrimName<PrimAppl> smallestApplName=null;
   private PrimName<PrimGrup> groupWithSmallestAppl=null;
   /**
    * Float.MAX_VALUE marks an empty cache, so any real demand compares lower during a rescan.
    */
   private float LIDofSmallestAppl=Float.MAX_VALUE;

   public GroupsSortedByLIDdemand (PlaceMapWrapper map, String name, boolean reportOnlyThingsWithResidualLDdemand) {
	   this.name=name;
      this.reportOnlyThingsWithResidualLDdemand=reportOnlyThingsWithResidualLDdemand;
      setMap (map);
   }

   public void setMap(PlaceMapWrapper map) {
   
   	// Keeps the cache when the new map is version-equivalent to the current one.
   	if (!map.areVersionsEquivalent(this.map)) {
      	setMapForcibly(map);
      }

   }

   public void setMapForcibly(PlaceMapWrapper map) {

   	this.map=map;
      smallestApplName=null;
      groupWithSmallestAppl=null;
      LIDofSmallestAppl=Float.MAX_VALUE;

   }
   
   public void instPropertiesAboutToChange (ApplInstance inst) {
   	
   	// do nothing
   	
   }
   
   public void instPropertiesHaveChanged (ApplInstance inst) {
   	
   	PrimName<PrimAppl> applName=inst.getPrimName();
		Appl appl=map.getAppl(applName);
		PrimName<PrimGrup> applGroupName=appl.getApplGroupName();
   	ApplGroupWrapper applGroup=map.getApplGroupWrapper (applGroupName);

   	// Starts true so that every case not matched below clears the cache, and the next getter call
   	// then rescans.
   	boolean needtoRescan=true;

   	PrimName<PrimAppl> nApplName;
   	if (reportOnlyThingsWithResidualLDdemand) {
   		nApplName=applGroup.getUnsatisfiedApplWithSmallestLIDdemand();
   	}
   	else {
   		nApplName=applGroup.getApplWithSmallestLIDdemand();
   	}
   	
   	// An empty cache, or a group with no candidate, leaves needtoRescan true, so the cache is
   	// cleared.
   	if ((smallestApplName!=null)&&(nApplName!=null)) {
   		   	
	   	Appl nAppl=map.getAppl (nApplName);
	   	
	   	if (applGroupName.equals (groupWithSmallestAppl)) {
	   		// The same group reporting the same smallest application falls through and clears the
	   		// cache, so the cached demand is never reused without a rescan.
	   		if (!nApplName.equals (smallestApplName)) {
	   			float LID=nAppl.getDemand (map.getExtantDemands().getDrivingLIDdemand());
	   			// Uses <=, so a tie also adopts the new name; a larger demand means the cached
	   			// minimum, which sat in this group, may no longer hold, and a rescan is needed.
	   			if (LID<=LIDofSmallestAppl) {
	   				// we have a new smallest within our group
	   				LIDofSmallestAppl=LID;
	   				smallestApplName=nApplName;
	   				needtoRescan=false;
	   			}
	   		}
	   	}
	   	else {
	   		// Another group's candidate replaces the cache only if its demand is no larger;
	   		// otherwise the cache is cleared.
	   		float LID=nAppl.getDemand (map.getExtantDemands().getDrivingLIDdemand());
	   		if (LID<=LIDofSmallestAppl) {
	   			// another group now holds the smallest
	   			LIDofSmallestAppl=LID;
	   			smallestApplName=nApplName;
	   			groupWithSmallestAppl=applGroupName;
	   			needtoRescan=false;
	   		}
	   	}
   		
   	}
   	
   	
   	if (needtoRescan) {
   		smallestApplName=null;
   		groupWithSmallestAppl=null;
   		LIDofSmallestAppl=Float.MAX_VALUE;
   	}
   	
   }

   
   private void rescanAllGroups() {
   	
   	smallestApplName=null;
   	groupWithSmallestAppl=null;
   	LIDofSmallestAppl=Float.MAX_VALUE;

   	Demand drivingLID=map.getExtantDemands().getDrivingLIDdemand();

   	for (ApplGroupWrapper applGroup:map.getApplGroupWrapperList()) {
   		
   		PrimName<PrimAppl> applName;
   		if (reportOnlyThingsWithResidualLDdemand) {
   			applName=applGroup.getUnsatisfiedApplWithSmallestLIDdemand();
   		}
   		else {
   			applName=applGroup.getApplWithSmallestLIDdemand();
   		}
   		
   		if (applName!=null) {
   			Appl appl=map.getAppl(applName);
   			float applLIDdemand=appl.getDemand(drivingLID);
   			// Strict < keeps the first group met when demands tie.
   			if (applLIDdemand<LIDofSmallestAppl) {
   				LIDofSmallestAppl=applLIDdemand;
   				smallestApplName=applName;
   				groupWithSmallestAppl=applGroup.getName();
   			}
   		}
   	}

   	return;
   }
  
   /**
    * Returns null only when no group offers a candidate, and in that case every call rescans.
    */
   public PrimName<PrimAppl> getSmallestApplInListByDrivingLID() {
   	
   	if (smallestApplName==null) {
   		rescanAllGroups();
   	}
   	
   	return smallestApplName;
   	
   }
   
   /**
    * Returns Float.MAX_VALUE when no group offers a candidate.
    */
   public float getDrivingLIDOfSmallestApplInList() {
   	
   	if (smallestApplName==null) {
   		rescanAllGroups();
   	}
   	
   	return LIDofSmallestAppl;
   	
   }
   
   public String getSubsName() {
   	return name;
   }
   
	/**
	 * Application instance events feed the two property handlers, and only the after-change one
	 * updates the cache.
	 */
	public void instAboutToBeCreated(ApplInstance inst) {
		instPropertiesAboutToChange (inst);
	}

	public void instHasBeenCreated(ApplInstance inst) {
		instPropertiesHaveChanged (inst);
	}

	public void instAboutToBeRemoved(ApplInstance inst) {
		instPropertiesAboutToChange (inst);
	}

	public void instHasBeenRemoved(ApplInstance inst) {
		instPropertiesHaveChanged (inst);
	}
	
	public void instAboutToBeCreated(CntrInstance inst) {
		// do nothing
	}

	public void instAboutToBeRemoved(CntrInstance inst) {
		// do nothing
	}

	public void instHasBeenCreated(CntrInstance inst) {
		// do nothing
	}

	public void instHasBeenRemoved(CntrInstance inst) {
		// do nothing
	}
	
	public void instPropertiesAboutToChange (CntrInstance inst){
		// do nothing
	}
	
	public void instPropertiesHaveChanged(CntrInstance inst) {
		// do nothing
	}

}
