package com.ibm.apc.configuration;

import com.ibm.vespa.util.configuration.VSPConfiguration;

import java.util.Map;

/**
 * Provide access to configuration items that control APC operation.
 *
 * This interface provides a minor thin layer between code that adjusts the
 * parameters in the XD config, and the APC that miserably miss having
 * constants and such things.
 */
public interface APCConfiguration extends VSPConfiguration
{
    /**
     * Releases this configuration's hook. APCConfigurationOneOff calls this once after each read,
     * on every configuration it fetches.
     */
    public void unhook();
    

    public boolean getIsAPCEnabled();

    public boolean considerPower();

    // The next two need javadoc explaining the UNIT!

    public long getInterCycleSleepMS();

    /**
     * Both this and getInterCycleSleepMS return milliseconds.
     */
    public long getAfterChangeSleepMS();

    public long getApprovalTimeoutMS();

    /**
     * Upper limit for the sleep between control cycles. getInterCycleSleepMS gives the minimum.
     */
    public long getMaxInterCycleSleepMS();

    /**
     * Get the length in MS of the window to compute how long in MS
     * we will consider a VM to have been in transition if it has
     * been reported as being in one.
     *
     * @return the length of the window
     */
    public long getConfigChangeWindowLengthMS();

    /**
     * Reads a parameter outside APC's own settings. Its name should stay clear of APC's own
     * property names.
     */
    public String getArbitraryConfigurationParameter( String paramName );

    public Map<String, String> getArbitraryConfigurationParameters();

    public long getXDVVOperationTimeoutMS();

    /**
     * Timeout in milliseconds. When it expires APC stops waiting, but the operation itself may
     * keep running.
     */
    public long getXDOperationTimeoutMS();


    /**
     * Should we set the cell to maintencance mode if we break while starting
     * the cell?
     *
     * @return <code>true</code> if we should enable  maintence mode on a start
     * failure.  <code>False</code> otherwise.
     */
    public boolean getMaintModeOnStartFail();


    /**
     * After the cell gets going if it is in maintenance mode should we turn
     * it off.
     *
     * @return <code>true</code> if we should turn off maintenance mode once
     * APC considers the cell to be started, <code>false</code> otherwise.
     */
    public boolean getMaintModeOffStartDetected();


    /**
     * Should APC or some sub part of APC behave as though it is in place but
     * should never actually do anything that could harm your cell?
     *
     * @return <code>true</code> if no real modifications/actions should be
     * carried out.
     */
    public boolean getNeverChangeAnything();

    /**
     * Get the name of the MBean to use for various management activities.
     * 
     * @return the name of the mbean
     */
    public String getMBeanName();
    /*
     * This is a convenience helper for retrieving the string that
     * can be passed to the static methods to get the MBean name.
     */
    public String getAPCMbeanString(String regExCellName);

    /**
     * Convenience method for getting the String that you should print to users.
     * In the case that there is some detection going on, there may nead to
     * be a * put in there.  That is this will do the following:
     *      if the configured cellName is ANY_VALUE_REGEXP then this will return
     *          ANY_VALUE_REGEXP and the client should map that to an actual
     *          cell name to insert into the event.
     *      if the APC user has configured a specific name, then that name
     *          will be returned.
     *
     * @param regExCellName
     *      The name of the cell retrieved from the ringmaster (i.e. the cell
     *      name we might have configured ourselves...)
     * @return
     *      CellName to use for messaging.
     */
    public String getAPCNameForMsgs(String regExCellName);


    /**
     * Registers a listener for configuration changes. APCConfigurationOneOff ignores it.
     */
    public void subscribe(APCConfigurationListener listener);
    
    /**
     * Counterpart of subscribe. It is a no-op where subscribe is one.
     */
    public void unsubscribe(APCConfigurationListener listener);
    
}
