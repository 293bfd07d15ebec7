/*
 * Memory figures of a PM or VM sample: active memory in KB and usage percent.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

public interface MemoryStats extends Serializable, VSPDeepCopyable<MemoryStats> {
    public float getActiveMemKB();
    public float getMemUsagePercent();
}
