/*
 * Declares operations that read and change machine power by machine id, along with listener
 * registration and a refresh call. Only getPowerData, powerOn, powerOff and waitForPowerState
 * declare AmpException. connect, disconnect, the listener methods and updatePowerData declare no
 * checked exception.
 */
package com.ibm.amp.sensoreffector;

import com.ibm.amp.AmpException;
import com.ibm.amp.AmpPowerData;
import com.ibm.amp.AmpPowerDataListener;
import com.ibm.vespa.util.task.VSPProgressMonitor;

import java.util.Set;

/**
 * This interface wraps an AMP implementation and translates
 * its exceptions into an AmpException.
 */
public interface AmpSensorEffector {

    public void connect();

    public void disconnect();

    /**
     * Returned as a Set, so no machine id appears twice; its order is left to the implementation.
     */
    public Set<String> getMachineIds();

    public AmpPowerData getPowerData(String machineId) throws AmpException;

    /**
     * Gives a boolean result and can also throw AmpException, so callers must handle both
     * outcomes.
     */
    public boolean powerOn(String machineId, VSPProgressMonitor progressMonitor) throws AmpException;

    /**
     * Takes a force flag in addition to the arguments of powerOn; it shares the same
     * boolean-plus-exception result form.
     */
    public boolean powerOff(String machineId, boolean force, VSPProgressMonitor progressMonitor) throws AmpException;

    public void addPowerDataListener(AmpPowerDataListener listener);

    public void removePowerDataListener(AmpPowerDataListener listener);

    /** @return True if power data has changed. */
    public boolean updatePowerData();

    /**
     * Returns nothing, so a caller learns the outcome only by the call returning or by an
     * exception.
     */
    public void waitForPowerState(String machineId, AmpPowerData.PowerState requiredState,
            VSPProgressMonitor progressMonitor) throws AmpException;

    public String toVerboseString();

}
