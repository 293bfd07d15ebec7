// Stand-in for the SON overlay's connection factory (com.ibm.son.mesh), which cannot be had: connects to
// the peer of this JVM listening at the address and port, and reports the outcome on the caller's job thread.
package com.ibm.son.mesh;

import java.io.IOException;

public class TCPFactory {
    public static TCP getTCP(byte[] ip, int port, RunAfterTcpConnected callback, Peer local) throws IOException {
        if (!local.isStateRunning()) {
            throw new IOException("peer at port " + local.node.tcpPort + " is not running");
        }
        Peer remote = Peer.find(ip, port);
        TCP tcp = remote == null ? null : TCP.connect(local, remote);
        local.jobs.add(0, () -> { callback.runAfterTcpConnected(tcp, tcp != null); return 0; });
        return tcp;
    }
}
