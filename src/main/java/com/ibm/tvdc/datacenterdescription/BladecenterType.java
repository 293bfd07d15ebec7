/*
 * Groups a named blade center's bays and I/O modules behind getter and setter pairs.
 */
package com.ibm.tvdc.datacenterdescription;

public interface BladecenterType {
	BaysType getBays();

	void setBays(BaysType value);

	IomodulesType getIomodules();

	void setIomodules(IomodulesType value);

	String getName();

	void setName(String value);

}
