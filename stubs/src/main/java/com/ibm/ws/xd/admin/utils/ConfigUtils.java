// Stand-in for the application server's admin configuration utilities (com.ibm.ws.xd.admin.utils), which
// cannot be had: the key of this process's cell and the node synchronisation request.
package com.ibm.ws.xd.admin.utils;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

public class ConfigUtils {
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
