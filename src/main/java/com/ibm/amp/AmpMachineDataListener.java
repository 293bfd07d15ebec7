package com.ibm.amp;

/**
 * Told when the power manager's data of a machine changes.
 */
public interface AmpMachineDataListener
{
	public void machineDataUpdated(AmpMachineData machineData);

} // end of AmpMachineDataListener
