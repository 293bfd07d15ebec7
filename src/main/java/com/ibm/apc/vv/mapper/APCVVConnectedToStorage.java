package com.ibm.apc.vv.mapper;

import java.util.Collection;

/**
 * Something connected to storage systems.
 */
public interface APCVVConnectedToStorage {
	/**
	 * @return the names of the storage systems this is connected to
	 */
	public Collection<String> getStorageSystems();
}
