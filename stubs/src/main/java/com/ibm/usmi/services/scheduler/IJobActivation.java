// Stand-in for the systems-management server's job activation (one run of a scheduled job).
package com.ibm.usmi.services.scheduler;

/** One run of a scheduled job, with its status code. */
public interface IJobActivation {
    long getActivationID();

    IJob getJob();

    /** @return the status code: 0 starting, 1 active, 2 active with errors, 5/6 waiting, -1 complete, -2 complete with errors */
    int getStatus();
}
