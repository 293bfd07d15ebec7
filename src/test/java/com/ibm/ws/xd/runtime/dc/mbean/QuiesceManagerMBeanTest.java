/*
 * Drives the quiesce manager MBean through the platform MBean server and checks its boolean
 * answers for an application, for in-flight requests and for the whole server. Setup adds this
 * server's node, joins it to the shopDC dynamic cluster and starts the runtime to get the MBean
 * name, then takes the PMI range statistic of live sessions. Each server test raises that
 * statistic and lowers it on a timer or in finally, so whether the last session ends within the
 * quiesceServer timeout, in seconds, decides the answer.
 */
package com.ibm.ws.xd.runtime.dc.mbean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.odc.util.ApplicationQuiescer;
import com.ibm.ws.pmi.server.PmiCollaboratorFactory;
import com.ibm.ws.pmi.stat.RangeStatisticImpl;
import com.ibm.ws.runtime.XDServerRuntime;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.dwlm.client.ServerQuiescer;
import com.ibm.wsspi.cluster.ClusterManagementFactory;
import com.ibm.wsspi.cluster.Identity;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QuiesceManagerMBeanTest {
    private static final AdminService ADMIN = AdminServiceFactory.getAdminService();
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();
    /**
     * Set once in setup; every call made through invoke targets it.
     */
    private static ObjectName quiesceManager;
    private static RangeStatisticImpl sessions;

    @BeforeAll
    static void startServerInADynamicCluster() throws Exception {
        CellConfiguration.addNode(ADMIN.getNodeName());
        XDServerRuntime.joinDynamicCluster("shopDC");
        quiesceManager = XDServerRuntime.start().getQuiesceManagerName();
        // the runtime's web container counts the live sessions: with none open the server quiesces at once
        assertEquals(Boolean.TRUE, invoke("quiesceServer", 0, "int"));
        // Read after the first quiesce; this is the session counter the later tests raise and
        // lower.
        sessions = PmiCollaboratorFactory.getPmiCollaborator().getRangeStatistic("servletSessionsModule", 6);
    }

    /**
     * A null argument invokes the operation with no parameters, passing null for both the argument
     * and signature arrays, which is how quiesceInFlightRequests is called.
     */
    private static Object invoke(String operation, Object arg, String type) throws Exception {
        return MBS.invoke(quiesceManager, operation, arg == null ? null : new Object[] { arg }, arg == null ? null : new String[] { type });
    }

    @Test
    void quiesceAnApplicationAndTheInFlightRequests() throws Exception {
        assertEquals(Boolean.TRUE, invoke("quiesceApplication", "shop", "java.lang.String"));
        assertTrue(ApplicationQuiescer.isQuiesced("shop"));
        // An empty application name is expected to be refused with false.
        assertEquals(Boolean.FALSE, invoke("quiesceApplication", "", "java.lang.String"));
        assertEquals(Boolean.TRUE, invoke("quiesceInFlightRequests", null, null));
        assertTrue(ServerQuiescer.isQuiescing());
    }

    @Test
    void quiesceServerTakesItOutOfRoutingAndWaitsForTheLastSessionInLaterTries() throws Exception {
        // One session is opened and ended 150 ms later, inside the one-second timeout, so
        // quiesceServer is expected to succeed.
        sessions.increment();
        CompletableFuture.delayedExecutor(150, TimeUnit.MILLISECONDS).execute(sessions::decrement);
        assertEquals(Boolean.TRUE, invoke("quiesceServer", 1, "int"));

        // After quiescing, the DWLM MBean for shopDC must report this node and process as
        // disabled, and the member's desired weight in the cluster must be 0.
        ObjectName dwlm = new ObjectName("WebSphere:type=DWLM,cluster=shopDC,name=shopDC");
        assertEquals(Boolean.TRUE, MBS.invoke(dwlm, "isDisabled", new Object[] { ADMIN.getNodeName(), ADMIN.getProcessName() },
                                             new String[] { "java.lang.String", "java.lang.String" }));
        Identity cluster = new Identity(Map.of("CELLNAME", ADMIN.getCellName(), "CLUSTERNAME", "shopDC"));
        Identity member = new Identity(Map.of("CELLNAME", ADMIN.getCellName(), "CLUSTERNAME", "shopDC",
                                              "NODENAME", ADMIN.getNodeName(), "MEMBERNAME", ADMIN.getProcessName()));
        assertEquals(0, ClusterManagementFactory.getClusterManagement().getDesiredWeight(cluster, member));
    }

    @Test
    void quiesceServerChecksTheSessionsOnceMoreWhenTheTimeoutEnds() throws Exception {
        sessions.increment();
        // checks at 0, 1, 2 and 3 seconds: the last session ends between the last two
        CompletableFuture.delayedExecutor(2500, TimeUnit.MILLISECONDS).execute(sessions::decrement);
        assertEquals(Boolean.TRUE, invoke("quiesceServer", 3, "int"));
    }

    @Test
    void quiesceServerFailsWhileASessionStaysActive() throws Exception {
        sessions.increment();
        try {
            // The session stays open past the one-second timeout, so false is expected; finally
            // lowers the count so later tests start with no session.
            assertEquals(Boolean.FALSE, invoke("quiesceServer", 1, "int"));
        } finally {
            sessions.decrement();
        }
    }
}
