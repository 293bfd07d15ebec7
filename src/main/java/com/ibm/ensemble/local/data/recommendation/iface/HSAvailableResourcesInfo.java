package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Set;

public interface HSAvailableResourcesInfo {

	/**
	 * RecommendationImpl stores entries under this id, so it must be non-null and unique.
	 */
	public String getId();

	public long getAvailableMemory();

	public long getAvailableCPU();

	public long getAvailableVCPU();
		
	/** Returns the context for this host.
	 * @return
	 */
	public Set<GeneralContext> getContext();

}//HSAvailableResourcesInfo
