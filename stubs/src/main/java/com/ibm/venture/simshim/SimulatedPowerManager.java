// Stand-in for the power manager's sensor-effector (an outside product): see the class comment.
package com.ibm.venture.simshim;

import com.ibm.amp.AmpException;
import com.ibm.amp.AmpMutablePowerData;
import com.ibm.amp.AmpPowerData;
import com.ibm.amp.AmpPowerDataListener;
import com.ibm.amp.sensoreffector.AmpSensorEffector;
import com.ibm.venture.vm.Constants.PowerState;
import com.ibm.venture.vm.VirtualizationShimException;
import com.ibm.vespa.util.task.VSPProgressMonitor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the power manager's sensor-effector: its machines are the hosts of every simulated
 * hypervisor manager (by host id); it reads their power state and switches them on and off on that
 * manager, which refuses to switch off a host that still runs VMs (a forced power-off is refused
 * the same way). Listeners hear of each change. {@link SimulatedShimFactory} registers it with the
 * shared sensor-effector factory.
 */
public class SimulatedPowerManager implements AmpSensorEffector {

	private final List<AmpPowerDataListener> fListeners = new CopyOnWriteArrayList<AmpPowerDataListener>();
	private final Map<String,AmpPowerData.PowerState> fLastSeen = new TreeMap<String,AmpPowerData.PowerState>();
	private volatile boolean fConnected = false;

	public void connect() {
		fConnected = true;
	}

	public void disconnect() {
		fConnected = false;
	}

	public Set<String> getMachineIds() {
		Set<String> r = new TreeSet<String>();
		for (SimulatedManager m : SimulatedManager.all())
			r.addAll(m.hostIds());
		return r;
	}

	private static SimulatedManager managerOf(String machineId) throws AmpException {
		for (SimulatedManager m : SimulatedManager.all())
			if (m.hostIds().contains(machineId))
				return m;
		throw new AmpException("Unknown machine " + machineId);
	}

	public AmpPowerData getPowerData(String machineId) throws AmpException {
		try {
			long now = System.currentTimeMillis();
			boolean on = managerOf(machineId).hostPower(machineId) == PowerState.POWERED_ON;
			return new AmpMutablePowerData(machineId, on ? AmpPowerData.PowerState.ON : AmpPowerData.PowerState.OFF,
				null, null, now, now);
		} catch (VirtualizationShimException e) {
			throw new AmpException(e);
		}
	}

	public boolean powerOn(String machineId, VSPProgressMonitor progressMonitor) throws AmpException {
		return setPower(machineId, true, progressMonitor);
	}

	public boolean powerOff(String machineId, boolean force, VSPProgressMonitor progressMonitor) throws AmpException {
		return setPower(machineId, false, progressMonitor);
	}

	private boolean setPower(String machineId, boolean on, VSPProgressMonitor progressMonitor) throws AmpException {
		if (!fConnected)
			throw new AmpException("Not connected to the power manager");
		try {
			managerOf(machineId).setHostPower(machineId, on);
		} catch (VirtualizationShimException e) {
			throw new AmpException("Power " + (on ? "on" : "off") + " of " + machineId + " failed", e);
		}
		if (progressMonitor != null) {
			progressMonitor.setMessage(machineId + (on ? " is on" : " is off"));
			progressMonitor.setProgress(progressMonitor.getProgressScale());
		}
		updatePowerData();
		return true;
	}

	public void addPowerDataListener(AmpPowerDataListener listener) {
		fListeners.add(listener);
	}

	public void removePowerDataListener(AmpPowerDataListener listener) {
		fListeners.remove(listener);
	}

	/** Reads every machine's state and tells the listeners of those that changed since the last read. */
	public synchronized boolean updatePowerData() {
		boolean changed = false;
		for (String id : getMachineIds()) {
			try {
				AmpPowerData pd = getPowerData(id);
				if (fLastSeen.put(id, pd.getPowerState()) != pd.getPowerState()) {
					changed = true;
					for (AmpPowerDataListener l : fListeners)
						l.powerDataUpdated(pd);
				}
			} catch (AmpException e) {
				fLastSeen.remove(id);
			}
		}
		return changed;
	}

	public void waitForPowerState(String machineId, AmpPowerData.PowerState requiredState,
			VSPProgressMonitor progressMonitor) throws AmpException {
		while (getPowerData(machineId).getPowerState() != requiredState) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AmpException("Interrupted waiting for " + machineId + " to be " + requiredState, e);
			}
		}
	}

	public String toVerboseString() {
		StringBuilder b = new StringBuilder("{SimulatedPowerManager connected=").append(fConnected);
		for (String id : getMachineIds()) {
			try {
				b.append(", ").append(id).append('=').append(getPowerData(id).getPowerState());
			} catch (AmpException e) {
				b.append(", ").append(id).append("=?");
			}
		}
		return b.append('}').toString();
	}
}
