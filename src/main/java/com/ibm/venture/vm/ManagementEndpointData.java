/*
 * Deep-copyable entity data for a management endpoint: connection status, display name and
 * multi-PM support, with isSet taking ManagementEndpointProperty keys.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

public interface ManagementEndpointData extends EntityData,
        VSPDeepCopyable<ManagementEndpointData> {
    public boolean isSet(Constants.ManagementEndpointProperty property);
    
    public Constants.ConnectionStatus getConnectionStatus();

    public String getDisplayName();

    public Boolean isMultiplePmsSupported();
}
