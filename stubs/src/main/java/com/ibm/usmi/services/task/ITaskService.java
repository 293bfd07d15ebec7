// Stand-in for the systems-management server's task registry service.
package com.ibm.usmi.services.task;

/** The registry of the server's tasks. */
public interface ITaskService {
    /** @return the task of that id, or null */
    ITask getByTaskID(String taskId);
}
