package com.ibm.apc.amp.config;

import java.util.Collection;

/**
 * Told when the set of physical machines under power management changes.
 */
public interface APCAMPConfigSubscriber {

    /**
     * @param powerPMs the physical machines now under power management
     */
    public void ampConfigChanged(Collection<String> powerPMs);
}
