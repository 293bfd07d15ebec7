package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelperUseful;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplLongRunningImpl;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class ties together all the details of current state of the installation. It is an "over-map":
 * it encapsulates the real place map, delegating to it the job of holding the original properties
 * of the system, and adds to it other information like the demands of various entity types,
 * possible placements of entities, and the like.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {

	/** Full class name for logging. */
	private static final String fullClassName = PlaceMapWrapper.class.getName();
	/** The logger. */
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
	/** The place map that I wrap. */
	private PlaceMap npm;
	/** Cache for demand calculations spanning the whole map. */
	private final PlaceMapDemandsCache demandsCache;
	/** Bucket for holding insts that have been removed (and are maybe coming back). */
	private final RemovedInstancesBucket removedBucket;
	/** The various "subscribers" to the map that need to be kept up to date when things change. */
	private final SubscriberManager subs;
	/** Place Map versioner, which goes up by one with each modification. */
	private VSPVersioner placeMapVersion;
	/** Number of LR apps whose remaining work is zero, i.e. that are about to complete. */
	private int numberLRAppsAboutToComplete = 0;

	/**
	 * Stops and the start are recorded in a private pretext first. Only if every stop and the
	 * placement succeed are those changes copied into the caller's pretext; otherwise everything
	 * done here is undone and the caller's pretext is left untouched. The result is null in that
	 * case.
	 */
	public ApplInstance placeNewInstanceHereWithStops(StopTheseAndStartThose stast, Pretext pretext) {
		PretextAppl localPretext = new PretextApplImpl(pretext.getPretextID(), pretext.getPretext(), stast.getHowToPlaceAppl().getApplName());
		boolean allRemovesSuccessful = true;
		// First we try to do the removes
		for (PrimInstName<PrimAppl> applInstName : stast.getStopInsts()) {
			// Stop at the first failed removal; the removals already done are rolled back below
			// along with everything else.
			boolean didWork = this.removePrimInst(applInstName, false, true, true, localPretext);
			if (!didWork) {
				allRemovesSuccessful = false;
				break;
			}
		}
		// Now try to place; the result may be null, so we check for it.
		ApplInstance inst = null;
		
		// Placement is attempted only once all the stops have gone through, so a partly cleared
		// container is never used.
		if (allRemovesSuccessful) {
			inst = placeNewInstanceHere(stast.getHowToPlaceAppl(), localPretext);
		}
		if (allRemovesSuccessful && inst != null) {
			// Hand the changes, stops included, on to the caller's pretext.
			pretext.addAllChanges(localPretext.getOrderedChanges());
		} else {
			// If we can't do all of it, put back as much as we can
			PretextHelpers.undoAllChangesInPretext(this.getInside(), localPretext, false);
		}
		return inst;
	}
	
	/**
	 * Place/start an application instance as described by the HowToPlace data
	 * structure.  This routine creates a new instance name for the appl named
	 * there and then calls the real routine.
	 * @param htpa How to place the application instance.
	 * @param pretext Places to store changes for this start/placement.
	 * @return The new instance, or whatever the real routine returns.
	 */
	public ApplInstance placeNewInstanceHere(HowToPlaceAppl htpa, Pretext pretext) {
		// Each call makes a fresh instance name.
		return placeNewInstanceHere(htpa, 
				ApplInstanceFactory.createApplInstName(getConfig().getNameFactories(), htpa.getApplName()),
				pretext);
	}
	
	/**
	 * Tell me when an ApplInstance has been created so I can update everything.
	 * @param applInst Created instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutApplInstCreated(ApplInstance applInst, boolean inhibitTracing) {
		// Subscribers see preCreation before the map or caches change, and postCreation only after
		// all caches are updated. The version is bumped last.
		String mtdName = "tellAboutApplInstCreated";
		
		// Tells my subscribers.
		subs.preCreation(applInst);
		
		// Add it to the place map.
		PrimName<PrimAppl> applName = applInst.getPrimName();
		try {
			// A PlaceMapException from the add is swallowed, so the bookkeeping below still runs.
			npm.addApplInst(applInst);
		} catch (PlaceMapException e) {
			// Ignored.
		}
		// The name may be one that was removed earlier and is now back in use, so the bucket is
		// told it is reused.
		removedBucket.applInstHasBeenReused(applInst.getInstName(), applName, applInst.getContainingInstName());
		
		// Find out which application group we belong to.
		ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
		PrimName<PrimGrup> applGroupName = applGroup.getName();
		
		// Update the cached satisfied demands and invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=applInst.getDemands().getFirst(); null != pair; pair=applInst.getDemands().getNext(pair)) {
			// A created instance adds its demand values to the appl and group totals, and removal
			// adds the negated values. For example, a demand of 2.5 adds 2.5 here and -2.5 on
			// removal, which keeps the cache balanced.
			demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, pair.getVal());
			demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, pair.getVal());
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
		}
		
		// Adjust the count of long-running apps about to complete.
		if ((Boolean) getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
			// The remaining-work test is run against a temporary consumed-time value and the real
			// value is restored afterwards, so this check must leave the appl's actual progress
			// unchanged. The cast requires every appl in a long-running group to be an
			// ApplLongRunningImpl.
			ApplLongRunningImpl LRappl = (ApplLongRunningImpl)this.getAppl(applName);
			
			// Remember the current value.
			float consumed = LRappl.getCpuTimeConsumedSoFar();
			
			// Update as if we had one more instance.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(
				LRappl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()), 
				  ((ApplGroupLongRunning)applGroup).getControlCycleLength())
			);
			
			// See if we want to incr the count of about completes.
			if (0.0f == LRappl.getUtilityFunctionLR().getRemainingWork()) {
				// This increment must be matched by the decrement made under the same test in
				// tellAboutApplInstRemoved, or the count drifts.
				numberLRAppsAboutToComplete++;
			}
			
			// Change it back to the remembered value.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);			
			
		}
		
		// Update utility function
		ApplWrapper applWrapper = this.getApplWrapper(applName);
		// Only an ExtendedUtilityFunction is told about the new instance. Any other kind, or none
		// (instanceof is false for null), is skipped.
		if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
			((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenCreated(applInst);
		}
		
		// Tell my subscribers.
		subs.postCreation(applInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			// The isLoggable check avoids building the message when FINER is off.
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("ApplInst has been created: ").append(applInst).toString());
			}
		}
	}
	
	/**
	 * Tell me when a CntrInstance has been created so I can update everything.
	 * @param cntrInst Created instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutCntrInstCreated(CntrInstance cntrInst, boolean inhibitTracing) {
		String mtdName = "tellAboutCntrInstCreated";
		
		// Tells my subscribers.
		subs.preCreation(cntrInst);
		
		// Add it to the place map.
		try {
			npm.addCntrInst(cntrInst);
		} catch (PlaceMapException e) {
			// Ignored.
		}
		// Cntr instances change only the availability caches; they carry no satisfied-demand
		// totals.
		removedBucket.cntrInstHasBeenReused(cntrInst.getInstName(), cntrInst.getPrimName(), cntrInst.getContainingInstName());
		
		// Invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=cntrInst.getDemands().getFirst(); null != pair; pair=cntrInst.getDemands().getNext(pair)) {
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
		}
		
		// Tell my subscribers.
		subs.postCreation(cntrInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("CntrInst has been created: ").append(cntrInst).toString());
			}
		}
	}
	
	/**
	 * Tell me when an ApplInstance has been removed so I can update everything.
	 * @param applInst Removed instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutApplInstRemoved(ApplInstance applInst, boolean inhibitTracing) {
		String mtdName = "tellAboutApplInstRemoved";
		
		// Tells my subscribers.
		subs.preRemoval(applInst);
	
		// Fetch the name of the Appl being removed so I can find the App/grup
		// it belongs to.
		PrimInstName<PrimAppl> applInstName = applInst.getInstName();
		PrimName<PrimAppl> applName = applInst.getPrimName();
		
		// Drop it from the place map.
		npm.delApplInst(applInstName);
		// The instance is kept in the bucket so that a later reuse of its name can be matched.
		removedBucket.applInstRemoved(applInst);
		
		// Find out which application group we belong to.
		ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
		PrimName<PrimGrup> applGroupName = applGroup.getName();
		
		// Update the cached satisfied demands and invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=applInst.getDemands().getFirst(); null != pair; pair=applInst.getDemands().getNext(pair)) {
			// Negated values undo exactly what tellAboutApplInstCreated added.
			demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, 0.0f - pair.getVal());
			demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, 0.0f - pair.getVal());
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
		}
		
		// Adjust the count of long-running apps about to complete.
		if ((Boolean) getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
			ApplLongRunningImpl LRappl = (ApplLongRunningImpl)this.getAppl(applInst.getPrimName());
			
			// Remember the current value.
			float consumed = LRappl.getCpuTimeConsumedSoFar();
			
			// Compute the consumed time at this instance's speed.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(
				LRappl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()), 
				  ((ApplGroupLongRunning)applGroup).getControlCycleLength())
			);
			
			// See if we want to decr the count of about completes.
			if (0.0f == LRappl.getUtilityFunctionLR().getRemainingWork()) {
				// Counterpart of the increment in tellAboutApplInstCreated; it uses the same test,
				// so it fires for the same instances.
				numberLRAppsAboutToComplete--;
			}
			
			// Change it back to the remembered value.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);
		}
		
		// Update utility function
		ApplWrapper applWrapper = this.getApplWrapper(applName);
		if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
			((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenRemoved(applInst);
		}
		
		// Tells my subscribers.
		subs.postRemoval(applInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("ApplInst has been removed: ").append(applInst).toString());
			}			
		}
	}
	
	/**
	 * Tell me when a CntrInstance has been removed so I can update everything.
	 * @param cntrInst Removed instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutCntrInstRemoved(CntrInstance cntrInst, boolean inhibitTracing) {
		String mtdName = "tellAboutCntrInstRemoved";
		
		subs.preRemoval(cntrInst);
	
		// Drop it from the place map.
		PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
		npm.delCntrInst(cntrInstName);
		removedBucket.cntrInstRemoved(cntrInst);
		
		// Invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=cntrInst.getDemands().getFirst(); null != pair; pair=cntrInst.getDemands().getNext(pair)) {
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
		}
		
		// Tells my subscribers.
		subs.postRemoval(cntrInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("CntrInst has been removed: ").append(cntrInst).toString());
			}			
		}
	}
	
	/**
	 * Can the instance of the application be placed on top of the given
	 * bottom-level-container-instance if we are allowed to stop these instances?
	 * @param applName Application we want to deploy.
	 * @param blciName BCLI we want to stick it on.
	 * @param applInstsToConsider Appl instances on that bottom-level container
	 * which are allowed to be stopped as part of the plan (none if empty).
	 * @param obeyMaxima True if we respect maxima for entities.
	 * @return Stuff you need to make the change happen.  Its HowToPlaceAppl is null if not possible.
	 */
	public StopTheseAndStartThose howCanApplBePlacedAboveCntrInstWithStops(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> blciName, Collection<PrimInstName<PrimAppl>> applInstsToConsider, boolean obeyMaxima, WhyNot whyNot) {
		// Our goal is to collect lists of things to stop, the htpa to start, and
		// some useful demands.
		HowToPlaceAppl htpa = null;
		// Stops are tried one at a time and they accumulate: each candidate is removed on top of
		// the ones already removed, and the search ends at the first point where placement works.
		// With candidates A, B and C, if placing succeeds after A and B are gone, the plan stops A
		// and B and C is never tried.
		StopTheseAndStartThose stast = new StopTheseAndStartThose();
		
		// Start from a copy of the existing demands.
		Demands dems = new DemandsImpl(this.getExtantDemands());
		
		// First see if we can do it without stopping things.
		htpa = this.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
		if (null != htpa) {
			// And hey, while we are here...
			dems = doFunkyDemandCalc(this, blciName, applName, htpa);
		} else if (applInstsToConsider.size() > 0) {
			// If we got null, but had some things to consider stopping, let's see
			// if we can do it, one at at a time...
			PlaceMapWrapper thatMap = this;
			HowToPlaceAppl thatHtpa = null;

			// Make a scratch pretext so we can leave things the way we found them.
			Pretext fakePretext = new PretextScratchImpl(this.getConfig().getNameFactories().getChangeIDCreator());
			
			for (PrimInstName<PrimAppl> applInstName : applInstsToConsider) {
				// Let's see what happens if we stop this one...
				ApplInstance thatStopMe = thatMap.getApplInst(applInstName);
				// Names that no longer resolve are skipped and never enter the plan.
				if (null == thatStopMe) {
					// Skip instances that don't exist.
					continue;
				}
				
				// Try removing it in the scratch pretext.
				boolean wasSuccessful = thatMap.removePrimInst(applInstName, false, true, true, fakePretext);
				if (!wasSuccessful) {
					// Skip it if the removal failed.
					continue;
				}
				// Only a successfully removed instance is added to the plan.
				stast.pushThingToStop(applInstName);
								
				// Having just stopped something, see if we can now place the request...
				thatHtpa = thatMap.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
				if (null != thatHtpa) {
					// And hey, while we are here...
					dems = doFunkyDemandCalc(thatMap, blciName, applName, thatHtpa);
					break;
				}
			}
			
			// Finally undo any stops we have done for finding the combination...
			PretextHelpers.undoAllChangesInPretext(thatMap.getInside(), fakePretext, false);
			
			// Save the changes of the scheduled stoppings.
			stast.addToStoppingChanges(fakePretext.getOrderedChanges());
			// Null here if no number of stops made placement possible.
			htpa = thatHtpa;
		}
		
		// Fill in a container to return the results
		stast.setHowToPlaceAppl(htpa);
		// With no way to place, any stops collected along the way are dropped, so callers can rely
		// on the plan being empty whenever the HowToPlaceAppl is null.
		if (null == htpa) {
			// An empty stopping plan means there is no way.
			stast.clearStopThese();
		}
		// When placement is impossible, these are still just the copy of the extant demands.
		stast.setDemands(dems);
		
		return stast;
	}

	/**
	 * Static function for calculating what the demands would be if we started
	 * the passed htpa.
	 * @param m Map to use.
	 * @param blciName Cntr to place on
	 * @param applName Appl to place
	 * @param htpa Thingie that tells us how to place it.
	 * @return The resulting demands.
	 */
	private static Demands doFunkyDemandCalc(PlaceMapWrapper m,
			PrimInstName<PrimCntr> blciName, PrimName<PrimAppl> applName, HowToPlaceAppl htpa) {
		// A copy is needed because the totals below are overwritten and added to. The extant
		// demands must stay as they are.
		Demands dems = new DemandsImpl(m.getExtantDemands()); // makes a COPY of the demands
		
		// The container instance must exist; a null here throws.
		CntrInstance blci = m.getCntrInst(blciName);
		for (Demands.DemandValPair pair=blci.getDemands().getFirst(); null != pair; pair=blci.getDemands().getNext(pair)) {
			// Each demand the container carries is replaced by its effective value in that
			// container, and the appl and route containers are then added on top. For example, an
			// effective value of 4, an appl need of 1 and one route container at 0.5 give 5.5.
			float f = CapacityHelpers.getEffectiveDemandInCntrInst(m.getInside(), blci, pair.getDemand());
			dems.setDemand(pair.getDemand(), f);
		}

		Appl appl = m.getAppl(applName);
		if (null != appl) {
			foldInDemands(dems, appl.getDemands());
		}
		
		// Now we have based off of what exists, and then modify by what will exist:
		// loop through each container on the route and fold in its demands.
		for (PrimName<PrimCntr> cntrName : htpa.getRoute().getRoute()) {
			Cntr cntr = m.getCntr(cntrName);
			if (null != cntr) {
				foldInDemands(dems, cntr.getDemands());
			}
		}
		
		return dems;
	}
	
	/**
	 * Fold demands from src into target.  Assume there are no surprises.
	 * @param target Demands to update/change.
	 * @param src Demands that we use to make the change.
	 */
	private static void foldInDemands(Demands target, Demands src) {
		Demands.DemandValPair pair;
		Demand d;
		Float f;
		float fn;
		// Values are added per demand. A null value in src would fail when f is unboxed.
		for (pair=src.getFirst(); null != pair; pair=src.getNext(pair)) {
			d = pair.getDemand();
			f = pair.getVal();
			fn = target.getDemand(d);
			fn += f;
			target.setDemand(d, Float.valueOf(fn));
		}
	}
	
	/**
	 * Is it possible to stop all of the instances of appl associated with
	 * the given bottom-level container/cluster now?  We want it to be true only
	 * if we can do this 100%.
	 * @param applName Name of application to check.
	 * @param blciName BCLI to consider.
	 * @return True if possible to stop all instances now.
	 */
	public boolean canStopAllInstsOnBLCINow(PrimName<PrimAppl> applName, PrimInstName<PrimCntr>blciName) {
		boolean retVal = false;
		Appl appl = getAppl(applName);
		CntrInstance cntrInst = getCntrInst(blciName);
		
		// Check if we are trimmable vis a vis BLCI count.  We don't
		// check if the app is above max.
		HowManyHelper minMaxNodes = howManyNeededForMinMaxNodes(appl);
		// Stopping every instance on this node drops the appl from one bottom-level container, so
		// at least one node must be stoppable.
		if (minMaxNodes.howManyStoppable() > 0) {
			// We want to be sure that if we stop all of the instances on this one node,
			// that we don't go below the min for the application overall.
			
			// Search for the instances on the node
			Collection<ApplInstance> applInstsHere = getApplInstsAboveCntrInst(cntrInst, appl);
			int numOnThisNode = applInstsHere.size();
			
			// Now we test to see if we have excess overall.
			HowManyHelper minMaxOverall = howManyNeededForMinMaxOverall(appl);
			// The overall margin must be strictly greater than the count here. For example, 3
			// stoppable with 3 on this node gives false.
			if (minMaxOverall.howManyStoppable() > numOnThisNode) {
				Collection<PrimInstName<PrimCntr>> visitedCntrInstNames = VSPGenericsHelpers.<PrimInstName<PrimCntr>>newLinkedHashSet();
				// We run through the application instances that are currently on our bottom-level container.
				for (ApplInstance applInst : applInstsHere) {
					// If pinned, we can't stop this and meet our goal.
					if (applInst.isPinned()) {
						return retVal;
					}
					// Check the min in the sub-container the appl instance is on, once per sub-container.
					PrimInstName<PrimCntr> subCntrInstName = applInst.getContainingInstName();
					// Each sub-container is checked only once, however many instances sit in it.
					if (!visitedCntrInstNames.contains(subCntrInstName)) {
						visitedCntrInstNames.add(subCntrInstName);
						CntrInstance subCntrInst = getCntrInst(subCntrInstName);
						HowManyHelper minMaxInCntr = howManyNeededForMinMaxInCntr(appl, subCntrInst);
						// Every current instance in the sub-container must be stoppable under its
						// min, otherwise the node cannot be cleared.
						if (minMaxInCntr.howManyStoppable() < minMaxInCntr.howManyCurr()) {
							return retVal;
						}
					}
				}
				// We looped through all the instances above this node, and none of them
				// were pinned, and all did not have a min in their container violated,
				// so its OK to stop this stuff.
				retVal = true;
			}
			// If minimum overall is satisfied
		}
		// If minima on BLCI satisfied
		return retVal;
	}
	
	/**
	 * Would stopping all instances of the appl above the given container still
	 * leave at least one instance somewhere else?
	 * @param applName Appl to consider.
	 * @param cntrInstName Folks above this BLCI will be considered for stopping.
	 * @return True if at least one would be left; false if any of them is pinned.
	 */
	public boolean wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
		return wouldStoppingAllInstsLeaveAtLeastOneSomewhere(applName, getApplInstsAboveCntrInst(cntrInstName, applName));
	}
	private boolean wouldStoppingAllInstsLeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, Collection<PrimInstName<PrimAppl>> instNames) {
		int totalCount = this.getApplInstNames(applName).size();
		int count = 0;
		for (PrimInstName<PrimAppl> instName : instNames) {
			ApplInstance inst = this.getApplInst(instName);
			// Only instances of this appl are counted; names of other appls are ignored. Every
			// name must resolve to an instance, or this throws.
			if (inst.getPrimName().equals(applName)) {
				if (inst.isPinned()) {
					return false;
				}
				count++;
			}
		}
		// With a total of 3 and all 3 here, the result is false. An appl with no instances also
		// gives false, since 0 is not below 0.
		if (count < totalCount) {
			return true;
		}
		return false;
	}

	/**
	 * Are none of the instances of appl above the given container pinned?
	 * @param applName Name of application to check.
	 * @param cntrInstName Container instance to consider.
	 * @return True if none of the instances is pinned (not considering overall mins).
	 */
	public boolean areAllInstsOnNodeNotPinned(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
		return areAllInstsNotPinned(getApplInstsAboveCntrInst(cntrInstName, applName));
	}
	private boolean areAllInstsNotPinned(Collection<PrimInstName<PrimAppl>> instNames) {
		// An empty collection gives true.
		boolean retVal = true;
		ApplInstance inst;
		for (PrimInstName<PrimAppl> instName : instNames) {
			inst = this.getApplInst(instName);
			if (inst.isPinned()) {
				retVal = false;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * How many more bottom-level containers the appl may be started on.
	 * @param appl Application to consider.
	 * @return Integer.MAX_VALUE if the max is infinite, else the number startable for min/max nodes.
	 */
	public int anyStartableForMinMaxNodes(Appl appl) {
		// With SLEW off there is no max, so the appl's own limits are ignored.
		int maxNodes = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
		// An appl max of Integer.MAX_VALUE is also treated as having no limit.
		if (maxNodes == Integer.MAX_VALUE) {
			return maxNodes; // no limit because max is infinite.
		} else {
			return howManyNeededForMinMaxNodes(appl).howManyStartable();
		}
	}
	public HowManyHelper howManyNeededForMinMaxNodes(PrimName<PrimAppl> applName) {
		return howManyNeededForMinMaxNodes(getAppl(applName));
	}
	public HowManyHelper howManyNeededForMinMaxNodes(Appl appl) {
		// Nodes in maintenance are not counted toward min or max.
		int nNodes = getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(appl.getName());
		// With SLEW off, min 0 and max Integer.MAX_VALUE impose no limits.
		int minNodes = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMinBLCIs() : 0;
		int maxNodes = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
		return new HowManyHelperUseful(minNodes, maxNodes, nNodes);
	}
	
	/**
	 * How many more instances of the appl may be started overall.
	 * @param appl Application to consider.
	 * @return Integer.MAX_VALUE if the max is infinite, else the number startable for min/max overall.
	 */
	public int anyStartableForMinMaxOverall(Appl appl) {
		int maxInstsOverall = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
		if (maxInstsOverall == Integer.MAX_VALUE) {
			return maxInstsOverall; // no limit because max is infinite.
		} else {
			return this.howManyNeededForMinMaxOverall(appl).howManyStartable();
		}
	}
	public HowManyHelper howManyNeededForMinMaxOverall(PrimName<PrimAppl> applName) {
		return howManyNeededForMinMaxOverall(getAppl(applName));
	}
	public HowManyHelper howManyNeededForMinMaxOverall(Appl appl) {
		// Maintenance instances are left out of the overall count.
		Collection<ApplInstance> instsOverall = getApplInstsNonMaintenance(appl.getName());
		int nInstsOverall = instsOverall.size();
		// With SLEW off, the bounds are 0 and Integer.MAX_VALUE.
		int minInstsOverall = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMinOverall() : 0;
		int maxInstsOverall = ((Boolean) getConfig().SLEW().getValue()).booleanValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
		return new HowManyHelperUseful(minInstsOverall, maxInstsOverall, nInstsOverall);
	}
}
