/*
 * Wraps a long-running job as a placement application. The constructor clones the given job, and
 * from then on nearly every getter and setter forwards to that private copy, whose utility
 * function must be a UtilityFunctionLongRunning because getUtilityFunctionLR casts it.
 * Construction stamps the current time on the utility function, sets the driving LD demand from
 * the function's maximum allocation, and fixes a set of node names that getAllocationRestriction
 * consults. getMaximumSpeed and getCpuCyclesConsumedAtSpeed walk the job profile's stages to
 * derive speed and progress figures, and copies clone the job again but share the fixed node set.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * ApplLongRunning is a wrapper for a JobForPlacement. Most of its methods delegate to a private
 * copy of the jfp, whose utility function must be a UtilityFunctionLongRunning.
 */
public class ApplLongRunningImpl extends ApplAbstractImpl implements ApplLongRunning
{

    private static final long serialVersionUID = -5095253467891988588L;
    /**
     * Private clone of the caller's job, so this appl does not hold the caller's reference; the
     * delegate methods below all act on this copy.
     */
    private final JobForPlacement _jfp;
    /**
     * Node names where this appl may be placed, fixed in the constructor; it takes the place of
     * the container-instance restrictions the superclass would hold, which is why null is passed
     * up.
     */
    private final Set<String> allocationRestrictionsAsStrings;

    // See the interface for comments on these methods

    protected ApplLongRunningImpl(PrimName<PrimAppl> applName,
                                  OperationalMode operationalMode,
                                  JobForPlacement jfp,
                                  Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                                  int minBLCIs,
                                  int maxBLCIs,
                                  int minInstancesOverall,
                                  int maxInstancesOverall,
                                  boolean isAdministrative,
                                  boolean isDisposable, 
                                  Date currentTime,
                                  Map<PrimName<PrimCntr>,Integer> maxInstsInCntr,
                                  ExtantDemands extantDemands,
                                  Demands demands, 
                                  Map<ECID,EntitlementClient> ecs,
                                  VSPProperties properties) {
        super(applName,
              operationalMode,
              thicknessLimits, 
              minBLCIs,
              maxBLCIs,
              minInstancesOverall,
              maxInstancesOverall,
              isAdministrative,
              isDisposable, 
              null, //"Allocation Restrictions" for long running apps are represented in jfp 
              maxInstsInCntr, 
              extantDemands,
              demands, 
              ecs,
              properties);
        // Must be assigned before the next line and before getPermittedNodes below, since both go
        // through _jfp and would otherwise dereference a null field.
        _jfp = (JobForPlacement)jfp.clone();
        getUtilityFunctionLR().setCurrentTime(currentTime.getTime());
        // As for a transactional appl, the driving LD demand is the utility function's maximum
        // allocation: the job's largest stage speed.
        if (extantDemands != null) {
            getDemands().setDemand(extantDemands.getDrivingLDdemand(), getUtilityFunctionLR().getMaxAllocation());
        }

        allocationRestrictionsAsStrings = VSPGenericsHelpers.<String>newTreeSet();
        // All permitted nodes are allowed when the job can be moved (migratable while running, or
        // movable after a suspend) or has no last node; otherwise it is pinned to its last node.
        // Example: permitted {n1, n2}, last node n2, neither migratable nor movable, gives {n2}.
        if ((jfp.isMigratable() && jfp.isRunning()) || jfp.isMovableAfterSuspend() || jfp.getLastNode() == null) {
            for (String s : getPermittedNodes()) allocationRestrictionsAsStrings.add(s);
           }
        else {
        	String lastNodeName = jfp.getLastNode();
        	// If the last node is no longer permitted the set stays empty, so
        	// getAllocationRestriction answers false for every container instance.
        	if (lastNodeName != null && getPermittedNodes().contains(lastNodeName)) {
        		allocationRestrictionsAsStrings.add(lastNodeName);
        	}
        }
    }

    /**
     * Copies through the plain copy constructor, then sets the given time on the copy's utility
     * function.
     */
    protected ApplLongRunningImpl(ApplLongRunningImpl thatAppl,
    	                          Date currentTime) {
    	this(thatAppl);
        getUtilityFunctionLR().setCurrentTime(currentTime.getTime());
    }
    
