package com.ibm.venture.vm.appliance;

import java.io.Serializable;

/**
 * Which VM images are cached on which data stores.
 */
public interface VmCacheData extends Serializable {
	public boolean isCached(String vmOvfId, String datastoreShimId);
}
