// Stand-in for the systems-management server's scheduled job.
package com.ibm.usmi.services.scheduler;

/** A job of the server's scheduler. */
public interface IJob {
    Long getID();
}
