package com.ibm.apc.power.impl.value;

import com.ibm.apc.power.value.ValueFunction;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Same curve as BetterValueFunctionImpl, |v0|*(1 - d^k) with d = 1 + maxU - min(maxU, u), but v0
 * uses the derivative taken exactly at maxU.
 */
public class SimpleValueFunctionImpl implements ValueFunction {

    private static final String fullClassName = SimpleValueFunctionImpl.class.getName();

    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The performance goal. Utility is capped at this value.
     */
    private final float u0;

    /** Cost factor scaling the value function */
    private final float cost;

    /**
     * The power exponent.
     */
    private final float k;

    public SimpleValueFunctionImpl(float u0, float k, float cost) {
        this.u0 = u0;
        this.k = k;
        this.cost = cost;
    }

    /**
     * Deep copy
     */
    @Override
    public SimpleValueFunctionImpl deepCopy() {
        // Fields are final primitives, so copying them rebuilds an equal function.
        return new SimpleValueFunctionImpl(u0, k, cost);
    }

    /**
     * Max utility, which is lower of u0 and max possible utility achieved maximum allocation.
     */
    private float getMaxU(UtilityFunction utF) {
        return Math.min(utF.getUtility(utF.getMaxAllocation()), u0);
    }

    private float getV0(UtilityFunction utF) {
        // Value function knows the max allowed utility,
        // and it does a simple continuation of the derivative from there
        // So what is the max allowed utility?
        float maxU = getMaxU(utF);
        // Sampled at maxU itself, with no offset below it.
        float derivative = utF.getAllocationDerivative(maxU);
        return cost * derivative / k;
    }

    @Override
    public float getValue(UtilityFunction utF, float ut) {
        float maxU = getMaxU(utF);
        // Value is 0 once ut reaches maxU; e.g. maxU 1, ut 0, k 2 gives d 2 and value -3*|v0|.
        double d = 1 + maxU - Math.min(maxU, ut);
        double p = Math.pow(d, k);
        double m = 1 - p;
        double v = Math.abs(getV0(utF)) * m;
        return (float) v;
    }

    @Override
    public float getAllocationDerivative(UtilityFunction utF, float ut) {
        float maxU = getMaxU(utF);
        return (float) (getV0(utF) * k * Math.pow(1 + maxU - Math.min(maxU, ut), k - 1));
    }

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(shortClassName).append(" k=").append(k).append(", u0=").append(u0)
        .append(", cost=").append(cost).append("}").toString();
    }

    @Override
    public float getUtility(UtilityFunction utF, float value) {
        float sqrtval = 0;
        float v0 = getV0(utF);
        if ( value == v0) {
            sqrtval = 1;
        }
        else {
            // Inverse of getValue in terms of signed v0: d = (1 - value/v0)^(1/k), and the result
            // is 1 + maxU - d.
            sqrtval = (float)Math.pow(1.0 - value / v0, 1.0 / k);
        }
        return 1 + getMaxU(utF) - sqrtval;
    }

}
