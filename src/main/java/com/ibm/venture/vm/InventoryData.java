package com.ibm.venture.vm;

import java.io.Serializable;
import java.util.Set;

/**
 * Display names of the managed entities, keyed by id per entity type.
 */
public interface InventoryData extends Serializable {
	public int getCount(Constants.EntityType type);
	public Set<String> getIds(Constants.EntityType type);
	public String getName(Constants.EntityType type, String id);
	public void add(Constants.EntityType type, String id, String displayName);
	public void remove(Constants.EntityType type, String id);
	public void clear();
	public String toVerboseString(String linePrefix);
}
