/*
 * Immutable record of an action requested on a set of ids within an ensemble, with the time it is
 * to be injected; the id set is kept as passed, not copied.
 */
package com.ibm.CloudSimulator;

import java.util.Set;

public class UserRequest {
	private String ensembleId;
	private Set<String> oidSet;
	private String action;
	private long injectTime;

	UserRequest(String ensembleId, Set<String> oidSet, String action, long injectTime) {
		this.ensembleId = ensembleId;
		this.oidSet = oidSet;
		this.action = action;
		this.injectTime = injectTime;
	}
	
	long getInjectTime() {
		return injectTime;
	}

	public Set<String> getOidSet() {
		return oidSet;
	}
	
	public String getAction() {
		return action;
	}

	public String getEnsembleId() {
		return ensembleId;
	}
}
