package com.ibm.apc.controller.gate;

/**
 * One end point of the gate network: a gate that the gate client unlocks, opens and closes.
 */
public interface APCGateInteractor extends Comparable<APCGateInteractor> {

    /**
     * @return a stable short name of the gate
     */
    public String getShortName();

    /**
     * @return true iff the gate was unlocked for us
     */
    public boolean doOneUnlockCall();

    /**
     * @return true iff the gate was opened for us
     */
    public boolean doOneOpenCall();

    /**
     * @return true iff the gate was closed and locked again
     */
    public boolean doOneCloseCall();
}
