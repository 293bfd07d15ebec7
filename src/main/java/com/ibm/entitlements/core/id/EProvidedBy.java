package com.ibm.entitlements.core.id;

/**
 * An ID that is qualified by the ID of its provider.
 */
public interface EProvidedBy<P extends EID<?>> {

	public P getProviderID();
}
