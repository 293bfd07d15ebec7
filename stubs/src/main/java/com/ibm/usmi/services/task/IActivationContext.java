// Stand-in for the systems-management server's task activation context (what a task run is given).
package com.ibm.usmi.services.task;

import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.scheduler.IJobActivation;

/** What a running task is given: its data and its activation, where it reports status and messages. */
public interface IActivationContext {
    List<Property> getData();

    IJobActivation getJobActivation();

    void logMessage(String message, int level);

    void setStatusForExecution(int status);
}
