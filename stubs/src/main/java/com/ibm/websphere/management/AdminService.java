// Stand-in for the application server's admin service (com.ibm.websphere.management), which cannot be had:
// names the cell, node and process this JVM runs as (system properties cell.name, node.name,
// process.name; defaults cell1, node1, server1).
package com.ibm.websphere.management;

public class AdminService {
    private final String cellName = System.getProperty("cell.name", "cell1");
    private final String nodeName = System.getProperty("node.name", "node1");
    private final String processName = System.getProperty("process.name", "server1");

    public String getCellName() {
        return cellName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getProcessName() {
        return processName;
    }
}
