package com.ibm.apc.vv.controller.specifics;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.awake.impls.APCConfigChangeAwaker;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsAbstract;

/**
 * Runnable specifics of the controller that places virtual machines: a change of the configuration
 * wakes the loop, one configuration change window later (through the loop's delay awaker), except
 * while changes are being carried out.
 */
public class APCVVRunnableSpecificsImpl extends APCRunnableSpecificsAbstract {

    private APCAwaker configAwaker = null;

    @Override
    public void createAwakers(APCAwakee first, APCAwakee second) {
        configAwaker = new APCConfigChangeAwaker();
        configAwaker.addAwakee(second);
    }

    @Override
    public void destroyAwakers() {
        if (configAwaker != null) {
            configAwaker.removeAllAwakees();
        }
    }

    @Override
    public void inhibitAwakes() {
        if (configAwaker != null) {
            configAwaker.inhibitAwake();
        }
    }

    @Override
    public void permitAwakes() {
        if (configAwaker != null) {
            configAwaker.permitAwake();
        }
    }
}
