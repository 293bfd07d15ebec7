package com.ibm.apc.controller.gate;

/**
 * Interacts with a gate server of the same process by direct calls.
 */
public class APCGateInteractorLocalImpl extends APCGateInteractorAbstract {

    /** The id under which this controller asks the gate. */
    private final String myAPCID;

    /** The gate asked. */
    private final APCGateServer gate;

    /**
     * @param myAPCID the id under which this controller asks the gate
     * @param gate the local gate server
     */
    public APCGateInteractorLocalImpl(String myAPCID, APCGateServer gate) {
        this.myAPCID = myAPCID;
        this.gate = gate;
    }

    @Override
    public String getShortName() {
        return gate.getMyAPCID();
    }

    @Override
    public boolean doOneUnlockCall() {
        return gate.unlockMultiAPCGate(myAPCID);
    }

    @Override
    public boolean doOneOpenCall() {
        return gate.openMultiAPCGate(myAPCID);
    }

    @Override
    public boolean doOneCloseCall() {
        return gate.closeLockMultiAPCGate(myAPCID);
    }
}
