/*
 * Estimates utility for a fixed set of long-running jobs from a placement map, and keeps the
 * estimate current by listening to instance events. The constructor snapshots each job with its
 * utility advanced one control cycle. reinitialize then replays every current instance through
 * processInstance into one aggregate hypothetical utility. considerRemovingInstance builds a queue
 * of chained what-if removals, and instHasBeenRemoved consumes it from the front. The utility
 * vector is cached and rebuilt lazily whenever utilityVectorIsInvalid is set; container-instance
 * and "about to" callbacks do nothing.
 */
package com.ibm.apc.brain.utility;

import com.ibm.apc.brain.jobs.UtilityVector;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplInstanceLongRunning;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.impl.artefacts.ApplLongRunningImpl;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UtilityFunctionLongRunningFromPlaceMap implements Subscriber {
	/**Full class name, (assumes no one extends this with an anonymous inner class)
	 */
	private static final String fullClassName = UtilityFunctionLongRunningFromPlaceMap.class.getName();
	/**Class name without package
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	/**
	 *      The logger to use for log messages in this module.
	 */
	private static final Logger logger = 
		Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
	
	/**
	 * Hypothetical removals in the order they were considered. Each entry's utility is built from
	 * the previous entry, so it includes every earlier removal. instHasBeenRemoved expects
	 * removals to arrive in this same order.
	 */
	private LinkedList<LookAheadUtilities> lookAheadUtilities;
	
	/**
	 * Current aggregate: rebuilt by reinitialize, updated by processInstance, and replaced by a
	 * matching look-ahead entry when an instance is removed.
	 */
	private UtilityFunctionLongRunningAggregateHypothetical hypotheticalUtility;

	/**
	 * Every value stored here is a JobPlacedImpl, which is what the casts elsewhere rely on.
	 */
	private final Map<PrimName<PrimAppl>,ApplLongRunning> jobs;
	/**
	 * In seconds: it is passed as controlCycleLengthInSec and multiplied by 1000 before being
	 * added to millisecond times.
	 */
	private final long controlCycleLength;

	private PlaceMapWrapper map;


	/**
	 * Job copy whose utility has been advanced one cycle. It remembers the CPU consumed at
	 * snapshot time so that every hypothetical starts from the same baseline.
	 */
	private static class JobPlacedImpl extends ApplLongRunningImpl {
		private static final long serialVersionUID = 3680112283787040524L;
		private final float originalCpuCyclesCompleted;
		
		public JobPlacedImpl(ApplLongRunningImpl job, long controlCycleLengthInSec, Date currentTime) {
			super(job, currentTime);
			// Captured before advanceTime, so the baseline is the map's state rather than the
			// advanced one.
			this.originalCpuCyclesCompleted = this.getCpuTimeConsumedSoFar();
			this.getUtilityFunctionLR().advanceTime(controlCycleLengthInSec);
		}
		/**
		 * Copies keep the parent's baseline rather than recapturing it.
		 */
		public JobPlacedImpl(JobPlacedImpl job) {
			super(job);
			this.originalCpuCyclesCompleted = job.originalCpuCyclesCompleted;
		}
		public float getOriginalCpuCyclesCompleted() {
			return originalCpuCyclesCompleted;
		}
	}
	
	/**
	 * Pairs an instance considered for removal with the utility after removing it and all earlier
	 * queued instances.
	 */
	private static class LookAheadUtilities {
		public ApplInstance inst;
		public UtilityFunctionLongRunningAggregateHypothetical utilityFunction;
	}
	
	
	public UtilityFunctionLongRunningFromPlaceMap(PlaceMapWrapper map, Collection<PrimName<PrimAppl>> appls, long controlCycleLength) {
		this.map = map;
		this.controlCycleLength = controlCycleLength;
		jobs = VSPGenericsHelpers.newLinkedHashMap();
		for (PrimName<PrimAppl> applName : appls) {
			// Each name must resolve to an ApplLongRunningImpl, or the cast throws
			// ClassCastException.
			ApplLongRunningImpl applLR = (ApplLongRunningImpl)map.getAppl(applName);
			
			jobs.put(applLR.getName(), new JobPlacedImpl(applLR, controlCycleLength, map.getCurrentTime()));
		}
		
		lookAheadUtilities = VSPGenericsHelpers.newLinkedList();
		// Must run after map and jobs are set, since it reads both.
		reinitialize();
	}

	/**
	 * Jobs are deep-copied, so processInstance on the copy cannot alter the original's jobs. The
	 * look-ahead queue is shared, not copied. The vector is copied only when valid; otherwise it
	 * stays null until the flag forces a recompute.
	 */
	public UtilityFunctionLongRunningFromPlaceMap(UtilityFunctionLongRunningFromPlaceMap utility) {
		this.map = utility.map;
		this.jobs = VSPGenericsHelpers.newLinkedHashMap();
		for (Map.Entry<PrimName<PrimAppl>,ApplLongRunning> e : utility.jobs.entrySet()) {
			
			jobs.put(e.getKey(), new JobPlacedImpl((JobPlacedImpl)e.getValue()));
		}
		this.controlCycleLength = utility.controlCycleLength;
		
		this.lookAheadUtilities = utility.lookAheadUtilities;
		this.hypotheticalUtility = new UtilityFunctionLongRunningAggregateHypothetical(utility.hypotheticalUtility);
		this.utilityVectorIsInvalid = utility.utilityVectorIsInvalid;
		if (!utilityVectorIsInvalid) {
			this.utilityVector = new UtilityVector(utility.utilityVector);
		}
	}


	/**
	 * Each processInstance call resets its job to the baseline first. For a job with several
	 * instances, only the last processed instance's speed therefore remains in the job.
	 */
	private void reinitialize() {
		hypotheticalUtility = new UtilityFunctionLongRunningAggregateHypothetical(jobs.values());
		for (Map.Entry<PrimName<PrimAppl>,ApplLongRunning> e : jobs.entrySet()) {
			for (PrimInstName<PrimAppl> instName : map.getApplInstNames(e.getKey())) {
				processInstance(map.getApplInst(instName), (JobPlacedImpl) e.getValue());
			}
		}
		utilityVectorIsInvalid = true;
		
	}
	
	/**
	 * Projects one cycle of progress at this instance's driving-demand speed, starting from the
	 * snapshot baseline.
	 */
	private void processInstance(ApplInstance inst, JobPlacedImpl job) {
		
		ApplInstanceLongRunning instLR = (ApplInstanceLongRunning)inst;
		job.getUtilityFunctionLR().setCpuTimeConsumedThusFar(job.getOriginalCpuCyclesCompleted());
		float speed = instLR.getDemand(map.getExtantDemands().getDrivingLDdemand());
		
		// work done at this speed over one control cycle, starting from the original cycles completed
		float cpuTimeConsumedSoFar = job.getCpuCyclesConsumedAtSpeed(speed, controlCycleLength);
		// The cast drops fractional cycles.
		job.getUtilityFunctionLR().setCpuTimeConsumedThusFar((long)cpuTimeConsumedSoFar);
		
		//  job is completed, simulate completion at time advanced in cycle 
		if (0f == job.getUtilityFunctionLR().getRemainingWork()) {
			// Seconds until completion, truncated before conversion to milliseconds. With a
			// baseline of 100, 170 consumed and speed 20, 70/20 = 3.5 truncates to 3, giving 3000
			// ms after the map's current time.
			long timeSinceLastCycle = ((long) ((cpuTimeConsumedSoFar-job.getOriginalCpuCyclesCompleted())/speed)) * 1000L;
			long lastCycleTime = map.getCurrentTime().getTime();
			long newTime = lastCycleTime + timeSinceLastCycle;
			job.getUtilityFunctionLR().setCurrentTime(newTime);
		}
		 
		hypotheticalUtility.updateJob(job);
		
		
	}
	
	public String getSubsName() {
		return this.getClass().getName();
	}

	/**
	 * Creation is handled exactly like a property change.
	 */
	public void instHasBeenCreated(ApplInstance inst) {
		this.instPropertiesHaveChanged(inst);
	}

	/**
	 * Rolls the job back to its baseline at the end of the cycle, i.e. no progress. It adopts the
	 * front look-ahead utility only if that entry is this instance; otherwise it keeps the current
	 * utility and just logs. The front entry is discarded either way. Instances of untracked
	 * applications are ignored.
	 */
	public void instHasBeenRemoved(ApplInstance inst) {
		String mtdName = "instHasBeenRemoved";
		PrimName<PrimAppl> applName = inst.getPrimName();
		JobPlacedImpl job = (JobPlacedImpl) jobs.get(applName);
		if (job != null) {
			job.getUtilityFunctionLR().setCpuTimeConsumedThusFar(job.getOriginalCpuCyclesCompleted());
			// pretend we've finished one control cycle
			job.getUtilityFunctionLR().setCurrentTime(map.getCurrentTime().getTime() + (controlCycleLength * 1000));
			if (lookAheadUtilities.size() > 0) {
				LookAheadUtilities first = lookAheadUtilities.removeFirst();
				if (first.inst.equals(inst)) {
					this.hypotheticalUtility = first.utilityFunction;
				} 
				else {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName, "Instance " + inst + " has not been considered in this order.");
					}
				}
			}
			else {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Instance " + inst + " has not been considered.");
				}
				
			}
			utilityVectorIsInvalid = true;
		}
	}

	/**
	 * Starts a fresh removal plan and applies each must-remove instance in order. It returns the
	 * vector after the last tracked one, or the current vector if none belong to tracked jobs.
	 */
	public UtilityVector resetInstanceRemoveSupport(
			List<PrimInstName<PrimAppl>> mustRemove) {
		lookAheadUtilities.clear();
		if (utilityVectorIsInvalid) {
			updateCurrentUtilityVector();
		}
		UtilityVector uv = utilityVector;
		for (PrimInstName<PrimAppl> instName: mustRemove) {
			ApplInstance inst = map.getApplInst(instName);
			PrimName<PrimAppl> applName = inst.getPrimName();
			if (jobs.containsKey(applName)) {
				uv = considerRemovingInstance(inst);
			}
		}
		
		return uv;
	}

	/**
	 * The caller must pass an instance of a tracked application, since the job lookup is otherwise
	 * null. Considering A then B makes B's utility a copy of A's entry, so it reflects both
	 * removals.
	 */
	public UtilityVector considerRemovingInstance(ApplInstance inst) {
		UtilityFunctionLongRunningAggregateHypothetical previousUtility = this.hypotheticalUtility;
		if (this.lookAheadUtilities.size() > 0) {
			LookAheadUtilities last = this.lookAheadUtilities.getLast();
			previousUtility = last.utilityFunction;
		}
		
		
		UtilityFunctionLongRunningAggregateHypothetical utilityAfterRemoving = new UtilityFunctionLongRunningAggregateHypothetical(previousUtility);
		
		Appl appl = map.getAppl(inst.getPrimName());
		JobPlacedImpl job = (JobPlacedImpl) jobs.get(appl.getName());
		// Works on a copy so the shared job in jobs is not changed by a what-if.
		JobPlacedImpl jobRemoved = new JobPlacedImpl(job);
		
		jobRemoved.getUtilityFunctionLR().setCpuTimeConsumedThusFar(job.getOriginalCpuCyclesCompleted());
		//pretend we've finished one control cycle
		jobRemoved.getUtilityFunctionLR().setCurrentTime(map.getCurrentTime().getTime() + (controlCycleLength * 1000));
		

		
		utilityAfterRemoving.updateJob(jobRemoved);
		
		
		LookAheadUtilities lau = new LookAheadUtilities();
		lau.inst = inst;
		lau.utilityFunction = utilityAfterRemoving;
		// Queued before the demand loop, so this instance's own demand is also subtracted.
		lookAheadUtilities.addLast(lau);

		
		float satisfiedLDDemand = 0f;
		PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
		ApplGroup applGroup = map.getApplGroup(applGroupName);
		// Sums over the whole application group, unlike updateCurrentUtilityVector, which sums
		// over the tracked jobs. With a group total of 50 and queued demands of 10 and 5, the
		// result is 35.
		for (PrimName<PrimAppl> applName : applGroup.getApplications()) {
			satisfiedLDDemand += map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand());
		}
		
		// subtract the demand of every instance considered for removal so far
		for (LookAheadUtilities l: lookAheadUtilities) {
			satisfiedLDDemand -= l.inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
		}
		
		return utilityAfterRemoving.getUtilityVector(satisfiedLDDemand);
	}

	/**
	 * Only tracked jobs are reprocessed and invalidate the cache.
	 */
	public void instPropertiesHaveChanged(ApplInstance inst) {
		PrimName<PrimAppl> applName = inst.getPrimName();
		JobPlacedImpl job = (JobPlacedImpl) jobs.get(applName);
		if (job != null) {
			processInstance(inst, job);
			utilityVectorIsInvalid = true;
		}
		
	}

	/**
	 * Skips the rebuild when the new map's version is equivalent to the current one.
	 */
	public void setMap(PlaceMapWrapper map) {
		if (! map.areVersionsEquivalent(this.map)) {
			setMapForcibly(map);
		}
	}

	/**
	 * Always rebuilds, but leaves the look-ahead queue as it is.
	 */
	public void setMapForcibly(PlaceMapWrapper map) {
		this.map = map;
		reinitialize();
		
	}

	public float getUtility(PrimName<PrimAppl> applName) {
		if (utilityVectorIsInvalid) {
			updateCurrentUtilityVector();
		}
		return utilityVector.getUtility(applName);
	}

	
	/**
	 * Field initializers run before constructor bodies, so the true set by reinitialize during
	 * construction is not overwritten by this false.
	 */
	private UtilityVector utilityVector = null;
	private boolean utilityVectorIsInvalid = false;
	/**
	 * The flag is cleared first. The vector is then computed from the total satisfied driving
	 * demand of all tracked jobs.
	 */
	private void updateCurrentUtilityVector() {
		utilityVectorIsInvalid = false;
		float satisfiedDemand = 0f;
		for (PrimName<PrimAppl> applName : jobs.keySet()) {
			satisfiedDemand += map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand());
		}
		
		utilityVector = hypotheticalUtility.getUtilityVector(satisfiedDemand);
		
	}

	public UtilityVector getUtilityVector() {
		if (utilityVectorIsInvalid) {
			updateCurrentUtilityVector();
		}
		return utilityVector;
	}

	@Override
	public String toString() {
		return "{" + shortClassName + "}";
	}

	
	
	
	/**
	 * No-op: only completed application-instance events affect the utility.
	 */
	public void instPropertiesAboutToChange(ApplInstance inst) {
	}

	public void instAboutToBeCreated(ApplInstance inst) {
	}


	public void instAboutToBeRemoved(ApplInstance inst) {
	}

	public void instAboutToBeCreated(CntrInstance inst) {

	}

	public void instAboutToBeRemoved(CntrInstance inst) {

	}

	public void instHasBeenCreated(CntrInstance inst) {

	}

	public void instHasBeenRemoved(CntrInstance inst) {

	}

	public void instPropertiesAboutToChange(CntrInstance inst) {

	}

	public void instPropertiesHaveChanged(CntrInstance inst) {

	}

}
