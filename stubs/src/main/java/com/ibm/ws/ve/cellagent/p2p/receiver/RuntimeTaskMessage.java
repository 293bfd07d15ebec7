// Stand-in for the cell agent's reply naming the runtime tasks a command created (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class RuntimeTaskMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final long[] taskIDs;

    public RuntimeTaskMessage(long[] taskIDs) {
        super(69);
        this.taskIDs = taskIDs;
    }

    public long[] getTaskIDs() {
        return taskIDs;
    }
}
