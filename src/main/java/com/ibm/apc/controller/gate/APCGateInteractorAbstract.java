package com.ibm.apc.controller.gate;

/**
 * Abstract boilerplate extension of the GateInteractor.
 * <p>
 * This implements the Comparable boilerplate leaving only the individual unlock, open, and close methods
 * to specific appliers.
 *
 */
public abstract class APCGateInteractorAbstract implements APCGateInteractor {

    @Override
    public String toString()
    { return getShortName(); }


    @Override
    public int compareTo(APCGateInteractor that) {
        int retVal = 0;
        if (that == this)
            retVal = 0;
        else if (that == null)
            throw new NullPointerException("Don't compare against null.");
        else
            retVal = this.getShortName().compareTo(that.getShortName());
        return retVal;
    }
}
