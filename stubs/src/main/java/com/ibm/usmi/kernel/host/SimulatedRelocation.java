// Stand-in for the systems-management server's virtual-machine relocation service, on the simulated cloud.
package com.ibm.usmi.kernel.host;

import java.util.Properties;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.director.vmc.relocation.client.IVmcRelocationService;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.usmi.services.task.IActivationContext;

/** Moves a simulated virtual server, live, to another host of its pool. */
public class SimulatedRelocation implements IVmcRelocationService {

    /** @return whether the server and the host are in the same simulated pool */
    @Override
    public boolean isCompatible(long vsOid, long hostOid) {
        String[] from = SimulatedHosts.hostOfServer(Long.toString(vsOid));
        String[] to = SimulatedHosts.host(Long.toString(hostOid));
        return from != null && to != null && from[0].equals(to[0]);
    }

    @Override
    public void relocate(long vsOid, long hostOid, Properties options, IActivationContext context) throws Exception {
        String[] from = SimulatedHosts.hostOfServer(Long.toString(vsOid));
        if (!isCompatible(vsOid, hostOid) || !Cloud.getInstance().migrateVM(from[0], from[1], Long.toString(vsOid),
                Long.toString(hostOid), true, OperationalState.VM_STARTED, 0L)) {
            throw new Exception("Virtual server " + vsOid + " could not move to host " + hostOid);
        }
    }
}
