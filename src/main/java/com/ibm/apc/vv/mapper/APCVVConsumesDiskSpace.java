package com.ibm.apc.vv.mapper;

import java.util.Map;

/**
 * Interface for things that consume disk space.
 */
public interface APCVVConsumesDiskSpace {
	/**
	 * Gets the storage space map, keyed by storage area.
	 * 
	 * @return see above
	 */
	public Map<String, Float> getStorageSpaceMap();
}
