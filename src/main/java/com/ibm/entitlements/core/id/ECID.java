package com.ibm.entitlements.core.id;

import com.ibm.entitlements.core.ECType;

/**
 * ID of an entitlement client, qualified by its provider.
 */
public interface ECID extends EID<ECType>, EProvidedBy<ECPID> {
}
