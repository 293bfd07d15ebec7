package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.jobs.UtilityVector;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.SlewingMinimaUtilityFunction;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.GroupUtilityLongRunning;
import com.ibm.apc.brain.utility.UtilityFunctionLongRunningAggregateHypothetical;
import com.ibm.apc.brain.utility.UtilityFunctionLongRunningFromPlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Do the real work of managing a long running application group - create a
 * utility structure for the group, and keep its long running applications
 * ordered by the group's job comparator.
 *
 */
public class ApplGroupWrapperLongRunningImpl extends ApplGroupWrapperImpl
		implements ApplGroupWrapper {

	private static final long serialVersionUID = -8556993293267643108L;

	/**
	 * The default change in utility.
	 */
	private static final float UTILITY_DELTA = 0.0f;


	/**
	 * The change in utility for this application group. Initialized
	 * to UTILITY_DELTA, and replaced whenever the map is set.
	 */
	private float myDelta = UTILITY_DELTA;

	/**
	 * The wrapped group, kept with its long running type.
	 */
	private final ApplGroupLongRunning applGroupLR;

	/**
	 * The long running utility function associated with this application group.
	 */
	private UtilityFunctionLongRunningFromPlaceMap utility = null;

	/**
	 * The hypothetical aggregate utility function built lazily from this long
	 * running application group.
	 */
	private UtilityFunctionLongRunningAggregateHypothetical hypotheticalUtility = null;

	/**
	 * Jobs that can accept more instances, sorted by the group's job comparator.
	 */
	private TreeSet<JobForPlacement> orderedApplList = null;

	/**
	 * Construct the application group wrapper - created since ApplGroupLongRunning
	 * is always wrapped.
	 *
	 * @param applGroup The internal ApplGroupLongRunning instance that we're wrapping
	 */
	public ApplGroupWrapperLongRunningImpl(ApplGroupLongRunning applGroup) {
		super(applGroup);

		applGroupLR = applGroup;

		// The set is ordered by the group's job comparator, so add, remove and contains match jobs
		// by that comparator rather than by equals. Two jobs that compare as equal are kept only
		// once.
		orderedApplList = VSPGenericsHelpers.newTreeSet(applGroupLR.getJFPComparator());
	}

	/**
	 * Do a deep copy on the ApplGroupLongRunning class (using the
	 * underlying copy routine from the base class), giving the copy
	 * its own application list and utility function.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#deepCopy()
	 */
	public ApplGroupWrapper deepCopy() {
		ApplGroupWrapperLongRunningImpl retVal = (ApplGroupWrapperLongRunningImpl) super.deepCopy();
		
		if (retVal != null) {
			// The copy starts with an empty ordered list. It is filled only when the copy's map is
			// set.
			retVal.orderedApplList = VSPGenericsHelpers.newTreeSet(retVal.applGroupLR.getJFPComparator());

			// make sure we don't hammer on the original object...
			if (utility != null) {
				// The copy gets its own utility function, so instance events on the copy do not
				// change the original's.
				retVal.utility =
						new UtilityFunctionLongRunningFromPlaceMap(this.utility);
			}
			// share the reference
			retVal.hypotheticalUtility = hypotheticalUtility;
		}
		
		return retVal;
	}

	/**
	 * Perform initialization after this class is partially constructed.
	 *
	 * @param inmap The PlaceMapWrapper associated with this application group.
	 */
	public void finalizer(PlaceMapWrapper inmap) {
		// The utility function needs the map, so it is built here rather
		// than in the constructor.

		utility = new UtilityFunctionLongRunningFromPlaceMap(inmap, getApplications(),
				applGroupLR.getControlCycleLength());
	}

	/**
	 * Set the map, but only if its version differs from the one we have.
	 *
	 * @param map The PlaceMapWrapper that will be our parent.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#setMap(com.ibm.apc.brain.mapping.PlaceMapWrapper)
	 */
	public void setMap(PlaceMapWrapper map) {
		// When the versions are equivalent, the ordered list and the delta are not recomputed.
		if (!map.areVersionsEquivalent(this.map))
			setMapForcibly(map);
	}

	/**
	 * This routine is called when the map changes: it updates the
	 * local map information.
	 *
	 * @param inmap The parent placemap
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#setMapForcibly(com.ibm.apc.brain.mapping.PlaceMapWrapper)
	 */
	public void setMapForcibly(PlaceMapWrapper inmap) {
		super.setMapForcibly(inmap);

		// The utility function is null until finalizer has run. getUtility, the instance callbacks
		// and the removal support dereference it without a check, so they need finalizer first.
		UtilityFunctionLongRunningFromPlaceMap utilityInternal = getUtilityInternal();
		if (utilityInternal != null) {
			utilityInternal.setMap(inmap);
		}

		//
		//  Fill "orderedApplList" and pick the utility delta: for each application,
		//  take the smaller of the control cycle length and the time to finish the
		//  remaining work at maximum speed, divided by the available execution time.
		//  The delta is the smallest of these ratios.
		//
		orderedApplList.clear();
		float meaningfulUtilityDelta=Float.MAX_VALUE;

		for (PrimName<PrimAppl> applName : getApplications()) {
			ApplLongRunning applLR = (ApplLongRunning)inmap.getAppl(applName);

			// Both times are in milliseconds, and dividing by 1000f gives seconds. For example, a
			// goal 3,600,000 ms after the first allowed start gives 3600.
			float availableExecutionTime = (applLR.getCompletionTimeGoal().getTime() -
					applLR.getFirstAllowedStartTime().getTime()) / 1000f;
			float maxSpeed = applLR.getMaximumSpeed();

			float minCtrlLenRemainings;
			// A maximum speed of zero would divide the remaining work by zero, so the control
			// cycle length is used alone.
			if (maxSpeed != 0)
				minCtrlLenRemainings = Math.min((float)applGroupLR.getControlCycleLength(), 
						applLR.getUtilityFunctionLR().getRemainingWork()/maxSpeed);
			else {
				minCtrlLenRemainings = (float)applGroupLR.getControlCycleLength();
			}

			// Applications with no execution window are left out of the delta. For example, a
			// cycle of 60, remaining work 600 at speed 20 (30) and a window of 3000 give min(60,
			// 30) / 3000 = 0.01.
			if (availableExecutionTime!=0)
				meaningfulUtilityDelta=Math.min(meaningfulUtilityDelta, minCtrlLenRemainings/availableExecutionTime);

			// Keep applications that can take more instances, in comparator order.
			if (inmap.canPlaceMoreInstances(applLR)) {
				orderedApplList.add(applLR);
			}
		}
		
		// This holds when the group is empty or every application had a zero window, so the delta
		// falls back to 0.01 instead of Float.MAX_VALUE.
		if(Float.MAX_VALUE==meaningfulUtilityDelta)
			meaningfulUtilityDelta=.01f;

		setUtilityDelta(meaningfulUtilityDelta);
	}

	/**
	 *  Implementation of the ApplGroup method to get utility of
	 * a particular job associated with this group.
	 *
	 * @param applName The application name we're looking for.
	 *
	 * @return the utility of this application with the current map
	 */
	public float getUtility(PrimName<PrimAppl> applName) {
		return getUtilityInternal().getUtility(applName);
	}

	/**
	 * Return the utility delta declared for this long running application
	 * group.
	 *
	 * @return the value computed when the map was last set, or the initial value
	 */
	public float getUtilityDelta() {
		return myDelta;
	}

	/**
	 * Change the utility delta for this application group.
	 *
	 * @param newDelta The new value
	 */
	private void setUtilityDelta(float newDelta) {
		myDelta=newDelta;
	}
	/**
	 * A new application instance has been created: Maintain our internal
	 *  utility function with the new structure.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#applInstPostCreation(com.ibm.apc.placemap.artefacts.ApplInstance)
	 */
	public void applInstPostCreation(ApplInstance inst) {
		super.applInstPostCreation(inst);

		getUtilityInternal().instHasBeenCreated(inst);

		// Drop the application from the list once it can take no more instances.
		ApplLongRunning appl = (ApplLongRunning) map.getAppl(inst.getPrimName());
		// Creating an instance may fill the application, so it leaves the list of jobs that can
		// take more.
		if (!map.canPlaceMoreInstances(appl)) {
			orderedApplList.remove(appl);
		}
	}

	/**
	 * An application instance has been removed: Maintain our utility function
	 * and the ordered application list with the new structure.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#applInstPostRemoval(com.ibm.apc.placemap.artefacts.ApplInstance)
	 */
	public void applInstPostRemoval(ApplInstance inst) {
		super.applInstPostRemoval(inst);

		ApplLongRunning appl = (ApplLongRunning) map.getAppl(inst.getPrimName());
		// Adding a job that is already present leaves the set unchanged.
		if (map.canPlaceMoreInstances(appl)) {
			orderedApplList.add(appl);
		}

		getUtilityInternal().instHasBeenRemoved(inst);
	}

	/**
	 * Reset the instance removal code to indicate start of the
	 * process, and return the starting group utility value.
	 *
	 * @return The current group utility
	 */
	public GroupUtility resetInstanceRemoveSupport() {
		return resetInstanceRemoveSupport(Collections.<PrimInstName<PrimAppl>>emptyList());
	}

	/**
	 * Reset the instance removal code to indicate start of the
	 * process, and return the new starting group utility value.
	 *
	 * @param mustRemove The instances that are to be treated as removed
	 *
	 * @return The group utility for this application group that has
	 * the given instances removed.
	 */
	public GroupUtility resetInstanceRemoveSupport(List<PrimInstName<PrimAppl>> mustRemove) {
		UtilityVector uv = getUtilityInternal().resetInstanceRemoveSupport(mustRemove);

		return this.getGroupUtility(uv);
	}

	/**
	 * Given an application instance, figure out the group utility
	 * if we remove it.
	 *
	 * @param inst The application instance to consider removing.
	 *
	 * @return The resulting group utility
	 */
	public GroupUtility considerRemovingInstance(ApplInstance inst) {
		UtilityVector uv = getUtilityInternal().considerRemovingInstance(inst);

		return this.getGroupUtility(uv);
	}

	/**
	 * An ApplInstance has had it properties changed.
	 *  Keep our utility
	 * functions up to date and put the application back into the ordered
	 * list, if it can still take more instances.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#applInstPropertiesPostChange(com.ibm.apc.placemap.artefacts.ApplInstance)
	 */
	public void applInstPropertiesPostChange(ApplInstance inst) {
		super.applInstPropertiesPostChange(inst);

		getUtilityInternal().instPropertiesHaveChanged(inst);

		ApplLongRunning appl = (ApplLongRunning) map.getAppl(inst.getPrimName());
		// Removing and re-adding makes the set place the job again under the comparator, since a
		// TreeSet does not reorder an element in place.
		orderedApplList.remove(appl);

		if(map.canPlaceMoreInstances(appl))
			orderedApplList.add(appl);
	}

	/**
	 * Return the name of the most highly prioritized application that we can place
	 * in the system.
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper#getTopmostAppl()
	 *
	 * @return The name of the topmost application that accepts more instances - it does
	 * not mean that there are spot for these instances. Possibly null instead.
	 */
	public PrimName<PrimAppl> getTopmostAppl() {
		// TreeSet.first() throws on an empty set, hence the size check.
		if (orderedApplList.size() > 0) {
			return ((Appl) orderedApplList.first()).getName();
		}
		return null;
	}

	/**
	 * Return the the highest priority application that we could place.
	 * <p>
	 * Start with the topmost application in the ordered list and go
	 * down the list until you find one that we can place.
	 *
	 * @param blciName The below-LDI name for the cell that we'd place on
	 * @param cntrInstsForAppls The list of container instances that can run
	 * this application
	 * @param cntrInstsForCntrs The list of container instances that can run
	 * containers
	 * @param applsNotToTry An additional list of applications that we can't
	 * start (due to other issues)
	 * @param sayNoIfNoLDremaining True if we want to avoid returning
	 * an application which is satisfied on the "driving" long duration dimension.
	 * @param sayNoIfNoMinProblem True if we want to skip applications whose
	 * minima need no starts right now.
	 * 
	 * @return How to place the first application (starting with the topmost)
	 * which can be placed, or null if there is none.
	 *
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper#getTopmostPlaceableAppl(com.ibm.apc.placemap.prim.name.PrimInstName,
	 * java.util.Collection,java.util.Collection, java.util.Collection, boolean, boolean)
	 */
	public HowToPlaceAppl getTopmostPlaceableAppl(PrimInstName<PrimCntr> blciName,
												  Collection<PrimInstName<PrimCntr>> cntrInstsForAppls,
												  Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs,
												  Collection<PrimName<PrimAppl>> applsNotToTry,
												  boolean sayNoIfNoLDremaining,
												  boolean sayNoIfNoMinProblem)
	{
		
		HowToPlaceAppl htpa = null;
		float satisfiedGroupDemand=map.getSatisfiedDemandGrup(getName(), map.getExtantDemands().getDrivingLDdemand());
		float unsatisfiedGroupDemand=(this.getCappedLDDemand() - satisfiedGroupDemand);
		
		
		Collection<PrimInstName<PrimCntr>> cntrInstsForApplsResorted = null;

		// When the fixup is off, the caller's container order is used as given. When it is on, the
		// re-sorted set is built lazily, only once a candidate passes every filter.
		boolean doXDthing=map.getConfig().XD_LRJ_FIXUP().getValue();
		if(!doXDthing)
			cntrInstsForApplsResorted = cntrInstsForAppls;

		// If driving demand must remain and the group's capped demand is already met, no
		// application is tried and null is returned.
		if (!sayNoIfNoLDremaining ||
				unsatisfiedGroupDemand > 0)
		{
	
		for (JobForPlacement jfp : orderedApplList) {
			Appl appl=(Appl)jfp;
			PrimName<PrimAppl> applName = appl.getName();
	
			if (applsNotToTry != null && applsNotToTry.contains(applName)) {
				continue;
			}

			
			ApplWrapper applw = map.getApplWrapper(applName);
			
			// This defaults to true, so the minima test only filters when sayNoIfNoMinProblem is
			// set.
			boolean anyNeededForMinima=true;
			if(sayNoIfNoMinProblem){
				boolean validCondition=false;
				
				if(applw.doHaveExtendedUtilityFunction()){
					ExtendedUtilityFunction ut=(ExtendedUtilityFunction)applw.getExtendedUtilityFunction();
					if(ut instanceof SlewingMinimaUtilityFunction){
						anyNeededForMinima = ((SlewingMinimaUtilityFunction)ut).anyStartsNeededRightNow();
						validCondition=true;
					}
				}
				
				// With sayNoIfNoMinProblem set, every application that is tried must have a
				// SlewingMinimaUtilityFunction. Applications in applsNotToTry are skipped before
				// this check.
				if(!validCondition)
					throw new IllegalStateException("Program check: sayNoIfNoMinProblem is true, but incorrect extended utility on application '"+applName+"'.");
			}
			
			
			if (!(sayNoIfNoMinProblem && !anyNeededForMinima)
					&& applw.anyChanceAboveBLCI(map, blciName, null)
					&& (!sayNoIfNoLDremaining ||
							map.getUnsatisfiedDemand(applName, map.getExtantDemands().getDrivingLDdemand())>=
							appl.getMinLDdemand()))
			{
	
				// The set is built once per call, so later candidates in this loop reuse the order
				// computed for the first candidate's applName.
				if(cntrInstsForApplsResorted == null){
					//create a comparator that resorts the container instance list: most instances like this
					//application first, then fewest application instances above, then by name
					
					Comparator<PrimInstName<PrimCntr>> comparator=new Comparator<PrimInstName<PrimCntr>>(){
						public int compare(PrimInstName<PrimCntr> first, PrimInstName<PrimCntr> second){
							int aCount=map.getApplInstsAboveCntrInst(first).size();
							int bCount=map.getApplInstsAboveCntrInst(second).size();
							int aRIBcount=map.getRIB().getApplInstsLikeThis(applName, first).size();
							int bRIBcount=map.getRIB().getApplInstsLikeThis(applName, second).size();
							// Containers with more instances like this application come first. For
							// example, 2 versus 5 such instances gives 5 - 2 = 3, so the second
							// container sorts ahead. Ties then go to fewer instances above, then
							// to the name.
							int retVal=bRIBcount-aRIBcount;
							if(0==retVal){
								retVal=aCount-bCount;
							}
							// The name tie-break keeps distinct containers from comparing as
							// equal, which would make the TreeSet drop one of them.
							if(0==retVal)
								retVal=first.compareTo(second);
							return retVal;
						}
					};
					
					cntrInstsForApplsResorted = VSPGenericsHelpers.newTreeSet(comparator);
					cntrInstsForApplsResorted.addAll(cntrInstsForAppls);
				}
				
				htpa = map.howCanApplBePlacedAboveCntrInst(applName, blciName, 
						cntrInstsForApplsResorted, cntrInstsForCntrs, false, null);
				
				// The first application that yields a placement wins. Otherwise the loop goes on,
				// and null is returned once it ends.
				if (htpa != null) {
					return htpa;
				}
			}
		}
		}
		return htpa;
	}

	// Utilities

	private UtilityFunctionLongRunningFromPlaceMap getUtilityInternal()
	{
		return utility;
	}

	private UtilityFunctionLongRunningAggregateHypothetical getUtilityFunctionHypothetical()
	{
		// The function is built on first use from the applications and map at that time, and it is
		// not rebuilt when the map changes. Deep copies share it.
		if (hypotheticalUtility == null) {
			List<ApplLongRunning> myAppls = VSPGenericsHelpers.newArrayList();

			for(PrimName<PrimAppl> applName: getApplications()){
				myAppls.add((ApplLongRunning)map.getAppl(applName));
			}
			hypotheticalUtility = new UtilityFunctionLongRunningAggregateHypothetical(myAppls);
		}
		return hypotheticalUtility;
	}

	/**
	 * How much of this application group (indexed by application name) is useable
	 * without going above what the app can use?
	 *
	 * @param applName The name of the member of that group
	 *
	 * @return The application's demand on the driving long duration dimension.
	 */
	public float getMaxAllocation(PrimName<PrimAppl> applName)
	{
		float allocationValue;

		if (getApplications().contains(applName)) {
			ApplLongRunning appl = (ApplLongRunning)map.getAppl(applName);

			allocationValue =  appl.getDemand(map.getExtantDemands().getDrivingLDdemand());
		} else {
			// Only members of this group are accepted.
			throw new IllegalArgumentException(applName + " not in " + getName());
		}

		return allocationValue;
	}

	/**
	 * How much of this application group (indexed by application name) is needed
	 * to reach the given utility value?
	 *
	 * @param applName The name of the member of that group
	 * @param utilityValue The utility value that is "max acceptable".
	 *
	 * @return The minimum long duration demand for that appl at that utility.
	 */
	public float getMinimumAllocation(PrimName<PrimAppl> applName, float utilityValue)
	{
		float allocationValue;

		if (getApplications().contains(applName)) {
			ApplLongRunning appl = (ApplLongRunning)map.getAppl(applName);
			allocationValue =  appl.getMinLDDemand(applGroupLR.getControlCycleLength(), utilityValue);

		} else {
			// Only members of this group are accepted.
			throw new IllegalArgumentException(applName + " not in " + getName());
		}

		return allocationValue;
	}

	/**
	 * Total allocation of this application group at a given utility value,
	 * taken from the hypothetical aggregate utility function.
	 *
	 * @param utilityValue The utility value that is "max acceptable".
	 *
	 * @return The cumulative allocation we're expecting at that utility.
	 */
	public float getTotalAllocation(float utilityValue)
	{
		return getUtilityFunctionHypothetical().getAllocation(utilityValue);
	}
	/**
	 * Convert a UtilityVector to a GroupUtility.
	 *
	 * @param uv The UtilityVector that'll be used to create the GroupUtility
	 *
	 * @return The GroupUtility that correctly holds the UtilityVector
	 */
	private GroupUtility getGroupUtility(UtilityVector uv)
	{
		// Each group utility carries the delta computed at the last map change, or 0 if the map
		// was never set.
		GroupUtility groupUtility  = new GroupUtilityLongRunning(getUtilityDelta());

		for (PrimName<PrimAppl> applName : getApplications()) {
			groupUtility.setApplUtility(applName, uv.getUtility(applName));
		}

		return groupUtility;
	}
	/**
	 * Our best estimate of Group Utility, built from the current
	 * utility vector.
	 *
	 * @return the group utility holding the utility of each application
	 */
	public GroupUtility getGroupUtility() {
		return getGroupUtility(getUtilityInternal().getUtilityVector());
	}

	/**
	 * Our best estimate of Group Utility - for this class, this is
	 * what getGroupUtility returns
	 *
	 * @return a new group utility, as produced by getGroupUtility
	 *
	 * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper#getGroupUtility().
	 */
	public GroupUtility getCopyOfGroupUtility()
	{
		return getGroupUtility();
	}

	/**
	 * Decide whether the given instance may be removed.
	 *
	 * @param inst The application instance we consider replacing very soon
	 * @param utilityAfterStopping The group utility after stopping the instance
	 * @param lowestGroupUtility The utility to compare against, or null
	 *
	 * @return True if we should remove this instance, false otherwise
	 */
	public boolean canRemove(ApplInstance inst,
			GroupUtility utilityAfterStopping, GroupUtility lowestGroupUtility)
	{

		// If an application ahead of this one in the list has an allocation restriction
		// on the instance's bottom container, the instance may go. Otherwise compare the
		// utility after stopping against the lowest group utility.

		PrimInstName<PrimCntr> cntrInstName = map.getBottomCntrInstance(inst.getInstName());

		// Only jobs ahead of the instance's application in comparator order are checked. If that
		// application is not in the list, every job is checked.
		for (JobForPlacement job : orderedApplList) {
			Appl appl=(Appl)job;
			if (appl.getName().equals(inst.getPrimName())) {
				break;
			}
			if (appl.getAllocationRestriction(cntrInstName)) {
				return true;
			}
		}

		// Without a utility to compare against, the instance is kept unless an allocation
		// restriction was found above.
		if (lowestGroupUtility != null) {
			return utilityAfterStopping.isBetterThan(lowestGroupUtility);
		} else {
			return false;
		}
	}

	/**
	 * Find out the utility if this selected application is removed.  This is used
	 * in the process of selecting the instance
	 *
	 * @param inst The application instance we consider replacing very soon
	 *
	 * @return The GroupUtility equivalent for the utility after having removed
	 * that instance
	 */
	public GroupUtility getUtilityOfStopping(ApplInstance inst) {
		// Resetting first drops any earlier removal state, so the result reflects only this one
		// instance.
		this.resetInstanceRemoveSupport();
		return this.considerRemovingInstance(inst);
	}
}
