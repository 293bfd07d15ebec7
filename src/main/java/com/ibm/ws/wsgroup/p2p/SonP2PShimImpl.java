package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.son.mesh.AppLevelNodeProperty;
import com.ibm.son.mesh.BroadcastId;
import com.ibm.son.mesh.BroadcastMessageProcessor;
import com.ibm.son.mesh.JobQueue;
import com.ibm.son.mesh.MembershipMonitor;
import com.ibm.son.mesh.Message;
import com.ibm.son.mesh.Node;
import com.ibm.son.mesh.Peer;
import com.ibm.son.mesh.ProtocolTCP;
import com.ibm.son.mesh.RunAfterPeerBoots;
import com.ibm.son.mesh.RunAfterTcpConnected;
import com.ibm.son.mesh.TCP;
import com.ibm.son.mesh.TCPFactory;
import com.ibm.son.util.SonInetAddress;
import com.ibm.ws.p2p.P2PBridgeMonitor;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.p2p.P2POverlayHelper;
import com.ibm.ws.wsgroup.WsMessageEnvelope;
import com.ibm.ws.xd.agent.config.manager.prefs.ConfigService;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class provides an implementation of the P2PShim interface based on
 * SON in general, and the Peer class in particular.
 *
 * It moves messages from one member to another through the underlying SON
 * overlay, keeps per-member records and orders incoming unicast and
 * broadcast messages per sender before handing them to the callbacks.
 */
