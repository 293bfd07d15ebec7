/*
 * Drives discovery job events through the listener utility and checks the rows of a
 * DiscoveryHistoryCollection opened for one job. The events are startJob, systemFound and
 * completeJob. Systems are registered with UsmiService when they are built, so the collection can
 * resolve them, follow their property changes and drop them when they are deleted. Each collection
 * is destroyed at the end of its test. The last test runs the console host with a list of scripted
 * steps, captures what it prints, and checks the rows and the job summary line.
 */
package com.ibm.usmi.console.advanceddiscovery.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.advanceddiscovery.USMSIDiscoveryServiceClient;
import com.ibm.usmi.console.discovery.model.DiscoveredSystemsAbstractCollection.SystemNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiOID;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.portlet.ConsoleFacesHost;
import com.ibm.usmi.kernel.discovery.DiscoveryMEPListenerUtility;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscoveryHistoryCollectionTest {

    /**
     * Each test uses its own job numbers and object IDs, so events from one test do not fall into
     * another test's job.
     */
    private final DiscoveryMEPListenerUtility discovery = USMSIDiscoveryServiceClient.getMepListenerUtility();

    /** A managed system as the server's discovery creates it. */
    private static final class ManagedSystem implements IManageableEndpoint {
        private final long oid;
        private final Map<String, Property> properties = new HashMap<String, Property>();

        ManagedSystem(long oid) {
            this.oid = oid;
            UsmiService.ManageableElement.create(this);
        }

        public long getObjectID() { return oid; }
        public Property getProperty(String name, Locale locale) { return properties.get(name); }
        public String getGUID() { return "GUID" + oid; }
        public String getResourceType() { return "Server"; }
        public List<String> getPropertyIDList() { return Arrays.asList(properties.keySet().toArray(new String[0])); }
        public void setProperty(Property property) { properties.put(property.getName(), property); }
        public List<IManageableComponent> getRelatedComponents(List<String> relationshipTypes, List<String> resourceTypes) { return null; }
    }

    /**
     * Looks a row up by the system's UsmiOID. It gives null once the system's row is gone.
     */
    private static SystemNode node(DiscoveryHistoryCollection table, ManagedSystem system) {
        return (SystemNode) table.getNode(new UsmiOID(system));
    }

    @Test
    void theTableFillsFromJobEventsAndDropsADeletedSystem() throws Exception {
        ManagedSystem known = new ManagedSystem(901001);
        discovery.startJob(1);
        discovery.systemFound(1, known);
        discovery.completeJob(1);

        DiscoveryHistoryCollection table = new DiscoveryHistoryCollection(2L);
        // Job 2 has not started yet, so its table begins empty. Job 1's find is not shown in it.
        assertEquals(0, table.getAllNodes().size());

        ManagedSystem fresh = new ManagedSystem(901002);
        discovery.startJob(2);
        discovery.systemFound(2, fresh);
        discovery.systemFound(2, known);
        assertEquals(2, table.getAllNodes().size());
        assertTrue(node(table, fresh).isNewlyDiscovered());
        // known was already found in job 1, so this second find does not count as new.
        assertFalse(node(table, known).isNewlyDiscovered());

        fresh.setProperty(new Property("DisplayName", "blade7", 1));
        UsmiService.ManageableElement.notifyPropertiesChanged(fresh, new String[] {"DisplayName"});
        // The change notification makes the table refresh the row's properties from the system.
        assertEquals("blade7", node(table, fresh).getProperty("DisplayName").getValueObject());

        discovery.completeJob(2);
        discovery.systemFound(2, new ManagedSystem(901003));
        // A find reported after job 2 completed adds no row.
        assertEquals(2, table.getAllNodes().size());

        // Deleting the element removes its row and leaves the other rows in place.
        UsmiService.ManageableElement.delete(known);
        assertNull(node(table, known));
        assertNotNull(node(table, fresh));
        table.destroy();
    }

    @Test
    void aRunningJobIsFollowedAndAFinishedOneShowsItsHistory() throws Exception {
        ManagedSystem first = new ManagedSystem(902001);
        ManagedSystem second = new ManagedSystem(902002);
        discovery.startJob(3);
        discovery.systemFound(3, first);

        // A table opened mid-job already holds the system found earlier, and it picks up later
        // finds as they come.
        DiscoveryHistoryCollection running = new DiscoveryHistoryCollection(3L);
        assertNotNull(node(running, first));
        discovery.systemFound(3, second);
        assertNotNull(node(running, second));
        discovery.completeJob(3);
        running.destroy();

        // Once the job is finished, a new table rebuilds both rows from its history. second is
        // still new, since no earlier job found it.
        DiscoveryHistoryCollection history = new DiscoveryHistoryCollection(3L);
        assertEquals(2, history.getAllNodes().size());
        assertTrue(node(history, second).isNewlyDiscovered());
        history.destroy();
    }

    @Test
    void theConsoleRunsTheJobOverThePageAddressesShowsItsHistoryAndOpensAProfile(@TempDir Path dir) throws Exception {
        Path profile = dir.resolve("profile.properties");
        Files.write(profile, Arrays.asList("IncludeIPAddress=192.0.2.1-192.0.2.40, 198.51.100.7", "ExcludeIPAddress=192.0.2.20"));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is captured only for this run. The finally block restores the real stream even if
        // main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // The simulated server knows four systems. The first discovery covers only 192.0.2.10.
            // The profile is then loaded and a second discovery runs over its addresses.
            ConsoleFacesHost.main(new String[] {"server.systems=192.0.2.10,192.0.2.20,198.51.100.7,203.0.113.5",
                "discUnicastBean.ipAddressOneUni=192.0.2.10", "discUnicastBean.includeButtonPressed", "server.discover",
                "discUnicastPageBean.loadProfileProperties=" + profile, "server.discover"});
        } finally {
            System.setOut(out);
        }
        List<String> lines = Arrays.asList(printed.toString().split("\\R"));
        // The "#n" row numbers are stripped, so the check does not depend on how rows are
        // numbered.
        List<String> rows = lines.stream().filter(l -> l.startsWith("  Server#")).map(l -> l.replaceAll("#\\d+", "")).toList();
        assertEquals(Arrays.asList("  Server at 192.0.2.10: newly discovered",
                "  Server at 192.0.2.10: discovered before", "  Server at 198.51.100.7: newly discovered"), rows);
        assertTrue(lines.contains("  discovery job 1 over [192.0.2.1-192.0.2.19, 192.0.2.21-192.0.2.40, 198.51.100.7]: 2 systems"), lines.toString());
    }
}
