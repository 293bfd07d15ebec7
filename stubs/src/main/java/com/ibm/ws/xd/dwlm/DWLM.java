// Stand-in for the dynamic workload manager's cluster MBean (com.ibm.ws.xd.dwlm), which cannot be had:
// which members of its cluster workload management has taken out of routing.
package com.ibm.ws.xd.dwlm;

import com.ibm.websphere.management.RuntimeCollaborator;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DWLM extends RuntimeCollaborator {
    private final Set<String> disabled = ConcurrentHashMap.newKeySet();

    public void disable(String nodeName, String serverName) {
        disabled.add(nodeName + "/" + serverName);
    }

    public boolean isDisabled(String nodeName, String serverName) {
        return disabled.contains(nodeName + "/" + serverName);
    }
}
