package com.ibm.apc.vv.mapper;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymouses;

/**
 * Generic interface for virtualisation machines.
 */
public interface APCVVMachine
extends VSPSourcedPolyonymouses<String, String> {
	/**
	 * Gets the name of this machine, expected to be a full name.
	 * 
	 * @return name of thing
	 */
	public String getFullName();

	/**
	 * Gets the printable name of this machine. This is a name that
	 * can be safely printed to the console.
	 * 
	 * @return name of thing
	 */
	public String getPrintableName();

	/**
	 * Gets the type of this machine.
	 * 
	 * @return see above
	 */
	public APCVVType getType();
	
	/**
	 * Gets the current state for this machine.
	 * 
	 * @return see above
	 */
	public APCThingState getState();

	/**
	 * Do we have an evacuation marker?
	 * 
	 * @return see above
	 */
	public boolean getEvacuationMarker();
}
