package com.ibm.entitlements.core;

/**
 * The kind of the IDs of providers of entitlement clients. Singleton.
 */
public class ECPType implements EType {

	private static final long serialVersionUID = 144291767527710L;

	private static final ECPType THING = new ECPType();

	private ECPType() {
		super();
	}

	public static ECPType getInstance() {
		return THING;
	}

	public int getIndex() {
		return 3;
	}

	/**
	 * Keeps a single instance after deserialization.
	 */
	private Object readResolve() {
		return THING;
	}

	@Override
	public String toString() {
		return "ECPType";
	}
}
