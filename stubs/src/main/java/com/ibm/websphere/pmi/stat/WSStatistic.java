// Stand-in for a PMI statistic (com.ibm.websphere.pmi.stat), which cannot be had.
package com.ibm.websphere.pmi.stat;

public interface WSStatistic {
    int getId();
}
