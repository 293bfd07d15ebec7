package com.ibm.apc.xd.mapper.impl;

import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

/**
 * A long-running (grid) job as the grid side posted it for placement: a copy of its job for
 * placement, named by its job ID, and the memory (MB) an instance of it starts with.
 */
public class APCXDLRJImpl implements APCXDLRJ {
	private static final long serialVersionUID = 1L;

	private final int originID;
	private final JobForPlacement jfp;
	private final int initialSizeOverrideMB;

	public APCXDLRJImpl(int originID, JobForPlacement jfp, int initialSizeOverrideMB) {
		this.originID = originID;
		this.jfp = (JobForPlacement) jfp.clone();
		this.initialSizeOverrideMB = initialSizeOverrideMB;
	}

	public APCXDLRJ deepCopy() {
		return new APCXDLRJImpl(originID, jfp, initialSizeOverrideMB);
	}

	public int getOriginID() {
		return originID;
	}

	public String getFullName() {
		return jfp.getJobID();
	}

	public JobForPlacement getJFP() {
		return jfp;
	}

	public int getInitialSizeOverrideMB() {
		return initialSizeOverrideMB;
	}

	public int compareTo(APCXDLRJ o) {
		return getFullName().compareTo(o.getFullName());
	}

	public boolean equals(Object o) {
		return o instanceof APCXDLRJImpl && ((APCXDLRJImpl) o).getFullName().equals(getFullName());
	}

	public int hashCode() {
		return getFullName().hashCode();
	}

	public String toString() {
		return "{APCXDLRJImpl " + getFullName() + " state=" + jfp.getState() + " importance=" + jfp.getImportanceLevel()
				+ " lastNode=" + jfp.getLastNode() + "}";
	}
}
