// Stand-in for the cell agents' membership (com.ibm.ws.ve.cellagent.p2p.sender), which cannot be had: the cells
// whose agents joined; listeners hear of cells joining and leaving.
package com.ibm.ws.ve.cellagent.p2p.sender;

import com.ibm.son.mesh.Peer;
import com.ibm.ws.ve.cellagent.helpers.CellObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiCellMembershipAgent {
    /** Told when a cell's agent joins or leaves. */
    public interface CellAgentListener {
        void cellAdded(CellObject cell);

        void cellRemoved(CellObject cell);
    }

    private static final MultiCellMembershipAgent instance = new MultiCellMembershipAgent();
    private final Map<String, CellObject> cells = new ConcurrentHashMap<String, CellObject>();
    private final List<CellAgentListener> listeners = new CopyOnWriteArrayList<CellAgentListener>();

    public static MultiCellMembershipAgent getInstance() {
        return instance;
    }

    /** The joined cell of that name, or null. */
    public CellObject getValue(String cellName) {
        return cells.get(cellName);
    }

    public void addListener(CellAgentListener l) {
        listeners.add(l);
    }

    public void removeListener(CellAgentListener l) {
        listeners.remove(l);
    }

    /** The agent of a cell joins (host side). */
    public CellObject join(String cellName) {
        CellObject cell = new CellObject(cellName, new Peer(new byte[] { 127, 0, 0, 1 }, null));
        if (cells.putIfAbsent(cellName, cell) != null) {
            return cells.get(cellName);
        }
        for (CellAgentListener l : listeners) {
            l.cellAdded(cell);
        }
        return cell;
    }

    /** The agent of a cell leaves (host side). */
    public void leave(String cellName) {
        CellObject cell = cells.remove(cellName);
        if (cell != null) {
            for (CellAgentListener l : listeners) {
                l.cellRemoved(cell);
            }
        }
    }
}
