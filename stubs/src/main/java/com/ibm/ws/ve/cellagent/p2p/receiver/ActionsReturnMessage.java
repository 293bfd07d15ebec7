// Stand-in for the cell agent's reply listing the elasticity actions of a cell (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class ActionsReturnMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final String[] actions;

    public ActionsReturnMessage(String[] actions) {
        super(69);
        this.actions = actions;
    }

    public String[] getActions() {
        return actions;
    }
}
