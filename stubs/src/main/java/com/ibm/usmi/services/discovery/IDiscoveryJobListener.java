// Stand-in for the systems-management server's discovery job listener.
package com.ibm.usmi.services.discovery;

/** Told when a discovery job starts running and when it completes. */
public interface IDiscoveryJobListener {

    /**
     * @param jobId        the job that started
     * @param mepIdToClone id of the MEP listener of the running job, to clone
     */
    void notifyDiscoveryJobActivated(long jobId, Integer mepIdToClone);

    void notifyDiscoveryJobCompleted(long jobId);
}
