/*
 * Value function noUsers * (v0 - v1 * (1 - u)^k), where the UtilityFunction argument is ignored by
 * every method. One constructor derives noUsers by counting users across a collection of utility
 * functions. The other takes all four numbers directly and is the one deepCopy uses, so a copy
 * keeps the already counted noUsers. getAllocationDerivative is the derivative of getValue with
 * respect to u. For example, noUsers 2, v0 1, v1 1, k 2 and u 0.5 give a value of 2 * (1 - 0.25) =
 * 1.5 and a derivative of 2 * 1 * 2 * 0.5 = 2.
 */
package com.ibm.apc.power.impl.value;

import com.ibm.apc.power.value.ValueFunction;
import com.ibm.apc.utility.impl.UtilityFunctionClosedLoop;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;

/**
 * Value function noUsers * (v0 - v1 * (1 - u)^k).
 */
public class ValueFunctionImpl implements ValueFunction {

    private static final String fullClassName = ValueFunctionImpl.class.getName();

    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private final float v0;

    private final float v1;

    private final float k;

    private final float noUsers;

    public ValueFunctionImpl(float initialV0, float initialV1, float exponentK, Collection<UtilityFunction> applUts) {
        k = exponentK;
        v0 = initialV0;
        v1 = initialV1;

        // Closed-loop applications contribute their demand factor, others count as one user
        float clientPop = 0.0f;
        // A closed-loop function with demand factor 3, another with 4 and one other function give
        // 8 users. An empty collection gives 0, and then every value and derivative is 0.
        for (UtilityFunction uf: applUts) {
            if (uf instanceof UtilityFunctionClosedLoop) {
                clientPop += ((UtilityFunctionClosedLoop) uf).getDemandFactor();
            }
            else {
                clientPop += 1.0f;
            }
        }
        noUsers = clientPop;
    }

    /**
     * Property based constructor.
     *
     * @param noUsers Number of users in the system.
     * @param k Exponent.
     * @param v0 Base value.
     * @param v1 Scale of the utility penalty.
     */
    public ValueFunctionImpl(float noUsers, float k, float v0, float v1) {
        this.noUsers = noUsers;
        this.k = k;
        this.v0 = v0;
        this.v1 = v1;
    }

    /**
     * Deep copy
     */
    @Override
    public ValueFunctionImpl deepCopy() {
        // This constructor's parameter order is (noUsers, k, v0, v1), not the first constructor's
        // (v0, v1, k, collection).
        return new ValueFunctionImpl(noUsers, k, v0, v1);
    }

    @Override
    public float getValue(UtilityFunction utF, float u) {
        return (float) (noUsers * (v0 - v1 * Math.pow(1.0 - u, k)));
    }

    @Override
    public float getAllocationDerivative(UtilityFunction utF, float u) {
        // Sign follows from d/du of -v1 * (1 - u)^k, so with positive v1 and k the value rises
        // with u below 1.
        return (float) (noUsers * v1 * k * Math.pow(1.0 - u, k - 1));
    }

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(shortClassName).append(" k=").append(k).append(", v0=").append(v0).append(", v1=")
        .append(v1).append(", noUsers=").append(noUsers).append("}").toString();
    }

    @Override
    public float getUtility(UtilityFunction utF, float value) {
        // Always 0, whatever the value asked for.
        return 0;
    }
}
