package com.ibm.entitlements.core;

/**
 * The kind of the IDs of entitlement clients. Singleton.
 */
public class ECType implements EType {

	private static final long serialVersionUID = 963920372404L;

	private static final ECType THING = new ECType();

	private ECType() {
		super();
	}

	public static ECType getInstance() {
		return THING;
	}

	public int getIndex() {
		return 2;
	}

	/**
	 * Keeps a single instance after deserialization.
	 */
	private Object readResolve() {
		return THING;
	}

	@Override
	public String toString() {
		return "ECType";
	}
}
