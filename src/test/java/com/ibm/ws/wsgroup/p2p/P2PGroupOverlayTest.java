/*
 * Builds several group members inside one JVM, each with its own group manager and an "ODC" group
 * on the peer overlay. The tests check that members join one another, that unicasts and broadcasts
 * from one sender arrive in send order, that a broadcast made while the channel framework lock
 * flag is set does not arrive, and that a member's leave is seen by the others. A second test
 * checks that a bare peer whose node property carries null properties still joins.
 */
package com.ibm.ws.wsgroup.p2p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.son.channelfw.SonCfwStateHelper;
import com.ibm.son.mesh.Peer;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.p2p.P2POverlayHelper;
import com.ibm.ws.wsgroup.WsGroup;
import com.ibm.ws.wsgroup.WsGroupManager;
import com.ibm.ws.wsgroup.WsGroupMember;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class P2PGroupOverlayTest {
    private static final String CELL = AdminServiceFactory.getAdminService().getCellName();

    /** One process of the test: its group manager, its group and what the group told its users. */
    static class Member implements WsGroup.Listener {
        final String name;
        final WsGroupManager manager = new WsGroupManager();
        final WsGroup group;
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());

        Member(String node) throws Exception {
            // Names have the form cell\node\server1, so each test node gives a distinct member.
            name = CELL + "\\" + node + "\\server1";
            group = manager.createGroup("ODC", new P2POverlayConfig(name, List.of(), List.of(), 0, false));
            group.addListener(this);
        }

        public void messageReceived(WsGroupMember from, Object message) {
            // Stores "node:message"; for example, b1 from cell\nodeA\server1 becomes "nodeA:b1",
            // because splitting on one backslash leaves the node at index 1.
            received.add(from.getName().split("\\\\")[1] + ":" + message);
        }

        public void membershipChanged(WsGroupMember member, boolean joined) {
        }

        void leave() throws Exception {
            manager.destroyGroup("ODC");
            // Leaving destroys the group, then removes the overlay peer registered under the
            // member's name.
            P2POverlayHelper.removePeer(name);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(5);
        }
    }

    @Test
    void threeMembersJoinExchangeMessagesInOrderAndSeeOneLeave() throws Exception {
        Member a = new Member("nodeA"), b = new Member("nodeB"), c = new Member("nodeC");
        try {
            // Waits until each member's group is ready and has joined the other two members.
            for (Member m : List.of(a, b, c))
                await(() -> m.group.isReady() && m.group.getJoinedMembers().containsAll(
                    List.of(a.name, b.name, c.name).stream().filter(n -> !n.equals(m.name)).toList()));

            assertEquals("true", a.group.getMember(b.name, null).getProperty(P2PGroup.P2P_GROUP_ENABLED));
            // The broadcast made while the flag is set does not arrive anywhere: the counts
            // awaited below leave it out.
            SonCfwStateHelper.setNastyLockHeld(true);
            a.group.broadcastMessage("dropped while the channel framework lock is held");
            SonCfwStateHelper.setNastyLockHeld(false);
            a.group.broadcastMessage("b1");
            // A member handle taken with a's own context is used for unicasts to b, and each send
            // must return a positive value.
            WsGroupMember toB = a.group.getMember(b.name, a.group.getMyContext());
            assertTrue(toB.sendMessage("u1") > 0);
            a.group.broadcastMessage("b2");
            assertTrue(toB.sendMessage("u2") > 0);
            assertTrue(toB.sendMessage("u3") > 0);
            a.group.broadcastMessage("b3");
            b.group.broadcastMessage("x1");

            // b gets a's three broadcasts and three unicasts (6), c gets a's three broadcasts and
            // b's x1 (4), and a gets only x1 (1), so a's own broadcasts are not delivered back to
            // a.
            await(() -> b.received.size() == 6 && c.received.size() == 4 && a.received.size() == 1);
            // b's list shows a's unicasts and broadcasts interleaved exactly in send order.
            assertEquals(List.of("nodeA:b1", "nodeA:u1", "nodeA:b2", "nodeA:u2", "nodeA:u3", "nodeA:b3"), b.received);
            // Sorted because the order between a's messages and b's x1 at c is not fixed.
            assertEquals(List.of("nodeA:b1", "nodeA:b2", "nodeA:b3", "nodeB:x1"), c.received.stream().sorted().toList());
            assertEquals(List.of("nodeB:x1"), a.received);

            c.leave();
            // c must be gone from both remaining views, while a still has b.
            await(() -> !a.group.getJoinedMembers().contains(c.name) && !b.group.getJoinedMembers().contains(c.name));
            assertTrue(a.group.getJoinedMembers().contains(b.name));
        } finally {
            a.leave();
            b.leave();
        }
    }

    @Test
    void memberWhoseNodeCarriesNoPropertiesStillJoins() throws Exception {
        Member a = new Member("nodeD");
        // The bare peer's node property has null where the other tests pass properties.
        Peer bare = new Peer(InetAddress.getLoopbackAddress().getAddress(),
                             new P2PShimNodeProperty(CELL + "\\nodeE\\server1", null, true));
        try {
            bare.boot();
            await(() -> a.group.getJoinedMembers().contains(CELL + "\\nodeE\\server1"));
        } finally {
            bare.leave();
            a.leave();
        }
    }
}
