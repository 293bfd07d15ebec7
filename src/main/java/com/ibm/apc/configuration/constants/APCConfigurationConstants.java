package com.ibm.apc.configuration.constants;

/**
 * Internal constants for the APC configuration.
 */
public class APCConfigurationConstants
{
    /*
     * The various places to find the constants.
     */

    // This is the base config property path for putting a parmaeter into
    // the configuration properties block that vespa puts in the placeMgr.
    public static final String PLACECFG_PROPERTY_PREFIX = "PlaceConfig.";

    // This is the base path (suffixed with the actual value function name)
    // to add entries for what value function to use.
    public static final String VALUE_FUNC_PROPERTY_PREFIX = "ValueFunction.";


    /******
     * Application Placement controller configuration constants.
     ******/

    /*
     * These are all of the constants (and their defaults)
     * that can be configured regarding the application placement
     * controller (they are all under PLACECFG_PROPERTY_PREFIX:
     */

    // Should the ApplicationPlacement Controller make room for/ build in
    // any spare headroom when calculating how much a cluster will permit on
    // it's nodes?
    public static final String APC_USE_BACKGROUND_CPU_CP =
        "accountForBackgroundCPU";
    /**
     * On by default, so background CPU headroom is counted unless configured otherwise.
     */
    public static final boolean APC_USE_BACKGROUND_CPU_DEF = true;

    // How much the Application Placement Controller is permitted
    // to think that a node can be loaded to.
    public static final String APC_LOAD_FACTOR_PERCENT_CP =
        "cpuUtilizationThreshold";
    /**
     * A percentage of node CPU. The default of 100 lets APC plan up to full use of a node.
     */
    public static final float APC_LOAD_FACTOR_PERCENT_DEF = 100.0f;

    // The amount of reserved memory (in MB) an application is
    // assumed to need on a node by the Application Placement Controller when
    // determining placement decisions.
    public static final String APC_RESERVED_MEM_FIXED_CP = "reservedMemoryFixed";
    /**
     * In MB, held as a float.
     */
    public static final float APC_RESERVED_MEM_FIXED_DEF = 65.536f;

    // The amount of reserved memory (in % of total node memory) an
    // application is assumed to need on a node by the Application
    // Placement Controller when determining placement decisions.
    public static final String APC_RESERVED_MEM_PERCENT_CP =
        "reservedMemoryPercent";
    /**
     * A percentage of total node memory: 5.0 means 5%, not a fraction.
     */
    public static final float APC_RESERVED_MEM_PERCENT_DEF = 5.0f;

    // APC using node free memory instead of fixed reserved memory
    public static final String APC_XD_USE_NODE_FREE_MEM_CP = "useNodeFreeMemory";
    /**
     * Off by default, so the fixed and percentage reservations above apply instead of node free
     * memory.
     */
    public static final boolean APC_XD_USE_NODE_FREE_MEM_DEF = false;

    // App placment controller to run in a power managed mode?
    public static final String APC_AMP_PMS_TO_POWER_CTRL_CP = "PowerPMs";

    // PMs that would join the party if they were going to do that
    public static final String APC_XD_BB_PMS_WITH_BBS_CP = "BlackBoxPMs";

    // VMs that we should ignore talking about
    public static final String APC_XD_BB_VMS_TO_IGNORE_CP =
        "IgnoreBlackBoxVMs";

    // VMs that are black boxes (i.e. we can't control them at all).
    public static final String APC_XD_BB_VMS_CP = "BlackBoxVMs";

    // PM specific settings.

    // This is the amount of reserved memory in MB that we use on a per node
    // (not a per VM) basis.
    public static final String APC_PM_RESERVED_MEM_FIXED_CP =
        "reservedMemoryFixedPM";
    /**
     * Defaults to 0 MB, so with the defaults only the percentage below reserves PM memory.
     */
    public static final float APC_PM_RESERVED_MEM_FIXED_DEF = 0.0f;

    // This is the percentage of the nodes memory to reserve, but which we add
    // to the fixed amount in order to determine how much space is actually
    // forced to be kept free when computing flow between PMs
    public static final String APC_PM_RESERVED_MEM_PERCENT_CP =
        "reservedMemoryPercentPM";
    public static final float APC_PM_RESERVED_MEM_PERCENT_DEF = 10.0f;

    // This is a constant that sets how much of a PMs CPU we expect to be able
    // to use (if we exeed this then we try to move things out).
    public static final String APC_PM_LOAD_FACTOR_PERCENT_CP =
        "PMcpuUtilizationThreshold";
    /**
     * Lower than the VM-level default of 100: a PM counts as full at 80% CPU.
     */
    public static final float APC_PM_LOAD_FACTOR_PERCENT_DEF = 80.0f;


    /******
     * General Application Placement controller operation constants.
     ******/

    // This is the length of the window that we use to compute whether
    // or not a VM has been moving, it is in MS (despite the fact that the
    // original property name didn't indicate this...).
    public static final String CONFIG_WINDOW_PROP_NAME = "configChangeWindowSeconds";
    /**
     * The property name says seconds, but this default is in milliseconds: 5000 ms is 5 seconds.
     */
    public static final long DEFAULT_CONFIG_CHANGE_WINDOW_LENGTH_MS = 5000;

