package com.ibm.ensemble.test.generator;

/**
 * 
 * Configures the create cluster.
 * 
 */
public interface ClusterDefinitions {
	
	//
	// Host configuration.
	//
	public static final int HOST_NUMBER = 10;
	
	//
	// VM configuration.
	//
	
	/**
	 * The domain of the min VM number.
	 */
	public static final int VM_MIN = 1;
	
	/**
	 * The domain of the max VM number.
	 */
	public static final int VM_MAX = 5;
	
	//
	// Random seed configuration.
	//
	
	/**
	 * The fix random generator seed used for default test environment.
	 */
	public static final int FIXED_SEED = 0;
}
