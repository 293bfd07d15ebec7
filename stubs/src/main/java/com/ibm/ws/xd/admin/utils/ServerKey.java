// Stand-in for the XD admin utilities' server key (com.ibm.ws.xd.admin.utils), which cannot be had:
// names one server by cell, node and server, with the origin id of its cell when known.
package com.ibm.ws.xd.admin.utils;

import java.util.Objects;

public class ServerKey {
    public final String cellName;
    public final String nodeName;
    public final String serverName;
    private final Integer originId;

    public ServerKey(String cellName, String nodeName, String serverName) {
        this(cellName, nodeName, serverName, null);
    }

    public ServerKey(String cellName, String nodeName, String serverName, Integer originId) {
        this.cellName = cellName;
        this.nodeName = nodeName;
        this.serverName = serverName;
        this.originId = originId;
    }

    public String getCellName() {
        return cellName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isOriginIdAvailable() {
        return originId != null;
    }

    public int getOriginId() {
        return originId.intValue();
    }

    public boolean equals(Object o) {
        return o instanceof ServerKey && Objects.equals(cellName, ((ServerKey) o).cellName)
               && Objects.equals(nodeName, ((ServerKey) o).nodeName) && Objects.equals(serverName, ((ServerKey) o).serverName);
    }

    public int hashCode() {
        return Objects.hash(cellName, nodeName, serverName);
    }

    public String toString() {
        return cellName + "/" + nodeName + "/" + serverName;
    }
}
