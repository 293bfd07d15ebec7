/*
 * Describes one resource of a virtual machine: its type, allocation units, shares, limit,
 * reservation and an optional metrics generator. consistentWith compares two such settings field
 * by field for test checks and prints the first difference it finds.
 */
package com.ibm.ensemble.test.env;

import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.ResourceType;

public class VMResourceSetting {

	private AllocationUnits allocationUnits;
	private ResourceType resourceType;
	private Integer shares;
	private Long limit;
	private Long reservation;
	/**
	 * Starts null, and consistentWith never compares it.
	 */
	private MetricsGeneratorSetting metricsGeneratorSetting = null;		
	public AllocationUnits getAllocationUnits() {
		return allocationUnits;
	}
	public void setAllocationUnits(AllocationUnits allocationUnits) {
		this.allocationUnits = allocationUnits;
	}
	public ResourceType getResourceType() {
		return resourceType;
	}
	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}
	public Integer getShares() {
		return shares;
	}
	public void setShares(Integer shares) {
		this.shares = shares;
	}
	public Long getLimit() {
		return limit;
	}
	public void setLimit(Long limit) {
		this.limit = limit;
	}
	public Long getReservation() {
		return reservation;
	}
	public void setReservation(Long reservation) {
		this.reservation = reservation;
	}
	
	public MetricsGeneratorSetting getMetricsGeneratorSetting() {
		return metricsGeneratorSetting;
	}
	public void setMetricsGeneratorSetting(
			MetricsGeneratorSetting metricsGeneratorSetting) {
		this.metricsGeneratorSetting = metricsGeneratorSetting;
	}
	/**
	 * Checks allocation units, then limit, then reservation, then shares, and returns false at the
	 * first mismatch after printing both values; resourceType and the metrics generator are not
	 * compared. Boxed values are compared with equals, so two distinct Long objects holding 100
	 * match. Example: limits of 100 and 200 print "Comparison failed at Limit. this = 100 argument
	 * = 200" and return false without looking at reservation or shares.
	 */
	public boolean consistentWith(VMResourceSetting vmResourceSetting) {
    	
    	// verify allocationUnits
     	if(!this.getAllocationUnits().equals(vmResourceSetting.getAllocationUnits())) {
    		System.out.println("Comparison failed at alloaction units. " +
    				"this = " + this.getAllocationUnits().name() + " argument = " + 
    				vmResourceSetting.getAllocationUnits().name());
    		return false;				
    	}
     	
    	// verify limit
    	if(!this.getLimit().equals(vmResourceSetting.getLimit())) {
    		System.out.println("Comparison failed at Limit. " +
    				"this = " + this.getLimit().toString() + " argument = " + 
    				vmResourceSetting.getLimit().toString());
    		return false;				
    	}
    	
    	// verify reservation
    	if(!this.getReservation().equals(vmResourceSetting.getReservation())) {
    		System.out.println("Comparison failed at Reservation. " +
    				"this = " + this.getReservation().toString() + " argument = " + 
    				vmResourceSetting.getReservation().toString());
    		return false;				
    	}
    	
    	// verify shares
    	if(!this.getShares().equals(vmResourceSetting.getShares())) {
    		System.out.println("Comparison failed at Shares. " +
    				"this = " + this.getShares().toString() + " argument = " + 
    				vmResourceSetting.getShares().toString());
    		return false;				
    	}

		// Reached only when all four compared fields match.
		return true;
	}


}
