/*
 * Deep-copyable description of one network: name, subnet mask, IP address and VLAN ID, the last as
 * a boxed Integer.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

public interface NetworkData extends VSPDeepCopyable<NetworkData> {
    public String getName();
    public String getSubnetMask();
    public String getIpAddress();
    public Integer getVlanId();
}
