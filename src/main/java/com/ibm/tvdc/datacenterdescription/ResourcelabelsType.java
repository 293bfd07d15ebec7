/*
 * Exposes resource label entries through a raw List getter only.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface ResourcelabelsType {
	List getResourcelabel();

}
