/*
 * Declares a bay holding one blade and a string slot value.
 */
package com.ibm.tvdc.datacenterdescription;

public interface BayType {
	BladeType getBlade();

	void setBlade(BladeType value);

	String getSlot();

	void setSlot(String value);

}
