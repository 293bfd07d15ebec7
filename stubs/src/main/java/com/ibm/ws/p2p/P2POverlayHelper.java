// Stand-in for the application server's P2P overlay helper (com.ibm.ws.p2p), which cannot be had: keeps the
// overlay configuration and the SON peer of each member of this JVM; a member's peer is created on first
// lookup with the local process properties as its node property, and booted into the overlay.
package com.ibm.ws.p2p;

import com.ibm.son.mesh.Peer;
import com.ibm.ws.wsgroup.WsLocalProcessProperties;
import com.ibm.ws.wsgroup.p2p.P2PShimNodeProperty;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class P2POverlayHelper {
    private static P2POverlayConfig config;
    private static final Map<String, Peer> peers = new HashMap<String, Peer>();

    public static synchronized void setOverlayConfiguration(P2POverlayConfig overlayConfig) {
        config = overlayConfig;
    }

    public static synchronized Peer getPeer(String memberName) {
        Peer peer = peers.get(memberName);
        if (peer == null) {
            Properties properties = new Properties();
            properties.putAll(WsLocalProcessProperties.getPropertiesMap());
            peer = new Peer(InetAddress.getLoopbackAddress().getAddress(), new P2PShimNodeProperty(memberName, properties, true));
            peers.put(memberName, peer);
            peer.boot();
        }
        return peer;
    }

    /** The member's process goes down: its peer leaves the overlay. */
    public static synchronized void removePeer(String memberName) {
        Peer peer = peers.remove(memberName);
        if (peer != null) {
            peer.leave();
        }
    }
}
