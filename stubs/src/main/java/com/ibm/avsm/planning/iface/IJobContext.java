// Stand-in for the outside planning framework's job context (the job a request runs in).
package com.ibm.avsm.planning.iface;

/** The job a planning request runs in. */
public interface IJobContext {
    IJob getJob();

    Long getJobId();
}
