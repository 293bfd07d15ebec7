// Stand-in for the cell agent's reply to an MBean call (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class MBeanMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final Object returnObject;

    public MBeanMessage(Object returnObject) {
        super(69);
        this.returnObject = returnObject;
    }

    public Object getReturnObject() {
        return returnObject;
    }
}
