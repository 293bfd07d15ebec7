/*
 * Holds read, write and usage throughput figures as final floats, set from explicit values or
 * copied from another StorageStats. deepCopy goes through the copy constructor, and toString lists
 * the three values after the class name.
 */
package com.ibm.venture.vm.performance;

public class StorageStatsImpl implements StorageStats {
    private static final long serialVersionUID = -5478758983545184190L;
    
    public final float readKBps;
    public final float writeKBps;
    public final float usageKBps;
    
    /**
     * Stores the values as given; nothing ties usageKBps to the read and write values.
     */
    public StorageStatsImpl(float readKBps, float writeKBps, float usageKBps) {
        this.readKBps = readKBps;
        this.writeKBps = writeKBps;
        this.usageKBps = usageKBps;
    }

    /**
     * Reads the source through its getters, so any StorageStats implementation can be converted;
     * null fails with IllegalArgumentException.
     */
    public StorageStatsImpl(StorageStats s) {
        if (s == null) throw new IllegalArgumentException("Argument \"s\" cannot be null");
        
        this.readKBps = s.getReadKBps();
        this.writeKBps = s.getWriteKBps();
        this.usageKBps = s.getUsageKBps();
    }

    public float getReadKBps() {
        return readKBps;
    }

    public float getWriteKBps() {
        return writeKBps;
    }

    public float getUsageKBps() {
        return usageKBps;
    }

    public StorageStatsImpl deepCopy() {
        return new StorageStatsImpl(this);
    }
    
    @Override
    public String toString() {
        return new StringBuilder("{").append(this.getClass().getSimpleName())
            .append(" readKBps=").append(this.getReadKBps())
            .append(" writeKBps=").append(this.getWriteKBps())
            .append(" usageKBps=").append(this.getUsageKBps())
            .append("}")
            .toString();
    }

}
