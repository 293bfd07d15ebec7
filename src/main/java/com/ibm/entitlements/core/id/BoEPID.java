package com.ibm.entitlements.core.id;

import com.ibm.entitlements.core.BoEPType;

/**
 * ID of a provider of buckets.
 */
public interface BoEPID extends EID<BoEPType> {
}
