/*
 * Storage throughput in KB per second: read, write and usage. VMStats holds one; PMStats has none.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

public interface StorageStats extends Serializable, VSPDeepCopyable<StorageStats> {
    public float getReadKBps();
    public float getWriteKBps();
    public float getUsageKBps();
}
