// Stand-in for the systems-management server's job listener.
package com.ibm.usmi.services.scheduler;

/** Told of the scheduler's job changes. */
public interface IJobListener {
    void jobDeleted(long jobId);

    void jobTaskDeleted(IJob job, boolean jobComplete);

    void jobCreated(IJob job);

    void jobRenamed(IJob job, String newName);

    void jobEnabled(IJob job);

    void jobActivationUpdated(IJobActivation activation);

    void jobActivationDeleted(long jobId, long activationId);

    void jobActivationCreated(IJobActivation activation);

    void jobTriggerUpdated(IJobTrigger trigger);

    void jobActivationClientUpdated(IJobActivation activation, long clientId, int status);
}
