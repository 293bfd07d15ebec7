/*
 * Holds one resource label as five strings: name, policy name, policy type, resLabel and type,
 * each with getter and setter.
 */
package com.ibm.tvdc.datacenterdescription;

public interface ResourcelabelType {
	String getName();

	void setName(String value);

	String getPolicyName();

	void setPolicyName(String value);

	String getPolicyType();

	void setPolicyType(String value);

	String getResLabel();

	void setResLabel(String value);

	String getType_();

	void setType(String value);

}
