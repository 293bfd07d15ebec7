package com.ibm.vespa.util.math;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Contract shared by the scalar functions: evaluate returns a y-value inside getDomain and usually
 * NaN outside it. Check isInvertible before calling inverse and isDifferentiable before calling
 * derivative. VSPLinearlyTransformedFunction throws IllegalStateException when these are false,
 * while VSPBoundedLinearFunction returns NaN from inverse for a zero slope. Implementations narrow
 * the return type of deepCopy.
 */
public interface VSPScalarFunction extends Serializable, VSPDeepCopyable<VSPScalarFunction> {
    /**
     * Returns the domain of this function. For instance if this function is only defined for x in [0,1), then one would return the
     * half-open interval [0,1) for the domain.
     *
     * @return the domain of this function, i.e. for what x-values it will return valid results rather than NaN
     */
    VSPScalarInterval getDomain();

    /**
     * Returns the range of this function for x in domain.
     *
     * @return the range of this function, i.e. for what y-values it could return for x-values within its domain
     */
    VSPScalarInterval getRange();

    /**
     * Evaluates the value of this function at the requested x-value. If the x value is outside of the domain as returned by
     * {@link VSPScalarFunction#getDomain()}, NaN will generally be returned.<br>
     *
     * @param x - argument to the x value where this function will be evaluated
     * @return the y-value at the x-value provided
     */
    double evaluate(double x);

    /**
     * Returns true if this function is one-to-one, i.e. it can be solved for x given a y-value.<br>
     *
     * @return true iff this function is invertible
     */
    boolean isInvertible();

    /**
     * Solves this function for x: y = f(x).<br>
     *
     * @param y - argument to the value of y for which x will be calculated
     * @return an x value that satisfies <code>y = f(x)</code>
     */
    double inverse(double y);

    /**
     * Returns true if the derivative will be a meaningful quantity within the domain of this function.
     *
     * @return true iff the first derivative is meaningful
     */
    boolean isDifferentiable();

    /**
     * Returns an instantaneous derivative of this function at the specified x-value.<br>
     *
     * @param x - argument to the x value
     * @return the derivative at the x-value provided
     */
    double derivative(double x);

    /**
     * Returns a detailed string representation of this function, using the supplied prefix for indenting.
     *
     * @param linePrefix - string prefix to add for indenting
     * @return a verbose representation of this function
     */
    String toVerboseString(String linePrefix);
}
