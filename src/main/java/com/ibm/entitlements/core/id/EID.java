package com.ibm.entitlements.core.id;

import com.ibm.entitlements.core.EType;

import java.io.Serializable;

/**
 * Identifies an entitlement object (a bucket, a client or their providers) by kind and name.
 */
public interface EID<T extends EType> extends Comparable<EID<? extends EType>>, Serializable {

	public T getType();

	/**
	 * The full form of the ID, with its class and provider, where toString gives only the name.
	 */
	public String completeToString();
}
