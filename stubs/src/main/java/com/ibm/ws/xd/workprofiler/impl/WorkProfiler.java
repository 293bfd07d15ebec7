// Stand-in for the work profiler that samples the cell's servers (com.ibm.ws.xd.workprofiler.impl), which
// cannot be had: each sample gives every started server of a stand-in cell (XdCsCellModel) its requests
// since the last sample (cluster attribute requestRate, requests per second shared by the started members)
// as the web module's cumulative request count (statistic 11), its CPU (cluster attribute cpuPercent) and
// the heap it uses (cluster attribute heapUsedMB) as the JVM module's used memory in KB (statistic 3).
// Requests also arrive for a cluster with no started member (the router holds them): they are reported,
// shared by its members, as their web modules' request counts; once a member runs, the stopped ones get
// no more (their counts stay as they are).
package com.ibm.ws.xd.workprofiler.impl;

import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.stat.CountStatisticImpl;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;

import java.util.HashMap;
import java.util.Map;

public class WorkProfiler {
    public static final int REQUEST_COUNT_ID = 11;
    public static final int USED_MEMORY_ID = 3;
    private static final Map<ServerKey, Long> counts = new HashMap<ServerKey, Long>();
    private static final Map<String, Long> lastSample = new HashMap<String, Long>();

    public static synchronized void sample(String cellName, long now) {
        XdCsCellModel.Cell cell = XdCsCellModel.getCell(cellName);
        Long last = lastSample.put(cellName, now);
        double seconds = last == null ? 0 : (now - last) / 1000.0;
        for (XdCsConfig_Cluster cl : cell.clusters.values()) {
            Map<String, Object> cfg = cl.getConfig();
            float rate = Float.parseFloat(String.valueOf(cfg.getOrDefault("requestRate", "0")));
            float cpu = Float.parseFloat(String.valueOf(cfg.getOrDefault("cpuPercent", "0")));
            long heapKB = Math.round(1024 * Float.parseFloat(String.valueOf(cfg.getOrDefault("heapUsedMB", "0"))));
            int started = 0;
            for (ServerKey k : cl.getClusterMemberServerKeys()) {
                started += "STARTED".equals(cell.servers.get(k).getStateString()) ? 1 : 0;
            }
            int members = cl.getClusterMemberServerKeys().size();
            for (ServerKey k : cl.getClusterMemberServerKeys()) {
                boolean running = "STARTED".equals(cell.servers.get(k).getStateString());
                long count = counts.getOrDefault(k, 0L)
                        + (!running && started > 0 ? 0 : Math.round(rate * seconds / (started > 0 ? started : members)));
                counts.put(k, count);
                deliver(k, count, cpu, heapKB, now, running);
            }
        }
    }

    /** A member that does not run gets its request count only. */
    private static void deliver(ServerKey k, long count, float cpu, long heapKB, long now, boolean running) {
        for (PMICollector c : PMICollector.collectors) {
            if (k.cellName.equals(c.cellName) && k.nodeName.equals(c.nodeName) && k.serverName.equals(c.serverName)
                    && (running || !"jvmRuntimeModule".equals(c.moduleName))) {
                WSStats stats = new WSStats(c.moduleName);
                stats.addStatistic("jvmRuntimeModule".equals(c.moduleName) ? new CountStatisticImpl(USED_MEMORY_ID, heapKB)
                        : new CountStatisticImpl(REQUEST_COUNT_ID, count));
                c.updatedStats(k.cellName, k.nodeName, k.serverName, c.moduleName, new WSStats[] { stats });
            }
        }
        for (ProcessCPUCollector c : ProcessCPUCollector.collectors) {
            if (running && k.cellName.equals(c.getCellName()) && k.serverName.equals(c.getServerName())) {
                c.setCPU(cpu, now);
            }
        }
    }
}
