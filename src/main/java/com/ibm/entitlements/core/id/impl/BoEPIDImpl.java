package com.ibm.entitlements.core.id.impl;

import com.ibm.entitlements.core.BoEPType;
import com.ibm.entitlements.core.id.BoEPID;

/**
 * Provider ID for buckets; it has only a type and a name, and no provider of its own.
 */
public class BoEPIDImpl extends EIDAbstractImpl<BoEPType> implements BoEPID {
	
	private static final transient String fullClassName		= BoEPIDImpl.class.getName();
	private static final transient String shortClassName	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	/**
	 * Unique ID for serialization.
	 */
	private static final long 			serialVersionUID =  8_397_486_801_954_718_358L;

	/* ================================================== */
	/* Constructors. */
	
	/**
	 * @param name
	 */
	public BoEPIDImpl(final String name) {
		// Every instance uses the BoEPType instance, so two provider IDs compare equal when their
		// names match.
		super(BoEPType.getInstance(), name);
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
		// Example: "{BoEPIDImpl name=p1}".
		return new StringBuilder(64).append('{').append(shortClassName).append(" name=").append(name).append('}').toString();
	}
}
