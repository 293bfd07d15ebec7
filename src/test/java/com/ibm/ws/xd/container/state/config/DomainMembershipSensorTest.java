/*
 * Checks how the domain membership sensor gives each node a balancer state and reports later
 * changes to registered consumers. A node in the node group of a grid dynamic cluster is expected
 * to start as biz, and any other node as web. Later changes arrive as bulletin board posts whose
 * subject is built from the cell and node names, and each consumer is told of them as a node and a
 * state. Both tests start the runtime and take the sensor from it before adding the nodes they
 * check.
 */
package com.ibm.ws.xd.container.state.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.properties.Property;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.runtime.XDServerRuntime;
import com.ibm.ws.util.XDBalancerConstants;
import com.ibm.ws.util.XDBalancerConstants.BalancerState;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.container.state.StateSensor;
import com.ibm.ws.xd.container.state.StateSensorFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoard;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;
import com.ibm.wsspi.hamanager.bboard.SubjectPost;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DomainMembershipSensorTest {
    /**
     * Read once from the admin service, so the post subjects and the server key use the same cell
     * name as the running sensor.
     */
    private static final String CELL = AdminServiceFactory.getAdminService().getCellName();

    /**
     * Builds a post on the BalancerState bulletin board under the public scope with the node's
     * subject; updating its bytes is how a test changes a node's state from outside the sensor.
     */
    private static SubjectPost post(String node) throws Exception {
        BulletinBoard bb = XDServerRuntime.getBulletinBoardFactory().findBulletinBoard("BalancerState");
        return bb.createPost(bb.createSubject(new BulletinBoardScopes().getPublicScope(), XDBalancerConstants.bbSubjectForNode(CELL, node)));
    }

    @Test
    void nodeMembershipComesFromGridMembersThenFromTheBulletinBoardAndConsumersAreTold() throws Exception {
        DynamicCluster grid = new DynamicCluster("gridDC", "GridNodes");
        // The cluster_type property set to grid is what marks this dynamic cluster as a grid one,
        // so nodes of its group GridNodes are expected to come up as biz.
        grid.getProperties().add(new Property("com.ibm.ws.grid.cluster_type", "grid"));
        grid.getMembers().add(new ClusterMember("gridNode", "gridDC_gridNode"));
        CellConfiguration.addDynamicCluster(grid);
        CellConfiguration.setNodeGroup("GridNodes", "gridNode");
        // The grid member is marked STARTED in the state sensor before the runtime is started.
        StateSensorFactory.getStateSensor(null).setServerState(new ServerKey(CELL, "gridNode", "gridDC_gridNode"),
                                                                 StateSensor.StateCBInterface.State.STARTED);
        DomainMembershipSensor sensor = XDServerRuntime.start().getDomainMembershipSensor();
        // Both nodes are added after the sensor exists, so their first state is expected to be
        // worked out as they arrive.
        CellConfiguration.addNode("gridNode");
        CellConfiguration.addNode("webNode");
        assertEquals(BalancerState.biz, sensor.getNodeMembership("gridNode"));
        assertEquals(BalancerState.web, sensor.getNodeMembership("webNode"));

        BlockingQueue<String> told = new LinkedBlockingQueue<String>();
        // Notices are collected as "node=state" strings in a blocking queue, so the test can wait
        // for each asynchronous notice with a timeout.
        sensor.registerConsumer((node, state) -> told.add(node + "=" + state));
        SubjectPost webNode = post("webNode");
        webNode.updatePost(BalancerState.biz.toBytes());
        // If no notice arrives within five seconds, poll returns null and the comparison fails.
        assertEquals("webNode=biz", told.poll(5, TimeUnit.SECONDS));
        assertEquals(BalancerState.biz, sensor.getNodeMembership("webNode"));
        post("gridNode").updatePost(BalancerState.web.toBytes());
        assertEquals("gridNode=web", told.poll(5, TimeUnit.SECONDS));

        // Once the node has left the configuration, the sensor is expected to answer web for it
        // and to tell no consumer of its later posts; the 50 ms poll that expects null checks that
        // silence.
        CellConfiguration.removeNode("webNode");
        assertEquals(BalancerState.web, sensor.getNodeMembership("webNode"));
        webNode.updatePost(BalancerState.biz.toBytes());
        assertNull(told.poll(50, TimeUnit.MILLISECONDS));
    }

    @Test
    void aConsumerThatThrowsStopsNoLaterUpdates() throws Exception {
        DomainMembershipSensor sensor = XDServerRuntime.start().getDomainMembershipSensor();
        CellConfiguration.addNode("failingNode");
        // The latch needs one countdown per post, so reaching zero proves the consumer was still
        // called for the second update after it threw on the first.
        CountDownLatch thrown = new CountDownLatch(2);
        DomainMembershipSensor.DomainMembershipConsumer failing = (node, state) -> {
            thrown.countDown();
            throw new IllegalStateException("consumer failed");
        };
        sensor.registerConsumer(failing);
        SubjectPost failingNode = post("failingNode");
        failingNode.updatePost(BalancerState.biz.toBytes());
        failingNode.updatePost(BalancerState.web.toBytes());
        assertTrue(thrown.await(5, TimeUnit.SECONDS));
        // Deregistering the failing consumer first keeps its exception out of the last check,
        // which shows the sensor still delivers updates afterwards.
        sensor.deregisterConsumer(failing);

        BlockingQueue<String> told = new LinkedBlockingQueue<String>();
        sensor.registerConsumer((node, state) -> told.add(node + "=" + state));
        failingNode.updatePost(BalancerState.biz.toBytes());
        assertEquals("failingNode=biz", told.poll(5, TimeUnit.SECONDS));
    }
}
