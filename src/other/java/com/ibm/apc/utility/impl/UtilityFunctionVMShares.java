package com.ibm.apc.utility.impl;

import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Utility function defined by a reservation, a demand, shares and a stretch factor.
 * 
 */
public class UtilityFunctionVMShares implements UtilityFunction {

	private static final long serialVersionUID = 2349807294872947L;
	private final float reservation;    // allocation w/ utility 0
	private final float demand;         // upper bound of allocation = "maxAllocation"
	private final float shares;         // shares
	private final float stretch;        // width of function
	
	/**
	 * Constructor of the class. Defines / depends on 4 parameters
	 * 
	 * @param reservation0 reservation allocation (aka allocation w/ utility zero)
	 * @param demand1 maximum demand
	 * @param shares shares
	 * @param stretch stretch factor
	 */
	public UtilityFunctionVMShares(float reservation0, float demand1, float shares, float stretch) {
		this.reservation = reservation0;
		this.demand = demand1;
		this.shares = shares;
		this.stretch = stretch;
	}
	
	@Override
	public float getUtility(float allocatedResources) {
		if (allocatedResources < reservation)                  return 0.0f;
		// Utility rises from 0 at the reservation toward 1 and stops growing past demand; e.g.
		// reservation 2, demand 10, shares 1, stretch 2 and allocation 4 give 1 - e^-1 ≈ 0.632.
		return (float) (1.0 - Math.exp(-(Math.min(allocatedResources, demand)-reservation) / (shares * stretch)));
	}
	
	@Override
	public float getAllocation(float targetUtility) {
		// Inverse of getUtility: target 0.632 with those values gives 2 - 2·ln(0.368) ≈ 4. Target
		// 1 makes the log -infinity and a target above 1 gives NaN; both end up returning demand.
		float realAllocation = (float)(reservation - shares * stretch * Math.log((float)1.0f-targetUtility));
		if (realAllocation <= demand) {
            if (realAllocation < reservation) return reservation;
            return realAllocation;
        }
        return demand;
    }

    @Override
    public float getMaxAllocation() {
        return demand;
    }

    @Override
    public float getAllocationDerivative(float x) {
        // Once the allocation is capped at demand it no longer changes with utility.
        if (getAllocation(x) >= demand) return 0.0f;
        if (getAllocation(x) <= reservation) return 0.0f;
        return (float) ((shares * stretch) / (1.0 - x));
    }

    public float getDemandFactor() {
        throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
    }

    @Override
    public String toString() {
        return "{UtilityFunctionVMShares res=" + reservation + ", demand=" + demand + ", shares=" + shares + ", stretch=" + stretch + "}";
    }
    
    public String verboseToString() {
    	return this.toString();
    }
}
