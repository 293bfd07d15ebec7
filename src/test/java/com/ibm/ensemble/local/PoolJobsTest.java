/*
 * Walks one pool through deploy, evacuation and collection removal on the simulator, resetting the
 * completion code before each step, checking it reads -1 right after, then waiting for
 * Cloud.compareEnvs. A second test checks that removing members with the unknown id -1 throws,
 * alone or beside a real host, and that the real host is gone anyway. Both start from
 * PoolHost.initialize on the same environment file, so they share the server PoolHost starts once.
 */
package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.test.env.EnsembleSetting;

/**
 * The pool run from an environment file on the simulator: each step's completion is handled as a
 * success, and after each step the pool's data and the simulator agree (Cloud.compareEnvs).
 */
class PoolJobsTest {

    /**
     * Deploy descriptor for collection web with the single system web-1; its type 4 item asks for
     * 1024.
     */
    private static final String OVF = "<Envelope xmlns='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:ovf='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:rasd='http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData'>"
        + "<VirtualSystemCollection ovf:id='web'><VirtualSystem ovf:id='web-1'><VirtualHardwareSection>"
        + "<Item><rasd:ResourceType>3</rasd:ResourceType><rasd:VirtualQuantity>1</rasd:VirtualQuantity>"
        + "<rasd:Reservation>500</rasd:Reservation><rasd:Weight>1000</rasd:Weight></Item>"
        + "<Item><rasd:ResourceType>4</rasd:ResourceType><rasd:VirtualQuantity>1024</rasd:VirtualQuantity>"
        + "<rasd:Weight>1000</rasd:Weight></Item>"
        + "</VirtualHardwareSection></VirtualSystem></VirtualSystemCollection></Envelope>";

    @Test
    void poolAndSimulatorAgreeAfterEachStep() throws Exception {
        EnsembleSetting pool = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles()
                .get("pool-two-hosts");
        String poolId = pool.getEnsembleId();
        // The environment file gives the pool two hosts, so one is left to take the VM when its
        // host is evacuated.
        assertEquals(2, pool.getHosts().size());
        assertTrue(agreeWithin(5000), "after the hosts were added");

        EnsembleVirtualSystemController virt = PoolHost.service(EnsembleVirtualSystemController.class);
        BaseCompletion.setJUnitCompletionCode(BaseCompletion.NOT_SET);
        // Deployed in AUTOMATE mode; no confirmation is awaited, and the completion code is
        // checked as soon as executePlan returns.
        PlanResult deploy = virt.computeDeployPlan(poolId, OVF, VirtualSystemCollection.AVAILABILITY_MANAGEMENT_ON,
                VirtualSystemCollection.AUTOMATE, null);
        virt.executePlan(deploy, 1L, new CustomizationCollection(new Capability(), new Properties()), null);
        // Read once with no polling, so the completion must already have been handled when
        // executePlan returns.
        assertEquals(-1, BaseCompletion.getJUnitCompletionCode(), "the deploy's completion");
        Map<String, String> placement = Cloud.getInstance().getPlacement(poolId);
        assertEquals(1, placement.size());
        // The placement maps VM id to host id, both numeric strings parsed with Long.parseLong
        // below.
        String vm = placement.keySet().iterator().next();
        String from = placement.get(vm);
        assertTrue(agreeWithin(5000), "after the deploy");

        BaseCompletion.setJUnitCompletionCode(BaseCompletion.NOT_SET);
        // The plan is made for the VM's current host and then executed by that host id and the
        // plan's id.
        PlanResult evacuation = virt.generateEvacuationPlan(Long.parseLong(from), "EVACUATE");
        virt.executeEvacuation(Long.parseLong(from), evacuation.getPlanId(), null);
        assertEquals(-1, BaseCompletion.getJUnitCompletionCode(), "the evacuation's completion");
        assertNotEquals(from, Cloud.getInstance().getPlacement(poolId).get(vm));
        // an evacuated host leaves the pool: the server takes it out of the simulated pool as well
        assertEquals(null, Member.get(Long.parseLong(from)));
        Cloud.getInstance().removeHost(poolId, from);
        assertTrue(agreeWithin(5000), "after the evacuation");

        // The VM id gives its server, whose collection id is what the removal needs.
        VirtualServer server = virt.getVirtualServer(Long.parseLong(vm));
        BaseCompletion.setJUnitCompletionCode(BaseCompletion.NOT_SET);
        virt.removeVirtualSystemCollection(poolId, server.getVsc().getId(), null);
        assertEquals(-1, BaseCompletion.getJUnitCompletionCode(), "the removal's completion");
        // After removal the simulator places nothing for the pool.
        assertTrue(Cloud.getInstance().getPlacement(poolId).isEmpty());
        assertTrue(agreeWithin(5000), "after the removal");
    }

    @Test
    void removalOfHostsReportsAnUnknownHostAsAFailure() throws Exception {
        EnsembleSetting pool = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles()
                .get("pool-two-hosts");
        String host = pool.getHosts().values().iterator().next().getHostId();
        EnsembleMemberController members = PoolHost.service(EnsembleMemberController.class);

        // A set holding only -1 throws, and so does an ordered set with a real host first and -1
        // second.
        assertThrows(LocalEnsembleException.class, () -> members.removeMember(Set.of(-1L), null));
        assertThrows(LocalEnsembleException.class,
                () -> members.removeMember(new LinkedHashSet<Long>(List.of(Long.parseLong(host), -1L)), null));
        // Although the call threw, the real host listed before -1 is no longer a member, so the
        // simulator drops it as well.
        assertNull(members.getMember(Long.parseLong(host)));
        Cloud.getInstance().removeHost(pool.getEnsembleId(), host);
    }

    /** @return whether the pool's data and the simulator agree, once the pool has recorded the last step */
    private static boolean agreeWithin(long millis) throws Exception {
        // Polls compareEnvs every 200 ms and gives false once the deadline has passed; an agreeing
        // first call returns true without sleeping.
        long deadline = System.currentTimeMillis() + millis;
        while (!Cloud.compareEnvs()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }
}
