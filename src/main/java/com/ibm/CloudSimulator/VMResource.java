/*
 * Holds one resource of a VM: its type, units, limit, reservation, shares, desired and allocated
 * amounts, and the generator that produces its usage samples. The generator is built from a
 * setting when the resource is created and can be replaced later. getUsageHistory passes the
 * current allocation to it, so samples scale with the allocated amount.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.MetricsGeneratorType;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.MetricsGeneratorSetting;
import com.ibm.ensemble.test.env.VMResourceSetting;

class VMResource{
	private ResourceType type = null;
	private AllocationUnits units = null;
	private Long limit = null;
	private Long reservation = null;
	/**
	 * desired and allocated are not taken from the setting and stay null until set.
	 */
	private Long desired = null;
	private Integer shares = null;
	private Long allocated = null;
	private IMetricsGenerator metricsGenerator = null;
	
	VMResource(VMResourceSetting resourceSetting){
		// A limit may be absent, but when present it must be at least the reservation.
		if((resourceSetting.getLimit()!=null) && (resourceSetting.getLimit() < resourceSetting.getReservation())) {
			throw new IllegalArgumentException("VS resource limit can not be smaller than reservation");
		}
		type = resourceSetting.getResourceType();
		units = resourceSetting.getAllocationUnits();
		limit = resourceSetting.getLimit();
		reservation = resourceSetting.getReservation();
		shares = resourceSetting.getShares();
		setMetricsGenerator(resourceSetting.getMetricsGeneratorSetting());
	}
	
	void setMetricsGenerator(MetricsGeneratorSetting metricsGeneratorSetting){
		if(metricsGeneratorSetting == null){
			// no setting: constant generator with a random usage level
			int usagePercentage =(int) Math.rint(Math.random()*100);  
			metricsGenerator = new MetricsGeneratorConstant(usagePercentage);
			
		}
		else{
			MetricsGeneratorType type = metricsGeneratorSetting.getMetricsGeneratorType();
			if(type == MetricsGeneratorType.WHITE_NOISE){
				metricsGenerator = new MetricsGeneratorWhiteNoise();
			}  
			else if(type == MetricsGeneratorType.PIECEWISE_LINEAR) {
				metricsGenerator = new MetricsGeneratorPiecewiseLinear(metricsGeneratorSetting.getRelativeTime(),metricsGeneratorSetting.getUsagePercentage());
			}
			else if(type == MetricsGeneratorType.PERIODIC_PIECEWISE_LINEAR) {
				metricsGenerator = new MetricsGeneratorPeriodicPiecewiseLinear(metricsGeneratorSetting.getRelativeTime(),metricsGeneratorSetting.getUsagePercentage());
			}
			else if(type == MetricsGeneratorType.CONSTANT) { 
				// A constant generator uses only the first usage percentage of the setting.
				metricsGenerator = new MetricsGeneratorConstant(metricsGeneratorSetting.getUsagePercentage()[0]);
			}
			else{
				throw new IllegalArgumentException("Unknown metrics generator type");
			}
		}
	}
	
	void setLimit(Long max) {
		this.limit = max;
	}
	
	public Long getLimit() {
		return limit;
	}

	void setReservation(Long min) {
		this.reservation = min;
	}
	
	public Long getReservation() {
		return reservation;
	}
	
	public Long getDesired(){
		return this.desired;
	}
	
	public void setDesired(Long desired){
		this.desired = desired;
	}

	void setShares(Integer shares) {
		this.shares = shares;
	}
	
	public Integer getShares() {
		return shares;
	}
	
	void setAllocated(Long allocated){
		this.allocated = allocated;
	}
	
	public Long getAllocated(){
		return this.allocated;
	}
	
	
	long[] getUsageHistory(long upTo, long period) {
		
		// allocated is unboxed to a long here, so setAllocated must first have been called with a
		// non-null value, or this throws NullPointerException.
		return metricsGenerator.getMetrics(upTo,period,allocated);
	}
	
	public ResourceType getType(){
		return type;
	}

	public AllocationUnits getUnits(){
		return units;
	}

	/**
	 * Delegates to the generator; the white-noise generator ignores it.
	 */
	public void setBeginTime(long timeInMiliSeconds) {
		metricsGenerator.setBeginTime(timeInMiliSeconds);
	}
}
