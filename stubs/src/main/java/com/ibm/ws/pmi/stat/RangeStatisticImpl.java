// Stand-in for the PMI range statistic (com.ibm.ws.pmi.stat), which cannot be had: the current value
// with its low and high water marks since the statistic was last enabled.
package com.ibm.ws.pmi.stat;

import com.ibm.wsspi.pmi.stat.SPIRangeStatistic;

import java.io.Serializable;

public class RangeStatisticImpl implements SPIRangeStatistic, Serializable {
    private static final long serialVersionUID = 1L;
    private final int id;
    private long current;
    private long lowWaterMark;
    private long highWaterMark;
    private int level;

    public RangeStatisticImpl(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public synchronized long getCurrent() {
        return current;
    }

    public synchronized void increment() {
        set(current + 1);
    }

    public synchronized void decrement() {
        set(current - 1);
    }

    private void set(long value) {
        current = value;
        lowWaterMark = Math.min(lowWaterMark, value);
        highWaterMark = Math.max(highWaterMark, value);
    }

    /** (Re)enables the statistic at an instrumentation level: the water marks start again from the current value. */
    public synchronized void enable(int level) {
        this.level = level;
        lowWaterMark = current;
        highWaterMark = current;
    }

}
