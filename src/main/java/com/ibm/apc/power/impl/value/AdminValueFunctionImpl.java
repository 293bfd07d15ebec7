/*
 * Value function that ignores both the utility function and the utility it is given: value and
 * allocation derivative are always 0, and mapping a value back to a utility always gives 1.
 */
package com.ibm.apc.power.impl.value;

import com.ibm.apc.power.value.ValueFunction;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Administrative value function: zero value and zero derivative everywhere.
 */
public class AdminValueFunctionImpl implements ValueFunction {

    private static final String fullClassName = AdminValueFunctionImpl.class.getName();

    /**
     * Keeps only the part after the last dot, so toString prints the simple class name.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * Deep copy
     */
    @Override
    public AdminValueFunctionImpl deepCopy() {
        // The class has no fields, so a fresh instance is a full copy.
        return new AdminValueFunctionImpl();
    }

    @Override
    public float getValue(UtilityFunction utF, float ut) {
        return 0;
    }

    @Override
    public float getAllocationDerivative(UtilityFunction utF, float ut) {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(shortClassName).append("}").toString();
    }

    @Override
    public float getUtility(UtilityFunction utF, float value) {
        return 1;
    }

}
