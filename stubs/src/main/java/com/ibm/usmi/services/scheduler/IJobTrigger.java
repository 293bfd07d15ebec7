// Stand-in for the systems-management server's job trigger.
package com.ibm.usmi.services.scheduler;

/** What starts a scheduled job. */
public interface IJobTrigger {
}
