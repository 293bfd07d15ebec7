package com.ibm.apc.configuration;

/**
 * Told when the controller's configuration changes.
 */
public interface APCConfigurationListener
{
    /**
     * @param newConfig the configuration as it is now
     */
    public void configChanged( APCConfiguration newConfig );
}
