package com.ibm.ws.xd.placement.bizgrid;

import com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Represents batch job submission for the placement/allocation
 * algorithm
 *
 */
public interface JobForPlacement extends Cloneable, Serializable {
    /**
     * A job is in exactly one of these states. isRunning() is a separate query.
     */
    public static enum JobForPlacementState {QUEUED, RUNNING, SUSPENDED, COMPLETED};
    // Note: We assumed the following resource types: resource consumers
    // (batch jobs) seek control over their allocation of resources only if
    // they consume the resource in question and they can infer a constraint
    // for available versions of the resource
    public static enum ResourceType {CPU, MEMORY};

    /**
     * Returns the profile of the job for placement
     * @return JobProfile A job profile describes static characteristics
     * of the job
     */
    public JobProfile getJobProfile();

    /*
     * Getters for the attributes
     */
    public String getJobID();

    /*
     * Get the ClassID of the job. Two job with the same ClassID should have the same job profile.
     */
    public String getClassID();
    
    public boolean isRunning();

    public JobForPlacementState getState();

    public String getLastNode();

    public String getLastContainer();

    public boolean isMigratable();

    public boolean isMovableAfterSuspend();

    public boolean isSuspendable();

    public boolean isResourceControllable();

    public boolean isDivisible();

    public boolean isStartableNow();

    /**
     * Takes one of the two ResourceType values, CPU or MEMORY.
     */
    public float getCurrentConstraint(ResourceType rt);

    public Date getFirstAllowedStartTime();

    public float getCpuTimeConsumedSoFar();

    public float getMinimumCPUAllocation();
    
    public UtilityFunction getUtilityFunction();
    
    public void setUtilityFunction(UtilityFunctionLongRunning uf);
    
    public List<String> getPermittedNodes();
    
    public List<String> getPermittedContainers();
    
    /**
     * Takes any Collection, but the getter returns a List, so an implementation must convert it.
     * The order of the input is not guaranteed to survive.
     */
    public void setPermittedNodes(Collection<String> permittedNodes);
    
    public void setLastNode(String lastNode);
    
    public Date getCompletionTimeGoal();
    
    public int getImportanceLevel();
    
    /**
     * The CPU and memory figures correspond to the two ResourceType values.
     */
    public float getCPUCapacity();
    
    public float getMemoryCapacity();

    /**
     * Redeclared public because Object.clone is protected. This lets callers copy a job through
     * the interface.
     */
    public Object clone();
}
