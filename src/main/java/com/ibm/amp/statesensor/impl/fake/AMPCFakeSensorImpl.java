/*
 * Stands in for a sensor and effector while controlling nothing: the control and data queries
 * return null, doIOrCouldIControl reports NOT_AMP, and unhook, giveUpControlOfMachine, subscribe
 * and unsubscribe do nothing. The only value it derives is its client ID, the class name without
 * its package.
 */
package com.ibm.amp.statesensor.impl.fake;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpService;
import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;
import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.amp.statesensor.clientside.AMPCSensorClient;

/**
 * Fake implementation that controls no machine and reports no machine data.
 */
public class AMPCFakeSensorImpl implements AMPCEffector, AMPCSensor {
    private static final String fullClassName = AMPCFakeSensorImpl.class.getName();
    /**
     * Keeps the text after the last '.', so "com.ibm.amp.statesensor.impl.fake.AMPCFakeSensorImpl"
     * gives "AMPCFakeSensorImpl"; with no dot, lastIndexOf gives -1 and the whole name is kept.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);


    /**
     * Not a singleton: each call builds a new, stateless instance.
     */
    public static AMPCFakeSensorImpl getInstance() {
        return new AMPCFakeSensorImpl();
    }

    /*
     * Constructor
     */
    private AMPCFakeSensorImpl() {
    }

    /*
     * @see com.ibm.amp.stateeffector.AMPCEffector#unhook()
     */
    public void unhook() {
    }

    /*
     * @see com.ibm.amp.stateeffector.AMPCEffector#gainControlOfMachine(java.lang.String)
     */
    public AmpMachineData gainControlOfMachine(String machineID) {
        // Callers get null rather than machine data, so they must handle a null result.
        return null;
    }

    /*
     * @see com.ibm.amp.stateeffector.AMPCEffector#giveUpControlOfMachine(java.lang.String)
     */
    public void giveUpControlOfMachine(String machineID) {
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#doIOrCouldIControl(java.lang.String)
     */
    public AMPCSensorControlState doIOrCouldIControl(String machineID) {
        // Every machine ID, null included, is reported as NOT_AMP, so callers never see this
        // instance as able to control a machine.
        return AMPCSensorControlState.NOT_AMP;
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#getMyClientID()
     */
    public String getMyClientID() {
        // The same fixed string for every instance.
        return shortClassName;
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#subscribe(com.ibm.amp.statesensor.clientside.AMPCSensorClient, boolean)
     */
    public void subscribe(AMPCSensorClient client, boolean initialStateCallback) {
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#unsubscribe(com.ibm.amp.statesensor.clientside.AMPCSensorClient)
     */
    public void unsubscribe(AMPCSensorClient client) {
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#getMachineData(java.lang.String)
     */
    public AmpMachineData getMachineData(String machineID) {
        // Null for every machine ID.
        return null;
    }

    /*
     * @see com.ibm.amp.statesensor.AMPCSensor#getServiceAgent()
     */
    public AmpService getServiceAgent() {
        // No service agent is attached, so null is returned.
        return null;
    }

}
