/*
 * Read access to a recommendation: requirements or available resources looked up by id, all of
 * each as sets, and id sets of hosts with resources and violated virtual servers.
 */
package com.ibm.ensemble.local.data.recommendation.iface;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;

import java.util.Set;

public interface Recommendation {

	public VSRequirementInfo getVSResources(String vsId);

	public Set<VSRequirementInfo> getVSResourcesSet() throws LocalEnsembleException;

	public HSAvailableResourcesInfo getHSResources(String hsId);

	public Set<HSAvailableResourcesInfo> getHSResourcesSet() throws LocalEnsembleException;

	public Set<String> getHostsWithAvailableResources();

	public Set<String> getViolatedVS();

}// Recommendation
