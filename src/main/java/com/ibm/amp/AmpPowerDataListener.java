package com.ibm.amp;

/**
 * Implement this interface if you want to be notified of changes to power data.
 */
public interface AmpPowerDataListener
{
	/**
	 * Invoked whenever power data is determined to have changed.
	 */
	public void powerDataUpdated(AmpPowerData powerData);

} // end of AmpPowerDataListener
