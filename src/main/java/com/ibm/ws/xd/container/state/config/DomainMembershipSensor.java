/*
 * Keeps a cache of each cell node's balancer state (biz or web) and notifies registered consumers
 * when a node's state changes. A synchronized factory method builds one shared instance.
 * Construction finds the "BalancerState" bulletin board, hands this object to a thread pool as a
 * worker task, subscribes one subject per node already in the cell, and then registers with
 * NodeSensor so that nodes added or removed later are subscribed or unsubscribed. Bulletin board
 * callbacks only queue the update. The worker thread takes updates in arrival order, decodes the
 * first value, stores it in the membership map and then tells consumers. Until a board value
 * arrives, a node's entry is seeded from runtime state: biz if a member of a grid dynamic cluster
 * on that node is started or starting, otherwise web.
 */
package com.ibm.ws.xd.container.state.config;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.websphere.models.config.topology.node.Node;
import com.ibm.ws.util.ThreadPool;
import com.ibm.ws.util.XDBalancerConstants;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.StateSensor;
import com.ibm.ws.xd.container.state.StateSensorFactory;
import com.ibm.ws.xd.util.SecurityHelper;
import com.ibm.wsspi.hamanager.HAParameterRejectedException;
import com.ibm.wsspi.hamanager.bboard.BulletinBoard;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScope;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;
import com.ibm.wsspi.hamanager.bboard.SubjectInfo;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscription;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscriptionClosedException;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscriptionEvents;
import com.ibm.wsspi.hamanager.bboard.SubjectValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The DomainMembershipSensor monitors, and listens for updates of node membership state (biz or web).
 */
public class DomainMembershipSensor implements SubjectSubscriptionEvents, Runnable, NodeSensor.NodeConsumer {

    /**
     * Besides tracing, this is the lock in getInstance(factory, scopes), so only one thread at a
     * time can create the singleton.
     */
    private static final TraceComponent tc = Tr.register(DomainMembershipSensor.class, "DomainMembershipSensor", "com.ibm.ws.xd.container.state.nls.Messages");

    /**
     * Public scope read once in the constructor and used for every subject that subscribe(String)
     * creates.
     */
    BulletinBoardScope bbScope = null;
    BulletinBoard bb = null;
    /**
     * Node name to its SubjectSubscription, kept so that unsubscribe(String) can close it.
     */
    HashMap subscriptions = new HashMap();
    /**
     * DomainMembershipConsumer listeners, changed and iterated only while holding this object's
     * monitor.
     */
    Vector consumers = new Vector();
    /**
     * Node name to BalancerState; every access synchronizes on the map itself.
     */
    HashMap membership = new HashMap();
    /**
     * Reverse lookup from bulletin board subject name to node name, used by realUpdated to find
     * which node an update belongs to.
     */
    HashMap subjects = new HashMap();
    /**
     * FIFO of BBUpdateWrapper filled by updated and drained by run; its own monitor guards it and
     * carries the wait/notify handshake.
     */
    ArrayList _bbActionQueue = new ArrayList();
    ThreadPool _myThreadPool = null;

    /**
     * Holds the arguments of one bulletin board callback so they can be queued and processed
     * later.
     */
    public class BBUpdateWrapper {
        public SubjectSubscription sub;
        public SubjectValue[] vals;
    }

    /**
     * Set only by the two-argument getInstance; stays null if construction throws, so a later call
     * retries.
     */
    private static DomainMembershipSensor myInstance;

    /**
     * Called on the watcher thread after the cache has been updated, while the sensor's own
     * monitor is held.
     */
    public interface DomainMembershipConsumer {

        public void nodeMembershipChanged(String node, XDBalancerConstants.BalancerState membership);
    }

    /**
     * Never creates the instance; returns null (only logged) until the two-argument overload has
     * succeeded.
     */
    public static DomainMembershipSensor getInstance() {
        if (null == myInstance) {
            Tr.debug(tc, "myInstance == null");
        }
        return myInstance;
    }