    protected ApplLongRunningImpl(ApplLongRunningImpl thatAppl) {
        super(thatAppl);
        // The node set is shared by reference with the source rather than recomputed, while the
        // job is cloned again from the source's copy.
        allocationRestrictionsAsStrings = thatAppl.allocationRestrictionsAsStrings;
        _jfp = (JobForPlacement)thatAppl.getJFP().clone();
    }

    public ApplLongRunningImpl deepCopy() {
    	return new ApplLongRunningImpl(this);
    }
    
    public Appl.ApplType getType() {
        return Appl.ApplType.LONG_RUNNING;
    }

    @Override
    public float getThicknessLimit(PrimInstName<PrimCntr> cntrInstName) {
	    float retVal = getThicknessLimitInternal(cntrInstName);
	    // A negative limit from the superclass is replaced by the fastest stage speed; stages with
	    // maximum speeds 2 and 4 give 4.
	    if (retVal < 0) retVal = getMaximumSpeed(); // Just plug in Maximum CPU speed 
	    return retVal;
	}
    
    public float getMinLDdemand() {
        // A long-running appl's minimum LD demand is the job's minimum CPU allocation, whereas
        // transactional appls report 0.
        return getMinimumCPUAllocation();
    }

    @Override
    public boolean getAllocationRestriction(PrimInstName<PrimCntr> blciName) {
    	return allocationRestrictionsAsStrings.contains(blciName.toString());
    }
    
    public float getMaximumSpeed() {
    	// Starting at 0 means a profile with no stages yields 0.
    	float maxSpeed = 0;
    	for (JobProfile.Stage s: getJobProfile().getJobStages()) {
    		float stageMaxSpeed = s.getMaximumSpeed();
    		if (maxSpeed < stageMaxSpeed) maxSpeed = stageMaxSpeed;
    	}
    	return maxSpeed;
    }
    /**
     * Returns the total work done by the end of this control cycle, including work already
     * consumed, if the job runs at assignedLDdemand with each stage capped at its own maximum
     * speed. Stages already covered by consumed CPU time are counted whole; the partly done stage
     * and later ones advance at min(demand, stage speed) for the time left, which shrinks as each
     * stage finishes, until a stage cannot finish and the loop stops.
     */
    public float getCpuCyclesConsumedAtSpeed(float assignedLDdemand, long controlCycleLength) {
    	float countedCycles = 0;
    	for (JobProfile.Stage s: getJobProfile().getJobStages()) {
    		if (countedCycles + s.getWork() <= getCpuTimeConsumedSoFar()) {
    			countedCycles += s.getWork();
    		}
    		else {
    			// Work left in this stage is the stage end minus whichever is further along,
    			// consumed time or counted work; the next line brings countedCycles up to that
    			// same point.
    			float workRemainingInStage = (countedCycles + s.getWork()) - ((countedCycles <= getCpuTimeConsumedSoFar()) ? getCpuTimeConsumedSoFar() : countedCycles);
    			countedCycles += s.getWork() - workRemainingInStage;
    			float maxWorkCompletedInStage = Math.min(assignedLDdemand, s.getMaximumSpeed())*controlCycleLength;
    			if (workRemainingInStage <= maxWorkCompletedInStage) {
    				countedCycles += workRemainingInStage;
    				// The time spent finishing this stage is taken off the cycle, and the compound
    				// assignment narrows the result back to a long, dropping any fraction.
    				// Example: stages (work 10, speed 2) and (work 20, speed 4), 5 consumed,
    				// demand 3, cycle 4: stage one uses 2.5, leaving 1, so stage two adds 3 and
    				// the result is 13.
    				controlCycleLength -= workRemainingInStage/Math.min(assignedLDdemand, s.getMaximumSpeed());
    			}
    			else {
    				countedCycles += maxWorkCompletedInStage;
    				break;
    			}
    		}
    	}
    	return countedCycles;
    }
    
