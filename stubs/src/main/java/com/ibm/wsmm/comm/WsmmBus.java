// Stand-in for the workload manager's messaging between the placement controller and the routers
// (com.ibm.wsmm.comm), which cannot be had: an in-process bus that hands each message, by cell, to the
// receivers registered for that cell (a null cell receives all), and keeps the last message of each cell.
package com.ibm.wsmm.comm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsmmBus {
    /** A receiver of the bus's messages. */
    public interface Receiver {
        void receive(String cellName, Object message);
    }

    private static final Map<Receiver, String> receivers = new ConcurrentHashMap<Receiver, String>();
    private static final Map<String, Object> last = new ConcurrentHashMap<String, Object>();
    private static final List<Receiver> order = new CopyOnWriteArrayList<Receiver>();

    public static void addReceiver(String cellName, Receiver r) {
        receivers.put(r, cellName == null ? "" : cellName);
        order.add(r);
    }

    public static void removeReceiver(Receiver r) {
        receivers.remove(r);
        order.remove(r);
    }

    /** The last message of this kind sent for the cell. */
    public static Object getLast(String cellName, Class<?> kind) {
        return last.get(cellName + "|" + kind.getName());
    }

    /** Publishes a message for a cell (the workload manager's side of the bus). */
    public static void send(String cellName, Object message) {
        last.put(cellName + "|" + message.getClass().getName(), message);
        for (Receiver r : order) {
            String c = receivers.get(r);
            if (c != null && (c.length() == 0 || c.equals(cellName))) {
                r.receive(cellName, message);
            }
        }
    }
}
