package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.LoadDistributionInputFractional;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Adapts a PlaceMapWrapper to the fractional load-distribution input. Containers, groups and
 * applications are addressed by integer ids, and each demand array has a single slot for the
 * driving load-distribution demand. Applications are always visited in the order of their group's
 * comparator, so an application id means the same position in every array.
 */
public class PlaceMapLoadDistributionInputFractional extends LoadDistributionInputFractional {

	/**
	 * Fully qualified class name.
	 */
	private static final String fullClassName = PlaceMapLoadDistributionInputFractional.class.getName();

	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
	
	final PlaceMapWrapper map;
	// used to map from name to id of containers
	final Map<PrimInstName<PrimCntr>, Integer> cntrNameMap;
	// used to map from name to id of applications
	final Map<PrimName<PrimAppl>, Integer> applNameMap;
	// used to map from name to id of application groups
	final Map<PrimName<PrimGrup>, Integer> groupNameMap;
	
        /**
         * Constructor.
         * @param map
         */
	public PlaceMapLoadDistributionInputFractional(PlaceMapWrapper map) {
		this.map = map;
		// Uses only the map argument, so it can run before the name maps below are created.
		targetUtilities = getTargetUtilities(map);
		cntrNameMap = VSPGenericsHelpers.newTreeMap();
		applNameMap = VSPGenericsHelpers.newTreeMap();
		groupNameMap = VSPGenericsHelpers.newTreeMap();
		threshold = new float[map.getNumCntrInsts()][1];
		noRoots = map.getNumCntrInstsBottom();
		rootIndices = new int[noRoots];
		
		Demand demandType = map.getExtantDemands().getDrivingLDdemand();
		
		//iterate over all containers in map
		int index = 0;
		// A container's id is its position in getCntrInstList, and every per-container array built
		// later is indexed by it.
		for (CntrInstance cntrInst : map.getCntrInstList()) {
			PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();

			// keep track of index
			cntrNameMap.put(cntrInstName,index);
		
			threshold[index][0] = cntrInst.getThresholdFraction(demandType);

			index++;
		}
		int blciId = 0;
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			PrimInstName<PrimCntr> blciName = blci.getInstName();
			Integer ii = cntrNameMap.get(blciName);
			// A bottom-level container missing from the container list gets root index -1.
			rootIndices[blciId]=(ii!=null) ? ii.intValue() : -1; 
			blciId++;
		}
	}
	
	/**
	 * Takes the load distribution computed by the optimization algorithms
	 * and turns it into PlaceMap Changes setting the load distribution correctly.
	 * @param optDistr
	 * @param yourPretext
	 */
	public void setOptimalLoadDistribution(float[][][][] optDistr, Pretext yourPretext) {
		String mtdName = "setOptimalLoadDistribution";
		Demand demandType = map.getExtantDemands().getDrivingLDdemand();
		
		//iterate over the application groups
		for (ApplGroup applGroup : map.getApplGroupWrapperList()) {
			
			// groupNameMap is filled only by configureDemand, so that must run first or this
			// lookup throws a NullPointerException.
			int groupId = groupNameMap.get(applGroup.getName()).intValue();
			
			//prepare the application groups in the correct ordering
			Collection<PrimName<PrimAppl>> applsInGroup = applGroup.getApplications();
			TreeSet<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(applGroup.getComparator());
			
			for(PrimName<PrimAppl> applName : applsInGroup){
				Appl appl = map.getAppl(applName);
				orderedAppls.add(appl);
			}
		
			//iterate over the applications of that application group
			int applId = 0;
			
			for (Appl appl : orderedAppls) {
				PrimName<PrimAppl> applName = appl.getName();

				float totalDemand = appl.getDemand(demandType);
				
				//iterate over the container instances that this application can be placed on
				for (PrimInstName<PrimCntr> cntrInstName : map.getCntrInstsContainingAppl(applName)) {
					// -1 marks a hosting container with no id, and it is skipped.
					int cntrId = (cntrNameMap.containsKey(cntrInstName)) ? cntrNameMap.get(cntrInstName).intValue() : -1;
					
					if (-1 == cntrId) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName,
								"Eeek!  Container instance " + cntrInstName + " cannot be found.");
						}
						continue;
					}
					
					//find the position of the container within the placement array
					int placementPos = 0;
					// Linear search for the container's slot in this application's placement row.
					// The row holds only non-maintenance hosts, so a maintenance host is not found
					// and is skipped below.
					for (; placementPos < placement3D[groupId][applId].length; placementPos++) {
						if (placement3D[groupId][applId][placementPos] == cntrId) {
							break;
						}
					}
					
					if (placementPos >= placement3D[groupId][applId].length) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName,
								"Eeek!  Container instance " + cntrInstName + " with id " + cntrId + " cannot be found in placement.");
						}
						continue;
					}
					
					// The distribution is indexed as [group][application][placement slot][demand],
					// with demand fixed at 0.
					float loadToSpread = optDistr[groupId][applId][placementPos][0];
					
					//get the current application instances from that container instance
					//consider only those on non-maintenance containers
					Collection<PrimInstName<PrimAppl>> instsHere = map.getApplInstsInCntrInstNonMaintenance(cntrInstName, applName);
					
					int count = instsHere.size();

					// Negative load and zero load on an empty container change nothing, and
					// existing demands are kept.
					if (loadToSpread < 0) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName,
								"Eeek!  Load is <0 (" + loadToSpread + ") on " + applName + "/" + cntrInstName + " combo.");
						}
					} else if (0 == count && loadToSpread > 0) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName,
								"Eeek!  Load is >0 (" + loadToSpread + ") on " + applName + "/" + cntrInstName + " combo, " +
								"for which no instances are placed.");
						}
					} else if (count > 0) {
						float loadRemaining = loadToSpread;
						//iterate over the application instances on this container
						for (PrimInstName<PrimAppl> instName : instsHere) {
							// Get the inst to check limits
							ApplInstance inst = map.getApplInst(instName);
							//check what the maximum thickness is 
							float thickInst = inst.getThicknessLimit();
							// The load is handed out greedily in instance order, capped by each
							// instance's thickness. For example, load 5 with a limit of 2 per
							// instance over three instances gives 2, 2 and 1.
							float newDemand = Math.min(loadRemaining, thickInst);
	 						
							if (newDemand > 0f) {
								// A value within 1e-5 of the application's total demand snaps to
								// that total, for example 2.999995 becomes 3.0 when the total is
								// 3.0. A value below 0.1 that is also below the total becomes 0.
								if (Math.abs(totalDemand - newDemand) < PlaceConstants.DEMAND_VALUE_CLOSE_ENOUGH) {
	 								// correct for rounding errors exactly for a single instance of this application
	 								newDemand = totalDemand;
	 							} else if (newDemand < totalDemand && newDemand < PlaceConstants.DEMAND_VALUE_TO_CARE_ABOUT) {
	 								// correct small allocations to zero
	 								newDemand = 0f;
	 							}
								
							}
	 						
							float oldDemand = inst.getDemand(demandType);
	
							// but consider only those instances whose demand changes
							if (newDemand != oldDemand) {
								Change<?, ?, ?, ?> demandChange =
									new ApplInstDemandChangeImpl(
										map.getConfig().getNameFactories().getChangeIDCreator(),
										inst.getPrimName(), instName, demandType, newDemand, oldDemand);
	
								// The change is applied to the map at once and recorded in the
								// pretext only if it worked. The remaining load is reduced either
								// way.
								Change.ChangeReturn<?> changeRet = demandChange.performChangeOnMap(map.getInside());						
	
								if (changeRet.didItWork) {
									// record the change applied to the map
									yourPretext.addChange(demandChange);
								} else {
									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, mtdName,
											"Attempted to set demand '" + demandType + "' to " + newDemand + " and failed.");
									}
								}
							}
							// Remember the load left to place
							loadRemaining -= newDemand;
							// Instances after the break keep their old demand and are not set to
							// zero. Snapping up to the total can push loadRemaining slightly below
							// zero, which also ends the loop.
							if (loadRemaining <= 0) {
								break;
							}
						}
						// Complain if we haven't placed the entire demand
						if (loadRemaining > 0) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName, mtdName,
									"Unable to place entire demand. '" + loadRemaining + " remaining.");
							}
						}
					}
				}
				applId++;
			}
			groupId++;
		}
	}
	
	public void configurePlacement() {
		int noCntr = map.getNumCntrInsts();
		
		guests = new int[noCntr][];
		host = new int[noCntr];
		// limit is set only for bottom-level containers, and stays 0 for all others.
		limit = new float[noCntr][1];
		rhomin = new float[noCntr][1];
		rhomax = new float[noCntr][1];
		overhead = new float[noCntr][1];
		underhead = new float[noCntr][1];
        
		// populate the global containment lists
        for (CntrInstance inst : map.getCntrInstList()) {
        	//get the information about the current container and the containers that are placed inside it
        	int index = cntrNameMap.get(inst.getInstName()).intValue();
			Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);			
			guests[index] = new int[contained.size()];
			int position = 0;
			for (PrimInstName<PrimCntr> cntd : contained) {
				int cntdIndex = cntrNameMap.get(cntd).intValue();
				guests[index][position] = cntdIndex;
				position++;
			}
			
			if (inst.isBottomLevelCntrInst()) {
				// Bottom-level containers have no host, marked as -1.
				host[index] = -1;
			} else {
				host[index]=cntrNameMap.get(inst.getContainingInstName()).intValue();
			}
			if (inst.isBottomLevelCntrInst()) {
				limit[index][0]=CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), inst,map.getExtantDemands().getDrivingLDdemand());
			}
			//reservation, capacity, overhead, underhead and threshold for the driving demand
			Demand  demand = map.getExtantDemands().getDrivingLDdemand();
			rhomin[index][0]=inst.getReservationFraction(demand);
			rhomax[index][0]=inst.getCapacityFraction(demand);
			// Only a capacity fraction of exactly 1.0 is scaled by the threshold. For example, 1.0
			// with threshold 0.8 gives 0.8, while 0.9 stays 0.9.
			if (rhomax[index][0] == 1.0) rhomax[index][0] *= inst.getThresholdFraction(demand);
			overhead[index][0]=inst.getOverhead(demand);
			underhead[index][0]=inst.getUnderhead(demand);
			threshold[index][0] = inst.getThresholdFraction(demand); 
        }
        
		//initialize the whole 3d structure of placement, thicknesses and min allocations
        placement3D = new int[map.getNumApplGroups()][][];
        thickness4D = new float[map.getNumApplGroups()][][][];
        minAlloc = new float[map.getNumApplGroups()][][][];
        
        //iterate over all groups
        int groupId = 0;

        for (ApplGroup group : map.getApplGroupWrapperList()) {
        	//prepare the application groups in the correct ordering
        	Collection<PrimName<PrimAppl>> applNames = group.getApplications();
			TreeSet<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(group.getComparator());
			for(PrimName<PrimAppl> applName : applNames){
				Appl appl = map.getAppl(applName);
				orderedAppls.add(appl);
			}
        	
        	//put in 2d arrays for applications
        	placement3D[groupId] = new int[applNames.size()][];
        	thickness4D[groupId] = new float[applNames.size()][][];
        	minAlloc[groupId] = new float[applNames.size()][][];

        	int[][] placement_groupId = placement3D[groupId];
        	float [][][] thickness_groupId = thickness4D[groupId];
			float [][][] minAlloc_groupId = minAlloc[groupId];

        	//iterate over all applications in the group
			int applId = 0;
			for (Appl appl : orderedAppls) {
				PrimName<PrimAppl> applName = appl.getName();
	        	//get all container instances that this application can be placed on
	        	Collection<PrimInstName<PrimCntr>> hostingCntrInstNames = map.getCntrInstsContainingAppl(applName);

			// Counts non-maintenance hosts first, so the per-application rows are sized exactly.
			int noHostingCntrsNotInMaintenance = 0;
			for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				if(!map.isInMaintenanceMode(instName)) {
					noHostingCntrsNotInMaintenance++;
				}
			}
			placement_groupId[applId] = new int[noHostingCntrsNotInMaintenance];
			thickness_groupId[applId] = new float[noHostingCntrsNotInMaintenance][1];
			minAlloc_groupId[applId] = new float[noHostingCntrsNotInMaintenance][1];
	        	
			int[] placement_groupId_applId = placement_groupId[applId];
			float[][] thickness_groupId_applId = thickness_groupId[applId];
			float[][] minAlloc_groupId_applId = minAlloc_groupId[applId];

        	//instead of directly taking the index of the array of the current placement, define a cntrIdx that is increased only
        	//if the container is not in maintenance mode. This is the index that is used.
			int cntrIdx = 0;
			// The name lookup comes before the maintenance check, so maintenance hosts must also
			// have ids. cntrIdx advances only for hosts that are kept.
			for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				//get the index of the container instance in the global containment lists and the global list of containers
	        	int instId = cntrNameMap.get(instName).intValue();
	        	
	        	//do not place applications on a server that is in maintenance mode
				if (map.isInMaintenanceMode(instName)) {
					continue;
				}
	        	placement_groupId_applId[cntrIdx] = instId;
	        	//thicknesses must be always set for the bottom instance
	        	PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(instName);
	        	// Thickness is the number of non-maintenance instances times the application's
	        	// limit on the bottom container, for example 3 × 2.0 = 6.0. The minimum allocation
	        	// below counts every instance from getApplInstNamesInCntrInstName, at
	        	// getMinLDdemand each.
	        	thickness_groupId_applId[cntrIdx][0] = 
			map.getApplInstsInCntrInstNonMaintenance(instName, applName).size() * appl.getThicknessLimit(blciName);

	        	// constraint on minimum allocation
	        	for (int i = 0; i<map.getApplInstNamesInCntrInstName(instName, applName).size(); i++)
	        		minAlloc_groupId_applId[cntrIdx][0] += appl.getMinLDdemand();
	        		
	        	cntrIdx++;
	        }
			applId++;
        }
        groupId++;
        }
	}
	
	/**
	 * Populates the demand arrays for each target utility.
	 * @param capped
	 * @param considerSatisfiedDemand
	 */
	public void configureDemand(boolean capped, boolean considerSatisfiedDemand) {
		// Minimum allocations and group totals are kept per target utility. Maximum allocations do
		// not depend on utility and are rewritten with the same values on each pass.
		minAllocForAppl = new float[targetUtilities.length][map.getNumApplGroups()][];
		avgAllocForGroup = new float[targetUtilities.length][map.getNumApplGroups()];
		maxAllocForAppl = new float[map.getNumApplGroups()][];
		
		for (int i=0; i<targetUtilities.length; i++) {
			// iterate over the different target utilities
			float[][] minApplDemand_i = minAllocForAppl[i];
			float[] totalGroupDemand_i = avgAllocForGroup[i];
	        
			//populate the demand information
			int groupId = 0;
			for (ApplGroupWrapper group : map.getApplGroupWrapperList()) {
				Collection<PrimName<PrimAppl>> applNames = group.getApplications();
				Set<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(group.getComparator());
				
				for(PrimName<PrimAppl> applName : applNames){
					Appl appl = map.getAppl(applName);
					orderedAppls.add(appl);
				}
				
				minApplDemand_i[groupId] = new float[applNames.size()];
				maxAllocForAppl[groupId] = new float[applNames.size()];
				
				//total demand
				totalGroupDemand_i[groupId] = group.getTotalAllocation(targetUtilities[i]);

				float[] minApplDemand_i_groupId = minApplDemand_i[groupId];
				float[] maxAllocForAppl_groupId = maxAllocForAppl[groupId];

				//iterate over the applications in the group
				int applId = 0;
				for (Appl appl : orderedAppls) {
					PrimName<PrimAppl> applName = appl.getName();
					
					//compute the remainder of the current demand beyond the satisfied demand for the minimum demand as well as the whole application
					float satisfiedDemand = 0f; 
    				if (considerSatisfiedDemand) {
    					satisfiedDemand = map.getSatisfiedDemandAppl(applName,map.getExtantDemands().getDrivingLDdemand());
    				}
					// Satisfied demand is subtracted and the result floored at 0. For example, a
					// minimum of 4 with 1.5 satisfied gives 2.5, and with 5 satisfied gives 0. The
					// maximum below is not floored and can go negative.
					minApplDemand_i_groupId[applId] = Math.max(0,group.getMinimumAllocation(applName, targetUtilities[i])- satisfiedDemand);
					totalGroupDemand_i[groupId] -= satisfiedDemand; // remove satisfied demand from group demand
					maxAllocForAppl_groupId[applId] = group.getMaxAllocation(applName) - satisfiedDemand;

					// The id is the position within the application's group, so applications in
					// different groups share ids.
					applNameMap.put(applName, applId);
					applId++;
				}

				// group demand must not be negative
				if (totalGroupDemand_i[groupId] < 0) totalGroupDemand_i[groupId] = 0;
				
				// limit the group demand to the capped demand
				if (capped) 
					totalGroupDemand_i[groupId] = Math.min(totalGroupDemand_i[groupId], group.getCappedLDDemand());
				
				// use a map to derive the id from the group name
				groupNameMap.put(group.getName(), groupId);
				groupId++;
			}
		}
	}
	
        /**
         * Method getTargetUtilities.
         * @param _map
         * @return targetUtilities
         */
	float[] getTargetUtilities(PlaceMapWrapper _map) {
		PlaceConfig cfg = _map.getConfig();
		
		float[] _targetUtilities;
		
		// Builds target utilities from the applications' utility curves, read as 1 -
		// exp(-alloc/shares).
		if (cfg.BLACK_BOX_VMS().getValue().booleanValue())  {
			Demand demand = _map.getExtantDemands().getDrivingLDdemand();
			// Determine the smallest bcl capacity to decide the slope of the utility function w.r.t. demand
			float minCapacity = Float.MAX_VALUE;

			for (CntrInstance cntrInst : _map.getCntrInstBottomList()) {
				float capacity = CapacityHelpersWrapper.getEffectiveCapacity(_map.getInside(), cntrInst, demand);
				if (capacity < minCapacity) minCapacity = capacity;
			}
			// The step is 5% of the smallest effective bottom-level capacity, for example 200
			// gives 10. With no bottom-level containers it stays based on Float.MAX_VALUE.
			float deltaOmega = 0.05f*minCapacity;

			//find set of inflection points = different alpha parameters (sort applications by increasing alpha)
			TreeMap<Float,ApplWrapper> sharesOrderedMap = VSPGenericsHelpers.newTreeMap();

			for (ApplWrapper appl : _map.getApplWrapperList()) {
				float utility = appl.getExtendedUtilityFunction().getUtility(1.f);

				// infty is not supported
				if (utility >= 1.f) continue;
				// From u(1) = 1 - exp(-1/shares). For example, u(1) = 0.5 gives shares = 1/ln 2 ≈
				// 1.44.
				float shares = (float)(-1.0/Math.log(1.0 - utility));
				// Keys are negated, so ascending iteration visits the largest shares first. When
				// two applications have equal shares, the one with the larger max allocation is
				// kept, and ties keep the earlier one.
				if (sharesOrderedMap.containsKey(-shares)) {
					ApplWrapper thatAppl = sharesOrderedMap.get(-shares);
					if (thatAppl.getExtendedUtilityFunction().getMaxAllocation()>=appl.getExtendedUtilityFunction().getMaxAllocation()) continue;
				}
				sharesOrderedMap.put(-shares, appl);
			}

			float maxShares=0.f;
			// -firstKey() is the largest shares value in the map. If the map is empty, maxShares
			// stays 0, the float division gives infinity, and minUtility becomes 1.
			if (sharesOrderedMap.size()>0) maxShares = -sharesOrderedMap.firstKey();
			float minUtility = (float)(1.0-Math.exp(-1.f*deltaOmega/maxShares)); //take minimum slope to be deltaOmega per appl.
			// find set of inflection points = different max demands (only those with utility smaller than minUtility)
			TreeSet<Float> utilities = VSPGenericsHelpers.newTreeSet();
			for (ApplWrapper appl : _map.getApplWrapperList()){
				float utility = appl.getExtendedUtilityFunction().getUtility(appl.getExtendedUtilityFunction().getMaxAllocation());
				if (utility<minUtility) utilities.add(utility);
			}
			// This is 0, so 0 is always a target. The variable is not reset between applications,
			// so each curve continues from the utility the previous one reached.
			float utility = (float)(1.0-Math.exp(0.));
			utilities.add(utility);

			for(float shares : sharesOrderedMap.keySet()){
				ApplWrapper appl = sharesOrderedMap.get(shares);
				float maxUtilityForAppl = appl.getExtendedUtilityFunction().getUtility(appl.getExtendedUtilityFunction().getMaxAllocation());
				float alloc = appl.getExtendedUtilityFunction().getAllocation(utility);
				while(utility<maxUtilityForAppl) {
					alloc += deltaOmega;
					// The key is the negated shares, so this is 1 - exp(-alloc/shares). For
					// example, shares 2 and alloc 1 give about 0.393.
					utility = (float)(1.0 - Math.exp(-alloc/ -shares));
					utilities.add(utility);
				}
			}

			// copy the sorted utilities into an array
			_targetUtilities = new float[utilities.size()];
			Iterator<Float> it = utilities.iterator();
			for (int i=0; i<_targetUtilities.length; i++) {
				_targetUtilities[i] = it.next();
			}
		} else { 
			// fixed target utilities
			_targetUtilities = new float[] { Float.NEGATIVE_INFINITY, -100, -50, -10, -8, -6, -4, -3, -2, -1, -0.5f, -0.3f, -0.2f, -0.1f, 0, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.f};
		}

		// determine utilities that (binary) applications can achieve while in the full allocation flow
		Set<Float> binaryUtilities = VSPGenericsHelpers.newTreeSet();
		for (ApplWrapper appl : _map.getApplWrapperList()){
			//check that the (binary) application is not placed
			if (appl.getExtendedUtilityFunction().getUtility(0.f) > Float.NEGATIVE_INFINITY) {
				ApplGroupWrapper agWrapper = _map.getApplGroupWrapper(appl.getApplGroupName());
				float utDelta = agWrapper.getUtilityDelta();

				//determine the (binary) utility that can be achieved
				float newUt = appl.getExtendedUtilityFunction().getUtility(0.f) + utDelta;

				// add the utility to the sorted set unless it is already one of the target utilities
				boolean addThis = true;
				for (int i=0; i<_targetUtilities.length; i++) {
					// The targets are ascending, so the scan stops once they exceed newUt.
					if (_targetUtilities[i] > newUt) break;
					if (_targetUtilities[i] == newUt ) {
						addThis = false;
						break;
					}
				}
				if (addThis) binaryUtilities.add(newUt);	
			}		
		}

		// insert the binary utilities into the proper position in targetUtilities
		float newUtilities[] = new float[_targetUtilities.length+binaryUtilities.size()];
		
		// Merges the two ascending lists. Binary values never equal a target, so the strict
		// comparison keeps the result sorted without duplicates.
		int i = 0, j = 0;
		for (float val : binaryUtilities) {
			for (; i < _targetUtilities.length; i++) {
				if (val > _targetUtilities[i]) {
					newUtilities[j] = _targetUtilities[i];
					j++;
				} else {
					break;
				}
			}
			newUtilities[j] = val;
			j++;
		}
		
		for (; i < _targetUtilities.length; i++) {
			newUtilities[j] = _targetUtilities[i];
			j++;
		}
		
		return newUtilities;
	}

	/**
         * Method getCntrId.
         * @param name
         * @return index
         */
	public int getCntrId(PrimInstName<PrimCntr> name) {
		// An unknown name throws a NullPointerException.
		return cntrNameMap.get(name).intValue();
	}
	
        /**
         * Method getApplId.
         * @param name
         * @return index
         */
	public int getApplId(PrimName<PrimAppl> name) {
		// Returns the position within the group, and only after configureDemand has run.
		return applNameMap.get(name).intValue();
	}
}
