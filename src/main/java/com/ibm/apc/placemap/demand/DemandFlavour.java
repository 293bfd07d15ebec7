package com.ibm.apc.placemap.demand;

/**
 * Whether a demand grows with the load (CPU) or is needed whatever the load (memory, disk).
 */
public enum DemandFlavour {
    LOAD_DEPENDENT("LD"),
    LOAD_INDEPENDENT("LID");

    private final String shortName;

    private DemandFlavour(final String shortName) {
        this.shortName = shortName;
    }

    /**
     * The short form used in dumps, as in the getDrivingLDdemand and getDrivingLIDdemand names.
     */
    public String getShortName() {
        return shortName;
    }
}
