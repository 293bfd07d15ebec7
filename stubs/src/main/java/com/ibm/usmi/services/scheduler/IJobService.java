// Stand-in for the systems-management server's job scheduler service.
package com.ibm.usmi.services.scheduler;

import java.util.Date;
import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

/** Adds, finds and runs jobs of tasks on targets; tells listeners of job changes. */
public interface IJobService {

    /** @return the id of the new job */
    long addJob(String jobName, List<ITask> tasks, List<IManageableElement> targets, int priority, int retryCount,
            int retryInterval, Date startTime, Property property, Object credential, int scheduleType,
            int periodicValue, int periodicInterval, int numberOrCalendarDays, int maximumExecutions,
            int domainDuration, int eventExpires, int[] selectedIndices, List<Property> properties);

    /** @return the job of that id, or null */
    IJob getJob(long jobId);

    /** Runs the job's tasks now with the given data. */
    void executeJob(IJob job, List<Property> properties);

    void registerJobListener(IJobListener listener);

    void deregisterJobListener(IJobListener listener);
}
