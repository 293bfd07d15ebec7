/*
 * Holds one lazily created, process-wide VSPBasicMultiFactory of AmpPolicy; getInstance is
 * synchronized, so concurrent first calls still yield one shared instance.
 */
package com.ibm.amp.factories;

import com.ibm.amp.policy.AmpPolicy;
import com.ibm.vespa.util.factory.VSPBasicMultiFactory;

public class SharedAmpPolicyFactory extends VSPBasicMultiFactory<AmpPolicy> {

    private static SharedAmpPolicyFactory INSTANCE;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private SharedAmpPolicyFactory() {
    }

    public static synchronized SharedAmpPolicyFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedAmpPolicyFactory();
        }
        return INSTANCE;
    }
}
