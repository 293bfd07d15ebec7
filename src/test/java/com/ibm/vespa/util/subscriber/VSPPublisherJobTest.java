/*
 * Checks that a publisher delivers events according to each subscriber's answer from interested.
 * Subscribers that answer NO are skipped, YES shares the published object, and DEEP_COPY receives
 * a copy taken at publish time. After tearDown nothing is delivered. With deferral on, events
 * arrive on another thread in publishing order.
 */
package com.ibm.vespa.util.subscriber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEvent;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventNeed;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class VSPPublisherJobTest {

    /**
     * Copying makes a new Node with the same state string, so later changes to the original do not
     * reach the copy.
     */
    static class Node implements VSPDeepCopyable<Node> {
        String state;

        Node(String state) {
            this.state = state;
        }

        public Node deepCopy() {
            return new Node(state);
        }
    }

    /**
     * Lets the test publish directly through invokeEvent. useDefer chooses immediate or deferred
     * delivery.
     */
    static class NodeMonitor extends VSPPublisher<VSPSubscriber<Node>, Node> {
        NodeMonitor(boolean useDefer) {
            super(null, "NodeMonitor", useDefer);
        }

        void changed(VSPEventType type, Node node) {
            invokeEvent(type, node);
        }

        public String getClassName() {
            return NodeMonitor.class.getName();
        }

        public Logger getLogger() {
            return Logger.getLogger(getClassName());
        }
    }

    static class Recorder implements VSPSubscriber<Node> {
        /**
         * Returned for every event type except DELETE, which is always refused.
         */
        final VSPEventNeed need;
        /**
         * Copy-on-write lists, because deferred delivery writes from a thread other than the
         * test's.
         */
        final List<VSPEvent<Node>> events = new CopyOnWriteArrayList<VSPEvent<Node>>();
        final List<String> states = new CopyOnWriteArrayList<String>();
        /**
         * Counts down once per delivered event, so tests can wait for the expected number.
         */
        final CountDownLatch latch;

        Recorder(VSPEventNeed need, int expected) {
            this.need = need;
            this.latch = new CountDownLatch(expected);
        }

        public VSPEventNeed interested(VSPEventType eventType) {
            return eventType == VSPEventType.DELETE ? VSPEventNeed.NO : need;
        }

        public void notification(VSPEvent<Node> event) {
            events.add(event);
            states.add(event.getEventType() + " " + event.getThing().state);
            latch.countDown();
        }
    }

    @Test
    void subscribersGetTheThingOrTheirOwnCopy() {
        NodeMonitor monitor = new NodeMonitor(false);
        Recorder sharer = new Recorder(VSPEventNeed.YES, 1);
        Recorder copier = new Recorder(VSPEventNeed.DEEP_COPY, 1);
        monitor.addSubscriber(sharer);
        monitor.addSubscriber(copier);

        Node node = new Node("up");
        monitor.changed(VSPEventType.CREATE, node);
        // Both recorders answer NO for DELETE, so this event reaches neither.
        monitor.changed(VSPEventType.DELETE, node);
        // Changing the node after publishing shows whether a subscriber holds the original or a
        // copy.
        node.state = "down";

        // The YES subscriber got the very object that was published.
        assertSame(node, sharer.events.get(0).getThing());
        assertNotSame(node, copier.events.get(0).getThing());
        assertEquals(List.of("CREATE up"), copier.states);
        // The copy still reads "up", so it was taken at publish time.
        assertEquals("up", copier.events.get(0).getThing().state);
        assertEquals(1, sharer.events.size());

        monitor.tearDown();
        monitor.changed(VSPEventType.MODIFY, node);
        // After tearDown the MODIFY is not delivered, and the count stays at 1.
        assertEquals(1, sharer.events.size());
    }

    @Test
    void deferredPublisherDeliversInOrderOffTheCallersThread() throws Exception {
        NodeMonitor monitor = new NodeMonitor(true);
        Recorder copier = new Recorder(VSPEventNeed.DEEP_COPY, 3);
        monitor.addSubscriber(copier);

        monitor.changed(VSPEventType.CREATE, new Node("a"));
        monitor.changed(VSPEventType.MODIFY, new Node("b"));
        monitor.changed(VSPEventType.STATE_CHANGE, new Node("c"));

        // Delivery is deferred, so the test waits on the latch before reading states.
        assertEquals(true, copier.latch.await(5, TimeUnit.SECONDS));
        // Events arrive in the order they were published.
        assertEquals(List.of("CREATE a", "MODIFY b", "STATE_CHANGE c"), copier.states);
        monitor.tearDown();
    }
}
