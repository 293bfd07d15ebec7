package com.ibm.apc.power.impl.value;

import com.ibm.apc.power.value.ValueFunction;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Value function of the form |v0| * (1 - (1 + maxU - min(maxU, u))^k), with u capped at the performance goal.
 */
public class BetterValueFunctionImpl implements ValueFunction {

    private static final String fullClassName = BetterValueFunctionImpl.class.getName();

    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The performance goal. Utility is capped at this value.
     */
    protected final float u0;

    /** Cost factor scaling the value function */
    protected final float cost;

    /**
     * The power exponent. It's determined based on cost and P param
     */
    protected final float k;

    /** The maximal utility change we're willing to accept, to get a savings. */
    protected final float deltaU;

    /**
     * The fraction of power at the performance goal we're trying to save, as a number between 0 and 1.
     */
    protected final float pPercent;

    public BetterValueFunctionImpl(float u0, float deltaU, float pPercent, float k, float cost) {
        this.u0 = u0;
        this.pPercent = pPercent;
        this.deltaU = deltaU;
        this.k = k;
        this.cost = cost;
    }

    /**
     * Deep copy
     */
    @Override
    public BetterValueFunctionImpl deepCopy() {
        return new BetterValueFunctionImpl(u0, deltaU, pPercent, k, cost);
    }

    /**
     * Max utility, which is lower of u0 and max possible utility achieved maximum allocation.
     */
    private float getMaxU(UtilityFunction utF) {
        // Capped at u0 so utility above the goal earns no extra value; e.g. utility 0.9 at max
        // allocation with u0 0.8 gives 0.8.
        return Math.min(utF.getUtility(utF.getMaxAllocation()), u0);
    }

    private float getV0(UtilityFunction utF) {
        // Value function knows the max allowed utility,
        // and it does a simple continuation of the derivative from there
        // So what is the max allowed utility?
        float maxU = getMaxU(utF);
        // Just in case allowed maxU is equal to current maxU,
        // make sure that we'll extend "derivative curve"
        // beyond that
        float goodUPoint = -0.05f;
        // Moves the sample point strictly below maxU: 0.8 gives 0.76, -0.4 gives -0.42, and 0
        // keeps -0.05.
        if (maxU > 0) {
            goodUPoint = maxU * 0.95f;
        } else if (maxU < 0) {
            goodUPoint = maxU * 1.05f;
        }
        float derivative = utF.getAllocationDerivative(goodUPoint);
        return cost * derivative / k;
    }

    @Override
    public float getValue(UtilityFunction utF, float ut) {
        float maxU = getMaxU(utF);
        // d is 1 at or above maxU, so the value is 0 there; e.g. maxU 0.8, ut 0.3, k 2 gives d
        // 1.5, p 2.25 and value -1.25*|v0|.
        double d = 1 + maxU - Math.min(maxU, ut);
        double p = Math.pow(d, k);
        double m = 1 - p;
        double v = Math.abs(getV0(utF)) * m;
        return (float) v;
    }

    @Override
    public float getAllocationDerivative(UtilityFunction utF, float ut) {
        float maxU = getMaxU(utF);
        // Equals v0*k*d^(k-1) with signed v0; at or above maxU d is 1, giving v0*k.
        return (float) (getV0(utF) * k * Math.pow(1 + maxU - Math.min(maxU, ut), k - 1));
    }

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(shortClassName).append(" u0=").append(u0).append(", deltaU=")
            .append(deltaU).append(", pPercent=").append(pPercent).append(", k=").append(k).append(", cost=")
            .append(cost).append("}").toString();
    }

    @Override
    public float getUtility(UtilityFunction utF, float value) {
        float sqrtval = 0;
        float v0 = getV0(utF);
        // Exact equality only; any other value goes through the power below.
        if ( value == v0) {
            sqrtval = 1;
        }
        else {
            // Solves value = v0*(1 - d^k) for d, then maps back with ut = 1 + maxU - d.
            sqrtval = (float)Math.pow(1.0 - value / v0, 1.0 / k);
        }
        return 1 + getMaxU(utF) - sqrtval;
    }
}
