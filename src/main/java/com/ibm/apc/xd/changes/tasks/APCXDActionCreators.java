package com.ibm.apc.xd.changes.tasks;

import com.ibm.apc.changes.APCTaskID;
import com.ibm.ws.taskmanagement.task.TaskActionPlan;

/**
 * Makes the task action plans of the XD changes.
 */
public class APCXDActionCreators {
	// static only
	private APCXDActionCreators() {
	}

	/** A task action plan with the id of the task it was submitted under. */
	public static class APCXDWrappedTaskActionPlan {
		public final TaskActionPlan plan;
		public APCTaskID taskID;

		public APCXDWrappedTaskActionPlan(TaskActionPlan plan, APCTaskID taskID) {
			this.plan = plan;
			this.taskID = taskID;
		}
	}
}
