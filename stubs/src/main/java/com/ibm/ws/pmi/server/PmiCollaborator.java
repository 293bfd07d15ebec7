// Stand-in for the server's PMI service (com.ibm.ws.pmi.server), which cannot be had: keeps the range
// statistics the server's components count, the statistic set ("basic", "all" or "custom") and the
// custom set ("module=id,id:..."), and returns for each descriptor the module's enabled statistics.
package com.ibm.ws.pmi.server;

import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.stat.RangeStatisticImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PmiCollaborator {
    private String statisticSet = "basic";
    private final Map<String, Set<Integer>> customSet = new HashMap<String, Set<Integer>>();
    private final Map<String, Map<Integer, RangeStatisticImpl>> modules = new HashMap<String, Map<Integer, RangeStatisticImpl>>();

    public synchronized String getStatisticSet() {
        return statisticSet;
    }

    /** Enables the listed statistics, e.g. "servletSessionsModule=7,6", and makes the set custom. */
    public synchronized void setCustomSetString(String spec, boolean recursive) {
        for (String module : spec.split(":")) {
            String[] parts = module.split("=");
            Set<Integer> ids = customSet.computeIfAbsent(parts[0].trim(), k -> new HashSet<Integer>());
            if (parts.length > 1) {
                for (String id : parts[1].split(",")) {
                    ids.add(Integer.valueOf(id.trim()));
                }
            }
        }
        statisticSet = "custom";
    }

    /** The statistic a server component counts on; created at zero on first use. */
    public synchronized RangeStatisticImpl getRangeStatistic(String module, int id) {
        return modules.computeIfAbsent(module, k -> new TreeMap<Integer, RangeStatisticImpl>())
                      .computeIfAbsent(id, k -> new RangeStatisticImpl(id));
    }

    public synchronized WSStats[] getStatsArray(StatDescriptor[] descriptors, Boolean recursive) {
        WSStats[] result = new WSStats[descriptors.length];
        for (int i = 0; i < descriptors.length; i++) {
            String module = descriptors[i].getPath()[0];
            WSStats stats = new WSStats(module);
            Set<Integer> enabled = customSet.getOrDefault(module, new HashSet<Integer>());
            for (RangeStatisticImpl s : modules.getOrDefault(module, new TreeMap<Integer, RangeStatisticImpl>()).values()) {
                if ("all".equals(statisticSet) || enabled.contains(s.getId())) {
                    stats.addStatistic(s);
                }
            }
            result[i] = stats;
        }
        return result;
    }
}
