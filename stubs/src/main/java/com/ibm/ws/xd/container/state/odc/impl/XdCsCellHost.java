// Stand-in for the application-server process that hosts the placement controller, which cannot be had: loads the
// stand-in cell from its description file, lets the work profiler sample it every two seconds, and starts the
// controller (com.ibm.apc.xd.controller.APCXDMain) with the remaining arguments.
package com.ibm.ws.xd.container.state.odc.impl;

import com.ibm.apc.xd.controller.APCXDMain;
import com.ibm.ws.xd.workprofiler.impl.WorkProfiler;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class XdCsCellHost {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: XdCsCellHost <cell.properties> <apc-xd.properties> [<seconds>]");
            System.exit(2);
        }
        final String cell = XdCsCellModel.load(args[0]).getCellKey().getCellName();
        System.setProperty("cell.name", cell);
        startCellServices(args[0]);
        ScheduledExecutorService profiler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "WorkProfiler");
            t.setDaemon(true);
            return t;
        });
        profiler.scheduleAtFixedRate(() -> WorkProfiler.sample(cell, System.currentTimeMillis()), 0, 2, TimeUnit.SECONDS);
        APCXDMain.main(Arrays.copyOfRange(args, 1, args.length));
    }

    /**
     * Starts the services of the cell that its description sets up: the grid scheduler with its jobs, and the
     * cell agent with the nodes that join the cell later.
     */
    static void startCellServices(String description) throws Exception {
        java.util.Properties p = XdCsCellModel.read(description);
        XdCsGridScheduler.start(p);
        com.ibm.ws.ve.cellagent.CellAgent.start(p);
    }
}
