package com.ibm.amp.sensoreffector;

import com.ibm.amp.AmpPowerData;
import com.ibm.amp.AmpPowerDataListener;
import com.ibm.vespa.util.service.VSPRuntimeService;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Set;

/**
 * Unlike AmpSensorEffector, its power operations return task handles and take no progress monitor.
 * Forced power-off is a separate method rather than a flag.
 */
public interface AmpSensorEffectorService extends VSPRuntimeService {

    public Set<String> getMachineIds();

    public long getPowerDataPollingInterval();

    public void setPowerDataPollingInterval(long pollingInterval);

    /**
     * Retrieve a snapshot of the power data for the specified machine from
     * its last update.
     * 
     * @param machineId This cannot be a machine group id.
     * @return This will be non-null if the machine is known. The power data is immutable.
     */
    public AmpPowerData getPowerData(String machineId);

    public VSPTaskHandle<Boolean> powerOn(String machineId);

    public VSPTaskHandle<Boolean> powerOff(String machineId);

    public VSPTaskHandle<Boolean> forcePowerOff(String machineId);

    public void addPowerDataListener(AmpPowerDataListener listener);

    public void removePowerDataListener(AmpPowerDataListener listener);

    public String toVerboseString();
}
