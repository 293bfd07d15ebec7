package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.HostSetting;

/** The pool's jobs on the simulator, each on its own environment file; the simulator and the pool's data agree after each. */
class PoolJobsTest {

    @Test
    void poolWithTwoHostsFromAnEnvironment() throws Exception {
        EnsembleSetting pool = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles()
                .get("pool-two-hosts");
        Ensemble ensemble = Ensemble.get(pool.getEnsembleId());
        int hosts = 0;
        for (Iterator<Long> m = ensemble.getMembers(); m.hasNext(); hosts++) {
            Member member = Member.get(m.next());
            HostSetting host = pool.getHosts().get(member.getName());
            assertEquals(host.getHostId(), member.getId().toString());
            assertEquals(8, member.getCoreNumber().intValue());
            assertEquals(32768, member.getTotalMemorySize().intValue());
        }
        assertEquals(2, hosts);
        assertTrue(Cloud.compareEnvs());
    }

    @Test
    void hostFailureAlertIsRecoveredByEvacuation() throws Exception {
        EnsembleSetting pool = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles()
                .get("pool-two-hosts");
        String poolId = pool.getEnsembleId();
        deploy(poolId);
        Map<String, String> placement = Cloud.getInstance().getPlacement(poolId);
        assertEquals(1, placement.size());
        String vm = placement.keySet().iterator().next();
        String failing = placement.get(vm);
        assertTrue(Cloud.compareEnvs());

        // availability management registers its host-event filter once the base has initialized
        long deadline = System.currentTimeMillis() + 45000;
        while (DirectorIEventListener.getFilterSubscribers().get("AvailabilityManager") == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertTrue(Cloud.getInstance().injectHPFA(poolId, failing,
                Set.of("ComponentType:Memory", "ConditionType:PredictiveFailure", "ConditionValue:Warning"),
                "evacuate", 0, 60000));

        deadline = System.currentTimeMillis() + 20000;
        while (failing.equals(Cloud.getInstance().getPlacement(poolId).get(vm)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        String target = Cloud.getInstance().getPlacement(poolId).get(vm);
        assertTrue(target != null && !target.equals(failing), "moved to " + target);
        assertTrue(agreeWithin(10000));
    }

    private static final String OVF = "<Envelope xmlns='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:ovf='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:rasd='http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData'>"
        + "<VirtualSystemCollection ovf:id='web'><VirtualSystem ovf:id='web-1'><VirtualHardwareSection>"
        + "<Item><rasd:ResourceType>3</rasd:ResourceType><rasd:VirtualQuantity>1</rasd:VirtualQuantity>"
        + "<rasd:Reservation>500</rasd:Reservation><rasd:Weight>1000</rasd:Weight></Item>"
        + "<Item><rasd:ResourceType>4</rasd:ResourceType><rasd:VirtualQuantity>1024</rasd:VirtualQuantity>"
        + "<rasd:Weight>1000</rasd:Weight></Item>"
        + "</VirtualHardwareSection></VirtualSystem></VirtualSystemCollection></Envelope>";

    /** Deploys a collection of one virtual system, highly available, by plan. */
    private static void deploy(String poolId) throws Exception {
        EnsembleVirtualSystemController virt = PoolHost.service(EnsembleVirtualSystemController.class);
        PlanResult plan = virt.computeDeployPlan(poolId, OVF, VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON,
                VirtualSystemCollection.AUTOMATE, null);
        virt.executePlan(plan, 1L, new CustomizationCollection(new Capability(), new Properties()), null);
    }

    /** @return whether the pool's data and the simulator agree, once the pool has recorded the last step */
    private static boolean agreeWithin(long millis) throws Exception {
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
