package com.ibm.apc.brain;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.impl.JobForPlacementImpl;
import com.ibm.ws.xd.placement.bizgrid.impl.JobProfileImpl;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Eliminates job queue duplication by coalescing multiple jobs in the queue into
 * a single artificial job.
 */
public class JobQueueReducer {

    /** Class name */
    private static final String fullClassName = JobQueueReducer.class.getName();
    
    /** Object trace logger */
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    /** Meta name prefix */
    private static final String META_NAME_PRFX = "META_LRJ";

    /**
     * Look for job queue duplication (a sign of LRJ overload) and coalesce
     * potentially identical entries into a combined job. 
	 * 
     * @param map Place map to operate on
     * @return True iff job queue was coalesced.
     */
    public static boolean coalesce( PlaceMapWrapper map ) {
    	final String mtdName = "coalesce";
        boolean didCoalesce = false;
        // The value is unboxed, so the configured value must be a non-null Boolean.
        if (map.getConfig().COALESCE_JOBS().getValue()) {
            boolean gotOneGrp = false;
            for (ApplGroup grp : map.getApplGroupList()) {
                if (grp instanceof ApplGroupLongRunning) {
                    if (logger.isLoggable( Level.FINEST)) {
                        logger.logp(Level.FINEST, fullClassName, mtdName, "Looking to coalesce '" + grp + "'.");
                    }
                    // The flag is set if any long-running group visited was coalesced.
                    if (reduceJobQueue(map, (ApplGroupLongRunning) grp))
                        didCoalesce = true;
                    gotOneGrp = true;
                }
            }
            
            if (!gotOneGrp && logger.isLoggable( Level.FINEST)) {
                logger.logp(Level.FINEST, fullClassName, mtdName, "No LRJ groups to coalesce.");
            }
        } else {
            if (logger.isLoggable( Level.FINEST)) {
                logger.logp(Level.FINEST, fullClassName, mtdName, "LRJ coalescing disabled by configuration.");
            }
        }
        
        return didCoalesce;
    }

