package com.ibm.entitlements.core.id.impl;

import com.ibm.entitlements.core.ECType;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.core.id.ECPID;

/**
 * ID made of a name and the provider ID; the provider takes part in ordering and equality through
 * EIDAbstractImpl.compareTo().
 */
public class ECIDImpl extends EIDAbstractImpl<ECType> implements ECID {
	
	private static final transient String fullClassName		= ECIDImpl.class.getName();
	private static final transient String shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	/**
	 * Unique ID for serialization.
	 */
	private static final long 			serialVersionUID =  4_732_171_056_547_846_544L;

	/* ================================================== */
	/* Members. */
	
	private final ECPID					providerID;
	
	/**
	 * @param name
	 * @param providerID
	 */
	public ECIDImpl(final String name, final ECPID providerID) {
		// The hash comes from the name alone, so IDs with the same name but different providers
		// share a hash.
		super(ECType.getInstance(), name);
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
		// Example: "{ECIDImpl name=e1, provider={ECPIDImpl name=p1}}". providerID must be non-null
		// here.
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
	public ECPID getProviderID() {
		return providerID;
	}
	
}
