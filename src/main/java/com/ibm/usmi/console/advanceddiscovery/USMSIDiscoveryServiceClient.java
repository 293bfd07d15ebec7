package com.ibm.usmi.console.advanceddiscovery;

import com.ibm.usmi.kernel.discovery.DiscoveryMEPListenerUtility;

/**
 * The console's access to the server's discovery service.
 */
public final class USMSIDiscoveryServiceClient
{
    private USMSIDiscoveryServiceClient()
    {
    }

    /**
     * @return the utility that follows the discovery jobs and their MEP listeners
     */
    public static DiscoveryMEPListenerUtility getMepListenerUtility()
    {
        return DiscoveryMEPListenerUtility.getInstance();
    }
}
