package com.ibm.venture.vmware.sdk.vim25;

/**
 * Stand-in for the hypervisor manager SDK fault raised when an entity is busy with another task.
 * The effector server retries a command whose shim failure has this cause.
 */
public class TaskInProgress extends Exception {

	private static final long serialVersionUID = 1L;

	public TaskInProgress(String message) {
		super(message);
	}
}
