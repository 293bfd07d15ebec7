// Stand-in for the cell agent's view of a cell (com.ibm.ws.ve.cellagent.helpers), which cannot be had: a cell
// that joined the cell agents' overlay, with the overlay peer of its agent.
package com.ibm.ws.ve.cellagent.helpers;

import com.ibm.son.mesh.Peer;

public class CellObject {
    private final String cellName;
    private final Peer agent;

    public CellObject(String cellName, Peer agent) {
        this.cellName = cellName;
        this.agent = agent;
    }

    public String getCellName() {
        return cellName;
    }

    public Peer getAgent() {
        return agent;
    }

    public String toString() {
        return "CellObject[" + cellName + "]";
    }
}
