// Stand-in for the application server's ODC tree reader (com.ibm.ws.xd.container.state.odc.impl), which
// cannot be had: answers questions about nodes and node groups from the stand-in cell (XdCsCellModel).
package com.ibm.ws.xd.container.state.odc.impl;

import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_NodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class XdCsODCHelper_TreeReader {
    public static String[] getNodeNamesInCell(String cellName) {
        XdCsCellModel.Cell c = XdCsCellModel.getCell(cellName);
        return c == null ? new String[0] : c.nodes.keySet().toArray(new String[0]);
    }

    /** The node group a dynamic cluster runs on. */
    public static String getNodeGroupForDC(String cellName, String dcName) {
        XdCsCellModel.Cell c = XdCsCellModel.getCell(cellName);
        XdCsConfig_Cluster cl = c == null ? null : c.clusters.get(dcName);
        Object ng = cl == null ? null : cl.getConfig().get("nodegroup");
        return ng == null ? null : ng.toString();
    }

    public static String[] getNodesInNodeGroup(String cellName, String nodeGroup) {
        XdCsCellModel.Cell c = XdCsCellModel.getCell(cellName);
        XdCsConfig_NodeGroup ng = c == null ? null : c.nodeGroups.get(nodeGroup);
        List<String> ret = new ArrayList<String>();
        if (ng != null) {
            for (NodeKey k : ng.getNodeGroupMembers()) {
                ret.add(k.getNodeName());
            }
        }
        return ret.toArray(new String[0]);
    }

    public static String getTargetHostName(String cellName, String nodeName) {
        XdCsCellModel.Cell c = XdCsCellModel.getCell(cellName);
        Properties n = c == null ? null : c.nodes.get(nodeName);
        return n == null ? null : n.getProperty("host");
    }

    /** A custom property of a cell, or null. */
    public static String getCellCustomProperty(String cellName, String name) {
        XdCsCellModel.Cell c = XdCsCellModel.getCell(cellName);
        Object v = c == null ? null : c.config.getConfig().get("cp." + name);
        return v == null ? null : v.toString();
    }
}
