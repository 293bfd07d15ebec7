// Stand-in for the systems-management server's inventory of managed systems on the simulated cloud.
package com.ibm.usmi.kernel.host;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.HostSetting;

/** Finds simulated hosts and virtual servers; the object id of each is its id in the simulator. */
final class SimulatedHosts {

    private SimulatedHosts() { }

    /** @return {pool id, host id} of the simulated host of that id, or null */
    static String[] host(String hostId) {
        for (EnsembleSetting e : Cloud.getInstance().getEnvironmentSetting().getEnsembles().values()) {
            if (e.getHosts().values().stream().anyMatch(h -> h.getHostId().equals(hostId))) {
                return new String[] { e.getEnsembleId(), hostId };
            }
        }
        return null;
    }

    /** @return {pool id, host id} of the host the simulated virtual server of that id runs on, or null */
    static String[] hostOfServer(String vsId) {
        for (EnsembleSetting e : Cloud.getInstance().getEnvironmentSetting().getEnsembles().values()) {
            for (HostSetting h : e.getHosts().values()) {
                if (h.getVirtualServers().containsKey(vsId)) {
                    return new String[] { e.getEnsembleId(), h.getHostId() };
                }
            }
        }
        return null;
    }
}
