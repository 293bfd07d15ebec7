package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.son.mesh.Job;
import com.ibm.son.mesh.JobQueue;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.wsgroup.WsMessageEnvelope;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;

/**
 * This class ensures that messages delivered to it end up in the right
 * order. If they do not, it attempts to recover correctly.
 */
public class WsMessageEnvelopeOrderer
{
    /**
     * Uses P2PGroup's trace short name and message bundle, so trace output from both classes
     * shares one group.
     */
    protected static final TraceComponent tc = Tr.register(WsMessageEnvelopeOrderer.class, P2PGroup.TR_SHORTNAME, P2PGroup.TR_NLS_FILE);

    // Designates a multicast index. Must be zero because it is also used as the
    // array index of the multicast entry in lastIndexSeen.
    public static final byte Kind_Mcast = 0;
    
    // Designates a unicast index.
    public static final byte Kind_Ucast = 1;

    // The class used to implement the exception thrown when this object is used when dead.
    public static class Dead extends Exception
    {
        private static final long serialVersionUID = 1L;

        public Dead(String sender)
        {
            super("WsMessageEnvelopeOrderer " + sender + " used when dead!");
        }
    };

    // The class used to implement the exception thrown when this object is used when disabled
    public static class Disabled extends Exception
    {
        private static final long serialVersionUID = 1L;

        public Disabled(String sender)
        {
            super("WsMessageEnvelopeOrderer " + sender + " used when disabled!");
        }
    };

    // The class of the entity that we give ordered messages to.
    public static interface Consumer
    {
        /**
         * Pass a definitely next batch of messages to the Consumer.
         * 
         * @param orderer the orderer calling the method
         * @param toSend the batch of envelopes to be sent
         * @param datalen the number of bytes in all the envelopes
         */
        void consume(WsMessageEnvelopeOrderer orderer, List<WsMessageEnvelope> toSend, int datalen);

        /**
         * This method is called to tell the Consumer that this Orderer is dead.
         * 
         * @param orderer
         */
        void noteDeath(WsMessageEnvelopeOrderer orderer);
    };

    // The class used to hold per-message state for the queue that maintains ordered messages.
    private class QueueElement
    {
        // The envelope to be delivered upward.
        WsMessageEnvelope envelope;

        // information used to ensure ordering of broadcasts
        long arrivalTime; // the time (from System.currentTimeMillis) when this message arrived
        long prevMcastIndex; // the multicast index of the message immediately preceding this one.
        long prevIndex; // the index (of whichever type) of the message immediately preceding this one.
        long thisIndex; // the index (of whichever type) of the message being delivered.
        byte prevIndexKind; // the kind (unicast or multicast) for prevIndex
        byte thisIndexKind; // the kind (unicast or multicast) for thisIndex
        int datalength; // number of data bytes that the message brought with it

        // fixed constructor for use by WsMessageEnvelopeOrderer.
        QueueElement(WsMessageEnvelope env, int datalength, long atime, long pmi, long pi, long ti, byte pik, byte tik)
        {
            envelope = env;
            arrivalTime = atime;
            prevMcastIndex = pmi;
            prevIndex = pi;
            thisIndex = ti;
            prevIndexKind = pik;
            thisIndexKind = tik;
            this.datalength = datalength;
        }

        public String toString()
        {
            return "{orderer=" + senderName + ", arr=" + arrivalTime + ", pik=" + prevIndexKind + ", pi=" + prevIndex + ", pmi=" + prevMcastIndex
                   + ", tik=" + thisIndexKind + ", ti=" + thisIndex + "}";
        }
    }

    // The class holding the elements in the queue that are being sent back from the call to processObject.
    class ReplyFromProcessObject
    {
        List<WsMessageEnvelope> envelopes;
        int datalength;

        ReplyFromProcessObject(List<WsMessageEnvelope> e, int datalen) {
            envelopes = e;
            datalength = datalen;
        }
    };

    // These are the name given to this Orderer (used only for tracing).
    private static final String DEFAULT_NAME = "Unname WsMessageEnvelopeOrderer";
    /**
     * Used only in trace and exception messages, never for ordering.
     */
    private final String senderName;

    private final long startupTimeLimit; // when starting up, how long do we wait before giving up on recovering the whole message history?
    private final long bufferTimeLimit; // when running normally, how long do we wait before giving up on being consistent?

    // The queue keeping messages that can't yet be delivered.
    private PriorityQueue<QueueElement> pq;