    // Return the *smallest* allocation that will drive the demand along this utility curve (if possible) to the given *drivingPoint*
    public float getMinLDDemand(long controlCycleLength, float drivingPoint) {
        return getUtilityFunctionLR().getMinAllocation(drivingPoint, controlCycleLength);
    }

    //////////////////////////////////////////////////////////////////////////////////

    public JobForPlacement getJFP() {
    	return _jfp;
    }

    public UtilityFunctionLongRunning getUtilityFunctionLR() {
        // Throws ClassCastException if the job's utility function is not long-running;
        // setUtilityFunction below rejects other types, so values set through it keep this cast
        // valid.
        return (UtilityFunctionLongRunning) getUtilityFunction();
    }

    /*
     * Other JobForPlacement 'delegate' methods
     */
    public JobProfile getJobProfile() {
    	return _jfp.getJobProfile();
    }
    
    public String getJobID() {
    	return _jfp.getJobID();
    }
    
    public String getClassID() {
    	return _jfp.getClassID();
    }
    
    public boolean isRunning() {
        return _jfp.isRunning();
    }
    
    public JobForPlacement.JobForPlacementState getState() {
    	return _jfp.getState();
    }
    	
    /**
     * @return the node in which the LR app did work last
     **/
    public String getLastNode() {
    	return _jfp.getLastNode();
    }
    
    /**
     * @return the Container in which the LR app did work last
     **/
    public String getLastContainer() {
    	return _jfp.getLastContainer();
    }
    
    public boolean isMigratable() {
    	return _jfp.isMigratable();
    }
    
    public boolean isMovableAfterSuspend() {
    	return _jfp.isMovableAfterSuspend();
    }
    
    public boolean isSuspendable() {
    	return _jfp.isSuspendable();
    }
    
    public boolean isResourceControllable() {
    	return _jfp.isResourceControllable();
    }
    
    public boolean isDivisible() {
    	return _jfp.isDivisible();
    }
    
    public boolean isStartableNow() {
    	return _jfp.isStartableNow();
    }

    public float getCurrentConstraint(JobForPlacement.ResourceType resource) {
    	return _jfp.getCurrentConstraint(resource);
    }
    
    public Date getFirstAllowedStartTime() {
    	return _jfp.getFirstAllowedStartTime();
    }
    
    public float getCpuTimeConsumedSoFar() {
    	return _jfp.getCpuTimeConsumedSoFar();
    }

    public float getMinimumCPUAllocation() {
    	return _jfp.getMinimumCPUAllocation();
    }
    
    public UtilityFunction getUtilityFunction() {
        return _jfp.getUtilityFunction();
    }

    public void setUtilityFunction(UtilityFunction newUt) {
    	// The cast selects the UtilityFunctionLongRunning overload; any other type, including
    	// null, fails the instanceof test and throws.
    	if (newUt instanceof UtilityFunctionLongRunning) {
    		setUtilityFunction((UtilityFunctionLongRunning) newUt);
    	}
    	else {
            throw new UnsupportedOperationException("Program check: Incorrect utility function type.");
    	}
    }
    
    public void setUtilityFunction(UtilityFunctionLongRunning newUt) {
        _jfp.setUtilityFunction(newUt);
    }

    public List<String> getPermittedNodes() {
        return _jfp.getPermittedNodes();
    }

    public List<String> getPermittedContainers() {
        return _jfp.getPermittedContainers();
    }

    public void setPermittedNodes(Collection<String> newPermittedNodes) {
    	_jfp.setPermittedNodes(newPermittedNodes);
    }

    public void setLastNode(String newLastNode) {
    	_jfp.setLastNode(newLastNode);
    }
    
    public Date getCompletionTimeGoal() {
    	return _jfp.getCompletionTimeGoal();
    }
    
    public int getImportanceLevel() {
    	return _jfp.getImportanceLevel();
    }
    
    public float getCPUCapacity() {
    	return _jfp.getCPUCapacity();
    }
    
    public float getMemoryCapacity() {
    	return _jfp.getMemoryCapacity();
    }
 
    @Override
    public Object clone() {
    	// Same as deepCopy, so a clone holds its own copy of the job.
    	return new ApplLongRunningImpl(this);
    }

}
