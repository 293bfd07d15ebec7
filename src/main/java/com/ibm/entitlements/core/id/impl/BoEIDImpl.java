package com.ibm.entitlements.core.id.impl;

import com.ibm.entitlements.core.BoEType;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.BoEPID;

/**
 * Bucket ID made of a name and the provider ID; the provider takes part in ordering and equality
 * through EIDAbstractImpl.compareTo().
 */
public class BoEIDImpl extends EIDAbstractImpl<BoEType> implements BoEID {
	
	private static final transient String fullClassName		= BoEIDImpl.class.getName();
	private static final transient String shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	/**
	 * Unique ID for serialization.
	 */
	private static final long 			serialVersionUID =  4_732_171_056_547_846_544L;

	/* ================================================== */
	/* Members. */
	
	private final BoEPID					providerID;
	
	/* ================================================== */
	/* Constructors. */
	
	/**
	 * @param name
	 * @param providerID
	 */
	public BoEIDImpl(final String name, final BoEPID providerID) {
		// The hash comes from the name alone, so IDs with the same name but different providers
		// share a hash.
		super(BoEType.getInstance(), name);
		this.providerID	= providerID;
	}

	/* ================================================== */
	/* Internal methods. */
	
	/**
	 * Internal abstract implementation to convert the internals
	 * into a (usually friendly but always usable) string. 
	 * @see com.ibm.entitlements.core.id.EID.completeToString()
	 */
	@Override
	public String completeToString() {
		// Example: "{BoEIDImpl name=b1, provider={BoEPIDImpl name=p1}}". providerID must be
		// non-null here.
		return new StringBuilder(64)
				.append('{').append(shortClassName)
				.append(" name=").append(name)
				.append(", provider=").append(getProviderID().completeToString())
				.append('}')
				.toString();
	}
	
	/* ================================================== */
	/* Interface methods. */
	
	/**
	 * @see com.ibm.entitlements.core.id.EProvidedBy.getProviderID()
	 */
	public BoEPID getProviderID() {
		return providerID;
	}
}
