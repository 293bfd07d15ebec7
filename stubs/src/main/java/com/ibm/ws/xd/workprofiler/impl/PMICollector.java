// Stand-in for the work profiler's PMI collector (com.ibm.ws.xd.workprofiler.impl), which cannot be had:
// a collector registers for one PMI module of one server when it is made; the host (WorkProfiler) hands it
// the module's statistics.
package com.ibm.ws.xd.workprofiler.impl;

import com.ibm.websphere.pmi.stat.WSStats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PMICollector {
    static final List<PMICollector> collectors = new CopyOnWriteArrayList<PMICollector>();

    protected final String id;
    protected final String cellName;
    protected final String nodeName;
    protected final String serverName;
    protected final String moduleName;

    public PMICollector(String id, String cellName, String nodeName, String serverName, String moduleName) {
        this.id = id;
        this.cellName = cellName;
        this.nodeName = nodeName;
        this.serverName = serverName;
        this.moduleName = moduleName;
        collectors.add(this);
    }

    public void deregister() {
        collectors.remove(this);
    }

    public abstract void updatedStats(String cellName, String nodeName, String serverName, String moduleName,
            WSStats[] stats);
}
