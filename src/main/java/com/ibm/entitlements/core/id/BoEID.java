package com.ibm.entitlements.core.id;

import com.ibm.entitlements.core.BoEType;

/**
 * ID of a bucket of entitlements, qualified by its provider.
 */
public interface BoEID extends EID<BoEType>, EProvidedBy<BoEPID> {
}
