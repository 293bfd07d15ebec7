package com.ibm.apc.vv.mapper.others;

import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;

/**
 * A virtual system group as the VV-VSG sub-builder sees it: a named set of virtual machines of one
 * origin, placed as one unit, with the CPU speed the group needs (negative when the group does not
 * say).
 */
public class APCVVVSG implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String fullName;

	private final Collection<String> members;

	private final int originID;

	private final float cpuDemand;

	public APCVVVSG(String fullName, Collection<String> members, int originID, float cpuDemand) {
		this.fullName = fullName;
		this.members = VSPGenericsHelpers.newArrayList(members);
		this.originID = originID;
		this.cpuDemand = cpuDemand;
	}

	/**
	 * The group of a deployment pool VSG; such a group names no CPU speed.
	 */
	public APCVVVSG(APCDPVSG dpVSG, int originID) {
		this(dpVSG.getName(), dpVSG.getMembers(), originID, -1.0f);
	}

	public String getFullName() {
		return fullName;
	}

	public Collection<String> getMembers() {
		return members;
	}

	public int getOriginID() {
		return originID;
	}

	public float getCPUdemand() {
		return cpuDemand;
	}
}