    /**
     * Later calls ignore their arguments and return the instance built by the first successful
     * call.
     */
    public static DomainMembershipSensor getInstance(BulletinBoardFactory bbFactory, BulletinBoardScopes bbScopes) throws HAParameterRejectedException {
        synchronized (tc) {
            if (myInstance == null)
                myInstance = new DomainMembershipSensor(bbFactory, bbScopes);
        }
        return myInstance;
    }

    private DomainMembershipSensor(BulletinBoardFactory bbFactory, BulletinBoardScopes bbScopes) throws HAParameterRejectedException {
        int max_threads = 1;
        int max_queue = 2;

        try {
            // A null board is turned into an exception here, and the catch below logs it and wraps
            // it, so callers see one exception type for both failures.
            bb = bbFactory.findBulletinBoard("BalancerState");
            if (null == bb) {
                Tr.error(tc, "PC_BBFindErr", new Object[] { "BalancerState", "BB is null" });
                throw new HAParameterRejectedException("BB is null");
            }
        } catch (HAParameterRejectedException e) {
            Tr.error(tc, "PC_BBFindErr", new Object[] { "BalancerState", e.getMessage() });
            throw new HAParameterRejectedException("BB fins failed", e);
        }
        bbScope = bbScopes.getPublicScope();

        _myThreadPool = new ThreadPool("DomainMemSensorListenerPool", max_threads, max_queue);

        // Submits this object's run loop as a task max_queue times to the pool created above.
        for (int i = 0; i < max_queue; i++) {
            try {
                _myThreadPool.execute(this);
            } catch (InterruptedException e) {
                e.printStackTrace(System.out);
            }
        }

        // Existing nodes are subscribed before registering with NodeSensor, which then reports
        // later additions and removals through nodeAddedToCell and nodeRemovedFromCell.
        String[] nodes = NodeSensor.getNodesInCell();
        for (int i = 0; i < nodes.length; i++) {
            subscribe(nodes[i]);
        }
        NodeSensor.registerConsumer(this);
    }

    /**
     * Same list as registerConsumer. Vector allows duplicates, so a consumer added twice is
     * notified twice, and one removal drops only the first copy.
     */
    public synchronized void subscribe(DomainMembershipConsumer c) {
        consumers.add(c);
    }

    public synchronized void unsubscribe(DomainMembershipConsumer c) {
        consumers.remove(c);
    }

    /**
     * Unknown nodes default to web without consulting runtime state, unlike
     * getNodeInitialMembership.
     */
    public XDBalancerConstants.BalancerState getNodeMembership(String node) {

        synchronized (membership) {
            if (tc.isEntryEnabled()) {
                Tr.entry(tc, "getNodeMembership", new Object[] { node, membership.keySet() });
            }

            if (membership.containsKey(node))
                return (XDBalancerConstants.BalancerState) membership.get(node);
            else
                return XDBalancerConstants.BalancerState.web;
        }
    }

    /*
     * returns the membership from the membership cache, or, for any node
     * not in the cache, the membership derived from the runtime state
     */
    public XDBalancerConstants.BalancerState getNodeInitialMembership(String nodeName) {
        synchronized (membership) {
            if (tc.isEntryEnabled()) {
                Tr.entry(tc, "getNodeInitialMembership", new Object[] { nodeName, membership.keySet() });
            }

            // The runtime lookup below runs after the lock is released, and its result is not
            // stored in the cache.
            if (membership.containsKey(nodeName)) {
                return (XDBalancerConstants.BalancerState) membership.get(nodeName);
            }
        }
        return getNodeMembershipFromRuntimeState(nodeName);
    }

