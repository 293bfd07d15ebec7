// Stand-in for the work profiler's process CPU collector (com.ibm.ws.xd.workprofiler.impl), which cannot be
// had: a collector registers for one server's CPU samples when it is made; the host (WorkProfiler) hands
// it each sample.
package com.ibm.ws.xd.workprofiler.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessCPUCollector {
    static final List<ProcessCPUCollector> collectors = new CopyOnWriteArrayList<ProcessCPUCollector>();

    private final String cellName;
    private final String clusterName;
    private final String serverName;

    public ProcessCPUCollector(String cellName, String clusterName, String serverName) {
        this.cellName = cellName;
        this.clusterName = clusterName;
        this.serverName = serverName;
        collectors.add(this);
    }

    public String getCellName() {
        return cellName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getServerName() {
        return serverName;
    }

    public void deregister() {
        collectors.remove(this);
    }

    /** A CPU sample of the process: percent of its node, and when it was taken. */
    public abstract void setCPU(float percent, long time);
}
