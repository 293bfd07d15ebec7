package com.ibm.ensemble.test.generator;

import java.util.Random;

/**
 *
 * VM Resource specification
 */
public class AdditiveResourceInstance {
	// Default shares for values.
	private static final int DEFAULT_SHARES = 100;
	
	/**
	 * Shared by all instances. It must be set through setMyRandom before the random constructor
	 * runs. With a fixed seed, the same draws and values repeat on every run.
	 */
	static Random myRandom = null;
	
	static String CLASSNAME = AdditiveResourceInstance.class.getName();
	
	private String resourceName = "NOT INITIALIZED!";
	
	private int min;
	private int max;
	/**
	 * For future use.
	 */
	private int shares;
	/**
	 * Desired amount of resources that this VM deems appropriate for itself.Help in approximating real load.
	 * Initialized to an average of the lower and upper limit of the resource.
	 */
	private int estimated;
	/**
	 * The predicted (for the future) value of the consumption of this resource.
	 */
	private int predicted;
	
	public AdditiveResourceInstance(final AdditiveResourcesTypes resourceType) {
		if (myRandom == null) {
			throw new RuntimeException(CLASSNAME 
					+ " constructor should not be invoked before the random generator is set!");
		}
		resourceName = resourceType.toString();
		// Worked example for CPU: (2048 - 128) / 128 = 15 slots. SLOT has 0 slots, so its min and
		// max both stay at 1.
		int randomSlots = (resourceType.getMax() - resourceType.getMin()) / resourceType.getValueResolution() ;
		if ( randomSlots > 0 ) {
			// The min is drawn from the lower half of the slots only, which leaves room for the
			// max above it. For CPU this gives 128 + 128 * 0..7, that is 128 to 1024.
			min = resourceType.getMin() + resourceType.getValueResolution() * myRandom.nextInt(randomSlots / 2 + 1);
		} else {
			min = resourceType.getMin();
		};
		randomSlots = (resourceType.getMax() - min) / resourceType.getValueResolution();
		if ( randomSlots > 0 ) {
			// nextInt never returns randomSlots itself. If min is 1024, the slots are 8 and max is
			// at most 1024 + 128 * 7 = 1920.
			max = min + resourceType.getValueResolution() * myRandom.nextInt(randomSlots);
		} else {
			max = min;
		};
		
		shares = DEFAULT_SHARES;
		// This is integer division: min 128 and max 384 give an estimated value of 256.
		estimated = (max + min) / 2;
	}
	
	/**
	 * Create an instance of {@link AdditiveResourceInstance} with no randomness. 
	 * The minimum, the maximum and the estimated are set to the same value.
	 * 
	 * @param resourceType
	 * @param value
	 */
	public AdditiveResourceInstance(final AdditiveResourcesTypes resourceType, final int value) {
		// No random generator is used here, so this constructor works before setMyRandom is
		// called.
		resourceName = resourceType.toString();
		min = value;
		max = value;
		estimated = value;
		shares = DEFAULT_SHARES;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}
	
	/**
	 * The mean between the min and the max resource consumption observed.
	 * 
	 * @return
	 */
	public int getEstimated() {
		return estimated;
	}

	public static void setMyRandom(final Random aRandom) {
		myRandom = aRandom;
	}

	public String getResourceName() {
		return resourceName;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n " + resourceName + " MIN=" + getMin() + " MAX=" + getMax() + " ESTIMATED=" + getEstimated());
		return sb.toString();
	}

	public void setEstimated(int estimated) {
		this.estimated = estimated;
	}
	
	public void setMin(int aMin) {
		min = aMin;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	/**
	 * Integer.MAX_VALUE acts as an unbounded maximum. The estimated value is left unchanged.
	 */
	public void setInfiniteMax() {
		max = Integer.MAX_VALUE;		
	}

	public void setBiggestMin() {
		min = Integer.MAX_VALUE;
	}
}
