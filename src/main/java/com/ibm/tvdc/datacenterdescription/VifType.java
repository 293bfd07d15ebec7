/*
 * Holds a mac and a resource label with its policy name and type, all strings.
 */
package com.ibm.tvdc.datacenterdescription;

public interface VifType {
	String getMac();

	void setMac(String value);

	String getPolicyName();

	void setPolicyName(String value);

	String getPolicyType();

	void setPolicyType(String value);

	String getResLabel();

	void setResLabel(String value);

}
