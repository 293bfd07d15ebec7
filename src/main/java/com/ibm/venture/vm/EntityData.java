package com.ibm.venture.vm;

import java.io.Serializable;
import java.util.Date;

/**
 * Common part of the data a shim reports for one managed entity (PM, VM, data store or
 * management endpoint).
 */
public interface EntityData extends Serializable {
	public String getId();
	public Constants.EntityType getEntityType();
	public Date getTimestamp();
	public void clear();
	public String toVerboseString(String linePrefix);
}