    /**
     * Reduce the job (application) queue by selecting a certain number of ready-to-run jobs and coalescing
     * them into a single (artificial) job.
     * 
     * @param map Place map to operate on
     * @param group Application group to operate on
     * @return True iff job queue was reduced.
     */
    private static boolean reduceJobQueue( PlaceMapWrapper map, ApplGroupLongRunning group ) {
    	final String mtdName = "reduceJobQueue";
        boolean didModifyThis = false;

        // Order applications per group order:
        TreeSet<Appl> orderedApplList = VSPGenericsHelpers.newTreeSet(group.getComparator());
        // The set orders by the group comparator; two applications it ranks as equal collapse into
        // one entry.
        for (PrimName<PrimAppl> applName : group.getApplications()) {
            final Appl appl = map.getAppl(applName);
            orderedApplList.add(appl);
        }
        
        // Calculate the capacity of a system:
        float capacityLimit = 0.0f;
        final List<String> nodeNameStrs = VSPGenericsHelpers.newLinkedList ();        
    	for (CntrInstance node : map.getCntrInstBottomList()) {
        	capacityLimit += node.getDemand(map.getExtantDemands().getDrivingLDdemand());
        	nodeNameStrs.add(node.getInstName().toString());
    	}
    	// Negated so the loop below can count down toward zero; node demands summing to -3000 give
    	// a starting limit of 3000.
    	capacityLimit = 0.0f - capacityLimit;
        
    	// Walk through the ordered list finding placeable jobs until the capacity limit 
    	// is reached, then all other jobs will be coalesced.
    	// Note: unplaceable jobs that are not running are always coalesced.
        final TreeSet<Appl> applsToCoalesce = VSPGenericsHelpers.newTreeSet(group.getComparator());
        final TreeSet<Appl> applsNotToCoalesce = VSPGenericsHelpers.newTreeSet(group.getComparator());
        int noPlaceable = 0;
    	for (Appl appl : orderedApplList) {
            final ApplLongRunning job = (ApplLongRunning)appl;
            boolean looksPlaceable = sniffJob(job, map);
            // A job counts as running if it reports so or already has instances placed.
            boolean isRunning = job.isRunning() || map.getNumApplInsts(appl.getName()) > 0;
            
            // Running and unplaceable jobs consume no capacity and are not counted as placeable
            // here.
            if (!looksPlaceable || isRunning) {
            	continue;
            }
            
            capacityLimit -= getJobMaxSpeed(job);
            noPlaceable++;
            applsNotToCoalesce.add(job);
            // The job that takes the limit to zero or below is still kept; with a limit of 3000
            // and speeds of 1200, three jobs are kept.
            if (capacityLimit <= 0)
            	break;            	
        } 
        // Pass two keeps noPlaceable minus one more placeable jobs and coalesces the rest: with
        // noPlaceable 3, the first two extras are kept and the third onward coalesced; with 0, all
        // are coalesced.
        int additionalNum = noPlaceable;
        // Now add placeable jobs in the same priority order until we have collected same numer as placeable, coalesce the rest:
    	for (Appl appl : orderedApplList) {
    		if (applsNotToCoalesce.contains(appl)) continue;
            final ApplLongRunning job = (ApplLongRunning)appl;
            // Running jobs are never coalesced in either pass.
            boolean isRunning = job.isRunning() || map.getNumApplInsts(appl.getName()) > 0;
            if (isRunning) continue;
            // If job is definitely not placeable, always coalesce:
            boolean looksPlaceable = sniffJob(job, map);
            if (!looksPlaceable) {
            	applsToCoalesce.add(appl);
            	continue;
            }
            // Coalesce the rest after placeable:
            if (--additionalNum <= 0)
            	applsToCoalesce.add(appl);
    	}
        
    	// Now coalesce a number of jobs to reduce overall queue length:
        if (applsToCoalesce.size() > 0) {
            if (logger.isLoggable( Level.FINEST)) {
                int numToCoalesce = applsToCoalesce.size();
                int numTotal = orderedApplList.size();
                logger.logp(Level.FINEST, fullClassName, mtdName, 
                    "Elected to coalesce " + numToCoalesce + " LRJ(s), leaving " + (numTotal - numToCoalesce) + " intact.");
            }
            final NameCreators nameCreators = map.getConfig().getNameFactories();
            final TreeMap<Date, List<Float>> events = VSPGenericsHelpers.newTreeMap();
            float totalWork = 0.0f;
            // The meta job takes the summed work, the largest memory demand and the highest
            // importance of the coalesced jobs.
            float maxLID = 0.0f;
            int maxImp = 0;
            for (Appl appl : applsToCoalesce) {
            	// Accumulate total work, maximum memory demand and maximum importance:
            	ApplLongRunning job = (ApplLongRunning)appl;
            	totalWork += getJobWork(job);
            	if (appl.getDemand(map.getExtantDemands().getDrivingLIDdemand()) > maxLID)
            		maxLID = appl.getDemand(map.getExtantDemands().getDrivingLIDdemand());
            	if (job.getImportanceLevel() > maxImp)
            		maxImp = job.getImportanceLevel();
            }
            
            // Finally, we will aggregate the "events" that we think will occur by time as profiles converge.
            // We will then calculate the max speed by looking at the time-weighted average:
            for (Appl appl : applsToCoalesce) {
                final ApplLongRunning job = (ApplLongRunning)appl;
                float jobSpeed = getJobMaxSpeed(job);
                // Now, add the new speed at the first allowed start:
                Date firstAllowed = job.getFirstAllowedStartTime();
                // Jobs sharing a start time share one list of speed changes.
                List<Float> e = events.get(firstAllowed);
                if (e == null) {
                	e = VSPGenericsHelpers.newLinkedList();
                	events.put(firstAllowed, e);
                }
                e.add(Float.valueOf(jobSpeed));
            	// Now, since we want to assume no contention (i.e. how long each job would take on its own)
                // we also add an event to subtract the speed to the uninterrupted completion time:
                Date minCompletionDate = new Date((long) (
                    job.getFirstAllowedStartTime().getTime() + 1000.0f*getJobWork(job)/jobSpeed));
                e = events.get(minCompletionDate);
                if (e == null) {
                	e = VSPGenericsHelpers.newLinkedList();
                	events.put(minCompletionDate, e);
                }
                e.add(Float.valueOf(-jobSpeed));                	
            }
            
            // Walk through these events:
            Date prevEvent = events.firstKey();
            List<Float> prevSpeeds = events.get(prevEvent);
            // Updates to the speed occur at a given time:
            float prevSpeed = 0.0f;
            for (Float val : prevSpeeds)
            	prevSpeed += val;
            
            // Now, iterate speeds as function of time (in sec):
            double weightedSumInSec = 0.0;
            double totalTimeInSec = 0.0;
            for (Date date : events.keySet()) {
            	// The first event's changes are already summed into prevSpeed.
            	if (date.equals(prevEvent)) continue;
            	// Increment totals over delta time, per speed:
            	float timeDelta = (date.getTime() - prevEvent.getTime())/1000.0f;
            	// The speed in force over an interval is the sum of all changes up to its start.
            	weightedSumInSec += prevSpeed*timeDelta;
            	totalTimeInSec += timeDelta;
            	
            	// Update events and speed:
            	prevEvent = date;
                List<Float> speeds = events.get(prevEvent);
                for (Float val : speeds)
                	prevSpeed += val;
            }
            // Time-weighted mean: speed 2 over 0 to 300 s plus speed 3 over 100 to 200 s gives 200
            // + 500 + 200 = 900 over 300 s, an average of 3.
            float avgMaxSpeed = (float)(weightedSumInSec/totalTimeInSec);            
            Date firstStartTime = events.firstKey();
            Date lastCompletionTime = events.lastKey();
            
            List<JobProfile.Stage> stages = VSPGenericsHelpers.newLinkedList();
            stages.add(new JobProfileImpl.StageImpl(totalWork, avgMaxSpeed, 100, maxLID));
            JobProfile profile = new JobProfileImpl(stages);
            
            List<String> containerList = VSPGenericsHelpers.newLinkedList();
            PrimName<PrimAppl> metaApplName = 
                nameCreators.getApplNameCreator().createNewNameBasedUpon(META_NAME_PRFX);
            
            // The meta job spans the earliest first allowed start to the latest solo completion
            // and may run on every bottom-level node.
            JobForPlacement metaJob = new JobForPlacementImpl(metaApplName.toString(), metaApplName.toString(), profile,
                lastCompletionTime, maxImp, firstStartTime, nodeNameStrs, containerList, false, false, false, false, false, false,
                JobForPlacement.JobForPlacementState.QUEUED,
                null,
                null, 0.0f, 0.0f,
                0.0f, 0.0f,
                map.getCurrentTime());
            
            // We have an artificial job to replace the multiple ones just coalesced:
            try {
                // Place the meta job:
                final Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = VSPGenericsHelpers.newLinkedHashMap();
                final Demands demands = new DemandsImpl(map.getExtantDemands());
                demands.setDemand(map.getExtantDemands().getDrivingLIDdemand(), maxLID);
                final Map<ECID, EntitlementClient> ecsAppl = VSPGenericsHelpers.newLinkedHashMap();
                final Appl metaAppl =
                    ApplFactory.createLongRunningAppl(nameCreators, metaApplName,
                        OperationalMode.MANUAL, metaJob, null, null, null, null, null,
                        false, false, map.getCurrentTime(), maxInstsInCntr,
                        map.getExtantDemands(), demands, ecsAppl, new VSPPropertiesImpl());
                metaAppl.setBlindObject(new VSPBlindObjectWrapperImpl(metaJob));
                map.addAppl(metaAppl, group);
                // Set once the replacement is in the map, so a failure to make or add it reports
                // no change and leaves the coalesced jobs in place.
                didModifyThis = true;

                // Once the artificial job represents ALL of the work, with all of the
                // appropriate properties that we can calculate, we delete the jobs
                // it was coalesced from.
                for (Appl appl : applsToCoalesce) {
                    map.delAppl( appl.getName());
                }
                // The map's appls were indexed before the coalesce: index them again, the meta job
                // with them.
                map.getInside().forceInitialConstructionIsCompleteAgain();
            } catch (PlaceMapException e) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "Caught exception, hoping: " + e);
                }
            }
        }
        
        if (!didModifyThis && logger.isLoggable(Level.FINEST)) {
            final String msg = "No LRJs require coalescing in group '" + group + "'.";
            logger.logp(Level.FINEST, fullClassName, mtdName, msg);
        }
        
        return didModifyThis;
    }
    
    /**
     * Iterate over the job profile and return the maximum speed that the job
     * can use.
     * @param job Job to inspect
     * @return largest maximum speed for this job
     */
    private static float getJobMaxSpeed(JobForPlacement job) {
        // Zero when the profile has no stages.
        float maxSpeed = 0.0f;
        JobProfile jobProfile = job.getJobProfile();
        for (JobProfile.Stage stage : jobProfile.getJobStages()) {
            if (stage.getMaximumSpeed() > maxSpeed)
                maxSpeed = stage.getMaximumSpeed();
        }
        return maxSpeed;
    }
    
    /**
     * Iterate over the job profile and return the total work that the job
     * requires.
     * @param job Job to inspect
     * @return total work
     */
    private static float getJobWork(JobForPlacement job) {
        float work = 0.0f;
        JobProfile jobProfile = job.getJobProfile();
        for (JobProfile.Stage stage : jobProfile.getJobStages()) {
            work += stage.getWork();
        }
        return work;
    }
    
    /**
     * Figure out if the placement engine "thinks" that this job could be placed
     * if ready to run.
     * 
     * @param job Job to sniff
     * @param map Place map
     * @return true if job is likely to be placeable.
     */
    private static boolean sniffJob(final ApplLongRunning job, final PlaceMapWrapper map) {
        boolean retVal = false;
        final ApplWrapper applWrapper = map.getApplWrapper(job.getName());
        // A job counts as placeable only if more instances may be placed and at least one
        // bottom-level node could host it.
        if (applWrapper.canPlaceMoreInstances(map))
        {
            final Collection<CntrInstance> nodes = map.getBottomLevelCntrInstsApplCouldRunAbove(job);
            if (nodes.size() > 0)
            {
                retVal = true;
            }
        }
        return retVal;
    }
}
