package com.ibm.apc.utility.extended.impl;

import com.ibm.apc.utility.extended.UtilityFunctionExtended;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Up to its max point, the embedded utility function; beyond it, the utility rises linearly by one
 * more unit over the extension: from maxValue at maxPoint to maxValue + 1 at maxPoint + extension.
 */
public class UtilityFunctionExtendedImpl implements UtilityFunctionExtended {
    private static final String fullClassName = UtilityFunctionExtendedImpl.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final long serialVersionUID = -4129880417536329217L;

    private final UtilityFunction embedded;

    private final float maxPoint;

    private final float maxValue;

    private final float extension;

    /**
     * @param embedded the utility function extended
     * @param maxPoint the allocation up to which the embedded function is used
     * @param maxValue the utility at maxPoint
     * @param extension how much more allocation the extension covers (must be positive)
     */
    public UtilityFunctionExtendedImpl(UtilityFunction embedded, float maxPoint, float maxValue, float extension) {
        this.embedded = embedded;
        this.maxPoint = maxPoint;
        this.maxValue = maxValue;
        this.extension = extension;
    }

    public UtilityFunction getEmbeddedUtility() {
        return embedded;
    }

    public float getUtility(float allocation) {
        if (allocation <= maxPoint) {
            return embedded.getUtility(allocation);
        }
        return maxValue + Math.min(allocation - maxPoint, extension) / extension;
    }

    public float getAllocation(float utility) {
        if (utility <= maxValue) {
            return Math.min(embedded.getAllocation(utility), maxPoint);
        }
        return maxPoint + Math.min(utility - maxValue, 1f) * extension;
    }

    public float getMaxAllocation() {
        return maxPoint + extension;
    }

    public float getAllocationDerivative(float utility) {
        if (utility < maxValue) {
            return embedded.getAllocationDerivative(utility);
        }
        return extension;
    }

    public float getDemandFactor() {
        return embedded.getDemandFactor();
    }

    @Override
    public String toString() {
        return new StringBuilder("{").append(shortClassName).append(" maxPoint=").append(maxPoint)
            .append(", maxValue=").append(maxValue).append(", extension=").append(extension).append("}").toString();
    }

    public String verboseToString() {
        return new StringBuilder(toString()).append(" over ").append(embedded.verboseToString()).toString();
    }
}
