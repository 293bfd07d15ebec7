package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.SlewingMinimaUtilityFunction;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.GroupUtilityTransactional;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplTransactional;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupZonedImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * <p>
 * A wrapper around a zoned application group which works out placement,
 * allocation and utility values for the group from the LD demand satisfied
 * by its applications, and keeps a persistent group utility up to date as
 * application instances are created, removed or changed.
 */
public class ApplGroupWrapperZonedImpl extends
		ApplGroupWrapperImpl implements ApplGroupWrapper {

	private static final long serialVersionUID = -3713547961790009189L;
	
	/** 
	 * Default delta value used when comparing alternative plans.
	 */
	private final static float UTILITY_DELTA = 0.05f;
	private float myDelta = UTILITY_DELTA;

	public ApplGroupWrapperZonedImpl(ApplGroupZonedImpl applGroup) {
		super(applGroup);
	}
	
	/**
	 * Class holding the demand that would be satisfied in the application
	 * group once the given application instance is removed.
	 */
	private static class LookAheadUtilities {
		final float satisfiedDemand;

		/**
		 * 
		 * @param inst the instance about to be removed from the application group.
		 * @param satisfiedDemand the new satisfied demand.
		 */
		public LookAheadUtilities(ApplInstance inst, float satisfiedDemand) {
			this.satisfiedDemand = satisfiedDemand;
		}
	}
	private LinkedList<LookAheadUtilities> lookAheadUtilities = 
		VSPGenericsHelpers.newLinkedList();
	
	
	// ********************************************************************
    // Hooks to anything of interest to the brain itself in the
	// parent group
	// ********************************************************************
      
	/**
	 * Looks for the first application in the group which can be placed
	 * above the given bottom level container instance, and gives a plan
	 * for placing it.
	 * 
	 * @param blciName name of the bottom level container instance
	 * @param cntrInstsForAppls container instances passed on to the map
	 * when asking how the application can be placed
	 * @param cntrInstsForCntrs container instances passed on to the map
	 * when asking how the application can be placed
	 * @param applsNotToTry List of application names not to consider,
	 * null if all applications are valid
	 * @param sayNoIfNoLDremaining If true, this method will not try to place
	 * any applications if no LD demand in the group is left unsatisfied, and
	 * skips applications with no unsatisfied LD demand.
	 * @param sayNoIfNoMinProblem if true, applications which need no further
	 * starts for their minima are skipped.
	 * @return how to place the application on the bottom level
	 * container instance, or null if impossible
	 * @throws IllegalStateException if sayNoIfNoMinProblem is true, but
	 * a candidate application does not have a SlewingMinimaUtilityFunction
	 * as its extended utility function.
	 */
	public HowToPlaceAppl getTopmostPlaceableAppl(
			PrimInstName<PrimCntr> blciName,
			Collection<PrimInstName<PrimCntr>> cntrInstsForAppls,
			Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs,
			Collection<PrimName<PrimAppl>> applsNotToTry, 
			boolean sayNoIfNoLDremaining,
			boolean sayNoIfNoMinProblem) {
		HowToPlaceAppl htpa=null;
		float satisfiedDemandInGroup = getCurrentAllocation();
		
		float unsatisfiedGroupDemand = (getCappedLDDemand()-satisfiedDemandInGroup);
		// When sayNoIfNoLDremaining is false the loop runs even if the group's capped LD demand is
		// already fully satisfied.
		if (!sayNoIfNoLDremaining || (unsatisfiedGroupDemand > 0.0f)){
			for (PrimName<PrimAppl> applName: getApplications()) {
				// try each application in turn, if it is not the black list
				if((applsNotToTry != null) && (applsNotToTry.contains(applName))){
					continue;
				}
				ApplWrapper appl = map.getApplWrapper(applName);
				boolean anyNeededForMinima = true;
				// only the minima utility function can tell whether any
				// starts are needed right now; any other extended
				// utility function is treated as an error.
				if (sayNoIfNoMinProblem){
					boolean validCondition = false;
					if(appl.doHaveExtendedUtilityFunction()){
						ExtendedUtilityFunction ut = (ExtendedUtilityFunction) appl.getExtendedUtilityFunction();
						if (ut instanceof SlewingMinimaUtilityFunction){
							anyNeededForMinima = ((SlewingMinimaUtilityFunction) ut).anyStartsNeededRightNow();
							validCondition = true;
						}
					}
					if (!validCondition){
						throw new IllegalStateException("Program check: sayNoIfNoMinProblem is true, but incorrect"
								+ " extended utility on application '"+applName+"'."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				if ((sayNoIfNoMinProblem && !anyNeededForMinima) ||
						!appl.anyChanceAboveBLCI(map,blciName,null)){ 
					// no minima problem, or it cannot run above this
					// container; don't ask how it can be placed
					continue;
				}
				if (sayNoIfNoLDremaining){
					if (!(map.getUnsatisfiedDemand(applName,
							map.getExtantDemands().getDrivingLDdemand()) > 0.0f)){
						// this appl cannot utilise extra capacity
						continue;
					}
				}
				htpa = map.howCanApplBePlacedAboveCntrInst(
						applName, 
						blciName, 
						cntrInstsForAppls, 
						cntrInstsForCntrs,
						false,
						null);
				// The first application with a plan wins; later applications are not tried. If
				// none yields a plan, null is returned.
				if(htpa!=null){
					return htpa;
				}
			}
		}
		return htpa;
	}
	
	public float getMaxAllocation(PrimName<PrimAppl> applName) {
		if (getApplications().contains(applName)) {
			// The demand of the whole application for the driving LD demand is the upper bound.
			// Names outside the group throw IllegalArgumentException.
			ApplTransactional appl = (ApplTransactional) map.getAppl(applName);
			return appl.getDemand(map.getExtantDemands().getDrivingLDdemand());
		}
		else {
			throw new IllegalArgumentException(applName + " not in " + getName());
		}
	}
	
	public float getMinimumAllocation(PrimName<PrimAppl> applName, float utilityValue) {
		if (getApplications().contains(applName)) {
			return getAllocation(applName,utilityValue);
		}
		else {
			throw new IllegalArgumentException(applName + " not in " + getName());			
		}
	}
	
	public float getTotalAllocation(float utilityValue) {
		float allocation = (float) 0.0;
	
		// Only the topmost application's allocation is counted.
		allocation = allocation + getAllocation(getTopmostAppl(),utilityValue);
	    // TODO  implement for n applications
		
		return allocation;
	}
	
	/**
	 * Find out how much CPU capacity the application must have to attain
	 * a specified utility level. Negative values returned from a utility 
	 * method will be given to the calling method as zero, while infinite
	 * values will be set to to the maximum allocation. If the application
	 * has a limit on bottom level container instances, the allocation is
	 * capped to what those containers can give.
	 * 
	 * @param applName
	 *            Name of the application (or subgroup)
	 * @param utilityValue
	 *            The utility value we want to get the allocation for. 
	 * @return the minimum amount of cpu capacity required to get an allocation
	 */
	float getAllocation(PrimName<PrimAppl> applName, float utilityValue) {
		ApplWrapper applWrapper = map.getApplWrapper(applName);
		float applAlloc = applWrapper.getExtendedUtilityFunction().getAllocation(utilityValue);

		// Negatives are clamped first, so negative infinity becomes 0. Only positive infinity
		// reaches the next check and is replaced by the maximum allocation.
		if (applAlloc < 0.0f){
			applAlloc = 0.0f;
		}
		if (Float.isInfinite(applAlloc)){
			applAlloc = applWrapper.getExtendedUtilityFunction().getMaxAllocation();
		}
		
		// cap the application allocation according to max BLCI limit
		if (applWrapper.getMaxBLCIs() < Integer.MAX_VALUE){
			applAlloc = Math.min(applAlloc, getMaxAllocation(applWrapper,applWrapper.getMaxBLCIs()));
		}
		
		return applAlloc;
	}
		

	/**
	 * Find out how much CPU capacity the application is capable of getting
	 * from at most {@code maxNodes} of the bottom level container instances
	 * it could run above. If maxNodes is not positive, the method returns 0.
	 *
	 * @param appl
	 *            The application (or subgroup)
	 * @param maxNodes
	 *            The maximum number of bottom level container instances
	 *            to consider.
	 * @return maximum amount of cpu capacity the application can have
	 */
	private float getMaxAllocation(Appl appl, int maxNodes) {
		final Demand demand = map.getExtantDemands().getDrivingLDdemand();
		// orders bottom level containers by available capacity, smallest first,
		// so the first element is the one to replace by a bigger container.
		Comparator<CntrInstance> comparator = new Comparator<CntrInstance>(){
			@Override
			public int compare(CntrInstance c1, CntrInstance c2){
				// Two bottom level instances are ordered by effective available capacity for the
				// driving LD demand, smallest first; any other pair always compares as -1.
				if ((c1.isBottomLevelCntrInst()) && (c2.isBottomLevelCntrInst())){
					
					float result = CapacityHelpersWrapper.getEffectiveAvailableCapacity(
							map.getInside(),
							c1,demand) -
					    CapacityHelpersWrapper.getEffectiveAvailableCapacity(
							map.getInside(), 
							c2, demand);
					// On equal capacity the instance names decide, so two different containers
					// with the same capacity both stay in the TreeSet, which drops any element
					// that compares as 0.
					if (0.0f==result){
						result=c1.getInstName().compareTo(c2.getInstName());
					}
					if (result < 0.0f){
						return -1;
					}
					else if (result > 0.0f) {
						return 1;
					}
					else {
						return 0;
					}
				}
				else {
					// note that this breaks the equals/compare convention.
					return -1;
				}
			} 
		};
		TreeSet<CntrInstance> usableBlci = VSPGenericsHelpers.newTreeSet(comparator);	
		
		// as there's no point continuing if zero maxNodes, only support positive values.
		if (maxNodes > 0){
			
			for (CntrInstance cntrInst: map.getBottomLevelCntrInstsApplCouldRunAbove(appl)){
				// once full, only swap in containers better than the smallest kept
				if (usableBlci.size() >= maxNodes){
					CntrInstance firstInst = usableBlci.first();
					if (comparator.compare(firstInst,cntrInst)<0){
						usableBlci.remove(firstInst);
						usableBlci.add(cntrInst);
					}
				}
				else {
					usableBlci.add(cntrInst);
				}
			}
		}
		float maxAlloc = 0.0f;
		for (CntrInstance cntrInst: usableBlci){
			// Each kept container adds its capacity scaled by its threshold fraction. Capacities 3
			// and 4 with a fraction of 0.5 each give 3.5.
			maxAlloc += CapacityHelpersWrapper.getEffectiveAvailableCapacity(
					                map.getInside(), cntrInst, demand) *
							cntrInst.getThresholdFraction(demand);
		}
		
		return maxAlloc;
	}
	
	
	// ********************************************************************
	// Hooks to anything of interest to the brain itself in the
	// parent group objects
	// ********************************************************************
	
	public GroupUtility considerRemovingInstance(ApplInstance inst) {
		// the "fast lane" to getting the utilities that would be attained
		// if a list of instances were stopped. Call ResetInstanceRemove,
		// then consider removing for every instance placed.

		GroupUtility util = new GroupUtilityTransactional(getUtilityDelta());
		PrimName<PrimAppl> applName = inst.getPrimName();
		ApplWrapper appl = map.getApplWrapper(inst.getPrimName());	
		float satisfiedLDDemand = 0.0f;
		// Look-ahead entries chain, so each call removes this instance on top of every instance
		// considered since the last reset. For example, an allocation of 10 with instance demands
		// of 3 and then 2 gives 7, then 5.
		if (!lookAheadUtilities.isEmpty()){
			satisfiedLDDemand = lookAheadUtilities.getLast().satisfiedDemand;
		}
		else {
			satisfiedLDDemand = getCurrentAllocation();
		}
		// calculate the demand after removing this instance's demand.
		// This is not as accurate as calculating after a placement, but
		// it saves re-calculating the group's allocation.
		satisfiedLDDemand = satisfiedLDDemand - 
		                       inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
		

		// The entry is recorded so the next call starts from this reduced demand.
		lookAheadUtilities.add(new LookAheadUtilities(inst,satisfiedLDDemand));
		
		// The utility is taken from this instance's application but is fed the demand satisfied
		// across the whole group.
		util.setApplUtility(applName, 
							appl.getExtendedUtilityFunction().getUtility(satisfiedLDDemand));

		
		return util; 
	}

	
	/**
	 * If not null, this group utility shares the same maps as the application
	 * group.
	 */	
	private GroupUtilityTransactional utilityPersistent = null;

	/** Constructs the persistent if necessary.
	 * Returns true iff the persistent has been constructed.
	 * @return true iff the persistent structure has just been constructed
	 */
	private boolean constructPersistentIfNecessary(){
		boolean retVal=false;
		// Delta values are compared exactly, and any change in delta rebuilds the persistent
		// utility from the group.
		if ((utilityPersistent == null) 
				|| (getUtilityDelta() != utilityPersistent.getDelta())) {
			utilityPersistent = new GroupUtilityTransactional(getUtilityDelta());
			utilityPersistent.initialiseFromGroup(this);
			retVal = true;
		}
		return retVal;
	}
	
	
	/**
	 * Returns the utility "snapshot" held in the current application
	 * group object. This method must only be used to view, not to 
	 * change, this object. If the current group object does not
	 * have a GroupUtility store, or its delta is out of date, it will
	 * create one; otherwise the snapshot is kept up to date by the
	 * instance life-cycle methods of this group.
	 * <br><br>
	 * To make private changes, use {@link #getCopyOfGroupUtility()}.
	 *
	 * @return the utility store for this group
	 */	
	public GroupUtilityTransactional getGroupUtility(){
		constructPersistentIfNecessary();
		return utilityPersistent;
	}
	
	
	/**
	 * Returns a deep copy of this application group's utility "snapshot",
	 * which the caller may modify without affecting the group's own
	 * group utility.
	 * 
	 * @see GroupUtility#deepCopy()
	 * @see #getGroupUtility()
	 *
	 * @return a deep copy of this groups group utility.
	 */
	public GroupUtilityTransactional getCopyOfGroupUtility(){
		return getGroupUtility().deepCopy();
	}	
	
	
	
	/**
	 * Gives the current utility for the application, computed from the LD
	 * demand currently satisfied in the group.
	 * 
	 * @param applName name of the top-most application
	 * @return the (instantaneous) utility of this group
	 */
	public float getUtility(PrimName<PrimAppl> applName){
		// The group-wide allocation is used, not the named application's own satisfied demand.
		float currentAllocation = getCurrentAllocation();
		ApplWrapper appl = 
			map.getApplWrapper(applName);
		return appl.getExtendedUtilityFunction().getUtility(currentAllocation);
	}
	
	/** Returns the delta used in determining the tie breaker for two application
	 * Group configurations.
	 * @return the delta value
	 */
	public float getUtilityDelta(){
		return myDelta;
	}
	
	/**
	 * Prepare this object to support re-calculation of utility values for
	 * group utility objects, clearing any look ahead from previous calls.
	 *
	 * @return the current utilities of the applications in this group
	 */
	public GroupUtility resetInstanceRemoveSupport(){
		
		// drop the look ahead and start again from the current utilities
		lookAheadUtilities.clear();
		
		GroupUtility util = new GroupUtilityTransactional(getUtilityDelta());
		for (PrimName<PrimAppl> applName: getApplications()) {
			util.setApplUtility(
					applName,
					getUtility(applName));
		}
		return util;
	}
	
	
	/**
	 * Prepare this object to support re-calculation of utility values for
	 * group utility objects, following instances that should be removed
	 * from this group.
	 * @param mustRemove A list of instances that should be removed from the 
	 * group immediately; only instances of the topmost application are
	 * taken into account.
	 * @return the utilities of this group once the instances are removed
	 */
	public GroupUtility resetInstanceRemoveSupport(List<PrimInstName<PrimAppl>> mustRemove){
		
		GroupUtility util = resetInstanceRemoveSupport();
		
		PrimName<PrimAppl> applName = getTopmostAppl();
		ApplWrapper appl = map.getApplWrapper(applName);	
		float satisfiedLDDemand = getCurrentAllocation();
		
		// Instances of other applications are ignored and add no look-ahead entry. Later
		// considerRemovingInstance calls continue from the last entry added here.
		for (PrimInstName<PrimAppl> instName: mustRemove){
			ApplInstance inst= map.getApplInst(instName);
			if(appl.getName().equals(inst.getPrimName())){
				// calculate the demand after removing this instance's demand.
				// This is not as accurate as calculating after a placement, but
				// it saves re-calculating the group's allocation.
				satisfiedLDDemand = satisfiedLDDemand - 
				                       inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
				lookAheadUtilities.add(new LookAheadUtilities(inst,satisfiedLDDemand));
				util.setApplUtility(applName, 
						            appl.getExtendedUtilityFunction().getUtility(satisfiedLDDemand));
			}
		}

		return util;
	}
	
	/**
	 * Can instance {@code inst} be removed from this group?
	 *
	 * @param inst the instance that we are proposing to remove
	 * @param utilityAfterStopping the group utility after stopping the instance
	 * @param lowestGroupUtility the group utility to beat, or null
	 * @return true if the utility after stopping is better than the lowest
	 * group utility; false if there is no lowest group utility
	 */
	public boolean canRemove(ApplInstance inst, 
			GroupUtility utilityAfterStopping, 
			GroupUtility lowestGroupUtility) {
		// With no utility to beat, removal is always refused.
		if (lowestGroupUtility != null) {
			return utilityAfterStopping.isBetterThan(lowestGroupUtility);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Simple look ahead to see what the utility of this group would be
	 * if you could stop a given instance.
	 * @param inst the instance to stop
	 * @return the utility function's result of the instance being removed
	 * in the current map. 
	 */
	public GroupUtility getUtilityOfStopping(ApplInstance inst){
		// This neither reads nor records look-ahead entries, so it always starts from the current
		// allocation and does not affect considerRemovingInstance.
		GroupUtility util = new GroupUtilityTransactional(getUtilityDelta());
		PrimName<PrimAppl> applName = inst.getPrimName();
		ApplWrapper appl = map.getApplWrapper(inst.getPrimName());	
		float satisfiedLDDemand = getCurrentAllocation();
		// calculate the demand after removing this instance's demand.
		// This is not as accurate as calculating after a placement, but
		// it saves re-calculating the group's allocation.
		satisfiedLDDemand = satisfiedLDDemand - 
		                       inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
		util.setApplUtility(applName, 
				            appl.getExtendedUtilityFunction().getUtility(satisfiedLDDemand));   
		return util;
	}
	
	
	/** 
	 * Returns the current demand allocation in this application group. Uses
	 * the group structure in the original map, not any copies.
	 * @return the amount of LD demand being satisfied in the group
	 */
	float getCurrentAllocation() {
		float currentAllocation = 0.0f;
		// Sums the satisfied driving LD demand of every application in the group, not just the
		// topmost.
		for (PrimName<PrimAppl> applN: getApplications()) {
			currentAllocation +=  
				map.getSatisfiedDemandAppl(applN,map.getExtantDemands().getDrivingLDdemand());	
		}
		return currentAllocation;
	}	
	
	@Override
	public void applInstPostCreation(ApplInstance inst){
		// The superclass runs first so the utility refreshed below sees the new instance. When the
		// persistent utility is freshly built, initialiseFromGroup already reflects the new
		// instance and no further update is made.
		super.applInstPostCreation(inst);
		if(!constructPersistentIfNecessary()){
			// the persistent utility already existed, so refresh this application's entry
			PrimName<PrimAppl> applName = inst.getPrimName();
			utilityPersistent.setApplUtility(
					applName, 
					map.getApplGroupWrapper(
							map.getAppl(applName).getApplGroupName())
							.getUtility(applName));
		}
	}
	
	
	@Override
	public void applInstPostRemoval(ApplInstance inst){
		// The superclass runs first so the refreshed utility reflects the removal. A freshly built
		// persistent utility already does.
		super.applInstPostRemoval(inst);
		if(!constructPersistentIfNecessary()){
			// the persistent utility already existed, so refresh this application's entry
			PrimName<PrimAppl> applName = inst.getPrimName();
			utilityPersistent.setApplUtility(
					applName, 
					map.getApplGroupWrapper(
							map.getAppl(applName).getApplGroupName())
							.getUtility(applName));
		}
	}	
	
	@Override
	public void applInstPropertiesPostChange(ApplInstance inst){
		// The superclass runs first so the refreshed utility reflects the changed properties. A
		// freshly built persistent utility already does.
		super.applInstPropertiesPostChange(inst);
		if(!constructPersistentIfNecessary()){
			// the persistent utility already existed, so refresh this application's entry
			PrimName<PrimAppl> applName = inst.getPrimName();
			utilityPersistent.setApplUtility(
					applName, 
					map.getApplGroupWrapper(
							map.getAppl(applName).getApplGroupName())
							.getUtility(applName));
		}
	}		
}
