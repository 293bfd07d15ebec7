/*
 * Holds two property-name keys, core count and PVUs per core; the private constructor blocks
 * instantiation.
 */
package com.ibm.entitlements.core;

public class FixedProps {
	private FixedProps() {}
	public static final String CORE_COUNT_PROP_NAME	= "coreCount";
	public static final String PER_CORE_PVU_COST	= "pvusPerCore";
}
