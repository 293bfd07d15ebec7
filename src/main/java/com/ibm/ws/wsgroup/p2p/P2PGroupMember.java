package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.wsgroup.WsGroupMember;
import com.ibm.ws.wsgroup.WsMessageEnvelope;

/**
 * A member of a {@link P2PGroup}. Messages sent to it go through the group's
 * P2P shim as unicasts.
 */
public class P2PGroupMember extends WsGroupMember
{
    private static final TraceComponent tc = Tr.register(P2PGroupMember.class, P2PGroup.TR_SHORTNAME, P2PGroup.TR_NLS_FILE);

    /** The group this member belongs to. */
    private final P2PGroup group;

    /**
     * @param name the member name (cell\node\server or an override)
     * @param groupName the name of the group
     * @param isLocal true for the member that stands for this process
     * @param group the group that sends for this member
     */
    public P2PGroupMember(String name, String groupName, boolean isLocal, P2PGroup group)
    {
        super(name, groupName, isLocal);
        this.group = group;
    }

    /**
     * Sends a message to this member alone.
     *
     * @return the number of bytes handed to the overlay; 0 before the overlay is up or for an unknown member
     */
    public int sendMessage(Object message) throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "sendMessage(" + getName() + ")");

        WsMessageEnvelope env = new WsMessageEnvelope(group.getSelf(), group, message);
        env.setMessageContext(group);
        int sent = group.sendMessage(env, this);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "sendMessage()", Integer.valueOf(sent));
        return sent;
    }
}
