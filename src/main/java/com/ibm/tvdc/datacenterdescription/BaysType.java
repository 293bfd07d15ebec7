/*
 * Exposes the bay entries as a raw List, with no setter.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface BaysType {
	List getBay();

}
