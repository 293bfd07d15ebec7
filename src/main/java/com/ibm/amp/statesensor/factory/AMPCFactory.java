package com.ibm.amp.statesensor.factory;

import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;

/**
 * Hands out the sensor and effector of the power manager's control state.
 */
public interface AMPCFactory {
    public AMPCSensor getAMPCSensor();

    public AMPCEffector getAMPCEffector();
}
