/*
 * Holds a single string property, nameLabel, with getter and setter.
 */
package com.ibm.tvdc.datacenterdescription;

public interface SrType {
	String getNameLabel();

	void setNameLabel(String value);

}
