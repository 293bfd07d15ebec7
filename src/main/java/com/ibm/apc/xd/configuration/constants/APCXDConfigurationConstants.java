package com.ibm.apc.xd.configuration.constants;

/**
 * APC xD Configuration constants
 */
public class APCXDConfigurationConstants {
    // Central placement controller level parameters
	public static final String GATE_NETWORK_CP = "OverlappingCells";

    /* xd-APC specific placement parameters */

	public static final String ENABLE_PLACEMENT_FORMATTED_MESSAGE_PROP = "EnablePlacementFormattedMessage";
	/**
	 * Each constant here is the name of a configured property, not its value. Renaming one means a
	 * setting stored under the old name is no longer matched.
	 */
	public static final String APC_CONCURRENT_START_SIZE_PROP = "apcConcurrentStartSize";
	public static final String APC_XD_FAILED_SERVER_STARTS_RETRY = "apcFailedServerStartsRetries";
	public static final String PLACEMENT_LOG_ENABLE_PROP = "apc.log.enablePlacementLog";
	/**
	 * Keep the spelling exactly as written, including the capital L that the neighbouring names do
	 * not have.
	 */
	public static final String PLACEMENT_LOG_FILE_SIZE_PROP = "apc.log.LogFileSize";
	public static final String PLACEMENT_LOG_NUM_HISTORICAL_FILES_PROP = "apc.log.numHistoricalFiles";
	public static final String DISCOVERY_NOTIFICATIONS_ENABLE_PROP = "enableDiscoveryNotifications";
	public static final String WVE_CONSOLIDATION_PROP_NAME = "consolidation";
	/**
	 * Although these share the "consolidation" stem with the constant above, each one is a
	 * complete property name of its own.
	 */
	public static final String WVE_CONSOLIDATION_ISSUPERVISED = "consolidation.isSupervised";
	public static final String WVE_CONSOLIDATION_OPERATION_TIMEOUT = "consolidationOperationTimeoutMS";
	public static final String WVE_CONSOLIDATION_VM_CUSTOMTASK_ADD = "consolidation.customtask.add";
	public static final String WVE_CONSOLIDATION_VM_CUSTOMTASK_REMOVE = "consolidation.customtask.remove";
	public static final String APC_XD_MEMPROF_PREFIX = "memoryProfiler";
	public static final String LRJ_INITIAL_SIZE_PROP_NAME_STEM = "GridClassInitialMemory";

	// Control cycle timing properties
	public static final String INTER_CYCLE_SLEEP_PROP_NAME = "minControlCycleLength";
	/**
	 * Other timing properties carry their units in the name, as with "MS" or "Seconds".
	 */
	public static final String CONFIG_WINDOW_PROP_NAME = "configChangeWindowSeconds";
	
	// xD APC Placement Logic specific properties
	public static final String APC_LOAD_FACTOR_PERCENT_CP = "cpuUtilizationThreshold";
	public static final String APC_RESERVED_MEM_FIXED_CP = "reservedMemoryFixed";
	public static final String APC_RESERVED_MEM_PERCENT_CP = "reservedMemoryPercent";
	public static final String APC_XD_USE_NODE_FREE_MEM_CP = "useNodeFreeMemory";
	public static final String APC_PM_RESERVED_MEM_FIXED_CP = "reservedMemoryFixedPM";
	public static final String APC_PM_RESERVED_MEM_PERCENT_CP = "reservedMemoryPercentPM";
	public static final String APC_USE_BACKGROUND_CPU_CP = "accountForBackgroundCPU";
	public static final String XD_MAINT_MODE_ON_OP_FAIL_PROP_NAME = "maintenanceModeOnOperationFail";
	public static final String XD_MAINT_MODE_OFF_AFTER_START_DETECTED = "unsetMaintenanceModeAfterStart";
	public static final String XD_LS_LAZY_START_PROP_NAME = "lazyStartMinInstances";
	
	/** The message bundle of the XD configuration. */
	public static final String RESOURCE_BUNDLE_NAME = "com.ibm.apc.xd.changes.nls.Messages";
	/** Put a server into maintenance mode when an operation on it fails. */
	public static final boolean DEFAULT_MAINT_MODE_ON_OP_FAIL = true;
	/** Take a server out of maintenance mode once its failed start is seen to have succeeded. */
	public static final boolean DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED = true;
}
