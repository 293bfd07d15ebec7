package com.ibm.amp;

import com.ibm.vespa.util.VSPFilter;
import com.ibm.vespa.util.service.VSPRuntimeService;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service that manages a pool of machines, their reservation status and their properties.
 */
public interface AmpService extends VSPRuntimeService
{
	/**
	 * @return a list of known machine IDs.
	 */
	public List<String> getMachineIds();


	/**
	 * @return the subset of known machine IDs that match the given filter.
	 */
	public List<String> getMachineIds(VSPFilter<AmpMachineData> filter);


	/**
	 * @return Information about the machine with the given ID.
	 * @param machineId
	 *            is used as the lookup key
	 */
	public AmpMachineData getMachineData(String machineId);


	/**
	 * @return Information about the machines with the given IDs, keyed off the machine ID.
	 */
	public Map<String, AmpMachineData> getMachineData(Collection<String> machineIds);


	/**
	 * Makes a request for any machine meeting the given criteria (defined by a filter).
	 * 
	 * @param filter
	 *            defines the criteria for the request.
	 * @param clientId
	 *            identifies who made the request.
	 * @return A handle to the task for the reservation.
	 */
	public VSPTaskHandle<AmpMachineData> requestAny(VSPFilter<AmpMachineData> filter, String clientId);


	/**
	 * Makes a request for a specific machine.
	 * 
	 * @param machineId
	 *            is the machine to request.
	 * @param clientId
	 *            identifies who made the request.
	 * @return A handle to the task for the reservation.
	 */
	public VSPTaskHandle<AmpMachineData> request(String machineId, String clientId);


	/**
	 * Releases the given client's request for the given machine.
	 * 
	 * @param machineId
	 *            the machine to release
	 * @param clientId
	 *            the client that made the request
	 */
	public void release(String machineId, String clientId);


	/**
	 * Registers a listener to be notified when machine data changes.
	 */
	public void addMachineDataListener(AmpMachineDataListener listener);


	/**
	 * Unregisters a listener so it will no longer be notified of changes to machine data.
	 */
	public void removeMachineDataListener(AmpMachineDataListener listener);


	/**
	 * Registers a listener to be notified when power data changes.
	 */
	public void addPowerDataListener(AmpPowerDataListener listener);


	/**
	 * Unregisters a listener so it will no longer be notified of changes to power data.
	 */
	public void removePowerDataListener(AmpPowerDataListener listener);


	/**
	 * @return a string representation of the current internal state.
	 */
	public String toVerboseString();


} // end of interface AmpService
