// Stand-in for the cell agent's helpers (com.ibm.ws.ve.cellagent.helpers), which cannot be had: changes to the
// stand-in cell (XdCsCellModel) that a cell agent makes, and the custom actions it has run.
package com.ibm.ws.ve.cellagent.helpers;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class CellAgentHelper {
    private static final List<String> executedActions = new CopyOnWriteArrayList<String>();

    /** Adds a node of this process's cell to a node group. */
    public static boolean addNodeGroupsToNode(String nodeGroup, String node) {
        return XdCsCellModel.addNodeToNodeGroup(AdminServiceFactory.getAdminService().getCellName(), nodeGroup, node);
    }

    /** Runs a custom action against a cell; fails for a cell the stand-in does not hold. */
    public static boolean executeCustomAction(String task, String cellName, Properties props) {
        if (XdCsCellModel.getCell(cellName) == null) {
            return false;
        }
        executedActions.add(task + "@" + cellName + " " + props);
        return true;
    }

    /** The custom actions run so far, as "task@cell properties". */
    public static List<String> getExecutedActions() {
        return executedActions;
    }

    public static boolean isCellReady(String cellName) {
        return MultiCellMembershipAgent.getInstance().getValue(cellName) != null;
    }
}