    // This is how long the Application Placement Controller must sleep between
    // control cycles.
    public static final String INTER_CYCLE_SLEEP_PROP_NAME = "minControlCycleLength";
    /**
     * 60000 ms, which is one minute between control cycles.
     */
    public static final long DEFAULT_INTER_CYCLE_SLEEP_MS = 60000;

    // These are the timeouts for operations on the system.
    public static final String VV_OPERATION_TIMEOUT_PROP_NAME =
        "vvOperationTimeoutSeconds";
    /**
     * The property name says seconds, but the value is in milliseconds: 600000 ms is 10 minutes.
     */
    public static final long DEFAULT_VV_OPERATION_TIMEOUT_MS = 600000;

    // Should APC be looking out for power?
    public static final String CONSIDER_POWER_PROP_NAME = "considerPower";
    /**
     * Off by default, so APC places for performance only unless power is enabled.
     */
    public static final boolean DEFAULT_CONSIDER_POWER = false;

    // Default name for APC MBean
    public static final String MBEAN_NAME = "PlacementControllerMBean";


    /******
     * Constants for controling the maintenance mode around cell status.
     ******/

    // If a cell fails to start up should we set it into maintenance mode?

    public static final String MAINT_MODE_ON_OP_FAIL_PROP_NAME =
        "maintenanceModeOnOperationFail";
    /**
     * A boxed Boolean, unlike the primitive defaults above. It is autoboxed from a literal, so it
     * is never null.
     */
    public static final Boolean DEFAULT_MAINT_MODE_ON_OP_FAIL = true;

    /**
     * Property for turning maintenance mode off once the cell is seen started. The default below
     * leaves it on.
     */
    public static final String MAINT_MODE_OFF_AFTER_START_DETECTED =
        "unsetMaintenanceModeAfterStart";
    public static final Boolean DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED =
        false;

    // Should the APC do anything?  I.e. are we testing?
    public static final String NEVER_CHANGE_ANYTHING_PROP_NAME = "neverChangeAnything";
    /**
     * False by default, so APC takes real actions. True is the dry-run mode.
     */
    public static final Boolean DEFAULT_NEVER_CHANGE_ANYTHING = false;


    /******
     * Constants for configuring how VMs get treated by APC
     ******/

    // Assume that black box VMs can migrate.
    public static final String ASSUME_BB_VMS_CAN_MIGRATE_PROP_NAME = "vmsCanMigrate";
    /**
     * True by default, so black box VMs are treated as able to migrate.
     */
    public static final Boolean DEFAULT_ASSUME_BB_VMS_CAN_MIGRATE = true;

    /*
     * Should APC/PM try and make some pretty ifferant decisions based on
     * future predictions of what VM load will look like?
     */
    public static final String USE_VM_CPU_PREDICTOR_PROP_NAME = "useCPUpredictorVMs";
    public static final Boolean DEFAULT_USE_VM_CPU_PREDICTOR = false;

    /**
     * RAM counterpart of the CPU predictor switch, also off by default.
     */
    public static final String USE_VM_RAM_PREDICTOR_PROP_NAME = "useRAMpredictorVMs";
    public static final Boolean DEFAULT_USE_VM_RAM_PREDICTOR = false;

    /*
     * Regardless of whether or not we make any predictions, we need to know how
     * far in the future we are looking?
     */
    public static final String VM_CPU_PREDICTOR_TIME_PROP_NAME = "lookaheadCPUpredictorVMsSeconds";
    /**
     * The property name says seconds, but the default is in milliseconds: 1200000 ms is 20 minutes
     * of lookahead.
     */
    public static final long DEFAULT_VM_CPU_PREDICTOR_TIME_MS = 1200000;

    /**
     * Same unit mismatch as the CPU lookahead: 1200000 ms, or 20 minutes.
     */
    public static final String VM_RAM_PREDICTOR_TIME_PROP_NAME = "lookaheadRAMpredictorVMsSeconds";
    public static final long DEFAULT_VM_RAM_PREDICTOR_TIME_MS = 1200000;

    /*
     * What are the confidence levels that APC should use for the predictors?
     */
    public static final String VM_CPU_PREDICTOR_CONFIDENCE_PROP_NAME = "predictorCPUconfidence";
    /**
     * Written as a fraction, 0.9, not as a percentage like the load factors above.
     */
    public static final float DEFAULT_VM_CPU_PREDICTOR_CONFIDENCE = 0.9f;

    public static final String VM_RAM_PREDICTOR_CONFIDENCE_PROP_NAME = "predictorRAMconfidence";
    public static final float DEFAULT_VM_RAM_PREDICTOR_CONFIDENCE = 0.9f;

    // Whether VMs are charged their configured memory rather than their measured usage
    // (setting "useVMConfiguredMemory").
    public static final boolean DEFAULT_VM_USE_CONFIGURED_MEMORY = false;

    // Some predictors want to be primed with historical data, this is the file
    // to feed an apropriate predictor.
    public static final String VM_PREDICTOR_PRIME_FILE_PROP_NAME = "predictorPrimingDataFile";
    public static final String DEFAULT_VM_PREDICTOR_PRIME_FILE = "";

}
