// Stand-in for the application server's server key (com.ibm.ws.xd.admin.utils), which cannot be had:
// a value object naming a server (process) by cell, node and server name, with the origin id of
// its cell when known.
package com.ibm.ws.xd.admin.utils;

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
        return o instanceof ServerKey && ((ServerKey) o).cellName.equals(cellName)
                && ((ServerKey) o).nodeName.equals(nodeName) && ((ServerKey) o).serverName.equals(serverName);
    }

    public int hashCode() {
        return (cellName.hashCode() * 31 + nodeName.hashCode()) * 31 + serverName.hashCode();
    }

    public String toString() {
        return cellName + "/" + nodeName + "/" + serverName;
    }
}
