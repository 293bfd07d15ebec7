package com.ibm.amp;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Data describing the state/usage of a machine's power.
 */
public interface AmpPowerData extends Serializable, VSPDeepCopyable<AmpPowerData>
{

	/**
	 * Declaration order fixes ordinal() and compareTo results. Serialized enums are stored by
	 * name, so renaming a constant breaks reading older data.
	 */
	public static enum PowerState
	{ 
		OFF, HIBERNATE, STANDBY, ON, CHANGING;
	}


	/**
	 * @return the machine ID for the machine.
	 */
	public String getMachineId();


	/**
	 * @return how much power is being used by the machine, or null if unknown.
	 */
	public Double getPowerUsage();


	/**
	 * @return the machine's current state. The state can be one of OFF, HIBERNATE, STANDBY, ON or CHANGING.
	 */
	public PowerState getPowerState();


	/**
	 * @return the number of seconds during the sampling interval that the machine was running, or null if unknown.
	 */
	public Integer getSecondsPoweredOn();


	/**
	 * @return the time the sampling interval started for the data in this object.
	 */
	public long getSamplingIntervalStart();


	/**
	 * @return the time the sampling interval ended for the data in this object.
	 */
	public long getSamplingIntervalEnd();

} // end of AmpPowerData