    // The state of the Orderer.
    private long[] lastIndexSeen = { Long.MIN_VALUE, Long.MIN_VALUE }; // last seen indexes of Kind_Mcast and Kind_Ucast.
    /**
     * Starts as Kind_Mcast. Together with both indexes at Long.MIN_VALUE, only a first message
     * whose prevMcastIndex is Long.MIN_VALUE and whose prevIndexKind is Kind_Mcast is accepted at
     * once. Anything else waits for the startup timeout.
     */
    private byte lastIndexKind = Kind_Mcast; // last used index kind (last experienced index)

    // first: no message has yet been delivered in order since startup or since the
    // last death, so a timeout resynchronizes on the queue head instead of declaring death.
    // alive: false after a timeout declared the sender dead; processObject then throws
    // Dead until beRevived is called.
    private boolean first = true;
    /**
     * Every field of this object's state is read and written only while holding the pq lock.
     */
    private boolean alive = true;

    // The formatter used to build the time tags used in tracing.
    private SimpleDateFormat tf1 = new SimpleDateFormat("HH:mm:ss.SSS");

    // The timer job in charge of doing recovery. It is null if not needed.
    private TimeoutJob myJob = null;

    // The JobQueue of jobs to do recovery.
    private final JobQueue timeoutJobs;

    // The consumer for deliveries.
    private final Consumer consumer;

    // The enabled state. If false, processObject and beRevived throw Disabled.
    private boolean enabled = true;

    /**
     * The constructor for the orderer class. The orderer receives calls with
     * processObject and emits sets of messages via a provided callback object.
     * 
     * @param senderName the identifying name of the sender of messages to be ordered (used in trace)
     * @param startupTimeLimit the maximum time allowed for receiving un-received messages from a new sender
     * @param bufferTimeLimit the maximum time to wait for a missing message from a sender during normal operation
     * @param timeoutJobs the JobQueue used to insert and withdraw jobs for managing timeouts
     * @param consumer the receiver of ordered messages
     */
    public WsMessageEnvelopeOrderer(String senderName,
                                    long startupTimeLimit,
                                    long bufferTimeLimit,
                                    JobQueue timeoutJobs,
                                    Consumer consumer)
    {
        this.senderName = senderName;
        this.startupTimeLimit = startupTimeLimit;
        this.bufferTimeLimit = bufferTimeLimit;
        this.timeoutJobs = timeoutJobs;
        this.consumer = consumer;

        // Orders by prevMcastIndex, then prevIndexKind, then prevIndex. This is the same order
        // processObject uses to decide "newer", so the head is the element whose predecessor comes
        // earliest. 11 is the PriorityQueue default capacity.
        pq = new PriorityQueue<QueueElement>(11,
                                             new Comparator<QueueElement>()
                                             {
                                                 public int compare(QueueElement q1, QueueElement q2)
                                                 {
                                                     // If they differ in multicast, return that comparison
                                                     if (q1.prevMcastIndex != q2.prevMcastIndex) return Long.compare(q1.prevMcastIndex, q2.prevMcastIndex);

                                                     // Now they have the same previous multicast index, so try previous index kind.
                                                     if (q1.prevIndexKind != q2.prevIndexKind) return (int) Math.signum(q1.prevIndexKind
                                                                                                                        - q2.prevIndexKind);

                                                     // Now they have the same previous index kind, so try previous index.
                                                     return Long.compare(q1.prevIndex, q2.prevIndex);
                                                 }
                                             });
    }

    /**
     * A constructor for the orderer class that accepts all the same arguments except for the sender name,
     * and uses "Unname WsMessageEnvelopeOrderer" as the sender name.
     * 
     * @param startupTimeLimit the maximum time allowed for receiving un-received messages from a new sender
     * @param bufferTimeLimit the maximum time to wait for a missing message from a sender during normal operation
     * @param timeoutJobs the JobQueue used to insert and withdraw jobs for managing timeouts
     * @param consumer the receiver of ordered messages
     */
    public WsMessageEnvelopeOrderer(long startupTimeLimit,
                                    long bufferTimeLimit,
                                    JobQueue timeoutJobs,
                                    Consumer consumer)
    {
        this(DEFAULT_NAME, startupTimeLimit, bufferTimeLimit, timeoutJobs, consumer);
    }

    /**
     * Return the name associated with this orderer (used only for recognition in trace)
     * 
     * @return the name associated with this orderer.
     */
    public String getSenderName()
    {
        return senderName;
    }

