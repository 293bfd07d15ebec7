package com.ibm.apc.configuration;

/**
 * Names of the controller loop's configuration properties, as read through
 * {@link com.ibm.vespa.util.configuration.VSPConfigurationHelpers}.
 */
public class APCLoopConfigurationDefaults {

	/** Shortest time between two control cycles, in milliseconds. */
	public static final String APC_LOOP_MIN_CTRL_CYCLE_MS_CP = "minControlCycleLength";

	/** Time to sleep after a cycle that made changes, in milliseconds. */
	public static final String APC_LOOP_AFTER_CHANGE_SLEEP_MS_CP = "afterChangeControlCycleLength";
}
