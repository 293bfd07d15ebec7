/*
 * Exposes switch modules as a raw List with no setter declared.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface IomodulesType {
	List getSwitchmodule();

}
