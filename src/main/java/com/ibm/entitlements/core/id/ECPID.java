package com.ibm.entitlements.core.id;

import com.ibm.entitlements.core.ECPType;

/**
 * ID of a provider of entitlement clients.
 */
public interface ECPID extends EID<ECPType> {
}
