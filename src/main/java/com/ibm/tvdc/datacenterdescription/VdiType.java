/*
 * Points to one SrType and carries nine string properties, among them location, nameLabel, policy
 * fields, readOnly, shareable, type and virtualSize. Flags and sizes are strings, not booleans or
 * numbers.
 */
package com.ibm.tvdc.datacenterdescription;

public interface VdiType {
	SrType getSr();

	void setSr(SrType value);

	String getLocation();

	void setLocation(String value);

	String getNameLabel();

	void setNameLabel(String value);

	String getPolicyName();

	void setPolicyName(String value);

	String getPolicyType();

	void setPolicyType(String value);

	String getReadOnly();

	void setReadOnly(String value);

	String getResLabel();

	void setResLabel(String value);

	String getShareable();

	void setShareable(String value);

	String getType_();

	void setType(String value);

	String getVirtualSize();

	void setVirtualSize(String value);

}
