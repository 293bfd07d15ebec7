// Stand-in for the cell agent's reply to adding a node to a node group (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class AddNodeToNodeGrpResultMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final boolean success;

    public AddNodeToNodeGrpResultMessage(boolean success) {
        super(69);
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
