package com.ibm.apc.power.worker.constants;

/**
 * Constants of the power-aware placement workers.
 */
public class PowerConstants {
	/**
	 * The power workers log without a resource bundle.
	 */
	public static final String RESOURCE_BUNDLE_NAME = null;
}
