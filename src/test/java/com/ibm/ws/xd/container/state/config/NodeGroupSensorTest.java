/*
 * Checks that node group consumers hear of a new group, of nodes joining and leaving it, and of
 * its removal, and that the node-to-groups lookup follows these changes. Replacing the node list
 * n1, n2 with n2, n3 is expected to give one add for n3 and one removal for n1, with nothing for
 * n2. A null node list removes the group.
 */
package com.ibm.ws.xd.container.state.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ws.xd.config.CellConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeGroupSensorTest {
    @Test
    void consumersHearOfGroupsAndOfNodesJoiningAndLeavingThem() {
        List<String> told = new ArrayList<String>();
        NodeGroupSensor.NodeGroupConsumer consumer = new NodeGroupSensor.NodeGroupConsumer() {
            public void nodeAddedToNodeGroup(String node, String group) { told.add("+" + node + "@" + group); }
            public void nodeGroupAdded(String group, String[] nodes) { told.add("new " + group + Arrays.toString(nodes)); }
            public void nodeGroupRemoved(String group) { told.add("gone " + group); }
            public void nodeRemovedFromNodeGroup(String node, String group) { told.add("-" + node + "@" + group); }
        };
        // Registration is static, so the finally block deregisters the consumer to keep it from
        // hearing changes made elsewhere.
        NodeGroupSensor.registerConsumer(consumer);
        try {
            CellConfiguration.setNodeGroup("ReplicationZoneA", "n1", "n2");
            CellConfiguration.setNodeGroup("ReplicationZoneA", "n2", "n3");
            assertArrayEquals(new String[] { "ReplicationZoneA" }, NodeGroupSensor.getNodeGroupsForNode("n3"));
            CellConfiguration.setNodeGroup("ReplicationZoneA", (String[]) null);
            assertEquals(List.of("new ReplicationZoneA[n1, n2]", "+n3@ReplicationZoneA", "-n1@ReplicationZoneA", "gone ReplicationZoneA"), told);
            assertArrayEquals(new String[0], NodeGroupSensor.getNodeGroupsForNode("n3"));
        } finally {
            NodeGroupSensor.deregisterConsumer(consumer);
        }
    }
}
