// Stand-in for the cell agent's reply to removing a node (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class RemoveNodeResultMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final boolean success;

    public RemoveNodeResultMessage(boolean success) {
        super(69);
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
