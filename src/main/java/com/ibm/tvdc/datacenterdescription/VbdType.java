/*
 * Links one VdiType with string flags for booteable, device and readOnly.
 */
package com.ibm.tvdc.datacenterdescription;

public interface VbdType {
	VdiType getVdi();

	void setVdi(VdiType value);

	String getBooteable();

	void setBooteable(String value);

	String getDevice();

	void setDevice(String value);

	String getReadOnly();

	void setReadOnly(String value);

}
