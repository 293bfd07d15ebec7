/*
 * Holds one lazily created, process-wide VSPBasicMultiFactory of AmpService; getInstance is
 * synchronized, so concurrent first calls still yield one shared instance.
 */
package com.ibm.amp.factories;

import com.ibm.amp.AmpService;
import com.ibm.vespa.util.factory.VSPBasicMultiFactory;

public class SharedAmpServiceFactory extends VSPBasicMultiFactory<AmpService> {

    private static SharedAmpServiceFactory INSTANCE;

    private SharedAmpServiceFactory() {
    }

    public static synchronized SharedAmpServiceFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedAmpServiceFactory();
        }
        return INSTANCE;
    }
}
