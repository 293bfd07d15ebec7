/*
 * CPU rates of a stats sample, as floats; PMStats and VMStats each hold a list of these.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

public interface CpuStats extends Serializable, VSPDeepCopyable<CpuStats> {
    public float getExtraRate();
    public float getReadyRate();
    public float getSystemRate();
    public float getUsedRate();
    public float getWaitRate();
}
