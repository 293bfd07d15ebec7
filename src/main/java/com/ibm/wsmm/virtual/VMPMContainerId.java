/*
 * Serializable value holding an id, a display name and a flag, all set at construction; equality
 * and hashing depend only on the id.
 */
package com.ibm.wsmm.virtual;

import java.io.Serializable;

/**
 *
 * Represents a scope of work that is managed by a VirtualMachinePerformanceManager.
 *
 */
@Deprecated
public class VMPMContainerId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fId = null;
	private String fDisplayName = null;
	private boolean fVM = false;

	public VMPMContainerId(String id, String displayName, boolean isVM) {
		fId = id;
		fDisplayName = displayName;
		fVM = isVM;
	}

	public String getDisplayName() {
		return fDisplayName;
	}

	public String getId() {
		return fId;
	}

	public boolean isVM() {
		return fVM;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Formats as id(name), e.g. id a1 with name Web gives a1(Web); a null part prints as null.
		sb.append(fId).append("(").append(fDisplayName).append(")");
		return sb.toString();
	}

	public boolean equals(Object o) {
		if (o instanceof VMPMContainerId) {
			VMPMContainerId other = (VMPMContainerId) o;
			// Ids match when both are null or equal, so differing display names or flags still
			// compare equal.
			if (this.fId == null ? other.fId == null : this.fId.equals(other.fId))
				return true;
		}
		return false;
	}

	public int hashCode() {
		return fId == null ? 0 : fId.hashCode();
	}

}
