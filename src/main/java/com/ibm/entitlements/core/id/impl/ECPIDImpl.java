package com.ibm.entitlements.core.id.impl;

import com.ibm.entitlements.core.ECPType;
import com.ibm.entitlements.core.id.ECPID;

/**
 * Provider ID with only a type and a name, and no provider of its own.
 */
public class ECPIDImpl extends EIDAbstractImpl<ECPType> implements ECPID {
	
	private static final transient String fullClassName 	= ECPIDImpl.class.getName();
	private static final transient String shortClassName 	= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	/**
	 * Unique ID for serialization.
	 */
	private static final long 			serialVersionUID =  4_732_171_056_547_846_544L;

	/* ================================================== */
	/* Constructors. */
	
	/**
	 * @param name
	 */
	public ECPIDImpl(final String name) {
		// Every instance uses the ECPType instance, so two of these IDs compare equal when their
		// names match.
		super(ECPType.getInstance(), name);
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
		// Example: "{ECPIDImpl name=p1}".
		return new StringBuilder(64).append('{').append(shortClassName).append(" name=").append(name).append('}').toString();
	}
}
