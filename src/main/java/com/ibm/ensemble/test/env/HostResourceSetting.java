/*
 * Describes one resource of a host: its type, its allocation units and a total. HostSetting keys
 * these by resource type and compares them pairwise through consistentWith.
 */
package com.ibm.ensemble.test.env;

import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.ResourceType;

public class HostResourceSetting {
	private ResourceType resourceType;
	private AllocationUnits allocationUnits;
	/**
	 * Boxed, so it is null until set.
	 */
	private Long total;

	public HostResourceSetting() {
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public AllocationUnits getAllocationUnits() {
		return allocationUnits;
	}

	public void setAllocationUnits(AllocationUnits allocationUnits) {
		this.allocationUnits = allocationUnits;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	/**
	 * Resource type is not compared, because HostSetting only pairs resources stored under the
	 * same type key. Total uses Long.equals, so two separately boxed values of 5 match by value.
	 */
	public boolean consistentWith(HostResourceSetting hostResourceSetting) {

		if (!this.getAllocationUnits().equals(hostResourceSetting.getAllocationUnits())) {
			System.out.println("Comparison failed at alloaction units. this = " + this.getAllocationUnits().name() + " argument = " + hostResourceSetting.getAllocationUnits().name());
			return false;
		}
		
		
		if (!this.getTotal().equals(hostResourceSetting.getTotal())) {
			System.out.println("Comparison failed at Total. this = " + this.getTotal().toString() + " argument = " + hostResourceSetting.getTotal().toString());
			return false;
		}
		
		return true;	}

}
