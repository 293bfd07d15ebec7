// Stand-in for a connection of the SON overlay's TCP transport (com.ibm.son.mesh), which cannot be had:
// one end of a connection between two peers of this JVM; a sent message is copied and handed to the
// other peer's protocol layers on that peer's job thread.
package com.ibm.son.mesh;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class TCP {
    private final Peer local;
    private final Peer remote;
    private TCP otherEnd;
    private volatile boolean closed;
    private int msgArrivalTimeout;

    TCP(Peer local, Peer remote) {
        this.local = local;
        this.remote = remote;
    }

    static TCP connect(Peer local, Peer remote) {
        TCP near = new TCP(local, remote);
        TCP far = new TCP(remote, local);
        near.otherEnd = far;
        far.otherEnd = near;
        return near;
    }

    /** A connection from one running peer to another (the cell agents' command channel uses it). */
    public static TCP between(Peer local, Peer remote) {
        return connect(local, remote);
    }

    public void send(Message msg) throws IOException {
        if (closed || !remote.isStateRunning()) {
            throw new IOException("connection to port " + getPort() + " is closed");
        }
        Message received = Peer.copy(msg);
        remote.jobs.add(0, () -> { remote.tcp.receive(otherEnd, received); return 0; });
    }

    /** Milliseconds the far end waits for a message on this connection; kept for the connection's life. */
    public void setMsgArrivalTimeout(int timeout) {
        this.msgArrivalTimeout = timeout;
    }

    public InetAddress getInetAddress() {
        try {
            return InetAddress.getByAddress(remote.node.ip);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public int getPort() {
        return remote.node.tcpPort;
    }

    boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        otherEnd.closed = true;
    }
}
