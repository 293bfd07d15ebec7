/*
 * Holds one constraint for an ensemble: an advice type, an advice rigor type, a resiliency level
 * and two optional sets of virtual server names and host names. The enum types come from
 * Environment, and EnsembleSetting keeps instances of this class in its constraint list.
 */
package com.ibm.ensemble.test.env;

import java.util.HashSet;
import java.util.Set;

import com.ibm.ensemble.test.env.Environment.AdviceRigorType;
import com.ibm.ensemble.test.env.Environment.AdviceType;
import com.ibm.ensemble.test.env.Environment.ResiliencyLevel;

public class ConstraintSetting {
	private AdviceType adviceType;
	private AdviceRigorType adviceRigorType;
	private ResiliencyLevel resiliencyLevel;
	/**
	 * Stays null until setVsNames or addVsName runs, so callers of getVsNames must handle null as
	 * well as an empty set.
	 */
	private Set<String> vsNames = null;
	private Set<String> hostNames = null;

	public ConstraintSetting() {
	}

	public AdviceType getAdviceType() {
		return adviceType;
	}

	public void setAdviceType(AdviceType adviceType) {
		this.adviceType = adviceType;
	}

	public AdviceRigorType getAdviceRigorType() {
		return adviceRigorType;
	}

	public void setAdviceRigorType(AdviceRigorType adviceRigorType) {
		this.adviceRigorType = adviceRigorType;
	}

	public ResiliencyLevel getResiliencyLevel() {
		return resiliencyLevel;
	}

	public void setResiliencyLevel(ResiliencyLevel resiliencyLevel) {
		this.resiliencyLevel = resiliencyLevel;
	}

	public Set<String> getVsNames() {
		return vsNames;
	}

	public void setVsNames(Set<String> vsNames) {
		this.vsNames = vsNames;
	}

	/**
	 * Creates a HashSet on first use. Adding a name that is already present leaves the set
	 * unchanged.
	 */
	public void addVsName(String vsName) {
		if (vsNames == null) vsNames = new HashSet<String>();
		vsNames.add(vsName);
	}

	public Set<String> getHostNames() {
		return hostNames;
	}

	public void setHostNames(Set<String> hostNames) {
		this.hostNames = hostNames;
	}

	public void addHostName(String hostName) {
		if (hostNames == null) hostNames = new HashSet<String>();
		hostNames.add(hostName);
	}

}
