package com.ibm.apc.placemap.impl.demand;

/**
 * These are the keys for the various placement types.
 */
public class DemandBlindObjects {

    /**
     * The CPU demand blind object key
     */
    public static final String CPU_DEMAND_BLIND = "CPU";

    /**
     * The memory demand blind object key
     */
    public static final String RAM_DEMAND_BLIND = "RAM";

    /**
     * The CPU reservation demand blind object key
     */
    public static final String CPU_RESERVATION_DEMAND_BLIND = "CPU_RESERVATION";

    /**
     * The memory reservation demand blind object key
     */
    public static final String RAM_RESERVATION_DEMAND_BLIND = "RAM_RESERVATION";

    /**
     * The disk demand blind object key
     */
    public static final String DAS_DEMAND_BLIND = "DISK";
}
