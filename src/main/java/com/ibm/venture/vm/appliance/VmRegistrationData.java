/*
 * Serializable holder of a datastore id and a pm id, used as the values of register's map.
 */
package com.ibm.venture.vm.appliance;

import java.io.Serializable;

public interface VmRegistrationData extends Serializable {
	public String getDatastoreId();
	public String getPmId();
}
