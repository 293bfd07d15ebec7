/*
 * Exposes VM entries through a raw List getter with no setter.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface VmsType {
	List getVm();

}
