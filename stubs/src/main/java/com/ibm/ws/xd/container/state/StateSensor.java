// Stand-in for the XD container state sensor (com.ibm.ws.xd.container.state), which cannot be had:
// the run state of each server as the host reports it; consumers of a server hear of each change.
package com.ibm.ws.xd.container.state;

import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateSensor {
    /** A consumer of server state changes. */
    public interface StateCBInterface {
        enum State { STARTING, STARTED, STOPPING, STOPPED }

        void statusChanged(ServerKey serverKey, State serverState);
    }

    private final Map<ServerKey, StateCBInterface.State> states = new HashMap<ServerKey, StateCBInterface.State>();
    private final Map<ServerKey, List<StateCBInterface>> consumers = new HashMap<ServerKey, List<StateCBInterface>>();

    /** A server never reported is stopped. */
    public synchronized StateCBInterface.State getServerState(ServerKey key) {
        StateCBInterface.State s = states.get(key);
        return s == null ? StateCBInterface.State.STOPPED : s;
    }

    public synchronized void addServerStateConsumer(StateCBInterface consumer, ServerKey key) {
        consumers.computeIfAbsent(key, k -> new ArrayList<StateCBInterface>()).add(consumer);
    }

    /** The host reports a server's new state. */
    public void setServerState(ServerKey key, StateCBInterface.State state) {
        List<StateCBInterface> toTell;
        synchronized (this) {
            states.put(key, state);
            toTell = new ArrayList<StateCBInterface>(consumers.getOrDefault(key, new ArrayList<StateCBInterface>()));
        }
        for (StateCBInterface c : toTell) {
            c.statusChanged(key, state);
        }
    }
}
