package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Set;

/**
 * Adds host-count minimums, location groups and candidate solutions to the plain VS and HS lookups
 * of Recommendation.
 */
public interface AddResourcesRecommendation extends Recommendation {

	/**
	 * Return the minimum number as a starting point for the buffer and cluster, the buffer contains at least
	 * this number of hosts, and the cluster contains at least this number of hosts.
	 * @return
	 */
	public int getMinimumRequiredHosts();
	
	/**
	 * Return the minimum number as a starting point for the buffer and cluster in high availability mode ,
	 * the buffer contains at least this number of hosts, and the cluster contains at least this number of hosts.
	 * In high availability mode, each active VM (of a specific location group) must have a fail-over VM (of the same location group) for HA to work.
	 * @return
	 */
	public int getMinimumRequiredHostsHA();
	
	public Set<LocationGroup> getLocationGroups();

	/**
	 * Each solution separates existing hosts to modify from new hosts to add.
	 */
	public Set<PossibleSolution> getPossibleSolutions();

}//AddResourcesRecommendation()
