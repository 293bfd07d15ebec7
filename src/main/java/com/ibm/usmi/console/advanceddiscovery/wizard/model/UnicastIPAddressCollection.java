package com.ibm.usmi.console.advanceddiscovery.wizard.model;

/**
 * The rows of the unicast address table.
 */
public class UnicastIPAddressCollection
{
    /**
     * Makes the row for an address or range.
     *
     * @param ipAddress the address, or a range "a-b"
     * @param include   true to include it in discovery, false to exclude it
     * @return the new row
     */
    public static UnicastIPAddressNode createNode(String ipAddress, Boolean include)
    {
        return new UnicastIPAddressNode(ipAddress, include.booleanValue());
    }
}
