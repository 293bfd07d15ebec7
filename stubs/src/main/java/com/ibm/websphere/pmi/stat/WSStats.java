// Stand-in for the statistics of one PMI module (com.ibm.websphere.pmi.stat), which cannot be had:
// the module's enabled statistics by id.
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class WSStats implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Map<Integer, WSStatistic> statistics = new TreeMap<Integer, WSStatistic>();

    public WSStats(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addStatistic(WSStatistic statistic) {
        statistics.put(statistic.getId(), statistic);
    }

    /** The statistic of that id, or null when it is not enabled. */
    public WSStatistic getStatistic(int id) {
        return statistics.get(id);
    }
}
