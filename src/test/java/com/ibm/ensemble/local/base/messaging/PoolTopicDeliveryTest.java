/*
 * Checks three pieces of the pool's messaging: topic delivery with message selectors, the selector
 * evaluator on its own, and the dispatcher's serial and parallel modes. The delivery test
 * registers all three subscribers and starts the connection before it publishes anything. It then
 * waits on a latch for the exact number of expected deliveries. The two dispatcher tests hand
 * Elements wrapped in ElementProcessors to the Dispatcher singleton. They use latches to see the
 * order of the callbacks, or whether the callbacks overlap.
 */
package com.ibm.ensemble.local.base.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.junit.jupiter.api.Test;

import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;

/** The pool's in-process JMS topics, as BaseInitialization sets them up. */
class PoolTopicDeliveryTest {

    @Test
    void publishedMessageReachesEverySubscriberThatSelectsIt() throws Exception {
        TopicConnection connection = JMSManager.createTopicConnectionFactory("JMS_FACTORY").createTopicConnection();
        TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        Topic topic = session.createTopic(TopicNames.Test_Topic.toString());
        List<String> received = new CopyOnWriteArrayList<String>();
        // Four deliveries are expected. The subscriber with no selector gets both messages (2),
        // and the p1 and p2 subscribers get one each (2).
        CountDownLatch four = new CountDownLatch(4);
        session.createSubscriber(topic, null, false).setMessageListener(m -> { received.add("all:" + body(m)); four.countDown(); });
        session.createSubscriber(topic, "pool = 'p1'", false).setMessageListener(m -> { received.add("p1:" + body(m)); four.countDown(); });
        session.createSubscriber(topic, "pool = 'p2'", false).setMessageListener(m -> { received.add("p2:" + body(m)); four.countDown(); });
        // JMS holds back delivery to listeners until the connection is started. Registering every
        // subscriber first means none of them can miss a message.
        connection.start();

        TopicPublisher publisher = session.createPublisher(topic);
        for (String pool : new String[] {"p1", "p2"}) {
            ObjectMessage message = session.createObjectMessage();
            message.setObject("to " + pool);
            // The selectors "pool = 'p1'" and "pool = 'p2'" match against this string property,
            // not against the message body.
            message.setStringProperty("pool", pool);
            publisher.publish(message);
        }

        assertTrue(four.await(10, TimeUnit.SECONDS), "delivered: " + received);
        // The listeners run asynchronously, so the check compares sets and ignores arrival order.
        assertEquals(Set.of("all:to p1", "p1:to p1", "all:to p2", "p2:to p2"), Set.copyOf(received));
        // The set check alone would hide a duplicate delivery. The size check catches one, for
        // example a fifth "all:to p1".
        assertEquals(4, received.size(), received.toString());
        connection.close();
    }

    @Test
    void blankSelectorAndNegativeDifferenceSelectTheMessage() throws Exception {
        ObjectMessageImpl message = new ObjectMessageImpl("m");
        message.setIntProperty("used", 3);
        message.setIntProperty("free", 5);
        // A selector made only of whitespace counts as no selector and selects the message.
        assertTrue(new MessageFilter(message).evaluate(" "));
        // Here used - free = 3 - 5 = -2, which is below 0. The evaluator has to carry a negative
        // intermediate value through the comparison.
        assertTrue(new MessageFilter(message).evaluate("used - free < 0"));
    }

    @Test
    void serialElementsRunOneAfterAnotherInOrder() throws Exception {
        List<Integer> order = new CopyOnWriteArrayList<Integer>();
        CountDownLatch all = new CountDownLatch(20);
        // Twenty elements go to the SERIAL dispatcher in turn. Each callback appends its index, so
        // the list must read 0 to 19 in order.
        for (int i = 0; i < 20; i++) {
            final int n = i;
            Element element = new Element(m -> { order.add(n); all.countDown(); }, null);
            Dispatcher.getInstance().dispatcher(Dispatcher.SERIAL, new ElementProcessor(element));
        }
        assertTrue(all.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 20; i++) {
            assertEquals(i, order.get(i));
        }
    }

    @Test
    void parallelElementsRunAtTheSameTime() throws Exception {
        // Each element counts down bothStarted and then waits for it to reach zero. That happens
        // only if both callbacks are running at once. If they ran one after another, the first
        // would time out after 5 seconds and done would never reach zero.
        CountDownLatch bothStarted = new CountDownLatch(2);
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            Element element = new Element(m -> {
                bothStarted.countDown();
                try {
                    if (bothStarted.await(5, TimeUnit.SECONDS)) {
                        done.countDown();
                    }
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so that the dispatcher thread can still see
                    // the interrupt.
                    Thread.currentThread().interrupt();
                }
            }, null);
            Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, new ElementProcessor(element));
        }
        assertTrue(done.await(10, TimeUnit.SECONDS), "the two elements did not run side by side");
    }

    /**
     * Returns the payload, or the exception itself if the cast or read fails. A failure then shows
     * up in the received list and the assertions instead of being thrown inside a listener.
     */
    private static Object body(Message m) {
        try {
            return ((ObjectMessage) m).getObject();
        } catch (Exception e) {
            return e;
        }
    }
}
