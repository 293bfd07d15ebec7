/*
 * Holds a port's id and name, both as plain strings.
 */
package com.ibm.tvdc.datacenterdescription;

public interface PortType {
	String getId();

	void setId(String value);

	String getName();

	void setName(String value);

}
