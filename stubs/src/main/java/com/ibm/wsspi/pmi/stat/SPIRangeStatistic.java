// Stand-in for the PMI range statistic SPI (com.ibm.wsspi.pmi.stat), which cannot be had:
// a statistic whose value goes up and down, such as the number of live sessions.
package com.ibm.wsspi.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public interface SPIRangeStatistic extends WSStatistic {
    long getCurrent();
}
