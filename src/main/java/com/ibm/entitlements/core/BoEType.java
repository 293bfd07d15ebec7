package com.ibm.entitlements.core;

/**
 * The kind of the IDs of buckets of entitlements. Singleton.
 */
public class BoEType implements EType {

	private static final long serialVersionUID = 174541399617290L;

	private static final BoEType THING = new BoEType();

	private BoEType() {
		super();
	}

	public static BoEType getInstance() {
		return THING;
	}

	public int getIndex() {
		return 0;
	}

	/**
	 * Keeps a single instance after deserialization.
	 */
	private Object readResolve() {
		return THING;
	}

	@Override
	public String toString() {
		return "BoEType";
	}
}
