package com.ibm.entitlements.core;

/**
 * The kind of the IDs of providers of buckets. Singleton.
 */
public class BoEPType implements EType {

	private static final long serialVersionUID = 2961182981721L;

	private static final BoEPType THING = new BoEPType();

	private BoEPType() {
		super();
	}

	public static BoEPType getInstance() {
		return THING;
	}

	public int getIndex() {
		return 1;
	}

	/**
	 * Keeps a single instance after deserialization.
	 */
	private Object readResolve() {
		return THING;
	}

	@Override
	public String toString() {
		return "BoEPType";
	}
}
