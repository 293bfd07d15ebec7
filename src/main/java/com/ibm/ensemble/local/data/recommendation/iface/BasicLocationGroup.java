package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Set;

/**
 * Shared by LocationGroup and LocationGroupExclusion, so both are described by the same two ID
 * sets.
 */
public interface BasicLocationGroup {
	
	
	/**
	 * Returns the ID of the virtual servers related to that location group.
	 * @return
	 */
	public Set<String> getVSID();
	
	public Set<String> getPossibleTargetHostsID();
}//BasicLocationGroup()
