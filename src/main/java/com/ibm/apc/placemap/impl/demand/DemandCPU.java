package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;

/**
 * Represents the CPU demand.
 */
public class DemandCPU extends DemandAbstract implements Demand {

    private static final long serialVersionUID = 234987235123487623L;

    /**
     * Constructor with blind object required
     * 
     * @param blindObject
     */
    public DemandCPU(final Object blindObject) {
        // Every instance is named "CPU", so the latest one registered wins the name lookup.
        super("CPU", DemandFlavour.LOAD_DEPENDENT, blindObject);
    }

}
