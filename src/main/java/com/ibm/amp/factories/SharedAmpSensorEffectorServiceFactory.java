/*
 * Holds one lazily created, process-wide VSPBasicMultiFactory of AmpSensorEffectorService;
 * getInstance is synchronized, so two threads racing on the first call cannot each build their own
 * instance.
 */
package com.ibm.amp.factories;

import com.ibm.amp.sensoreffector.AmpSensorEffectorService;
import com.ibm.vespa.util.factory.VSPBasicMultiFactory;

public class SharedAmpSensorEffectorServiceFactory extends VSPBasicMultiFactory<AmpSensorEffectorService> {

    private static SharedAmpSensorEffectorServiceFactory INSTANCE;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private SharedAmpSensorEffectorServiceFactory() {
    }

    public static synchronized SharedAmpSensorEffectorServiceFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedAmpSensorEffectorServiceFactory();
        }
        return INSTANCE;
    }
}
