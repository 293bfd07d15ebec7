/*
 * Wraps a numeric task id in a serializable value. Two ids are equal exactly when their numbers
 * are, and the string form is the number in decimal.
 */
package com.ibm.apc.changes;

import java.io.Serializable;

/**
 * The identifier of a task the controller submitted to the cell's task management.
 */
public class APCTaskID implements Serializable {
	private static final long serialVersionUID = 1L;
	private final long realTaskID;

	private APCTaskID(long realTaskID) {
		this.realTaskID = realTaskID;
	}

	/**
	 * This is the only way to create an id, since the constructor is private.
	 */
	public static APCTaskID createTaskID(long realTaskID) {
		return new APCTaskID(realTaskID);
	}

	public long getRealTaskID() {
		return realTaskID;
	}

	public boolean equals(Object o) {
		return o instanceof APCTaskID && ((APCTaskID) o).realTaskID == realTaskID;
	}

	public int hashCode() {
		return Long.hashCode(realTaskID);
	}

	public String toString() {
		return Long.toString(realTaskID);
	}
}
