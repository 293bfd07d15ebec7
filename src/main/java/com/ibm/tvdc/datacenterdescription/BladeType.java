/*
 * Describes a blade as one HostType plus string architecture, label name, name, policy name,
 * policy type and serial number, each with a getter and setter.
 */
package com.ibm.tvdc.datacenterdescription;

public interface BladeType {
	HostType getHost();

	void setHost(HostType value);

	String getArch();

	void setArch(String value);

	String getLabelName();

	void setLabelName(String value);

	String getName();

	void setName(String value);

	String getPolicyName();

	void setPolicyName(String value);

	String getPolicyType();

	void setPolicyType(String value);

	String getSerialNumber();

	void setSerialNumber(String value);

}
