// Stand-in for the systems-management server's task contract.
package com.ibm.usmi.services.task;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

/** A task the scheduler runs on targets. */
public interface ITask {
    void execute(IActivationContext context);

    void terminateExecution(IActivationContext context);

    ITaskDisplayInfo getDisplayInfo();

    ResourceListCriteria getTargetSpec();

    String getTaskID();

    boolean isCustomTask();

    boolean isMultiTargeted();

    int isTargeted();
}
