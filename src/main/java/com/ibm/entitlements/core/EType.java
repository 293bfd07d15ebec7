package com.ibm.entitlements.core;

import java.io.Serializable;

/**
 * The kind of an entitlement ID. Each kind is a singleton with its own index, which orders IDs of
 * different kinds that share a hash.
 */
public interface EType extends Serializable {
	public int getIndex();
}