    /**
     * Revive a previously dead Orderer by marking it alive again.
     * Calling this method when this orderer is not actually dead has
     * no effect.
     * 
     * @throws Disabled if this orderer is disabled
     */
    public void beRevived() throws Disabled
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "beRevived", senderName);

        // Only alive changes here. first and the indexes stay as the timeout left them, so a
        // revived orderer starts in startup mode.
        synchronized (pq)
        {
            // A disabled orderer cannot be revived. The Disabled check happens before alive is
            // touched.
            if (!enabled) throw new Disabled(senderName);

            this.alive = true;
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "beRevived", senderName);
    }

    /**
     * Enables or disables this object. Disabling withdraws any pending timeout job.
     * 
     * @param enable if true, this Orderer is enabled; if false, it is disabled.
     */
    public void setEnabled(boolean enable)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "setEnabled", new Object[] { senderName, new Boolean(enable) });

        synchronized (pq)
        {
            this.enabled = enable;
            // Only disabling withdraws the job. Re-enabling schedules nothing; the next buffered
            // message starts a new job.
            if (null != myJob && !this.enabled)
            {
                timeoutJobs.remove(myJob);
                myJob = null;
            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "setEnabled", senderName);
    }

    /**
     * This method is used to handle the processing of an object received by the Orderer
     * It may queue an envelope for delivery if the time is not yet right
     * and it may return any newly deliverable envelopes in its returned list.
     * When an envelope is queued, a timeout job is started if none is pending.
     * 
     * @param envelope the message being received
     * @param datalength the number of data bytes in the message
     * @param prevMcastIndex the index of the multicast message that immediately preceded it (for use in ordering)
     * @param prevIndex the previous index of a message from the same sender and of the same kind
     * @param thisIndex the index of the message being received (unique within the given kind for received messages)
     * @param prevIndexKind the kind of index marked by prevIndex
     * @param thisIndexKind the kind of index marked by thisIndex
     * @param arrivalTime the time (in ms from standard base date) at which this message was received
     * @return a ReplyFromProcessObject instance containing (1) a non-null List of Envelopes that are now
     *         deliverable in order and (2) the total data length of those envelopes
     * @throws Dead if this orderer is dead, so receiving calls by a dead sender are detected
     * @throws Disabled if this orderer is disabled, so receiving data from a disabled sender is detected
     */
    public ReplyFromProcessObject processObject(WsMessageEnvelope envelope,
                                                int datalength,
                                                long prevMcastIndex,
                                                long prevIndex,
                                                long thisIndex,
                                                byte prevIndexKind,
                                                byte thisIndexKind,
                                                long arrivalTime) throws Dead, Disabled
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "processObject", new Object[] { stateToString(),
                                                         new Long(prevMcastIndex),
                                                         new Byte(prevIndexKind),
                                                         new Long(prevIndex),
                                                         new Byte(thisIndexKind),
                                                         new Long(thisIndex),
                                                         new Long(arrivalTime) });

        ReplyFromProcessObject answer;
        // Always returned non-null. It is empty when the message is buffered or discarded.
        List<WsMessageEnvelope> out = new ArrayList<WsMessageEnvelope>();
        synchronized (pq)
        {
            int outlength = 0;

            if (tc.isDebugEnabled())
                Tr.debug(tc, "arrival=" + tf1.format(new Date(arrivalTime)));

            // A dead orderer must not receive messages.
            if (!alive) throw new Dead(senderName);

            // If the sequencer is disabled, no messages can be received
            if (!enabled) throw new Disabled(senderName);

            // Determine whether the message is the next one in order. If so, deliver it.
            if (lastIndexSeen[Kind_Mcast] == prevMcastIndex
                && lastIndexKind == prevIndexKind
                && (prevIndexKind == Kind_Mcast
                    || lastIndexSeen[prevIndexKind] == prevIndex))
            {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "accepted");
                
                // An in-order message has been seen, so the startup phase is over.
                first = false;

                // Append the new envelopes to the sequence, starting with the current envelope.
                outlength += datalength;
                out.add(envelope);

                // thisIndex and thisIndexKind become the predecessor that the next message must
                // name.
                lastIndexSeen[thisIndexKind] = thisIndex;
                lastIndexKind = thisIndexKind;

                // Accepting one message can release a chain of buffered successors in the same
                // call.
                outlength += drain(out);
            }
            // Not in order: buffer it if it is newer than the last delivered message,
            // otherwise discard it as old.
            else if (lastIndexSeen[Kind_Mcast] < prevMcastIndex
                     || (lastIndexSeen[Kind_Mcast] == prevMcastIndex
                         && (lastIndexKind < prevIndexKind || (lastIndexKind == prevIndexKind && lastIndexSeen[prevIndexKind] < prevIndex))))
            {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "buffered");
                pq.offer(
                         new QueueElement(
                                          envelope,
                                          datalength,
                                          arrivalTime,
                                          prevMcastIndex,
                                          prevIndex,
                                          thisIndex,
                                          prevIndexKind,
                                          thisIndexKind));

                // Start a timeout job if none is pending.
                if (null == myJob)
                {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Created new TimeoutJob");
                    myJob = new TimeoutJob();
                    // Clamped to at least 1 ms. For example, arrival 1000 with limit 500 and now
                    // 1700 gives -200, so the job runs after 1 ms.
                    long delta = Math.max(expireTime(arrivalTime) - System.currentTimeMillis(), 1);
                    timeoutJobs.add(delta, myJob);
                }
            }
            else
            {
                // Old messages are dropped without telling the consumer.
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "discarded as old");
            }

            answer = new ReplyFromProcessObject(out, outlength);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "processObject", out);
        // The caller must deliver the returned list itself. processObject never calls the
        // consumer.
        return answer;
    }

    /*
     * Examine the queue of pending QueueElements and move the messages
     * at the head of the queue that follow in order from the current
     * state into the given list, updating the last indexes as they are taken.
     * Elements older than the current state are dropped.
     * 
     * @param out the list to which newly deliverable messages are appended in order.
     * @return the total length in bytes of all of the data in all of the appended messages
     */
    private int drain(List<WsMessageEnvelope> out)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "drain", stateToString());

        int datalength = 0;

        while (true)
        {
            QueueElement qe = pq.peek();
            if (null == qe)
            {
                break;
            }
            else
            {
                if (lastIndexSeen[Kind_Mcast] == qe.prevMcastIndex
                    && lastIndexKind == qe.prevIndexKind
                    && (qe.prevIndexKind == Kind_Mcast
                        || lastIndexSeen[qe.prevIndexKind] == qe.prevIndex))
                {
                    // The message is in order. Take it off the queue and deliver it upward.
                    pq.poll();
                    datalength += qe.datalength;

                    out.add(qe.envelope);

                    // Update our indices.
                    lastIndexSeen[qe.thisIndexKind] = qe.thisIndex;
                    lastIndexKind = qe.thisIndexKind;

                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Including " + qe);

                    // Else, if the message is older than the most recently delivered message, discard it.
                }
                else if (lastIndexSeen[Kind_Mcast] >= qe.prevMcastIndex
                         && (lastIndexSeen[Kind_Mcast] != qe.prevMcastIndex
                             || (lastIndexKind >= qe.prevIndexKind
                                 && (lastIndexKind != qe.prevIndexKind
                                     || lastIndexSeen[qe.prevIndexKind] >= qe.prevIndex))))
                {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Ignoring impossible " + qe);
                    pq.poll();

                    // Else the queue head is still pending. Leave it there.
                }
                else
                {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Stopping at pending " + qe);
                    // Elements behind a pending head stay queued, even if some of them would
                    // already be in order.
                    break;
                }
            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "drain", senderName);
        return datalength;
    }

    /**
     * The timeout job to be inserted in the queue if needed
     * when there are elements in the priority queue.
     */
    private class TimeoutJob implements Job
    {
        /**
         * The return value is the wait until the head expires. On every path returning 0, myJob is
         * cleared first, so processObject can schedule a fresh job.
         */
        public long run()
        {
            if (tc.isEntryEnabled())
                Tr.entry(tc, "TimeoutJob.run", senderName);
            synchronized (pq)
            {
                int datalength = 0; // Total length of the data in the delivered messages.

                // If this orderer has been disabled, clear out the job pointer and go away.
                if (!enabled)
                {
                    // Buffered messages stay queued. They wait for the next job, which starts when
                    // another message is buffered.
                    myJob = null;
                    if (tc.isEntryEnabled())
                        Tr.exit(tc, "TimeoutJob.run", "bogus activation");
                    return 0;
                }

                QueueElement qhead = pq.peek();
                if (null == qhead)
                {
                    myJob = null;
                    if (tc.isEntryEnabled())
                        Tr.exit(tc, "TimeoutJob.run", "empty");
                    return 0;
                }

                long now = System.currentTimeMillis();
                // Uses the limit for the current mode, so the same head may expire at a different
                // time after first changes.
                long stopTime = expireTime(qhead.arrivalTime);
                if (stopTime > now)
                {
                    // For example, arrival 1000, bufferTimeLimit 300 and now 1200 give a stopTime
                    // of 1300, so the job asks to run again in 100 ms.
                    long nexttime = stopTime - now;
                    if (tc.isEntryEnabled())
                        Tr.exit(tc, "TimeoutJob.run", new Long(nexttime));
                    return nexttime;
                }
                else
                {
                    // The head of the queue has waited past its time limit.
                    if (first)
                    {
                        if (tc.isDebugEnabled())
                        {
                            Tr.debug(tc, "Timer expired for startup phase end.");
                        }

                        List<WsMessageEnvelope> toSend = new ArrayList<WsMessageEnvelope>();

                        // Resynchronize on the queue head and drain; repeat until the queue is empty.
                        while (true)
                        {
                            // The indexes are set as if the head's predecessor had been delivered.
                            // The multicast index must be written last, because when prevIndexKind
                            // is Kind_Mcast the line above writes the same slot with prevIndex.
                            lastIndexSeen[qhead.prevIndexKind] = qhead.prevIndex;
                            lastIndexKind = qhead.prevIndexKind;
                            lastIndexSeen[Kind_Mcast] = qhead.prevMcastIndex;

                            // Only the batch from the final drain is delivered.
                            datalength += drain(toSend);
                            // When elements remain after a drain, a gap remains, so the batch
                            // drained so far is discarded and the loop resynchronizes on the new
                            // head. Messages before the last gap are never delivered.
                            if (null != pq.peek())
                            {
                                toSend.clear();
                                datalength = 0;
                            }
                            else break;

                            // The top of the queue is now the head queue element.
                            qhead = pq.peek();
                        }

                        // Now turn off the initialization flag and deliver the messages upward.
                        first = false; // The first flag can now be turned off.
                        myJob = null; // We will exit the job without scheduling another one.
                        // consume runs while the pq lock is held, so the consumer is called with
                        // this orderer locked.
                        consumer.consume(WsMessageEnvelopeOrderer.this, toSend, datalength); // Deliver up the ordered queue of queue elements.
                        if (tc.isEntryEnabled())
                            Tr.exit(tc, "TimeoutJob.run", "fully started");
                        return 0;
                    }
                    else
                    {
                        // Had already caught up with the sender and a message is missing:
                        // declare the sender dead and start over in the startup phase.
                        if (tc.isDebugEnabled())
                            Tr.debug(tc, "Timer expired waiting for missing message.");
                        FFDCFilter.processException(new RuntimeException("Timer expired waiting for missing message."), getClass().getName() + ".TimeoutJob", "412");
                        // From now on, processObject throws Dead until beRevived is called.
                        alive = false;
                        // Reset before the loop, which can set it again from discarded unicast
                        // elements.
                        lastIndexSeen[Kind_Ucast] = Long.MIN_VALUE; // resets the unicast index seen

                        // Discard the queue, advancing the indexes past each discarded element.
                        QueueElement qe;
                        while ((qe = pq.poll()) != null)
                        {
                            // The indexes advance past every discarded message. After revival,
                            // retransmissions of those messages count as old and are dropped.
                            lastIndexSeen[qe.thisIndexKind] = qe.thisIndex;
                            lastIndexKind = qe.thisIndexKind;
                        }

                        // And now prepare for reinitialization.
                        first = true;
                        myJob = null; // We will exit the job without scheduling another one.
                        // noteDeath also runs inside the pq lock, after the state is fully reset.
                        consumer.noteDeath(WsMessageEnvelopeOrderer.this);
                        if (tc.isEntryEnabled())
                            Tr.exit(tc, "TimeoutJob.run", "died");
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Computes when waiting for a message that can't be processed yet times out,
     * given its arrival time. In startup mode the startup time limit is used,
     * otherwise the buffer time limit.
     * 
     * @param arrivalTime the time at which the given arrival happened
     * @return the time at which waiting for the message expires
     */
    private long expireTime(long arrivalTime)
    {
        // first is read at call time. For example, with arrival 1000, startup limit 5000 and
        // buffer limit 200, the result is 6000 while starting up and 1200 afterwards.
        return arrivalTime + (first ? startupTimeLimit : bufferTimeLimit);
    }

    /**
     * Formats the current state of the orderer for trace.
     * 
     * @return the formatted current state of the orderer.
     */
    private String stateToString()
    {
        return "{senderName=" + senderName + ", first="
               + first + ", alive=" + alive + ", lik=" + lastIndexKind + ", lis["
               + Kind_Mcast + "] = " + lastIndexSeen[Kind_Mcast] + ", lis["
               + Kind_Ucast + "] = " + lastIndexSeen[Kind_Ucast] + "}";
    }

};
