package com.ibm.amp.stateeffector;

import com.ibm.amp.AmpMachineData;

/**
 * Control is taken and released per machine id. Unhook ends the whole interface instead.
 */
public interface AMPCEffector {

    /**
     * Terminate this AMP interface
     */
    public void unhook();

    /**
     * Method_Description:
     *
     * Private method used by proxy to
     * remove AMP control from a specified machine id. Should never be called
     * if the sensor does not control the specified machine.
     */
    public void giveUpControlOfMachine(String machineId);

    /**
     * Method_Description:
     *
     * Method to establish AMP control of a
     * machine. Even if the proxy is the master, will not succeed if it is not
     * possible to have exclusive control of the machine
     *
     * Returns the current machine state when called
     */
    public AmpMachineData gainControlOfMachine(String machineId);
}
