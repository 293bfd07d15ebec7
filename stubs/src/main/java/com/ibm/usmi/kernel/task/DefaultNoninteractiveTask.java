// Stand-in for the systems-management server's base class of tasks that run without user interaction.
package com.ibm.usmi.kernel.task;

import com.ibm.usmi.services.task.ITask;

/** Base of a task that runs without asking the user anything. */
public abstract class DefaultNoninteractiveTask implements ITask {
}
