package com.ibm.usmi.console.advanceddiscovery.wizard.model;

import com.ibm.usmi.console.navigator.model.INavNode;

/**
 * A row of the unicast address table: an address or an address range ("a-b") that discovery
 * includes or excludes.
 */
public class UnicastIPAddressNode implements INavNode
{
    private final String ipAddress;
    private final boolean include;

    public UnicastIPAddressNode(String ipAddress, boolean include)
    {
        this.ipAddress = ipAddress;
        this.include = include;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public boolean isInclude()
    {
        return include;
    }
}
