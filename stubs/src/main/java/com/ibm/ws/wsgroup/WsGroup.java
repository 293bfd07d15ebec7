// Stand-in for the application server's group framework base class (com.ibm.ws.wsgroup), which cannot be
// had: keeps the members by name, the joined set and readiness, and hands received messages and
// membership changes to the group's listeners. Providers (such as the P2P group) do the transport.
package com.ibm.ws.wsgroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WsGroup {
    /** What the group's users are told. */
    public interface Listener {
        void messageReceived(WsGroupMember from, Object message);

        void membershipChanged(WsGroupMember member, boolean joined);
    }

    protected String name;
    protected final boolean enableStats;
    protected final WsGroupManager manager;
    private final Map<String, WsGroupMember> members = new HashMap<String, WsGroupMember>();
    private final Set<String> joined = new LinkedHashSet<String>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile boolean ready;

    protected WsGroup(String name, boolean enableStats, WsGroupManager manager) {
        this.name = name;
        this.enableStats = enableStats;
        this.manager = manager;
    }

    public String getName() {
        return name;
    }

    /** Adds the listener and tells it of the members that have already joined. */
    public void addListener(Listener listener) {
        synchronized (joined) {
            listeners.add(listener);
            for (String memberName : joined) {
                listener.membershipChanged(getMember(memberName, null), true);
            }
        }
    }

    /** Returns the member of that name, creating it with the context on first use. */
    public WsGroupMember getMember(String memberName, Object context) {
        synchronized (members) {
            WsGroupMember m = members.get(memberName);
            if (m == null) {
                try {
                    m = createMember(memberName, context);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create member " + memberName, e);
                }
                members.put(memberName, m);
            }
            return m;
        }
    }

    /** The names of the other members that have joined and not left. */
    public List<String> getJoinedMembers() {
        synchronized (joined) {
            return new ArrayList<String>(joined);
        }
    }

    protected void receiveMessages(WsGroupMember from, WsMessageEnvelope[] envelopes, int datalength) {
        for (WsMessageEnvelope env : envelopes) {
            for (Listener l : listeners) {
                l.messageReceived(from, env.getMessage());
            }
        }
    }

    protected void memberJoined(WsGroupMember member) {
        synchronized (joined) {
            joined.add(member.getName());
            for (Listener l : listeners) {
                l.membershipChanged(member, true);
            }
        }
    }

    protected void memberLeft(WsGroupMember member) {
        synchronized (joined) {
            joined.remove(member.getName());
            for (Listener l : listeners) {
                l.membershipChanged(member, false);
            }
        }
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public abstract WsGroupMember createMember(String memberName, Object[] contexts) throws Exception;

    public abstract WsGroupMember createMember(String memberName, Object context) throws Exception;

    public abstract void broadcastMessage(Object message) throws Exception;

    public abstract Object getMyContext();

    public abstract WsGroupMember getSelf();

    public abstract void providerStart() throws Exception;

    public abstract void providerStop() throws Exception;
}
