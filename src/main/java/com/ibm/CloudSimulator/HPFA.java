package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment;

import java.util.Set;

/**
 * HPFA request: the target ensemble, the accused host, a set of keys,
 * the action to take and the time at which it is injected.
 */

public class HPFA {

	@SuppressWarnings("unused")
	private Environment.EnsembleType platformType;
	private Set<String> keySet;
	private String action;
	private String ensembleId;
	private String hostId;
	private long injectTime;

	/**
	 * Keeps the caller's key set itself, not a copy, so later changes to it show through
	 * getKeySet. The inject time is stored as given.
	 */
	HPFA(String ensembleId, String hostId, Set<String> keySet, String action,
			long injectTime) {
		this.ensembleId = ensembleId;
		this.hostId = hostId;
		this.keySet = keySet;
		this.action = action;
		this.injectTime = injectTime;
	}

	long getInjectTime() {
		return injectTime;
	}

	public Environment.EnsembleType getPlatformType() {
		return platformType;
	}

	public Set<String> getKeySet() {
		return keySet;
	}

	public String getHostId() {
		return hostId;
	}

	public String getAction() {
		return action;
	}

	public String getEnsembleId() {
		return ensembleId;
	}
}
