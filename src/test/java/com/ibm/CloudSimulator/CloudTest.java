/*
 * Checks the Cloud from Cloud.getInstance() against the environment in samples/environment.xml:
 * loading a placement, creating and migrating VMs, refused moves and host locking between two
 * threads. Each of the first three tests calls init on that Cloud with a freshly parsed
 * Environment, and ends with clear, or with removeEnsemble after a refused move, so the next test
 * starts from a reloaded state. The host test builds a Host directly and needs no Cloud.
 */
package com.ibm.CloudSimulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.ibm.ensemble.test.env.ConstraintSetting;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.Environment.AdviceRigorType;
import com.ibm.ensemble.test.env.Environment.AdviceType;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;

class CloudTest {
    @Test
    void loadCreateMigrateAndReadPlacementBack() throws Exception {
        Environment env = new Environment(Files.readString(Path.of("samples/environment.xml")));
        Cloud cloud = Cloud.getInstance();
        // init returns true once the environment is loaded, and the sample places VM1 on host H1
        // of ensemble E1.
        assertTrue(cloud.init(env));
        assertEquals("H1", cloud.getPlacement("E1").get("VM1"));

        // The parsed environment keys ensembles and hosts by name ("pool1", "host1.example"),
        // while getPlacement answers with host ids such as "H1".
        VirtualServerSetting vm = env.getEnvironmentSetting().getEnsembles().get("pool1").getHosts().get("host1.example")
                .getVirtualServers().get("VM1");
        // Renaming VM1's own setting object lets it describe a second VM, VM2, with the same
        // resources; this changes the object inside env.
        vm.setVirtualServerId("VM2");
        vm.setVirtualServerName("web2");
        // The last argument rises with each call on the Cloud: 1, 2, then 3.
        assertTrue(cloud.createVM("E1", "H2", vm, OperationalState.VM_STOPPED, 1));
        assertTrue(cloud.migrateVM("E1", "H1", "VM1", "H2", true, OperationalState.VM_STARTED, 2));
        assertEquals("H2", cloud.getPlacement("E1").get("VM1"));
        // host2.example counts 2 here: VM2 created on H2, plus VM1 moved there.
        assertEquals(2, cloud.getVmNumPerHost("E1").get("host2.example"));

        // a VM is migrated only from the host it is on
        assertFalse(cloud.migrateVM("E1", "H1", "VM1", "H2", true, OperationalState.VM_STARTED, 3));
        // Resets the shared Cloud so the tests after this one do not see VM2 or the moved VM1.
        cloud.clear();
    }

    /** A refused operation frees the ensemble, so removing the ensemble does not wait forever. */
    @Test
    void aRefusedOperationLetsTheEnsembleBeRemoved() throws Exception {
        Cloud cloud = Cloud.getInstance();
        assertTrue(cloud.init(new Environment(Files.readString(Path.of("samples/environment.xml")))));
        // VM9 is not in the sample environment, so the move is refused.
        assertFalse(cloud.migrateVM("E1", "H1", "VM9", "H2", true, OperationalState.VM_STARTED, 1));
        // The removal runs on another thread and is abandoned after 30 seconds, so an ensemble
        // left busy by the refused move fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertTrue(cloud.removeEnsemble("E1")));
    }

    /** A move that a location constraint refuses leaves the VM on its source host only. */
    @Test
    void aMoveRefusedByAConstraintLeavesTheVmOnItsHost() throws Exception {
        Cloud cloud = Cloud.getInstance();
        assertTrue(cloud.init(new Environment(Files.readString(Path.of("samples/environment.xml")))));
        // A required MAY_ONLY_LOCATE constraint that ties VM1 to H1, so any move of VM1 to H2 must
        // be refused.
        ConstraintSetting onlyH1 = new ConstraintSetting();
        onlyH1.setAdviceType(AdviceType.MAY_ONLY_LOCATE);
        onlyH1.setAdviceRigorType(AdviceRigorType.REQUIRE);
        onlyH1.addHostName("H1");
        onlyH1.addVsName("VM1");
        assertTrue(cloud.addConstraint("E1", onlyH1));
        assertFalse(cloud.migrateVM("E1", "H1", "VM1", "H2", true, OperationalState.VM_STARTED, 1));
        assertEquals("H1", cloud.getPlacement("E1").get("VM1"));
        // A count of 0 on host2.example shows the refused move left no copy of VM1 on the target
        // host.
        assertEquals(0, cloud.getVmNumPerHost("E1").get("host2.example"));
        cloud.clear();
    }

    /** Two moves onto one host at once: the one waiting for the host lets the one holding it free it. */
    @Test
    void aMoveWaitingForAHostLetsTheMoveHoldingItFreeIt() {
        Host host = new Host(new HostSetting(), EnsembleType.KVM);
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            host.lock();
            Thread waiting = new Thread(() -> {
                host.lock();
                host.free();
            });
            // As a daemon, a thread that never gets the lock cannot keep the JVM running after the
            // timeout.
            waiting.setDaemon(true);
            waiting.start();
            // WAITING means the second thread is parked inside lock, so the free below releases a
            // host that someone is really waiting for.
            while (waiting.getState() != Thread.State.WAITING) {
                Thread.sleep(10);
            }
            host.free();
            // join returns only after the waiting thread has both locked and freed the host.
            waiting.join();
        });
    }
}
