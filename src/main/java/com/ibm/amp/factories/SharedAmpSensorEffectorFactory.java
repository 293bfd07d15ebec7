/*
 * Holds one lazily created, process-wide VSPBasicMultiFactory of AmpSensorEffector; getInstance is
 * synchronized, so concurrent first calls build only one instance and every later call returns it.
 */
package com.ibm.amp.factories;

import com.ibm.amp.sensoreffector.AmpSensorEffector;
import com.ibm.vespa.util.factory.VSPBasicMultiFactory;

public class SharedAmpSensorEffectorFactory extends VSPBasicMultiFactory<AmpSensorEffector> {

    private static SharedAmpSensorEffectorFactory INSTANCE;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private SharedAmpSensorEffectorFactory() {
    }

    public static synchronized SharedAmpSensorEffectorFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedAmpSensorEffectorFactory();
        }
        return INSTANCE;
    }
}
