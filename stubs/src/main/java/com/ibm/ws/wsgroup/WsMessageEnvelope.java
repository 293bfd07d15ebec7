// Stand-in for the application-server group message envelope (com.ibm.ws.wsgroup), which cannot be had:
// a message with the names of its sender and group; the receiving side attaches its own context.
package com.ibm.ws.wsgroup;

import java.io.Serializable;

public class WsMessageEnvelope implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String senderName;
    private final String groupName;
    private final Object message;
    private transient Object messageContext;

    public WsMessageEnvelope(WsGroupMember sender, WsGroup group, Object message) {
        this.senderName = sender.getName();
        this.groupName = group.getName();
        this.message = message;
    }

    public void setMessageContext(Object context) {
        this.messageContext = context;
    }

    public Object getMessage() {
        return message;
    }
}
