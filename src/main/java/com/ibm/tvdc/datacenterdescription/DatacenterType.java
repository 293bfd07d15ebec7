/*
 * Roots a datacenter in a raw bladecenter list plus settable resource labels and VMs.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface DatacenterType {
	List getBladecenter();

	ResourcelabelsType getResourcelabels();

	void setResourcelabels(ResourcelabelsType value);

	VmsType getVms();

	void setVms(VmsType value);

}
