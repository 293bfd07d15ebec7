package com.ibm.ws.wsgroup.p2p;

import com.ibm.ws.wsgroup.WsMessageEnvelope;

import java.io.IOException;
import java.util.Properties;

/**
 * The interface between a {@link P2PGroup} and the peer-to-peer overlay that
 * carries its messages and tells it about the other members.
 */
public interface P2PShim
{
    /**
     * Receives the upcalls of a shim. All upcalls of one shim are made from
     * one thread, in the order the shim queued them.
     */
    public interface Callback
    {
        /** Ordered messages from the named member have arrived. */
        void calledWhenMessageArrives(String member, WsMessageEnvelope[] envelopes, int datalength);

        /** A member has joined, publishing the given properties (possibly null). */
        void calledWhenNewMemberJoins(String member, Properties properties) throws Exception;

        /** A member has left. */
        void calledWhenMemberLeaves(String member) throws Exception;

        /** The overlay is up and messages can be sent. */
        void calledWhenSystemIsReady();
    }

    void registerCallback(Callback callback);

    void start() throws IOException;

    void stop();

    void close();

    Object getContext();

    void broadcastEnvelope(WsMessageEnvelope envelope);

    int sendEnvelope(WsMessageEnvelope envelope, P2PGroupMember destination) throws IOException;
}
