package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Set;

/**
 * Solution for running in high availability.
 * In high availability mode, each active VM (of a specific location group) must have a fail-over VM (of the same location group) for HA to work.
 * 
 * A possible solution can modify/use an existing host (by adding more memory or a slave VM on it) or add
 * a new, dummy host (currently not existing in the cloud, information will be fetched from the description for that machine).
 */
public interface PossibleSolution {
	
	
	/**
	 * Existing hosts that gain resources, such as memory or a slave VM.
	 */
	public Set<ExtendedHostMachine> getModifiedHostsResources();
	
	/**
	 * Dummy hosts not yet in the cloud. Their getLikeHostOID() may hold a dummy OID.
	 */
	public Set<ExtendedHostMachine> getNewHostsResources();
	
}//PossibleSolution
