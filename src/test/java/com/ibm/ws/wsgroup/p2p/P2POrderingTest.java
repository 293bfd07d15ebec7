/*
 * Tests ordered delivery at two levels. At the shim level, one P2PMessageSender numbers broadcasts
 * and unicasts from one sender, they are injected into a receiver shim out of order through its
 * broadcast and TCP message paths, and the shim must hold them back and then deliver them in send
 * order. A second shim test checks that a late leave of a sender's earlier boot does not stop
 * messages from its live boot. The orderer tests call processObject directly and check what it
 * returns at once, when it passes held messages to its consumer as a batch, and when it declares
 * the sender dead.
 */
package com.ibm.ws.wsgroup.p2p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.son.mesh.BroadcastId;
import com.ibm.son.mesh.JobQueue;
import com.ibm.son.mesh.Node;
import com.ibm.son.mesh.Peer;
import com.ibm.son.mesh.TCP;
import com.ibm.son.mesh.TCPFactory;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.p2p.P2POverlayHelper;
import com.ibm.ws.wsgroup.WsMessageEnvelope;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class P2POrderingTest {
    private static final String CELL = AdminServiceFactory.getAdminService().getCellName();

    @Test
    void shimDeliversOutOfOrderNumberedMessagesInSendOrder() throws Exception {
        String receiver = CELL + "\\nodeR\\server1", sender = CELL + "\\nodeS\\server1";
        P2POverlayConfig config = new P2POverlayConfig(receiver, List.of(), List.of(), 0, false);
        List<String> delivered = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch ready = new CountDownLatch(1), joined = new CountDownLatch(1);
        // The callback is registered before start so the ready and join events are not missed.
        SonP2PShimImpl shim = new SonP2PShimImpl(receiver, null, config);
        shim.registerCallback(new P2PShim.Callback() {
            public void calledWhenMessageArrives(String member, WsMessageEnvelope[] envelopes, int datalength) {
                // Stores "true:<message>" for messages from the sender, so the final check also
                // shows where they came from.
                for (WsMessageEnvelope e : envelopes)
                    delivered.add(member.equals(sender) + ":" + e.getMessage());
            }
            public void calledWhenNewMemberJoins(String member, Properties properties) {
                if (member.equals(sender))
                    joined.countDown();
            }
            public void calledWhenMemberLeaves(String member) { }
            public void calledWhenSystemIsReady() { ready.countDown(); }
        });
        shim.start();
        Peer senderPeer = new Peer(InetAddress.getLoopbackAddress().getAddress(),
                                   new P2PShimNodeProperty(sender, new Properties(), true));
        senderPeer.boot();
        try {
            // Both the shim being ready and the sender peer having joined are needed before
            // messages are injected.
            assertTrue(ready.await(5, TimeUnit.SECONDS) && joined.await(5, TimeUnit.SECONDS));
            // This group only supplies the self member and group for building envelopes.
            P2PGroup envelopes = new P2PGroup("ODC", false, null, config);
            // One sender numbers all five messages in the order they are created: b1, u1, u2, b2,
            // b3.
            P2PMessageSender numbering = new P2PMessageSender();
            List<P2PGroupMessageEnvelope> sent = new ArrayList<P2PGroupMessageEnvelope>();
            for (String m : List.of("b1", "u1", "u2", "b2", "b3")) {
                WsMessageEnvelope env = new WsMessageEnvelope(envelopes.getSelf(), envelopes, m);
                sent.add(m.startsWith("b") ? numbering.createBcast(sender, env) : numbering.createUcast(sender, receiver, env));
            }
            // The broadcast id carries the sender node's boot time, which ties the broadcasts to
            // that boot of the sender.
            BroadcastId fromSender = new BroadcastId(senderPeer.getNode().bootTime);
            // Indexes 3, 2, 4, 1, 0 inject b2, u2, b3, u1 and only then b1, so nothing may be
            // delivered before b1 arrives, which is checked at i == 0 before b1 is injected.
            for (int i : new int[] { 3, 2, 4, 1, 0 }) {
                if (i == 0)
                    assertEquals(List.of(), delivered);
                P2PGroupMessageEnvelope p2pe = sent.get(i);
                // The short string's prefix tells broadcasts from unicasts, so each message goes
                // through its own path.
                if (p2pe.toShortString().startsWith("bcast")) {
                    shim.processBroadcastMessage(fromSender, new P2PGroupMessageEnvelope[] { p2pe });
                } else {
                    // Unicasts come in through procMessage on a TCP connection to the sender's
                    // node; the connection callback does nothing.
                    TCP tcp = TCPFactory.getTCP(senderPeer.getNode().ip, senderPeer.getNode().tcpPort, (t, ok) -> { }, senderPeer);
                    shim.procMessage(tcp, new P2PGroupDataMessage(p2pe));
                }
            }
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 seconds for all five messages, then compares the order.
            while (delivered.size() < 5 && System.currentTimeMillis() < end)
                Thread.sleep(5);
            assertEquals(List.of("true:b1", "true:u1", "true:u2", "true:b2", "true:b3"), delivered);
        } finally {
            shim.stop();
            senderPeer.leave();
            P2POverlayHelper.removePeer(receiver);
        }
    }

    @Test
    void leaveOfAnEarlierIncarnationStopsNoMessagesOfTheLiveOne() throws Exception {
        String receiver = CELL + "\\nodeT\\server1", sender = CELL + "\\nodeU\\server1";
        P2POverlayConfig config = new P2POverlayConfig(receiver, List.of(), List.of(), 0, false);
        List<Object> delivered = Collections.synchronizedList(new ArrayList<Object>());
        SonP2PShimImpl shim = new SonP2PShimImpl(receiver, null, config);
        shim.registerCallback(new P2PShim.Callback() {
            public void calledWhenMessageArrives(String member, WsMessageEnvelope[] envelopes, int datalength) {
                for (WsMessageEnvelope e : envelopes)
                    delivered.add(e.getMessage());
            }
            public void calledWhenNewMemberJoins(String member, Properties properties) { }
            public void calledWhenMemberLeaves(String member) { }
            public void calledWhenSystemIsReady() { }
        });
        byte[] ip = InetAddress.getLoopbackAddress().getAddress();
        P2PShimNodeProperty property = new P2PShimNodeProperty(sender, new Properties(), true);
        // Adds the sender's live boot with boot time 200, the same time used in the broadcast ids
        // below.
        shim.onAddNode(new Node(ip, 1, 200, property));
        P2PGroup envelopes = new P2PGroup("ODC", false, null, config);
        P2PMessageSender numbering = new P2PMessageSender();
        P2PGroupMessageEnvelope b1 = numbering.createBcast(sender, new WsMessageEnvelope(envelopes.getSelf(), envelopes, "b1"));
        P2PGroupMessageEnvelope b2 = numbering.createBcast(sender, new WsMessageEnvelope(envelopes.getSelf(), envelopes, "b2"));
        shim.processBroadcastMessage(new BroadcastId(200), new P2PGroupMessageEnvelope[] { b1 });
        // the leave of the sender's earlier incarnation, booted at 100, comes late
        shim.onRemoveNode(new Node(ip, 1, 100, property));
        // b2 comes after the late leave and must still be delivered, because the leave named boot
        // time 100 and not 200.
        shim.processBroadcastMessage(new BroadcastId(200), new P2PGroupMessageEnvelope[] { b2 });
        long end = System.currentTimeMillis() + 20000;
        while (delivered.size() < 2 && System.currentTimeMillis() < end)
            Thread.sleep(5);
        assertEquals(List.of("b1", "b2"), delivered);
    }

    @Test
    void ordererDeclaresASenderDeadWhenAMissingMessageNeverComes() throws Exception {
        CountDownLatch death = new CountDownLatch(1);
        List<WsMessageEnvelope> consumed = Collections.synchronizedList(new ArrayList<WsMessageEnvelope>());
        // An orderer for sender "S" whose consumer collects passed-on envelopes and opens death
        // when the sender is declared dead.
        WsMessageEnvelopeOrderer orderer = new WsMessageEnvelopeOrderer("S", 50, 50, new JobQueue("orderer test"),
            new WsMessageEnvelopeOrderer.Consumer() {
                public void consume(WsMessageEnvelopeOrderer o, List<WsMessageEnvelope> toSend, int datalen) { consumed.addAll(toSend); }
                public void noteDeath(WsMessageEnvelopeOrderer o) { death.countDown(); }
            });
        byte m = WsMessageEnvelopeOrderer.Kind_Mcast;
        long now = System.currentTimeMillis();
        // A message with Long.MIN_VALUE in the two predecessor positions is returned at once: 1
        // envelope.
        assertEquals(1, orderer.processObject(null, 1, Long.MIN_VALUE, Long.MIN_VALUE, 1, m, m, now).envelopes.size());
        // broadcast 3 arrives, broadcast 2 never does
        assertEquals(0, orderer.processObject(null, 1, 2, 2, 3, m, m, now).envelopes.size());
        // Broadcast 2 never comes, so the orderer declares the sender dead within the wait.
        assertTrue(death.await(5, TimeUnit.SECONDS));
        // Once the sender is dead, further messages from it are refused with Dead.
        assertThrows(WsMessageEnvelopeOrderer.Dead.class, () -> orderer.processObject(null, 1, 3, 3, 4, m, m, now));
        // The held broadcast 3 was never passed to the consumer.
        assertEquals(List.of(), consumed);
        orderer.beRevived();
        orderer.setEnabled(false);
        // After revival, disabling the orderer makes processObject refuse with Disabled instead.
        assertThrows(WsMessageEnvelopeOrderer.Disabled.class, () -> orderer.processObject(null, 1, 3, 3, 4, m, m, now));
    }

    @Test
    void ordererJoiningLateStartsFromTheOldestMessageItHolds() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        List<String> consumed = Collections.synchronizedList(new ArrayList<String>());
        WsMessageEnvelopeOrderer orderer = counting("late joiner", started, consumed);
        byte m = WsMessageEnvelopeOrderer.Kind_Mcast;
        long now = System.currentTimeMillis();
        // broadcasts 7 and 6 of a sender that sent 5 before this member joined
        assertEquals(0, orderer.processObject(null, 10, 6, 6, 7, m, m, now).envelopes.size());
        // Broadcast 6 returns nothing either; instead 6 and 7 go to the consumer as one batch of 2
        // messages and 10 + 20 = 30 bytes.
        assertEquals(0, orderer.processObject(null, 20, 5, 5, 6, m, m, now).envelopes.size());
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("2 messages, 30 bytes"), consumed);
        // Once the orderer has started, broadcast 8 after 7 is returned directly.
        assertEquals(1, orderer.processObject(null, 1, 7, 7, 8, m, m, now).envelopes.size());
    }

    @Test
    void ordererStartingUpResynchronizesOnTheSendersFirstBroadcast() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        List<String> consumed = Collections.synchronizedList(new ArrayList<String>());
        WsMessageEnvelopeOrderer orderer = counting("first broadcast", started, consumed);
        byte m = WsMessageEnvelopeOrderer.Kind_Mcast, u = WsMessageEnvelopeOrderer.Kind_Ucast;
        long now = System.currentTimeMillis();
        // the sender's first broadcast follows its unicast 1, which never comes; then its broadcast 2
        assertEquals(0, orderer.processObject(null, 10, Long.MIN_VALUE, 1, 1, u, m, now).envelopes.size());
        // Held as well; then both are handed to the consumer together: 2 messages, 10 + 20 = 30
        // bytes.
        assertEquals(0, orderer.processObject(null, 20, 1, 1, 2, m, m, now).envelopes.size());
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("2 messages, 30 bytes"), consumed);
    }

    /** An orderer of sender S that notes each batch it passes on in consumed and counts started down. */
    private static WsMessageEnvelopeOrderer counting(String queue, CountDownLatch started, List<String> consumed) {
        // Same timing arguments as the death test; only the queue name and the consumer differ.
        return new WsMessageEnvelopeOrderer("S", 50, 50, new JobQueue(queue), new WsMessageEnvelopeOrderer.Consumer() {
            public void consume(WsMessageEnvelopeOrderer o, List<WsMessageEnvelope> toSend, int datalen) {
                consumed.add(toSend.size() + " messages, " + datalen + " bytes");
                started.countDown();
            }
            public void noteDeath(WsMessageEnvelopeOrderer o) { }
        });
    }
}
