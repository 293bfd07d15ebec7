package com.ibm.amp.statesensor.clientside;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpPowerData;

/**
 * Callbacks from a sensor to its subscribers. A subscriber may be called on the caller's thread or
 * on a deferred thread.
 */
public interface AMPCSensorClient
{
	/**
	 * callback routine to indicate a new machine now exists or an existing
	 * machine has changed.
	 */
	void ampMachineChanged(AmpMachineData md);
	
	/**
	 * callback routine to indicate machine has been updated
	 */
	void ampMachineUpdated(AmpPowerData md);
	
	/**
	 * callback routine to indicate machine deleted.
	 */
	void ampMachineRemoved(String machineID);
}
