// Stand-in for the cell agent's request (and, with its return code set, reply) to run a custom action in a cell (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class CustomActionMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final String task;
    private final String cellName;
    private final java.util.Properties props;
    private boolean returnCodeFlag;
    private boolean result;

    public CustomActionMessage(String task, String cellName, java.util.Properties props) {
        super(68);
        this.task = task;
        this.cellName = cellName;
        this.props = props;
    }

    public String getTask() {
        return task;
    }

    public String getCellName() {
        return cellName;
    }

    public java.util.Properties getProperties() {
        return props;
    }

    /** Makes this message the reply carrying the action's result. */
    public void setResult(boolean result) {
        this.type = 69;
        this.returnCodeFlag = true;
        this.result = result;
    }

    public boolean getReturnCodeFlag() {
        return returnCodeFlag;
    }

    public boolean getResult() {
        return result;
    }
}
