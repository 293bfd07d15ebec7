package com.ibm.apc.xd.configuration;

import com.ibm.apc.xd.configuration.constants.APCXDConfigurationConstants;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;

/**
 * Names of the XD placement controller's configuration properties. Their values, and so their
 * defaults, come from the controller's configuration (the sample is apc-xd.properties).
 */
public class APCXDConfigurationDefaults {
	/** Name space of the placement log settings; the four keys below lie inside it. */
	public static final String APC_XD_LOG_NAMESPACE = "apc.log";
	public static final String APC_XD_PLACEMENT_LOG_ENABLE_CP = APCXDConfigurationConstants.PLACEMENT_LOG_ENABLE_PROP;
	public static final String APC_XD_PLACEMENT_LOG_FILE_SIZE_CP = APCXDConfigurationConstants.PLACEMENT_LOG_FILE_SIZE_PROP;
	public static final String APC_XD_PLACEMENT_LOG_NUM_HISTORICAL_FILES_CP = APCXDConfigurationConstants.PLACEMENT_LOG_NUM_HISTORICAL_FILES_PROP;
	public static final String APC_XD_PLACEMENT_LOG_FORMATTED_MESSAGE_CP = APC_XD_LOG_NAMESPACE + "."
			+ APCXDConfigurationConstants.ENABLE_PLACEMENT_FORMATTED_MESSAGE_PROP;

	/** Heap estimate of an instance without samples: factor times the maximum heap, plus a constant (MB). */
	public static final String APC_XD_MEMPROF_MHS_FACTOR_CP = APCXDMapConstants.APC_XD_MEMPROF_MHS_FACTOR_CP;
	public static final String APC_XD_MEMPROF_MHS_CONST_CP = APCXDMapConstants.APC_XD_MEMPROF_MHS_CONST_CP;

	public static final String APC_XD_NODE_LOAD_FACTOR_PERCENT_CP = APCXDConfigurationConstants.APC_LOAD_FACTOR_PERCENT_CP;
	/** Whether the workload manager's load factor is the last resort for the node load factor. */
	public static final String APC_XD_NODE_LOAD_FACTOR_PERCENT_LAST_RES_CP = "cpuUtilizationThresholdFromARFM";
	public static final String APC_XD_NODE_RESERVED_MEM_FIXED_CP = APCXDConfigurationConstants.APC_RESERVED_MEM_FIXED_CP;
	public static final String APC_XD_NODE_RESERVED_MEM_PERCENT_CP = APCXDConfigurationConstants.APC_RESERVED_MEM_PERCENT_CP;
	public static final String APC_XD_NODE_USE_BACKGROUND_CPU_CP = APCXDConfigurationConstants.APC_USE_BACKGROUND_CPU_CP;
	public static final String APC_XD_USE_NODE_FREE_MEM_CP = APCXDConfigurationConstants.APC_XD_USE_NODE_FREE_MEM_CP;

	public static final String APC_XD_FAILED_SERVER_STARTS_RETRY_CP = APCXDConfigurationConstants.APC_XD_FAILED_SERVER_STARTS_RETRY;
	public static final String APC_XD_EXECER_OPERATION_TIMEOUT_MS_CP = "serverOperationTimeoutMS";
	public static final String APC_XD_EXECER_MAINT_MODE_OFF_AFTER_START_CP = APCXDConfigurationConstants.XD_MAINT_MODE_OFF_AFTER_START_DETECTED;

	public static final String APC_XD_WVE_CONSOLIDATION_CP = APCXDConfigurationConstants.WVE_CONSOLIDATION_PROP_NAME;
	public static final String APC_XD_WVE_CONSOLIDATION_OPERATION_TIMEOUT_MS_CP = APCXDConfigurationConstants.WVE_CONSOLIDATION_OPERATION_TIMEOUT;
	public static final String APC_XD_CONSOLIDATION_MAX_TO_ADD_CP = "consolidation.maxNodesToAdd";
	public static final String APC_XD_CONSOLIDATION_MAX_TO_REMOVE_CP = "consolidation.maxNodesToRemove";
	public static final String APC_XD_CONSOLIDATION_LOW_WATER_CP = "consolidation.lowWaterMark";
}
