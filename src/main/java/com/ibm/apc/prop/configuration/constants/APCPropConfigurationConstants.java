/*
 * Pairs each configuration property name with a default value: the enabled flag defaults to true,
 * and the three durations are held in milliseconds as long values.
 */
package com.ibm.apc.prop.configuration.constants;

public class APCPropConfigurationConstants {
	
	public static final String APC_ENABLED_PROP_NAME = "isEnabled";
	public static final boolean DEFAULT_APC_ENABLED = true;
	
	
	public static final String AFTER_CHANGE_SLEEP_PROP_NAME = "afterChangeControlCycleLength";
	// 3 minutes
	public static final long DEFAULT_AFTER_CHANGE_SLEEP_MS = 180000L;

	/**
	 * The XD operation and approval timeouts share the same default.
	 */
	public static final String XD_OPERATION_TIMEOUT_PROP_NAME = "xdOperationTimeout";
	// 10 minutes
	public static final long DEFAULT_XD_OPERATION_TIMEOUT_MS = 600000L;

	public static final String APPROVAL_TIMEOUT_PROP_NAME = "approvalTimeout";
	// 10 minutes
	public static final long DEFAULT_APPROVAL_TIMEOUT_MS = 600000L;
}
