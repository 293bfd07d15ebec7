package com.ibm.apc.xd.power.worker.ve;

import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;
import com.ibm.vespa.util.configuration.VSPConfiguration;

/**
 * Makes the power placement of the cell controller, which reads its add and remove limits and low
 * water mark from the given configuration.
 */
public class PowerPerformanceOptForVEFactory implements PowerPerfPlacementFactory {
    private static final String fullClassName = PowerPerformanceOptForVEFactory.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private final VSPConfiguration apcConfig;

    public PowerPerformanceOptForVEFactory(VSPConfiguration apcConfig) {
        this.apcConfig = apcConfig;
    }

    /**
     * Each call returns a new placer, so the originals it records are those of one placement.
     */
    public PowerPerfPlacement createInstance() {
        return new PowerPerformanceOptForVE(apcConfig);
    }

    @Override
    public String toString() {
        return "{" + shortClassName + "}";
    }
}
