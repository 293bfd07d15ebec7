/*
 * Runs the pool plug-in inside one shared ServerHost OSGi framework and drives it end to end
 * against the simulated Cloud singleton: it creates pools, adds hosts, deploys, evacuates,
 * removes, recovers after injected host failures and syncs renamed hosts. Every test makes its own
 * pool and host names, so no test depends on another's pool or hosts, whatever order they run in.
 * The helpers keep the plug-in and the simulated cloud in step by giving the same pool id and host
 * id to both, and the checks read each side through these shared ids. Controllers are always
 * fetched as live OSGi services rather than constructed, so each call reaches the instance the
 * bundle registered.
 */
package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.events.EnsembleEventController;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.kernel.host.ManagedObject;
import com.ibm.usmi.kernel.host.ServerHost;

/** The plug-in started by the server in an OSGi framework, on the simulated cloud, and its jobs. */
class PoolManagerInHostTest {

    /**
     * Shared by every test and by the static helpers; it is started once before all tests and
     * stopped once after them, so registry objects and pools pile up across tests.
     */
    private static final ServerHost HOST = new ServerHost();

    @BeforeAll
    static void start() throws Exception {
        // The framework keeps its cache under target, and the flag is passed through unchanged;
        // every service lookup below needs this start to have finished.
        HOST.start(new File("target/felix-test-cache"), true);
    }

    @AfterAll
    static void stop() throws Exception {
        // Shuts the framework down after the last test, so no service lookup may run after this.
        HOST.stop();
    }

    @Test
    void bundleIsActiveWithItsControllersRegistered() throws Exception {
        assertEquals(Bundle.ACTIVE, HOST.getPoolBundle().getState());
        // Each of the five controller interfaces must resolve to a service; service returns null
        // after its 30 second wait if one is missing, and the message names which one.
        for (Class<?> controller : new Class<?>[] {EnsembleDataLayer.class, EnsembleController.class,
                EnsembleMemberController.class, EnsembleVirtualSystemController.class, EnsembleEventController.class}) {
            assertNotNull(service(controller), controller.getSimpleName() + " not registered");
        }
    }

    @Test
    void poolIsCreatedAndTakesTwoHosts() throws Exception {
        String poolId = pool("pool-a");
        Set<Long> added = new HashSet<Long>();
        for (String name : new String[] {"host-1", "host-2"}) {
            added.add(addHost(poolId, name).getObjectID());
        }
        Set<Long> inPool = new HashSet<Long>();
        // The members come back as an iterator of ids, and both sides are put into sets, so the
        // check ignores the order in which members are listed.
        service(EnsembleMemberController.class).getMembers(poolId).forEachRemaining(inPool::add);
        assertEquals(added, inPool);
    }

    @Test
    void hostChangedInTheServerIsSyncedIntoThePool() throws Exception {
        ManagedObject host = addHost(pool("pool-b"), "host-3");
        host.setProperty(new Property("DisplayName", "host-3-renamed", 1));
        // The property change is only reported to the registry here; the member's name in the pool
        // is updated later, outside this thread.
        HOST.registry.notifyPropertiesChanged(host, new String[] {"DisplayName"});

        EnsembleMemberController members = service(EnsembleMemberController.class);
        // The sync is asynchronous, so the name is polled every 100 ms for up to 10 seconds; the
        // final assert reports the stale name if it never arrives.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"host-3-renamed".equals(members.getMember(host.getObjectID()).getName())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals("host-3-renamed", members.getMember(host.getObjectID()).getName());
    }

    /**
     * One collection, web, holding one system, web-1, with two hardware items; each deploy of it
     * therefore yields exactly one server named web-1, which the placement checks below look for.
     */
    private static final String OVF = "<Envelope xmlns='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:ovf='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:rasd='http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData'>"
        + "<VirtualSystemCollection ovf:id='web'><VirtualSystem ovf:id='web-1'><VirtualHardwareSection>"
        + "<Item><rasd:ResourceType>3</rasd:ResourceType><rasd:VirtualQuantity>1</rasd:VirtualQuantity>"
        + "<rasd:Reservation>500</rasd:Reservation></Item>"
        + "<Item><rasd:ResourceType>4</rasd:ResourceType><rasd:VirtualQuantity>1024</rasd:VirtualQuantity></Item>"
        + "</VirtualHardwareSection></VirtualSystem></VirtualSystemCollection></Envelope>";

    @Test
    void collectionIsDeployedByPlanOntoASimulatedHost() throws Exception {
        String poolId = pool("pool-c");
        ManagedObject host = addHost(poolId, "host-4");
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);

