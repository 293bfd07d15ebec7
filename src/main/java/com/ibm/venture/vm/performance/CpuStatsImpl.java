/*
 * Holds five CPU rate figures as public final floats, set once from explicit values or by reading
 * the getters of another CpuStats. The getters return those fields unchanged, deepCopy goes
 * through the copy constructor, and toString prints every rate after the class name.
 */
package com.ibm.venture.vm.performance;

/**
 * Implementation of the CpuStats interface.
 */
public class CpuStatsImpl implements CpuStats {
    private static final long serialVersionUID = -7482885243543312978L;
    
    public final float extraRate;
    public final float readyRate;
    public final float systemRate;
    public final float usedRate;
    public final float waitRate;
    
    
    public CpuStatsImpl(float extraRate, float readyRate, float systemRate, float usedRate, float waitRate) {
        this.extraRate = extraRate;
        this.readyRate = readyRate;
        this.systemRate = systemRate;
        this.usedRate = usedRate;
        this.waitRate = waitRate;
    }

    /**
     * Copies through the interface getters, so any CpuStats implementation can be converted. A
     * null source fails at once with IllegalArgumentException rather than with a
     * NullPointerException on the first getter.
     */
    public CpuStatsImpl(CpuStats s) {
        if (s == null) throw new IllegalArgumentException("Argument \"s\" cannot be null");
        
        this.extraRate = s.getExtraRate();
        this.readyRate = s.getReadyRate();
        this.systemRate = s.getSystemRate();
        this.usedRate = s.getUsedRate();
        this.waitRate = s.getWaitRate();
    }

    public float getExtraRate() {
        return extraRate;
    }

    public float getReadyRate() {
        return readyRate;
    }

    public float getSystemRate() {
        return systemRate;
    }

    public float getUsedRate() {
        return usedRate;
    }

    public float getWaitRate() {
        return waitRate;
    }

    /**
     * Every field is a primitive, so the copy shares no state with this object.
     */
    public CpuStatsImpl deepCopy() {
        return new CpuStatsImpl(this);
    }
    
    @Override
    public String toString() {
        // getSimpleName reports the runtime class, so a subclass prints its own name in place of
        // CpuStatsImpl.
        return new StringBuilder("{")
            .append(this.getClass().getSimpleName())
            .append(" extraRate=").append(this.getExtraRate())
            .append(" readyRate=").append(this.getReadyRate())
            .append(" systemRate=").append(this.getSystemRate())
            .append(" usedRate=").append(this.getUsedRate())
            .append(" waitRate=").append(this.getWaitRate())
            .append("}")
            .toString();
    }

}
