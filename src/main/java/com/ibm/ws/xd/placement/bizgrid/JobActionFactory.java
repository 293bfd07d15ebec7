/*
 * Builds JobAction objects, one static method per Verb, and each returns a JobActionImpl.
 * Arguments a verb does not use are filled with fixed placeholders: no resource type, capacity -1,
 * and no new node or container.
 */
package com.ibm.ws.xd.placement.bizgrid;

import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor.JobAction;
import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor.JobAction.Verb;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement.ResourceType;
import com.ibm.ws.xd.placement.bizgrid.impl.JobActionImpl;

public class JobActionFactory {
    public static JobAction createSuspendJobAction(String jobID, String cellName, String nodeName, String containerName){
    	// Suspend, start and resume name only the job and where it currently runs.
    	return new JobActionImpl(Verb.SUSPEND, jobID, cellName, nodeName, containerName, null, -1, null, null);
    }

    public static JobAction createStartJobAction(String jobID, String cellName, String nodeName, String containerName){
    	return new JobActionImpl(Verb.START, jobID, cellName, nodeName, containerName, null, -1, null, null);
    }

    public static JobAction createResumeJobAction(String jobID, String cellName, String nodeName, String containerName){
    	return new JobActionImpl(Verb.RESUME, jobID, cellName, nodeName, containerName, null, -1, null, null);
    }

    /**
     * Move-and-resume and migrate also carry the destination node and container, still with no
     * resource type and a capacity of -1.
     */
    public static JobAction createMoveAndResumeJobAction(String jobID, String cellName, String nodeName, String containerName, String newNodeName, String newContainerName){
    	return new JobActionImpl(Verb.MOVE_AND_RESUME, jobID, cellName, nodeName, containerName, null, -1, newNodeName, newContainerName);
    }

    public static JobAction createMigrateJobAction(String jobID, String cellName, String nodeName, String containerName, String newNodeName, String newContainerName){
    	return new JobActionImpl(Verb.MIGRATE, jobID, cellName, nodeName, containerName, null, -1, newNodeName, newContainerName);
    }

    /**
     * Resource control carries the resource type and capacity but no destination; the capacity is
     * passed through unchanged.
     */
    public static JobAction createResourceControlJobAction(String jobID, String cellName, String nodeName, String containerName, ResourceType rt, float capacity){
    	return new JobActionImpl(Verb.RESOURCE_CONTROL, jobID, cellName, nodeName, containerName, rt, capacity, null, null);
    }   	
}
