// Stand-in for the systems-management server's image service: deploys virtual servers onto simulated hosts.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.director.im.common.IMEnvironment;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.im.common.interfaces.service.ImageService;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.util.EnvironmentUtility;

/**
 * Each customization becomes a started virtual server on the host, named after the appliance, with the
 * memory in MB and the CPU count its properties "memory" and "cpus" give; its object id is a new id of
 * the server's registry.
 */
public class SimulatedImages implements ImageService {
    private final ManagedObjectRegistry registry;

    public SimulatedImages(ManagedObjectRegistry registry) { this.registry = registry; }

    @Override
    public List<Long> deployNew(Long vaOid, long hostOid, List<CustomizationCollection> customizations, IMEnvironment env)
            throws Exception {
        String[] host = SimulatedHosts.host(Long.toString(hostOid));
        if (host == null) {
            throw new Exception("No simulated host " + hostOid);
        }
        List<Long> made = new ArrayList<Long>();
        for (CustomizationCollection c : customizations) {
            Properties p = c.getPropertyList() == null ? new Properties() : c.getPropertyList();
            Long memory = Long.valueOf(p.getProperty("memory", "1024"));
            ManagedObject server = registry.create("Server");
            if (!Cloud.getInstance().createVM(host[0], host[1], EnvironmentUtility.createVirtualSystem(
                    Long.toString(server.getObjectID()), "va" + vaOid, true, memory, memory, null, null, null, null, null,
                    null, Integer.valueOf(p.getProperty("cpus", "1")), null, null), OperationalState.VM_STARTED, 0L)) {
                registry.delete(server);
                throw new Exception("Appliance " + vaOid + " could not be deployed on host " + hostOid);
            }
            made.add(server.getObjectID());
        }
        return made;
    }
}