        // With only host-4 in the pool, the plan can place web-1 on that host alone.
        com.ibm.ensemble.local.data.PlanResult plan = virt.computeDeployPlan(poolId, OVF, "true", "0", null);
        virt.executePlan(plan, 1L, new com.ibm.director.im.common.customization.CustomizationCollection(
                new com.ibm.director.vsm.common.capabilities.Capability(), new java.util.Properties()), null);

        assertEquals(List.of("web-1"), serversOn(host));
        // The simulated cloud keys its virtual machines by the plug-in's server id as a string, so
        // a match shows the deploy reached the simulated host too.
        assertEquals(Set.of(String.valueOf(server(host).getId())), simulatedOn(poolId, host));
    }

    @Test
    void evacuatedHostsServersMoveToTheOtherHost() throws Exception {
        String poolId = pool("pool-d");
        ManagedObject first = addHost(poolId, "host-5");
        ManagedObject second = addHost(poolId, "host-6");
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        virt.executePlan(virt.computeDeployPlan(poolId, OVF, "true", "0", null), 1L, customization(), null);
        // Placement may pick either host, so the source of the evacuation is whichever host got
        // web-1 and the target is the other.
        ManagedObject from = serversOn(first).isEmpty() ? second : first;
        ManagedObject to = from == first ? second : first;
        assertEquals(List.of("web-1"), serversOn(from));

        com.ibm.ensemble.local.data.PlanResult plan = virt.generateEvacuationPlan(from.getObjectID(), "EVACUATE");
        // The plan is made first and then executed by its id; both the pool's records and the
        // simulated hosts are checked afterwards.
        virt.executeEvacuation(from.getObjectID(), plan.getPlanId(), null);

        assertEquals(List.of(), serversOn(from));
        assertEquals(List.of("web-1"), serversOn(to));
        assertEquals(Set.of(), simulatedOn(poolId, from));
        assertEquals(Set.of(String.valueOf(server(to).getId())), simulatedOn(poolId, to));
    }

    @Test
    void removedCollectionLeavesThePool() throws Exception {
        String poolId = pool("pool-e");
        ManagedObject host = addHost(poolId, "host-7");
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        virt.executePlan(virt.computeDeployPlan(poolId, OVF, "true", "0", null), 1L, customization(), null);
        // The collection id is read from the deployed server before removal, because afterwards
        // server(host) finds nothing to read it from.
        long vscId = server(host).getVsc().getId();

        virt.removeVirtualSystemCollection(poolId, vscId, null);

        // After removal the controller returns null for the collection id, and the simulated host
        // holds no virtual machines.
        assertEquals(null, virt.getVirtualSystemCollection(vscId));
        assertEquals(Set.of(), simulatedOn(poolId, host));
    }

    @Test
    void hostEntersAndLeavesMaintenanceMode() throws Exception {
        ManagedObject host = addHost(pool("pool-f"), "host-8");
        EnsembleMemberController members = service(EnsembleMemberController.class);

        // Both calls are checked straight away without polling, so the member's state has to
        // change before each call returns.
        members.enterMaintenanceMode(host.getObjectID(), null);
        assertEquals(Integer.valueOf(2), members.getMember(host.getObjectID()).getState());
        members.exitMaintenanceMode(host.getObjectID(), null);
        assertEquals(Integer.valueOf(8), members.getMember(host.getObjectID()).getState());
    }

    @Test
    void hostFailureAlertRecoversItsServersOntoTheOtherHost() throws Exception {
        String poolId = pool("pool-g");
        ManagedObject first = addHost(poolId, "host-9");
        ManagedObject second = addHost(poolId, "host-10");
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        virt.executePlan(virt.computeDeployPlan(poolId, OVF, "true", "1", null), 1L, customization(), null);
        // As in the evacuation test, the failing host is whichever got web-1, and the other one
        // must receive it.
        ManagedObject failing = serversOn(first).isEmpty() ? second : first;
        ManagedObject other = failing == first ? second : first;

        // The availability manager listens once its initialization has registered its event filter.
        long ready = System.currentTimeMillis() + 20000;
        while (!com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener.getFilterSubscribers()
                .containsKey("AvailabilityManager") && System.currentTimeMillis() < ready) {
            Thread.sleep(100);
        }
        Cloud.getInstance().injectHPFA(poolId, String.valueOf(failing.getObjectID()), Set.of("event.host.failure"),
                "remoteRestart", 0, 60000);

        long deadline = System.currentTimeMillis() + 20000;
        // Recovery runs asynchronously after the injected failure, so the other host is polled
        // every 200 ms for up to 20 seconds.
        while (serversOn(other).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals(List.of("web-1"), serversOn(other));
    }

    @Test
    void hostFailureWithNoOtherHostFailsItsRecoveryJob() throws Exception {
        String poolId = pool("pool-h");
        ManagedObject lone = addHost(poolId, "host-11");
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        virt.executePlan(virt.computeDeployPlan(poolId, OVF, "true", "1", null), 1L, customization(), null);
        // Same wait for the availability manager's event filter as in the recovery test above;
        // without it the injected failure could arrive before anything listens.
        long ready = System.currentTimeMillis() + 20000;
        while (!com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener.getFilterSubscribers()
                .containsKey("AvailabilityManager") && System.currentTimeMillis() < ready) {
            Thread.sleep(100);
        }
        Set<Long> before = new HashSet<Long>();
        // Ids of jobs that already exist, deploy jobs included, are recorded so that only jobs
        // started by the failure are inspected.
        HOST.jobScheduler.getJobs().forEach(j -> before.add(j.getID()));
        Cloud.getInstance().injectHPFA(poolId, String.valueOf(lone.getObjectID()), Set.of("event.host.failure"),
                "remoteRestart", 0, 60000);

        // no host can take the server, so the recovery job ends as failed, not as completed
        List<Integer> ended = new ArrayList<Integer>();
        long deadline = System.currentTimeMillis() + 20000;
        while (ended.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            // Each scan collects the negative statuses of activations on new jobs that target the
            // lone host; the loop stops after the first scan that finds any, so the assert demands
            // exactly one such activation with status -2.
            HOST.jobScheduler.getJobs().stream().filter(j -> !before.contains(j.getID()) && j.getTargets().contains(lone))
                    .flatMap(j -> j.getActivations().stream()).filter(a -> a.getStatus() < 0)
                    .forEach(a -> ended.add(a.getStatus()));
        }
        assertEquals(List.of(-2), ended);
    }

    @Test
    void failedRelocationCountsOnlyForTheServerOfThatName() throws Exception {
        // Runs without a pool: the filter is built straight from two registry objects, so only the
        // match on the server name is exercised.
        ManagedObject web = HOST.registry.createVirtualServer("web");
        com.ibm.ensemble.local.data.vsi.RelocationEventFilterImpl filter =
            new com.ibm.ensemble.local.data.vsi.RelocationEventFilterImpl(web.getObjectID(), HOST.registry.create("Server").getObjectID());
        // A failed relocation of web-2 leaves the result null even though the name starts with
        // web, so the filter compares whole names.
        filter.handleEvent(relocationFailed("web-2"));
        assertEquals(null, filter.getResult());
        filter.handleEvent(relocationFailed("web"));
        assertEquals("RelocationFailed", filter.getResult());
    }

    /** @return the server's event of a failed relocation of the named virtual server */
    private static com.ibm.usmi.services.events.IEvent relocationFailed(String server) {
        // The event's single detail carries the virtual server's name as its data, which is what
        // the filter compares against.
        com.ibm.usmi.services.events.IEventDetail detail = new com.ibm.usmi.services.events.IEventDetail() {
            public String getID() { return "Server"; }
            public Object getData() { return server; }
            public int getDataType() { return 1; }
        };
        return new com.ibm.usmi.services.events.IEvent() {
            public long getMEID() { return 0L; }
            public String getComponentType() { return "Server"; }
            public String getConditionType() { return "Vmc Relocation Services"; }
            public String getConditionValue() { return "RelocationFailed"; }
            public List<com.ibm.usmi.services.events.IEventDetail> getDetails() { return List.of(detail); }
        };
    }

    /**
     * Scans every virtual server across all pools and returns the first one whose member id equals
     * the host's object id, or null when the host has none.
     */
    private static com.ibm.ensemble.local.data.VirtualServer server(ManagedObject host) throws Exception {
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        for (java.util.Iterator<Long> i = virt.listVirtualServers(null); i.hasNext();) {
            com.ibm.ensemble.local.data.VirtualServer vs = virt.getVirtualServer(i.next());
            if (vs.getMember() != null && vs.getMember().getId().longValue() == host.getObjectID()) {
                return vs;
            }
        }
        return null;
    }

    /**
     * A fresh customization with an empty capability and no properties, passed to every
     * executePlan call.
     */
    private static com.ibm.director.im.common.customization.CustomizationCollection customization() {
        return new com.ibm.director.im.common.customization.CustomizationCollection(
                new com.ibm.director.vsm.common.capabilities.Capability(), new java.util.Properties());
    }

    /** @return the ids of the virtual machines on the host in the simulated cloud */
    private static Set<String> simulatedOn(String poolId, ManagedObject host) {
        // Finds the simulated pool by the id pool gave it, then the host by its object id as a
        // string; returns null when either is missing, and an empty set when the host runs
        // nothing.
        for (com.ibm.ensemble.test.env.EnsembleSetting e : Cloud.getInstance().getEnvironmentSetting().getEnsembles().values()) {
            if (poolId.equals(e.getEnsembleId())) {
                for (HostSetting h : e.getHosts().values()) {
                    if (String.valueOf(host.getObjectID()).equals(h.getHostId())) {
                        return new HashSet<String>(h.getVirtualServers().keySet());
                    }
                }
            }
        }
        return null;
    }

    /** @return the names of the pool's virtual servers on the host */
    private static List<String> serversOn(ManagedObject host) throws Exception {
        // Passing null lists virtual servers from every pool, so the result is filtered by member
        // id; servers with no member are skipped, and a host with none gives an empty list.
        EnsembleVirtualSystemController virt = service(EnsembleVirtualSystemController.class);
        List<String> names = new ArrayList<String>();
        for (java.util.Iterator<Long> i = virt.listVirtualServers(null); i.hasNext();) {
            com.ibm.ensemble.local.data.VirtualServer vs = virt.getVirtualServer(i.next());
            if (vs.getMember() != null && vs.getMember().getId().longValue() == host.getObjectID()) {
                names.add(vs.getName());
            }
        }
        return names;
    }

    /** Creates a KVM pool in the plug-in and in the simulated cloud. */
    private static String pool(String name) throws Exception {
        // The plug-in assigns the pool's id, and that id as a string becomes the simulated pool's
        // id, so the two can be matched later.
        Ensemble pool = service(EnsembleController.class).createEnsemble(name, "KVM", null);
        String poolId = String.valueOf(pool.getId());
        Cloud.getInstance().createEnsemble(poolId, Environment.EnsembleType.KVM, name);
        return poolId;
    }

    /** Makes a managed system in the server and the simulated cloud, and adds it to the pool. */
    private static ManagedObject addHost(String poolId, String name) throws Exception {
        // The host gets a display name, architecture, operating state and processor and memory
        // capacities in the server registry before it is made a member.
        ManagedObject host = HOST.registry.create("Server");
        host.setProperty(new Property("DisplayName", name, 1));
        host.setProperty(new Property("Architecture", "x86", 1));
        host.setProperty(new Property("OperatingState", 8, 7));
        host.setProperty(new Property("PROCESSOR.CapacityInt", 4L, 8));
        host.setProperty(new Property("MEMORY.Capacity", 8192L, 8));
        HostSetting simulated = new HostSetting();
        // The simulated host's id is the registry object id as a string, the key simulatedOn and
        // the failure injection use.
        simulated.setHostId(String.valueOf(host.getObjectID()));
        simulated.setHostName(name);
        simulated.setCoreNum(4);
        simulated.addHostResource(resource(Environment.ResourceType.MEMORY, Environment.AllocationUnits.MB, 8192L));
        simulated.addHostResource(resource(Environment.ResourceType.CPU, Environment.AllocationUnits.PERCENT, 1000L));
        Cloud.getInstance().createHost(poolId, simulated);
        // Membership is created last, after the host exists in both the registry and the simulated
        // pool.
        service(EnsembleMemberController.class).createMember(host.getObjectID(), name, poolId);
        return host;
    }

    private static com.ibm.ensemble.test.env.HostResourceSetting resource(Environment.ResourceType type,
            Environment.AllocationUnits units, long total) {
        // Builds one resource entry of the given type, unit and total for a simulated host.
        com.ibm.ensemble.test.env.HostResourceSetting r = new com.ibm.ensemble.test.env.HostResourceSetting();
        r.setResourceType(type);
        r.setAllocationUnits(units);
        r.setTotal(total);
        return r;
    }

    private static <T> T service(Class<T> type) throws InterruptedException {
        // A tracker is opened for the type's name and closed after one wait of up to 30 seconds;
        // if nothing is registered in that time the wait gives null, and the cast of null is null.
        ServiceTracker tracker = new ServiceTracker(HOST.getContext(), type.getName(), null);
        tracker.open();
        Object s = tracker.waitForService(30000);
        tracker.close();
        return type.cast(s);
    }
}
