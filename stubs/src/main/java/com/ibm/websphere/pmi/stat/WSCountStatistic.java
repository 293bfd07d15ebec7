// Stand-in for a PMI count statistic (com.ibm.websphere.pmi.stat), which cannot be had: a running count.
package com.ibm.websphere.pmi.stat;

public interface WSCountStatistic extends WSStatistic {
    long getCount();
}
