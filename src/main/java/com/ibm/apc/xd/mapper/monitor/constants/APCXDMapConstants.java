/*
 * Names the configuration parameters read by the placement mapper's monitors, mostly memory
 * profiler settings, each key paired with a matching _DEF default used when the key is unset. It
 * also holds the lazy start and idle stop key and the resource bundle name that loggers in the
 * mapper code load their messages from.
 */
package com.ibm.apc.xd.mapper.monitor.constants;

/**
 * Simple class to hold messages constants and the resource bundle name.
 *
 */
public class APCXDMapConstants {

	// Identifiers which need to match resource bundle
	public static final String RESOURCE_BUNDLE_NAME = null;
	
	// Configuration parameters
	public static final String APC_NODE_INSTANCES_OVERRIDE_CP = "numVerticalInstances";	
	
	/**
	 * The minimum and maximum sample keys below bound how many memory samples are kept per server,
	 * with defaults of 1 and 20.
	 */
	public static final String APC_XD_MEMPROF_MIN_SAMPLES_CP = "memoryProfiler.minSamplesPerServer";
	public static final int APC_XD_MEMPROF_MIN_SAMPLES_DEF = 1;
	
	public static final String APC_XD_MEMPROF_MAX_SAMPLES_CP = "memoryProfiler.maxSamplesPerServer";
	public static final int APC_XD_MEMPROF_MAX_SAMPLES_DEF = 20;
	
	public static final String APC_XD_MEMPROF_EXP_TIME_CP = "memoryProfiler.expirationTimeOut";
	public static final int APC_XD_MEMPROF_EXP_TIME_DEF = 300000; // in milliseconds, 5 minutes
	
	public static final String APC_XD_MEMPROF_THRES_PERC_CP = "memoryProfiler.memoryThresholdPercentage";
	public static final int APC_XD_MEMPROF_THRES_PERC_DEF = 90; // in percent (whole numbers), eg: "95" means .95
	
	public static final String APC_XD_MEMPROF_DISABLED_CP = "memoryProfiler.isDisabled";
	public static final boolean APC_XD_MEMPROF_DISABLED_DEF = false;
	
	// max heap size estimation parameters
	public static final String APC_XD_MEMPROF_MHS_FACTOR_CP   = "memoryProfiler.maxHeapSizeMultipler";
	/**
	 * The maximum heap size estimate has a multiplier key and a constant key, with defaults of
	 * 1.20 and 64.
	 */
	public static final float APC_XD_MEMPROF_MHS_FACTOR_DEF   = 1.20f;
	public static final String APC_XD_MEMPROF_MHS_CONST_CP	  = "memoryProfiler.maxHeapSizeConstant";
	public static final float APC_XD_MEMPROF_MHS_CONST_DEF    = 64f;
	
	/**
	 * Weighted memory statistics are on by default and are controlled by the two weight keys that
	 * follow.
	 */
	public static final String APC_XD_MEMPROF_ENABLE_WGHT_MEM_STATS_CONST_CP = "memoryProfiler.enableWeightedMemoryStats";
	public static final boolean APC_XD_MEMPROF_ENABLE_WGHT_MEM_STATS_DEF = true;
	
	public static final String APC_XD_MEMPROF_TOTAL_MEM_WGHT_CONST_CP  = "memoryProfiler.totalMemoryWeight";
	public static final float APC_XD_MEMPROF_TOTAL_MEM_WGHT_DEF = 33.3f;;
	
	/**
	 * With the defaults, resident memory counts for twice the weight of total memory (66.6 against
	 * 33.3).
	 */
	public static final String APC_XD_MEMPROF_RESIDENT_MEM_WGHT_CONST_CP  = "memoryProfiler.residentMemoryWeight";
	public static final float APC_XD_MEMPROF_RESIDENT_MEM_WGHT_DEF = 66.6f;
	
	public static final String LRJ_INITIAL_SIZE_PROP_NAME_STEM = "GridClassInitialMemory";
	
	// ****************************************************************
	// LazyStart/IdleStop related configuration parameters
	// ****************************************************************
	
	public static final String APC_XD_IDLE_STOP_CP = "proactiveIdleStop";
}
