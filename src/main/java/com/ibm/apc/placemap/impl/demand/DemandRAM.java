package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;

/**
 * Represents a memory demand.
 */
public class DemandRAM extends DemandAbstract implements Demand {

    private static final long serialVersionUID = 97347856239423947L;

    /**
     * Constructor with blind object required
     * 
     * @param blindObject
     */
    public DemandRAM(final Object blindObject) {
        // Every instance is named "RAM", so the latest one registered wins the name lookup.
        super("RAM", DemandFlavour.LOAD_INDEPENDENT, blindObject);
    }

}