public class SonP2PShimImpl implements P2PShim,
        BroadcastMessageProcessor,
        MembershipMonitor,
        ProtocolTCP,
        RunAfterPeerBoots {
    protected static final TraceComponent tc = Tr.register(SonP2PShimImpl.class,
            "ODC",
            "com.ibm.ws.wsgroup.p2p.nls.Messages");

    /**
     * Delay time specifying how long we will queue messages. This period starts
     * at startup and when recovering from a member crash.
     */
    private static final long STARTUP_TIMEOUT_MILLIS = 1500L;

    /**
     * Delay time specifying how long during post-startup normal operation we will
     * wait for a missing message before we give up and flush accumulated outgoing
     * messages.
     */
    private static final long MISSING_MESSAGE_TIMEOUT_MILLIS = 10000L;

    /** Message arrival timeout applied to outgoing unicast connections. */
    private int unicastMsgArrivalTimeout = 0;

    /** Opaque context value handed back by getContext(). */
    private Object context;

    private boolean startInvoked = false;

    /**
     * list of clients to notify for events. Packaged private to allow direct access.
     */
    List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();

    /**
     * A reference to the Peer object, set once the peer has booted. It is also
     * used as the lock when opening unicast connections.
     */
    Peer sonPeer = null;

    /**
     * We get our JobQueue from the peer object
     */
    JobQueue msgJobQueue = null;

    /**
     * This is the name we gave to our SON member, and what was hopefully
     * given to other members as well.
     */
    String ourMemberName;

    /**
     * Builds the P2PGroupMessageEnvelope objects for outgoing unicast and
     * broadcast messages. Those envelopes include the member name of the sender.
     */
    P2PMessageSender msgSender = new P2PMessageSender();

    /**
     * All upcalls to the callbacks are made from this single thread, so they
     * are delivered one at a time and in the order they were queued.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Maps member names to the data we keep about those members.
     */
    Map<String, ShimGroupMemberData> memberNameToShimGroupMemberDataMap = new HashMap<>();

    /**
     * For every member of interest, we keep the data we have used to contact
     * that member.
     */
    private class ShimGroupMemberData {
        /** This copy of the member name. */
        String memberName;
        /** Host address */
        byte[] hostAddress;
        /** TCP port number */
        int tcpPort;
        /** Boot time */
        long bootTime;
        /** Is it alive? */
        boolean isAlive;
        /** Properties published by the member */
        Properties properties;
        /** Orderer used to strictly order messages */
        WsMessageEnvelopeOrderer orderer;

        /**
         * The only constructor. Needs all of the member data.
         */
        ShimGroupMemberData(String memberName, byte[] hostAddress, int tcpPort,
                WsMessageEnvelopeOrderer orderer,
                long bootTime, boolean isAlive, Properties properties) {
            this.memberName = memberName;
            this.hostAddress = hostAddress;
            this.tcpPort = tcpPort;
            this.orderer = orderer;
            this.bootTime = bootTime;
            this.isAlive = isAlive;
            this.properties = properties;
        }
    }

    /**
     * @param memberName - the known name of the member we represent
     * @param context - a possibly non-null opaque value that is passed back to calls
     * @param config - overlay configuration info, primarily for cell list
     */
    public SonP2PShimImpl(String memberName, Object context, P2POverlayConfig config) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "SonP2PShimImpl()");
        this.ourMemberName = memberName;
        this.context = context;
        this.bridgedCellNames = config.getBridgedCellList();
        this.unicastMsgArrivalTimeout = config.getP2PMsgArrivalTimeout();
        // The overlay configuration is handed to P2POverlayHelper before the bridge monitor is
        // created and before start() asks the helper for the peer.
        P2POverlayHelper.setOverlayConfiguration(config);
        thisCellName = ConfigService.getConfigService().getCellName();
        maybeStartBridgeMonitor(config);
        if (tc.isEntryEnabled()) Tr.exit(tc, "SonP2PShimImpl()");
    }

    /**
     * Create the bridge monitor if we are on the DMgr.
     */
    private void maybeStartBridgeMonitor(P2POverlayConfig config) {
        // A failure to create the monitor is logged and construction still completes. The monitor
        // object is not kept here.
        if (config.isDmgr()) {
            try {
                Tr.debug(tc, "On Dmgr: Creating P2PBridgeMonitor.");
                new P2PBridgeMonitor(config);
            } catch(Exception e) {
                Tr.debug(tc, "Exception creating P2PBridgeMonitor: " + e);
                Tr.error(tc, "P2P_EThrow", new Object[] { e });
            }
        }
    }


    /**
     * Starts the shim once: records the members already known to the peer,
     * registers with the peer and signals readiness once the peer is running.
     */
    public void start() throws IOException {
        if (tc.isEntryEnabled()) Tr.entry(tc, "start()");
        // startInvoked is never reset, not even by stop, so only the first call does any work.
        if (!startInvoked) {
            startInvoked = true;

            Peer peer = P2POverlayHelper.getPeer(ourMemberName);
            // The rate limiter and job queue are taken from the peer before its lock is held.
            // Every orderer built later uses this job queue.
            broadcastRateLimiter = new BroadcastRateLimiter(peer);
            msgJobQueue = peer.jobs;
            synchronized (peer) {

                /*
                 * Add each of the members we already know about to our internal map.
                 */
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Adding " + peer.memberMgr.members.size() + " existing members.");
                for (Iterator i = peer.memberMgr.members.iterator(); i.hasNext();) {
                    Node m = (Node)i.next();
                    onAddNode(m);
                }

                registerWithPeer(peer); // Must be inside synchronized (peer)

                // This check is made under the same lock as the registration. If the peer is
                // already running, the readiness upcall is made now; otherwise this object is
                // called once the peer boots.
                if (peer.isStateRunning())
                    runAfterPeerBoots(peer);
                else
                    peer.addRunAfterPeerBootsMonitor(this);
            }
        }
        if (tc.isEntryEnabled()) Tr.exit(tc, "start()");
    }

    /**
     * This routine registers us with our peer library object.
     */
    private void registerWithPeer(Peer peer) {

        /* Add ourselves to the membership monitors */
        peer.membershipMonitors.add(this);

        /* Register with our the TCP object */
        peer.tcp.addProtocolLayer(this);

        /* Register for broadcasts */
        peer.bcastMgr.register(P2PGroupMessageEnvelope[].class, this);
        peer.bcastMgr.register(OverlayProxyMapUpdate.class, this);

    }

    /**
     * This routine unregisters us with a peer object.
     */
    private void unregisterWithPeer(Peer peer) {

        /* Remove ourselves from the membership monitors */
        peer.membershipMonitors.remove(this);

        /* Unregister from the TCP object */
        peer.tcp.removeProtocolLayer(this);

        /* Unregister from broadcasts */
        peer.bcastMgr.unregister(P2PGroupMessageEnvelope[].class, this);
        peer.bcastMgr.unregister(OverlayProxyMapUpdate.class, this);

    }

    /**
     * This sends a message to a specific member.
     *
     * If our member is not ready, we eat the error silently, but log its occurrence.
     */
    public int sendEnvelope(WsMessageEnvelope envelope, P2PGroupMember destinationMember) throws IOException {
        if (tc.isEntryEnabled()) Tr.entry(tc, "sendEnvelope()");

        if (sonPeer == null) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "sendEnvelope() called before son is ready; ignored.");

            return 0;
        }

        if (tc.isDebugEnabled())
            Tr.debug(tc, "Sending to " + destinationMember.getName());

        int ret = sendUnicast(ourMemberName, destinationMember.getName(), envelope);

        if (tc.isEntryEnabled()) Tr.exit(tc, "sendEnvelope()");

        return ret;
    }

    /**
     * Sends an envelope to one member over a new TCP connection.
     *
     * @param originatorMemberName name of the sending member
     * @param destinationMember String form of the destination member name.
     * @param envelope the envelope to send
     * @return the boxed content length, or 0 if the member is unknown
     * @throws IOException if there is an issue sending a message to the indicated member
     */
    public int sendUnicast(String originatorMemberName, String destinationMember, WsMessageEnvelope envelope) throws IOException {
        if (tc.isEntryEnabled()) Tr.entry(tc, "sendUnicast()");

        byte[] hostAddress = null;
        Integer tcpPort = null;

        // With no record, both values stay null. tcpPort is boxed from an int field, so when a
        // record exists only a null host address counts as unknown. An unknown member returns 0,
        // the same value sendEnvelope returns before the peer has booted.
        ShimGroupMemberData smgm;
        synchronized (memberNameToShimGroupMemberDataMap) {
            smgm = memberNameToShimGroupMemberDataMap.get(destinationMember);
        }
        if (null != smgm) {
            hostAddress = smgm.hostAddress;
            tcpPort = smgm.tcpPort;
        }

        /* See if our member has a valid host/port */
        if ((hostAddress == null) || (tcpPort == null)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Unicast send attempted to unknown member: " + destinationMember);

            if (tc.isEntryEnabled()) Tr.exit(tc, "sendUnicast()");
            return 0;
        }

        // Any broadcasts still held by the rate limiter are released before this unicast envelope
        // is created, keeping them ahead of it.
        broadcastRateLimiter.releaseAll();

        /* Create the contained P2PGroupMessageEnvelope */
        P2PGroupMessageEnvelope msg = msgSender.createUcast(originatorMemberName, destinationMember,
                envelope);

        // The length is returned even though the send itself happens later in
        // TcpConnectionCallback. A nonzero result therefore does not mean the message was
        // delivered.
        int retval = msg.getBoxedContentEnvelopeLength();

        try {
            // Opening the connection holds the peer's lock, the same lock that start and stop hold
            // while registering and unregistering.
            synchronized (sonPeer) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Opening unicast connection to: " + destinationMember + " at " +
                            SonInetAddress.getHostAddress(hostAddress) + ":" + tcpPort);

                // The callback runs once the connection attempt ends. A failed connection is only
                // logged there, and the message is not resent.
                TCPFactory.getTCP(hostAddress, tcpPort, new TcpConnectionCallback(msg, destinationMember),
                        sonPeer);
            }
        } catch (IOException ex) {
            if (tc.isDebugEnabled()) Tr.debug(tc, "IO Exception on direct send to " + destinationMember + ": ", ex);
            throw ex;
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "sendUnicast()");

        return retval;
    }

    /**
     * Invoked once the TCP connection for a unicast send is established;
     * sends the content over it.
     */
    class TcpConnectionCallback implements RunAfterTcpConnected {
        /** The content we want to send out exactly once. */
        private P2PGroupMessageEnvelope content;
        /** The member name of the recipient. Only used for debug. */
        private String memberName;

        /**
         * Constructor. Only needs the content we want to send and for info the member
         * name of the recipient.
         */
        TcpConnectionCallback(P2PGroupMessageEnvelope msg, String memberKey) {
            this.content = msg;
            this.memberName = memberKey;
        }

        /**
         * Sends the content if the connection succeeded.
         */
        public void runAfterTcpConnected(TCP tcp, boolean connected) {
            if (!connected) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Connection failure in unicast send to " + memberName + ": " +
                            content.toShortString());
                return;
            }
            try {
                // Each unicast connection gets the configured arrival timeout before its single
                // message is sent.
                tcp.setMsgArrivalTimeout(unicastMsgArrivalTimeout);
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "P2P: unicast send to " + memberName + ": " + content.toShortString() + " with timeout " + unicastMsgArrivalTimeout);
                }
                tcp.send(new P2PGroupDataMessage(content));
            } catch (IOException ex) {
                if (tc.isDebugEnabled()) Tr.debug(tc, "IO Exception on direct send to " + memberName + ": ", ex);
            }
        }
    }

    /**
     * This sends a message to all members through the broadcast rate limiter.
     *
     * If our member is not ready, we eat the error silently, but log its occurrence.
     */
    public void broadcastEnvelope(WsMessageEnvelope envelope) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "broadcastEnvelope()");

        if (sonPeer == null) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "broadcastEnvelope() called before son is ready; ignored.");

            return;
        }

        /* Create the contained P2PGroupMessageEnvelope */
        P2PGroupMessageEnvelope msg = msgSender.createBcast(ourMemberName, envelope);

        broadcastRateLimiter.broadcastEnvelope(msg);

        if (tc.isEntryEnabled()) Tr.exit(tc, "broadcastEnvelope()");
    }

    /**
     * This removes any registered callbacks and unregisters us from the peer.
     */
    public void stop() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "stop()");

        // Callbacks are dropped even when the peer never booted. Tasks already queued on the
        // executor then iterate an empty list.
        callbacks.clear();

        if (null == sonPeer) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "stop() called before peer initialized.");

            return;
        }

        // Unregistration holds the peer's lock, as registration did in start.
        synchronized (sonPeer) {
            unregisterWithPeer(sonPeer);
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "stop()");
    }

    /**
     * Nothing to close.
     */
    @Override
    public void close() {}

    /**
     * Returns the context that we were given.
     */
    public Object getContext() {
        return context;
    }

    /**
     * Register a P2PShimCallback and have it start getting the callbacks.
     */
    public void registerCallback(Callback cb) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "registerCallback()");
        this.callbacks.add(cb);
        if (tc.isEntryEnabled()) Tr.exit(tc, "registerCallback()");
    }

    /** Typed empty array for toArray(). */
    private static final WsMessageEnvelope[] EMPTY_ANSWER_ARRAY = new WsMessageEnvelope[0];

    /**
     * This is who processes broadcast messages. Envelope arrays are passed on
     * for ordering and dispatch; everything else is ignored.
     */
    @Override
    public void processBroadcastMessage(BroadcastId bcastId, Serializable data) {
        if (data instanceof P2PGroupMessageEnvelope[]) {
            processBroadcastMessageEnvelope(bcastId, data);
        } else if (data instanceof OverlayProxyMapUpdate) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Ignoring OverlayProxyMapUpdate.");
            }
        } else {
            /* broadcast message has unknown content: drop it on the floor */
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Wrong type bcast message ignored: " + data);

            return;
        }
    }

    public void processBroadcastMessageEnvelope(BroadcastId bcastId, Serializable data) {

        // This method is public, so the type is checked again here.
        if (!(data instanceof P2PGroupMessageEnvelope[])) {

            /* broadcast message has unknown content: drop it on the floor */
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Wrong type bcast message ignored: " + data);

            return;
        }

        P2PGroupMessageEnvelope[] p2pEnvs = (P2PGroupMessageEnvelope[])data;
        for (P2PGroupMessageEnvelope p2pEnv : p2pEnvs) {
            processBroadcastEnvelope(bcastId, p2pEnv);
        }
    }

    private void processBroadcastEnvelope(BroadcastId bcastId, P2PGroupMessageEnvelope p2pe) {

        /* callbacks need to be informed of delivery */
        String cnsForSender = p2pe.getSenderMembername();
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "P2P: Incoming bcast msg from " + cnsForSender + ": " + p2pe.toShortString());
            Tr.debug(tc, "Incoming bcast msg from " + cnsForSender + ": " + p2pe.toString(false));
        }

        /* Make sure this message is even remotely interesting to us */
        if (!isInteresting(cnsForSender)) {
            Tr.debug(tc, "Discarding broadcast message from uninteresting member " + cnsForSender);
            return;
        }

        /* See if we can determine the boot time of the member and if the
         * broadcast makes sense for the incarnation we have recorded.
         */
        synchronized(memberNameToShimGroupMemberDataMap) {
            // Only a live record whose boot time equals the broadcast's source boot time lets the
            // message through. A broadcast from a newer incarnation is dropped until onAddNode
            // records that incarnation.
            ShimGroupMemberData smgd =
                    memberNameToShimGroupMemberDataMap.get(cnsForSender);
            if (smgd == null) {
                Tr.debug(tc, "We have no record of this member; discarding message.");
                return;
            } else if (smgd.bootTime < bcastId.srcBootTime) {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Message seems to be from a future version of this member; discarding message.");
                }
                return;
            } else if (smgd.bootTime > bcastId.srcBootTime) {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Discarding as from a previous incarnation of this member.");
                }
                return;
            } else if (smgd.isAlive == false) {
                Tr.debug(tc, "Discarding because we think the sender is dead.");
                return;
            }

            /* Otherwise, it looks like we should queue this. */
        }

        // When we are not a listed recipient (index below zero), hasPrev is 0 and the unicast
        // predecessor falls back to the broadcast one. For example, with a previous broadcast
        // number of 41 and index -1, ucast is also 41.
        long mcast = p2pe.getPreviousMcastSequenceNumber();
        int recipientIndex = p2pe.getRecipientIndex(ourMemberName);
        byte hasPrev = (byte)(recipientIndex < 0 ? 0 : 1);
        long ucast = (recipientIndex < 0 ? mcast : p2pe.getPreviousUcastSequenceNumber(recipientIndex));
        long thisIndex = p2pe.getSequenceNumber();
        // With nullifyIncomingBroadcasts set, the broadcast still goes through the orderer, with
        // null content and length 0, so the sender's sequence still advances. dispatchReleased
        // later drops the null.
        WsMessageEnvelope wspe = nullifyIncomingBroadcasts ? null : (WsMessageEnvelope)p2pe.getContentEnvelope();
        int len = nullifyIncomingBroadcasts ? 0 : p2pe.getBoxedContentEnvelopeLength();

        WsMessageEnvelopeOrderer destinationOrderer = getOrderer(cnsForSender);
        long arrivalTime = System.currentTimeMillis();
        WsMessageEnvelopeOrderer.ReplyFromProcessObject rr = null;
        List<WsMessageEnvelope> targetList;
        try {
            // The trailing byte is 0 for broadcasts here and 1 for unicasts in procMessage. The
            // current time lets the orderer measure its startup and missing-message timeouts.
            rr = destinationOrderer.processObject(wspe, len, mcast, ucast, thisIndex, hasPrev, WsMessageEnvelopeOrderer.Kind_Mcast, arrivalTime);
            targetList = rr.envelopes;
        } catch (WsMessageEnvelopeOrderer.Dead ex) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ignoring message, as corresponding orderer was dead.");
            return;
        } catch (WsMessageEnvelopeOrderer.Disabled dis) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ignoring message, as corresponding orderer was disabled.");
            return;
        }
        dispatchReleased(cnsForSender, targetList, rr.datalength);
    }

    /**
     * Drops null entries from the released envelopes and hands the rest to the
     * callbacks on the executor thread.
     *
     * @param sender
     * @param targetList
     * @param datalength
     */
    private void dispatchReleased(String sender,
            List<WsMessageEnvelope> targetList,
            int datalength) {
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "P2P: Considering dispatching " +
                    targetList.size() + " envelopes from " + sender);
        }
        // Remove nulls that might appear as they are safely ignorable.
        List<WsMessageEnvelope> releasedContents = new ArrayList<WsMessageEnvelope>();
        // Entries are null, for example, when nullifyIncomingBroadcasts emptied a broadcast. A
        // batch of only nulls dispatches nothing.
        for (WsMessageEnvelope pe : targetList) {
            if (pe != null) {
                releasedContents.add(pe);
            }
        }

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "P2P: Actually dispatching " +
                    releasedContents.size() + " envelopes from " + sender);
        }

        // If there is nothing left, jump ship.
        if (releasedContents.size() == 0) {
            return;
        }

        final String senderMemberName = sender;
        executor.execute(new Runnable() {
            public void run() {
                for (Callback callback : callbacks) {
                    // toArray runs once per callback, so each callback gets its own array. All
                    // upcalls share the single executor thread, so batches reach the callbacks in
                    // the order they were queued.
                    callback.calledWhenMessageArrives(
                            senderMemberName,
                            releasedContents.toArray(EMPTY_ANSWER_ARRAY),
                            datalength);
                }
            }
        });
    }

    /**
     * Receives envelopes released by the orderers and notifications of
     * sender timeouts.
     */
    private class MyReleaseConsumer implements WsMessageEnvelopeOrderer.Consumer {
        /**
         * Dispatches the released messages.
         */
        @Override
        public void consume(WsMessageEnvelopeOrderer wmeo,
                List<WsMessageEnvelope> messages,
                int datalength) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Consumer consuming " +
                        messages.size() + " messages, length " +
                        datalength + ".");
            dispatchReleased(wmeo.getSenderName(), messages, datalength);
        }

        /**
         * The sender timed out. Tell the callbacks it left and rejoined,
         * then revive the orderer.
         */
        @Override
        public void noteDeath(WsMessageEnvelopeOrderer wmeo) {
            final String senderMemberName = wmeo.getSenderName();
            if (tc.isDebugEnabled())
                Tr.debug(tc, "P2P: Noting timeout death of " + senderMemberName);

            ShimGroupMemberData smgmdata =
                    memberNameToShimGroupMemberDataMap.get(senderMemberName);
            final Properties properties;
            // With no record for the sender, the rejoin notice carries an empty Properties.
            if (smgmdata == null) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "No data in map for " + senderMemberName + ": using empty Properties");
                properties = new Properties();
            } else {
                properties = smgmdata.properties;
            }

            // The leave notice, the rejoin notice and the revival run as one task on the single
            // executor thread. Listeners therefore see the leave before the join, and anything the
            // revived orderer releases is dispatched after both notices.
            executor.execute(new Runnable() {
                public void run() {
                    for (Callback callback : callbacks) {
                        try {
                            callback.calledWhenMemberLeaves(senderMemberName);
                        } catch(Exception ex) {
                            if (tc.isDebugEnabled()) {
                                Tr.debug(tc, "Callback exception in noteDeath for " + senderMemberName + ": " + ex.getMessage());
                            }
                        }
                    }
                    for (Callback callback : callbacks) {
                        try {
                            callback.calledWhenNewMemberJoins(senderMemberName, properties);
                        } catch(Exception ex) {
                            if (tc.isDebugEnabled()) {
                                Tr.debug(tc, "Callback exception in noteDeath for " + senderMemberName + ": " + ex.getMessage());
                            }
                        }
                    }
                    try {
                        wmeo.beRevived();
                    } catch (WsMessageEnvelopeOrderer.Disabled dis) {
                        if (tc.isDebugEnabled())
                            Tr.debug(tc, "Call to beRevived failed", dis);
                    }
                }
            });

        }
    }

    /** This is the consumer of messages. There is a single instance for us. */
    MyReleaseConsumer myReleaseConsumer = new MyReleaseConsumer();


    /**
     * This routine gets an existing message orderer or creates one if needed.
     * If we have no record for the member, we return null. Otherwise we return
     * the orderer in the record.
     *
     * @param cnsForSender
     * @return WsMessageEnvelopeOrderer when a record for the name exists. Null otherwise.
     */
    private WsMessageEnvelopeOrderer getOrderer(String cnsForSender) {

        synchronized(memberNameToShimGroupMemberDataMap) {
            ShimGroupMemberData smgd =
                    memberNameToShimGroupMemberDataMap.get(cnsForSender);
            if (smgd == null) {
                Tr.debug(tc, "Request for an orderer for an unknown member " + cnsForSender);
                return null;
            } else if (null == smgd.orderer) {
                // The orderer is built on first use, with a 1500 ms startup timeout and a 10000 ms
                // missing-message timeout. onAddNode replaces a dead record with one whose orderer
                // is null, so each new incarnation gets a fresh orderer.
                smgd.orderer = new WsMessageEnvelopeOrderer(cnsForSender, STARTUP_TIMEOUT_MILLIS, MISSING_MESSAGE_TIMEOUT_MILLIS, msgJobQueue, myReleaseConsumer);
            }
            return smgd.orderer;
        }

    }

    /**
     * Called when another member becomes visible. We glean the member data from
     * the Node, record it in our map unless a live record already exists, and
     * inform the callbacks.
     */
    public boolean onAddNode(Node node) {

        if (tc.isEntryEnabled()) Tr.entry(tc, "onAddNode");

        String memberName = memberNameFromNode(node);
        if (null == memberName) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onAddNode: no member name found in Node.");
            return true;
        }

        if (!isInteresting(memberName)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onAddNode: uninteresting member " + memberName);
            return true;
        }

        // Any node that gets here carries a P2PShimNodeProperty, because memberNameFromNode
        // returns null otherwise. The true default in inOdcFromNode never applies here.
        if (!inOdcFromNode(node)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onAddNode, member not an odc participant: " + memberName);
            return true;
        }

        if (tc.isDebugEnabled())
            Tr.debug(tc, "P2P: adding " + memberName);

        // Can be null when the node property holds no Properties. That null is stored in the
        // record and passed to the join callbacks.
        Properties properties = propertiesFromNode(node);

        int tcpPort = node.tcpPort;
        byte[] ip = node.ip;

        synchronized(memberNameToShimGroupMemberDataMap) {
            ShimGroupMemberData smgd =
                    memberNameToShimGroupMemberDataMap.get(memberName);
            // A live record is kept as is, including its orderer and boot time. A dead or absent
            // record is replaced with a new live one without an orderer.
            if ((null != smgd) && smgd.isAlive) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Ignoring add of already-live member " + memberName);
            } else {
                ShimGroupMemberData newSmgd = new ShimGroupMemberData(memberName, ip, tcpPort, null, node.bootTime, true, properties);
                memberNameToShimGroupMemberDataMap.put(memberName, newSmgd);
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Adding member to map: " + memberName + " at " +
                            SonInetAddress.getHostAddress(ip) + ":" + tcpPort);
                }
            }
        }

        // Do the actual callbacks on a separate thread.
        if (!ourMemberName.equals(memberName)) {
            // Listeners are told of the join even when the live record above was kept. Our own
            // member is recorded in the map but never announced.
            final String cnsForSender = memberName;
            executor.execute(new Runnable() {
                public void run() {
                    for (Callback callback : callbacks) {
                        try {
                            callback.calledWhenNewMemberJoins(cnsForSender, properties);
                        } catch(Exception ex) {
                            if (tc.isDebugEnabled())
                                Tr.debug(tc, "Error in onAddNode for " + cnsForSender + ": " + ex.getMessage());
                        }
                    }
                }
            });
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "onAddNode");

        return true;
    }

    /**
     * This method is called when we lose contact with a node. We mark the map
     * entry for the node as dead (or add a death record), disable its orderer
     * and call the registered callbacks to inform listeners.
     */
    public boolean onRemoveNode(Node node) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "onRemoveNode");

        String memberName = memberNameFromNode(node);
        if (null == memberName) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onRemoveNode: no member name found in Node.");
            return true;
        }

        if (!isInteresting(memberName)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onRemoveNode: uninteresting member " + memberName);
            return true;
        }

        if (!inOdcFromNode(node)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Ingoring onRemoveNode, member not an odc participant: " + memberName);
            return true;
        }

        if (tc.isDebugEnabled())
            Tr.debug(tc, "P2P: removing " + memberName);

        synchronized(memberNameToShimGroupMemberDataMap) {
            ShimGroupMemberData smgd =
                    memberNameToShimGroupMemberDataMap.get(memberName);
            // A member never seen before gets a death record. Its broadcasts are then dropped, and
            // a later onAddNode replaces the record with a live one.
            if (smgd == null) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Member was previously unknown; adding death record.");
                Properties properties = propertiesFromNode(node);
                smgd = new ShimGroupMemberData(memberName, node.ip, node.tcpPort, null, node.bootTime, false, properties);
                memberNameToShimGroupMemberDataMap.put(memberName, smgd);
            } else if (node.bootTime < smgd.bootTime) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Ignoring removal notification for previous incarnation.");
            } else if (node.bootTime > smgd.bootTime) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Ignoring removal notification for future incarnation.");
            } else {
                smgd.isAlive = false;
            }
            // Runs after every branch above, and disables an existing orderer only when the
            // record is no longer alive.
            if (null != smgd.orderer && !smgd.isAlive)
                smgd.orderer.setEnabled(false);
        }

        // Do the actual callbacks on a separate thread.
        if (!ourMemberName.equals(memberName)) {
            final String cnsForSender = memberName;
            executor.execute(new Runnable() {
                public void run() {
                    for (Callback callback : callbacks) {
                        try {
                            callback.calledWhenMemberLeaves(cnsForSender);
                        } catch(Exception ex) {
                            if (tc.isDebugEnabled())
                                Tr.debug(tc, "Error in onRemoveNode for " + cnsForSender + ": " + ex);
                        }
                    }
                }
            });
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "onRemoveNode");

        return true;
    }

    /**
     * This returns the member name from the node property in a SON member's Node
     * object, or null if the property is missing, of the wrong type or has no
     * member name.
     */
    private String memberNameFromNode(Node node) {

        AppLevelNodeProperty nodeProperty = node.getNodeProperty();
        if (null == nodeProperty) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No AppLevelNodeProperty in node: " + node);

            return null;
        }

        // Casting through Object lets the instanceof test and the cast compile even when the
        // compiler treats the two property types as unrelated.
        if (!((Object)nodeProperty instanceof P2PShimNodeProperty)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No P2PShimNodeProperty in node: " + node);

            return null;
        }

        String memberName = ((P2PShimNodeProperty)(Object)nodeProperty).getMemberName();
        if (null == memberName) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No member name in node property in node: " + node);

            return null;
        }

        return memberName;
    }

    /**
     * This returns the properties from the node property in a SON member's Node
     * object. It checks for the correct node property type before doing the
     * conversion.
     *
     * @return Properties or null (if none available)
     */
    private Properties propertiesFromNode(Node node) {

        AppLevelNodeProperty nodeProperty = node.getNodeProperty();
        if (null == nodeProperty) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No AppLevelNodeProperty in node: " + node);

            return null;
        }

        if (!((Object)nodeProperty instanceof P2PShimNodeProperty)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No P2PShimNodeProperty in node: " + node);

            return null;
        }

        Properties properties = ((P2PShimNodeProperty)(Object)nodeProperty).getProperties();
        if (null == properties) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No Properties in node: " + node);

            return null;
        }

        return properties;
    }

    /**
     * This routine determines if a member-name of a member seems interesting to this object.
     * The cell name from the member name is compared to our own cell name and to the
     * configured bridged cell list. Members that are in neither are not interesting.
     */
    private boolean isInteresting(String memberName) {

        String cellName = cellNameFromCNS(memberName);
        // A name without a cell part gives a null cell name, which never equals our own cell name.
        if (thisCellName.equals(cellName)) return true;
        if (bridgedCellNames.contains(cellName)) return true;

        return false;
    }


    /**
     * When set, the content of incoming broadcasts is replaced by null.
     */
    private boolean nullifyIncomingBroadcasts = false;

    /** List of cells bridged to */
    private List<String> bridgedCellNames;

    /** Our local cell name */
    private String thisCellName;

    /**
     * Created in start(). sendEnvelope and broadcastEnvelope reach it only after sonPeer has been
     * set.
     */
    private BroadcastRateLimiter broadcastRateLimiter;

    /**
     * Called once the peer is running. Saves the peer and tells the callbacks
     * that the system is ready.
     */
    @Override
    public void runAfterPeerBoots(Peer sonPeer) {

        if (tc.isEntryEnabled()) Tr.entry(tc, "runAfterPeerBoots()");

        if (tc.isDebugEnabled())
            Tr.debug(tc, "P2P: peer booted " + ourMemberName);

        Tr.info(tc, "P2P_Started", new Object[] { ourMemberName });

        /* Save for further use */
        this.sonPeer = sonPeer;

        /* Notify a readiness */
        executor.execute(new Runnable() {
            public void run() {
                for (Callback callback : callbacks) {
                    callback.calledWhenSystemIsReady();
                }
            }
        });

        if (tc.isEntryEnabled()) Tr.exit(tc, "runAfterPeerBoots()");
    }

    /**
     * This extracts the cell name from a cell-node-server name by finding the
     * first backslash and returning everything before it. Returns null if there
     * is no backslash or it is the first character.
     */
    private static String cellNameFromCNS(String cns) {
        String result = null;
        // For cellA\node1\server1 the index is 5 and the result is cellA. For \node1 (index 0), or
        // a name with no backslash (index -1), the result is null.
        int cellIndex = cns.indexOf('\\');
        if (cellIndex < 1) return null;
        result = cns.substring(0, cellIndex);
        return result;
    }

    /**
     * Returns the inOdc flag from the node property; true if the node carries
     * no P2PShimNodeProperty.
     */
    private boolean inOdcFromNode(Node node) {

        AppLevelNodeProperty nodeProperty = node.getNodeProperty();
        if (null == nodeProperty) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No AppLevelNodeProperty in node: " + node);

            return true;
        }

        if (!((Object)nodeProperty instanceof P2PShimNodeProperty)) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "No P2PShimNodeProperty in node: " + node);

            return true;
        }

        boolean odcState = ((P2PShimNodeProperty)(Object)nodeProperty).inOdc();
        if (tc.isDebugEnabled())
            Tr.debug(tc, "inOdc metadata from node: " + odcState);

        return odcState;
    }

    /**
     * Handles incoming TCP messages: unicast group data is ordered and
     * dispatched, proxy map messages are ignored.
     */
    @Override
    public Message procMessage(TCP tcp, Message msg) {

        switch (msg.type) {
            case 502: {
                /* We are not a proxy and don't care. */
                Tr.debug(tc, "Ignoring proxy map request from tcp connection " +
                        tcp.getInetAddress() + ":" + tcp.getPort());
                return null;
            }

            case 503: {
                Tr.debug(tc, "Ignoring proxy map from tcp connection " +
                        tcp.getInetAddress() + ":" + tcp.getPort());
                return null;
			}

            case P2PGroupDataMessage.TYPE: {

                // A message of this type that is not a P2PGroupDataMessage is ignored without
                // being marked processed.
                if (!(msg instanceof P2PGroupDataMessage)) {
                    return null;
                }
                msg.markProcessed();

                P2PGroupDataMessage p2pGroupDataMsg = (P2PGroupDataMessage)msg;
                P2PGroupMessageEnvelope p2pe = p2pGroupDataMsg.getContent();
                if (tc.isDebugEnabled()) Tr.debug(tc, "Processing ucast " + p2pe.toString(false));

                /* callbacks need to be informed of delivery */
                String sender = p2pe.getSenderMembername();
                if (tc.isDebugEnabled()) Tr.debug(tc, "P2P: unicast recv from " + sender + ": " + p2pe.toShortString());

                WsMessageEnvelope wspe = (WsMessageEnvelope)p2pe.getContentEnvelope();

                long mcast = p2pe.getPreviousMcastSequenceNumber();
                boolean hasPrev = p2pe.hasPrevUcast();
                long thisIndex = p2pe.getSequenceNumber();
                byte hasPrevUcast = (byte)(hasPrev ? 1 : 0);
                // As for broadcasts, the previous broadcast number stands in when there is no
                // previous unicast number. The last orderer argument is 1 to mark a unicast.
                long ucast = (hasPrev ? p2pe.getPreviousUcastSequenceNumber(0) : mcast);

                WsMessageEnvelopeOrderer destinationOrderer = getOrderer(sender);
                if (destinationOrderer == null) {
                    Tr.debug(tc, "Ignoring message from an unknown member " + sender);
                    tcp.close();
                    return null;
                }

                long arrivalTime = System.currentTimeMillis();
                WsMessageEnvelopeOrderer.ReplyFromProcessObject rr = null;
                List<WsMessageEnvelope> targetList = null;
                try {
                    rr = destinationOrderer.processObject(wspe, p2pe.getBoxedContentEnvelopeLength(), mcast,
                            ucast, thisIndex, hasPrevUcast, WsMessageEnvelopeOrderer.Kind_Ucast, arrivalTime);
                    targetList = rr.envelopes;
                } catch (WsMessageEnvelopeOrderer.Dead ex) {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Ignoring message, as corresponding orderer was dead.");
                    tcp.close();
                    return null;
                } catch (WsMessageEnvelopeOrderer.Disabled dis) {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Ignoring message, as corresponding orderer was disabled.");
                    tcp.close();
                    return null;
                }

                dispatchReleased(sender, targetList, rr.datalength);

                // Each unicast connection carries a single message, so close it.
                tcp.close();
                return null;

            }

        } // end main switch

        /* If we get here, it is not for us. */
        return null;
    }

};
