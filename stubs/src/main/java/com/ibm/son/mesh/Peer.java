// Stand-in for a member of the SON overlay (com.ibm.son.mesh), which cannot be had: the peers of this JVM
// form one overlay. A peer boots on its job thread, learns every other member and is learned by them
// (membership monitors are told of adds and removals), broadcasts to all other members and takes
// unicast TCP messages through its protocol layers. All upcalls run on the receiving peer's job thread.
// It logs its set-up, its start and its neighbour changes with the overlay's messages (com.ibm.son.nls.Messages).
package com.ibm.son.mesh;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Peer {
    private static final TraceComponent tc = Tr.register(Peer.class, "SON", "com.ibm.son.nls.Messages");
    /** The running members of the overlay, in boot order. */
    private static final List<Peer> overlay = new ArrayList<Peer>();
    private static int nextPort = 11000;
    private static final AtomicLong lastBoot = new AtomicLong();

    public final JobQueue jobs;
    public final MemberManager memberMgr = new MemberManager();
    public final Collection<MembershipMonitor> membershipMonitors = new CopyOnWriteArrayList<MembershipMonitor>();
    public final TcpLayer tcp = new TcpLayer();
    public final BroadcastManager bcastMgr = new BroadcastManager();

    final Node node;
    private volatile boolean running;
    private final List<RunAfterPeerBoots> bootMonitors = new ArrayList<RunAfterPeerBoots>();

    /** Creates a peer for this host address that carries the given node property. */
    public Peer(byte[] ip, AppLevelNodeProperty nodeProperty) {
        synchronized (overlay) {
            node = new Node(ip, nextPort++, lastBoot.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())), nodeProperty);
        }
        jobs = new JobQueue("SON peer " + node.tcpPort);
        Tr.info(tc, "SON_Setup", node);
    }

    public Node getNode() {
        return node;
    }

    public boolean isStateRunning() {
        return running;
    }

    public synchronized void addRunAfterPeerBootsMonitor(RunAfterPeerBoots monitor) {
        if (running) {
            jobs.add(0, () -> { monitor.runAfterPeerBoots(this); return 0; });
        } else {
            bootMonitors.add(monitor);
        }
    }

    /** Joins the overlay: on the job thread, exchanges membership with every running peer, then runs the boot monitors. */
    public void boot() {
        jobs.add(0, () -> {
            List<Peer> others;
            synchronized (overlay) {
                others = new ArrayList<Peer>(overlay);
                overlay.add(this);
            }
            added(node);
            for (Peer other : others) {
                added(other.node);
                other.jobs.add(0, () -> { other.added(node); return 0; });
            }
            List<RunAfterPeerBoots> toRun;
            synchronized (this) {
                running = true;
                toRun = new ArrayList<RunAfterPeerBoots>(bootMonitors);
                bootMonitors.clear();
            }
            Tr.info(tc, "SON_BootedUnsec", node);
            for (RunAfterPeerBoots monitor : toRun) {
                monitor.runAfterPeerBoots(this);
            }
            return 0;
        });
    }

    /** Leaves the overlay: every other member is told this node is gone, and the job thread ends. */
    public void leave() {
        List<Peer> others;
        synchronized (overlay) {
            overlay.remove(this);
            others = new ArrayList<Peer>(overlay);
        }
        running = false;
        for (Peer other : others) {
            other.jobs.add(0, () -> { other.removed(node); return 0; });
        }
        jobs.close();
    }

    private synchronized void added(Node n) {
        memberMgr.members.add(n);
        if (n != node) {
            Tr.info(tc, "SON_NbrAddS", new Object[] { n, memberMgr.members.size() - 1 });
        }
        for (MembershipMonitor m : membershipMonitors) {
            m.onAddNode(n);
        }
    }

    private synchronized void removed(Node n) {
        if (memberMgr.members.remove(n)) {
            Tr.info(tc, "SON_NbrSubS", new Object[] { n, memberMgr.members.size() - 1 });
        }
        for (MembershipMonitor m : membershipMonitors) {
            m.onRemoveNode(n);
        }
    }

    static Peer find(byte[] ip, int port) {
        synchronized (overlay) {
            for (Peer p : overlay) {
                if (p.node.tcpPort == port && java.util.Arrays.equals(p.node.ip, ip)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Copies a payload as the wire would. */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T copy(T data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /** The members this peer knows, itself included. */
    public static class MemberManager {
        public final Collection<Node> members = new CopyOnWriteArrayList<Node>();
    }

    /** The protocol layers that incoming TCP messages are handed to, in order, until one marks the message processed. */
    public class TcpLayer {
        private final List<ProtocolTCP> layers = new CopyOnWriteArrayList<ProtocolTCP>();

        public void addProtocolLayer(ProtocolTCP layer) {
            layers.add(layer);
        }

        public void removeProtocolLayer(ProtocolTCP layer) {
            layers.remove(layer);
        }

        void receive(TCP from, Message msg) {
            for (ProtocolTCP layer : layers) {
                Message reply = layer.procMessage(from, msg);
                if (reply != null && !from.isClosed()) {
                    try {
                        from.send(reply);
                    } catch (IOException e) {
                        // the connection went away before the answer
                    }
                }
                if (msg.isProcessed()) {
                    return;
                }
            }
        }
    }

    /** Sends broadcasts to every other member and hands received ones to the processors registered for their class. */
    public class BroadcastManager {
        private final Map<Class<?>, List<BroadcastMessageProcessor>> processors = new HashMap<Class<?>, List<BroadcastMessageProcessor>>();

        public synchronized void register(Class<?> type, BroadcastMessageProcessor processor) {
            processors.computeIfAbsent(type, k -> new CopyOnWriteArrayList<BroadcastMessageProcessor>()).add(processor);
        }

        public synchronized void unregister(Class<?> type, BroadcastMessageProcessor processor) {
            List<BroadcastMessageProcessor> list = processors.get(type);
            if (list != null) {
                list.remove(processor);
            }
        }

        public void broadcast(Serializable data) throws IOException {
            List<Peer> others;
            synchronized (overlay) {
                others = new ArrayList<Peer>(overlay);
            }
            BroadcastId id = new BroadcastId(node.bootTime);
            for (Peer other : others) {
                if (other != Peer.this) {
                    Serializable received = copy(data);
                    other.jobs.add(0, () -> { other.bcastMgr.deliver(id, received); return 0; });
                }
            }
        }

        private void deliver(BroadcastId id, Serializable data) {
            List<BroadcastMessageProcessor> list;
            synchronized (this) {
                list = processors.get(data.getClass());
            }
            if (list != null) {
                for (BroadcastMessageProcessor p : list) {
                    p.processBroadcastMessage(id, data);
                }
            }
        }
    }
}
