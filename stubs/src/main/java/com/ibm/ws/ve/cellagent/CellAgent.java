// Stand-in for the cell agent's handling of an elasticity change (com.ibm.ws.ve.cellagent), which cannot be had: a
// node (a new virtual machine) joins the stand-in cell (XdCsCellModel) when the cell description says, and the agent
// runs the virtual-machine actions (VMAction) the description names for it, in order, logging each result.
package com.ibm.ws.ve.cellagent;

import com.ibm.ws.ve.cellagent.vm.actions.VMAction;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class CellAgent {
    private static final Logger logger = Logger.getLogger(CellAgent.class.getName());
    private static final ScheduledExecutorService agent = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "CellAgent");
        t.setDaemon(true);
        return t;
    });

    /**
     * Schedules the joins a cell description holds: joiningnodes (list), joiningnode.N.after (seconds after the
     * start, default 0), joiningnode.N.speed (MHz), joiningnode.N.memory (MB), joiningnode.N.action.1, .2, ...
     * (each an action's class name and its constructor's arguments, separated by blanks; a NodeKey argument is
     * a node name of the cell).
     */
    public static void start(Properties p) {
        String cellName = p.getProperty("cell", "cell1");
        for (String n : XdCsCellModel.list(p, "joiningnodes")) {
            String pre = "joiningnode." + n + ".";
            agent.schedule(() -> join(p, cellName, n, pre), Long.parseLong(p.getProperty(pre + "after", "0")),
                    TimeUnit.SECONDS);
        }
    }

    /** The node joins and the agent runs its actions, made before the join as the agent makes them. */
    private static void join(Properties p, String cellName, String node, String pre) {
        List<VMAction> actions = new ArrayList<VMAction>();
        try {
            for (int i = 1; p.getProperty(pre + "action." + i) != null; i++) {
                actions.add(create(cellName, p.getProperty(pre + "action." + i).trim().split("\\s+")));
            }
        } catch (Exception e) {
            logger.warning("cannot make the actions for node " + node + ": " + e);
            return;
        }
        XdCsCellModel.addNode(cellName, node, Float.parseFloat(p.getProperty(pre + "speed", "1000")),
                Float.parseFloat(p.getProperty(pre + "memory", "4096")));
        logger.info("node " + node + " joined cell " + cellName + "; running " + actions.size() + " action(s)");
        for (VMAction a : actions) {
            logger.info("action " + a.getActionName() + " for node " + node + " returned " + a.executeAction());
        }
    }

    private static VMAction create(String cellName, String[] classAndArgs) throws Exception {
        for (Constructor<?> c : Class.forName(classAndArgs[0]).getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length == classAndArgs.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String v = classAndArgs[i + 1];
                    args[i] = types[i] == long.class ? Long.valueOf(v) : types[i] == int.class ? Integer.valueOf(v)
                            : types[i] == NodeKey.class ? new NodeKey(XdCsCellModel.getCell(cellName).getCellKey(), v) : v;
                }
                return (VMAction) c.newInstance(args);
            }
        }
        throw new IllegalArgumentException("no constructor of " + classAndArgs.length + " arguments in " + classAndArgs[0]);
    }
}
