// Stand-in for the XD admin utilities (com.ibm.ws.xd.admin.utils), which cannot be had: admin clients to a
// node's or a server's MBeans; all processes of the cell run in this JVM, so each client reaches its
// platform MBean server. Also the key of this process's cell and the node synchronisation request.
package com.ibm.ws.xd.admin.utils;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.exception.RepositoryException;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

import java.io.IOException;
import java.util.Arrays;

public class ConfigUtils {
    public static AdminClient getAdminClient(String nodeName) {
        return new AdminClient();
    }

    public static AdminClient getAdminClient(ServerKey server, String connectorType) throws RepositoryException, IOException {
        if (!Arrays.asList(CellConfiguration.getNodeNames()).contains(server.nodeName)) {
            throw new RepositoryException("node " + server.nodeName + " is not in the cell");
        }
        if (!"SOAP".equals(connectorType) && !"RMI".equals(connectorType)) {
            throw new IOException("no " + connectorType + " connector");
        }
        return new AdminClient();
    }

    private static int syncCount;

    /** The key of this process's cell, with the origin id the stand-in cell gives it (0 if unknown). */
    public static CellKey getCellKey() {
        String name = AdminServiceFactory.getAdminService().getCellName();
        XdCsCellModel.Cell c = XdCsCellModel.getCell(name);
        return c != null ? c.getCellKey() : new CellKey(0, name);
    }

    /** Pushes the configuration to the active nodes; the in-memory cell is always in step, so this counts requests. */
    public static synchronized int syncActiveNodes() {
        return ++syncCount;
    }
}
