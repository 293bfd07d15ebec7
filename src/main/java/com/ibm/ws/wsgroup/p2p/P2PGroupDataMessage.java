package com.ibm.ws.wsgroup.p2p;

import com.ibm.son.mesh.Message;

/**
 * The overlay TCP message that carries one unicast
 * {@link P2PGroupMessageEnvelope}.
 */
public class P2PGroupDataMessage extends Message
{
    private static final long serialVersionUID = 1L;

    /** The message type that SonP2PShimImpl.procMessage takes as group data. */
    public static final int TYPE = 52;

    private final P2PGroupMessageEnvelope content;

    public P2PGroupDataMessage(P2PGroupMessageEnvelope content)
    {
        super(TYPE);
        this.content = content;
    }

    public P2PGroupMessageEnvelope getContent()
    {
        return content;
    }
}
