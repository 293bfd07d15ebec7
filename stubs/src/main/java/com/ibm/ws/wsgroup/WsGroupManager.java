// Stand-in for the application server's group manager (com.ibm.ws.wsgroup), which cannot be had:
// creates this process's groups over the P2P overlay, starts their provider and stops them again.
package com.ibm.ws.wsgroup;

import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.wsgroup.p2p.P2PGroup;

import java.util.HashMap;
import java.util.Map;

public class WsGroupManager {
    private final Map<String, WsGroup> groups = new HashMap<String, WsGroup>();

    /** Returns the named group, creating and starting it on first use. */
    public synchronized WsGroup createGroup(String groupName, P2POverlayConfig config) throws Exception {
        WsGroup group = groups.get(groupName);
        if (group == null) {
            group = new P2PGroup(groupName, false, this, config);
            groups.put(groupName, group);
            group.providerStart();
        }
        return group;
    }

    public synchronized void destroyGroup(String groupName) throws Exception {
        WsGroup group = groups.remove(groupName);
        if (group != null) {
            group.providerStop();
        }
    }
}
