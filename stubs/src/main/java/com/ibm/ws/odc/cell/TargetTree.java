// Stand-in for the application server's cell target tree (com.ibm.ws.odc.cell), which cannot be had: the ODC
// tree of the stand-in cell (XdCsCellModel keeps it up to date) and this process's cell node in it.
package com.ibm.ws.odc.cell;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.odc.nd.ODCNodeImpl;
import com.ibm.ws.odc.nd.ODCTreeImpl;
import com.ibm.wsspi.odc.ODCNode;
import com.ibm.wsspi.odc.ODCTree;
import com.ibm.wsspi.odc.xd.XDODCHelper;

public class TargetTree {
    private static final ODCTreeImpl tree = new ODCTreeImpl(XDODCHelper.getXdInstance().cell, "cells");

    public static ODCTree getTree() {
        return tree;
    }

    public static ODCNodeImpl getRoot() {
        return tree.getRoot();
    }

    /** The node of this process's cell; created on first use. */
    public static synchronized ODCNode getMyCell() {
        return getCell(AdminServiceFactory.getAdminService().getCellName());
    }

    public static synchronized ODCNodeImpl getCell(String cellName) {
        XDODCHelper odc = XDODCHelper.getXdInstance();
        ODCNodeImpl cell = tree.getRoot().getNode(odc.cell, cellName);
        return cell != null ? cell : tree.getRoot().addNode(odc.cell, cellName);
    }
}
