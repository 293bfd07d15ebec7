package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;

/**
 * Represents a disk demand.
 */
public class DemandDAS extends DemandAbstract implements Demand {

    private static final long serialVersionUID = -6958092492745982009L;

    /**
     * Constructor with blind object required
     * 
     * @param blindObject
     */
    public DemandDAS(final Object blindObject) {
        // Every instance is named "DAS", so the latest one registered wins the name lookup.
        super("DAS", DemandFlavour.LOAD_INDEPENDENT, blindObject);
    }

}
