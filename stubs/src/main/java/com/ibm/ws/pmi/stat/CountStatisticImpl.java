// Stand-in for the PMI count statistic implementation (com.ibm.ws.pmi.stat), which cannot be had.
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSCountStatistic;

public class CountStatisticImpl implements WSCountStatistic {
    private final int id;
    private final long count;

    public CountStatisticImpl(int id, long count) {
        this.id = id;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public long getCount() {
        return count;
    }
}