    /*
     * derives the membership of a node from the runtime state of the members
     * of grid dynamic clusters on that node; used to populate the initial membership
     */
    public static XDBalancerConstants.BalancerState getNodeMembershipFromRuntimeState(String nodeName) {

        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "getNodeMembershipFromRuntimeState", nodeName);
        }

        // Walks node groups of the node, then their dynamic clusters, then the members on this
        // node. The first member found STARTED or STARTING decides biz. Example: one grid cluster
        // with one member STOPPED and another STARTING on the node gives biz.
        String[] nodeGroups = NodeGroupSensor.getNodeGroupsForNode(nodeName);
        for (int i = 0; i < nodeGroups.length; i++) {

            String[] dynamicClusterNames = DynamicClusterSensor.getDynamicClusterNamesForNodeGroup(nodeGroups[i]);
            for (int k = 0; k < dynamicClusterNames.length; k++) {

                DynamicCluster dynamicCluster = DynamicClusterSensor.getDynamicCluster(dynamicClusterNames[k]);
                // Clusters the sensor cannot resolve are skipped.
                if (null != dynamicCluster) {

                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "getNodeMembershipFromRuntimeState: investigating DC", dynamicClusterNames[k]);
                    }

                    //check for dynamic clusters where the cluster_type parameter is grid
                    if ("grid".equalsIgnoreCase(DynamicClusterSensor.getCustomProperty(dynamicCluster, "com.ibm.ws.grid.cluster_type"))) {
                        if (tc.isDebugEnabled()) {
                            Tr.debug(tc, "getNodeMembershipFromRuntimeState: grid DC", dynamicClusterNames[k]);
                        }

                        List/*<ClusterMember>*/clusterMembers = DynamicClusterMemberSensor.getDynamicClusterMembers(dynamicClusterNames[k]);
                        for (Iterator iterator = clusterMembers.iterator(); iterator.hasNext();) {
                            ClusterMember clusterMember = (ClusterMember) iterator.next();
                            if (tc.isDebugEnabled()) {
                                Tr.debug(tc, "getNodeMembershipFromRuntimeState: member", clusterMember);
                            }

                            // Members of the same cluster on other nodes are ignored.
                            if (clusterMember.getNodeName().equals(nodeName)) {

                                ServerKey serverKey = new ServerKey(AdminServiceFactory.getAdminService().getCellName(), nodeName, clusterMember.getMemberName());

                                StateSensor.StateCBInterface.State state = StateSensorFactory.getStateSensor(serverKey).getServerState(serverKey);
                                if (tc.isDebugEnabled()) {
                                    Tr.debug(tc, "getNodeMembershipFromRuntimeState: state", state);
                                }
                                if (StateSensor.StateCBInterface.State.STARTED == state || StateSensor.StateCBInterface.State.STARTING == state) {
                                    if (tc.isEntryEnabled()) {
                                        Tr.exit(tc, "getNodeMembershipFromRuntimeState", XDBalancerConstants.BalancerState.biz);
                                    }
                                    return XDBalancerConstants.BalancerState.biz;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "getNodeMembershipFromRuntimeState", XDBalancerConstants.BalancerState.web);
        }
        // Reached when the node has no node groups, no grid cluster, or no member started or
        // starting.
        return XDBalancerConstants.BalancerState.web;

    }

    /**
     * Only queues the update and wakes the worker, so consumer callbacks run on the watcher thread
     * rather than on the board's delivery thread.
     */
    public void updated(SubjectSubscription sub, SubjectValue[] vals) {

        synchronized (_bbActionQueue) {
            BBUpdateWrapper w = new BBUpdateWrapper();
            w.sub = sub;
            w.vals = vals;
            _bbActionQueue.add(w);
            _bbActionQueue.notify();
        }

    }

    /**
     * Processes a queued bulletin board update on a watcher thread.
     */
    public void realUpdated(SubjectSubscription sub, SubjectValue[] vals) {

        if (tc.isEntryEnabled()) {
            try {

                Tr.entry(tc, "realUpdated", new Object[] { sub.getSubject().getSubjectName(), vals });
            } catch (SubjectSubscriptionClosedException e) {

                e.printStackTrace();
            }
        }

        //what node?
        String node = null;
        try {
            synchronized (subjects) {
                // If unsubscribe(String) has removed the subject, or the subscription is closed,
                // node stays null and the update is dropped.
                node = (String) subjects.get(sub.getSubject().getSubjectName());
            }
        } catch (SubjectSubscriptionClosedException e) {
            e.printStackTrace();
        }

        if (null == node)
            return;

        // Null or empty values change nothing. Only the first value is decoded.
        if (null != vals && vals.length > 0) {

            XDBalancerConstants.BalancerState state = XDBalancerConstants.BalancerState.fromBytes(vals[0].getValues());
            Tr.debug(tc, "updated: ", new Object[] { node, state });

            synchronized (membership) {
                // Replaces the runtime-derived seed, or the previous board value, for this node.
                membership.put(node, state);
            }

            // fire to consumers
            
            synchronized (this) {
                for (Iterator consumerIter = consumers.iterator(); consumerIter.hasNext();) {
                    DomainMembershipConsumer consumer = (DomainMembershipConsumer) consumerIter.next();
                    consumer.nodeMembershipChanged(node, state);
                }
            }
        }

        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "realUpdated");
        }

    }

    public void nodeAddedToCell(String node, Node nodeObject) {
        subscribe(node);
        
    }

    public void nodeRemovedFromCell(String node) {
        unsubscribe(node);
        
    }

    /**
     * The subject-to-node mapping is recorded before subscribing so that an update delivered right
     * away can be resolved. If the subscription is rejected, the error is logged, the mapping
     * stays and no subscription is stored.
     */
    private void subscribe(String node) {

        String subject = XDBalancerConstants.bbSubjectForNode(AdminServiceFactory.getAdminService().getCellName(), node);
        synchronized (subjects) {
            subjects.put(subject, node);
        }
        try {
            SubjectInfo subjectInfo = bb.createSubject(bbScope, subject);
            SubjectSubscription sub = bb.subscribe(subjectInfo, this);
            // Seeds the cache from runtime state once the subscription exists.
            XDBalancerConstants.BalancerState state = getNodeMembershipFromRuntimeState(node);
            synchronized (membership) {
                membership.put(node, state);
            }
            subscriptions.put(node, sub);
        } catch (HAParameterRejectedException e) {
            Tr.error(tc, "BB_SubscribeFailed", new Object[] { AdminServiceFactory.getAdminService().getCellName(), node, e.getMessage() });
        }

    }

    /**
     * For a node with no stored subscription, only its membership entry is removed.
     */
    private void unsubscribe(String node) {

        SubjectSubscription sub = (SubjectSubscription) subscriptions.remove(node);
        if (null != sub) {
            try {
                synchronized (subjects) {
                    subjects.remove(sub.getSubject().getSubjectName());
                }
            } catch (SubjectSubscriptionClosedException e) {
                e.printStackTrace();
            }
        }
        if (null != sub) {
            try {
                // A subscription that is already closed is only traced.
                sub.close();
            } catch (SubjectSubscriptionClosedException e) {
                Tr.debug(tc, "Unable to unsubscribe");
            }
        }

        synchronized (membership) {
            membership.remove(node);
        }
    }

    public synchronized void registerConsumer(DomainMembershipConsumer consumer) {
        consumers.add(consumer);

    }

    public synchronized void deregisterConsumer(DomainMembershipConsumer consumer) {
        consumers.remove(consumer);

    }

    /**
     * This is the run() method for the watcher thread from the thread-pool.
     */
    public void run() {

        /*
         * Push server security credentials onto the thread.
         */
        SecurityHelper.Subject oldSubject = SecurityHelper.pushServerCredentials();

        try {

            boolean keepRunning = true;

            while (keepRunning) {
                BBUpdateWrapper work = null;
                synchronized (_bbActionQueue) {
                    // Takes the oldest update so updates are processed in arrival order.
                    if (_bbActionQueue.size() > 0) {
                        work = (BBUpdateWrapper) _bbActionQueue.remove(0);
                    } else {
                        // there is no work to do, so go to sleep until there is
                        try {
                            // Waiting releases the queue lock so updated can add work. After
                            // waking, the loop checks the queue again instead of assuming work is
                            // there.
                            _bbActionQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace(System.out);
                        }
                    }
                }

                if (work != null) {
                    try {
                        // A RuntimeException from processing or from a consumer is printed and the
                        // loop goes on. Any other Throwable reaches the outer catch and ends the
                        // loop.
                        realUpdated(work.sub, work.vals);
                    } catch (RuntimeException e) {
                        e.printStackTrace(System.out);
                    }
                }

            }

        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            SecurityHelper.popServerCredentials(oldSubject);
        }

    }

}
