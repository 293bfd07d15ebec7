package com.ibm.vespa.util.math;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Map;

/**
 * This represents a function that takes an input function f(x) and linearly transforms it into g(x) = (a * f(x) + b) where a and b
 * are scalar values. <br>
 */
public class VSPLinearlyTransformedFunction implements VSPScalarFunction, VSPReplayable {
    private static final String fullClassName = VSPLinearlyTransformedFunction.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * Fixes the serialized form; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 529325145581544895L;

    /**
     * May be null. In that case evaluate treats f(x) as 0, and the domain and range are reported
     * as [0, 0].
     */
    private VSPScalarFunction innerFunction;
    private double transformSlope;
    private double transformIntercept;

    /**
     * Constructor with no arguments. Creates a linearly transformed function with no inner function, transform slope of 1, and
     * transform intercept of 0. In this state, this function itself acts as a constant function with value of 0.
     */
    public VSPLinearlyTransformedFunction() {
        innerFunction = null;
        transformSlope = 1.0;
        transformIntercept = 0.0;
    }

    /**
     * Constructor with inner function and linear transform parameters specified.<br>
     *
     * @param innerFunction - argument to the inner function f(x)
     * @param transformSlope - argument to the slope of the linear transform
     * @param transformIntercept - argument to the intercept of the linear transform
     */
    public VSPLinearlyTransformedFunction(VSPScalarFunction innerFunction, double transformSlope, double transformIntercept) {
        // The inner function is stored by reference, not copied, so later changes to it show
        // through this object. Use deepCopy to get an independent instance.
        this.innerFunction = innerFunction;
        this.transformSlope = transformSlope;
        this.transformIntercept = transformIntercept;
    }

    /**
     * Returns the inner function fed into the linear transform. Will be null if none is set, in which case the result of the
     * linear transform is merely a constant.
     *
     * @return the inner function fed into the linear transform. Will be null if no such function is set.
     */
    public VSPScalarFunction getInnerFunction() {
        return innerFunction;
    }

    /**
     * Sets the inner function to the specified function. Argument may be null.
     *
     * @param innerFunction - argument to the function that is being transformed by the linear transform
     */
    public void setInnerFunction(VSPScalarFunction innerFunction) {
        // Stored by reference, as in the constructor.
        this.innerFunction = innerFunction;
    }

    /**
     * Returns the slope of the linear transform applied to the inner function.<br>
     *
     * @return the slope of the linear transform applied to the inner function
     */
    public double getTransformSlope() {
        return transformSlope;
    }

    /**
     * Sets the slope to use for the linear transform.<br>
     *
     * @param transformSlope - argument to the slope to use for the linear transform. MUST be neither infinite nor not-a-number
     */
    public void setTransformSlope(double transformSlope) {
        // Both checks run before the field is written, so a rejected value leaves the old slope in
        // place.
        if (Double.isNaN(transformSlope)) {
            throw new IllegalArgumentException("Argument \"transformSlope\" cannot be NaN");
        }
        if (Double.isInfinite(transformSlope)) {
            throw new IllegalArgumentException("Argument \"transformSlope\" cannot be infinite");
        }

        this.transformSlope = transformSlope;
    }

    /**
     * Returns the transform intercept used for the linear transform.
     *
     * @return the transform intercept used for the linear transform
     */
    public double getTransformIntercept() {
        return transformIntercept;
    }

    /**
     * Sets the transform intercept used for the linear transform. MUST be neither infinite nor not-a-number
     *
     * @param transformIntercept - argument to the transform intercept used for the linear transform
     */
    public void setTransformIntercept(double transformIntercept) {
        if (Double.isNaN(transformIntercept)) {
            throw new IllegalArgumentException("Argument \"transformIntercept\" cannot be NaN");
        }
        if (Double.isInfinite(transformIntercept)) {
            throw new IllegalArgumentException("Argument \"transformIntercept\" cannot be infinite");
        }

        this.transformIntercept = transformIntercept;
    }

    /**
     * Evaluates the function g(xValue) which is the linear transformation of the inner function's f(xValue). If the inner function
     * is null, in which case f(xValue) is zero, then only the transform intercept will be returned.<br>
     *
     * @param x - argument to the x-value where the linear transform is being evaluated
     * @return g(x) = ( transformSlope * f(x) + transformIntercept ), where f is the inner function
     */
    public double evaluate(double x) {
        // Example: transformSlope 3, transformIntercept 2 and f(x) = 5 give 17. Where the inner
        // function returns NaN outside its domain, the NaN carries through. With no inner
        // function, the result is transformIntercept for every x.
        double fx = (innerFunction == null) ? 0.0 : innerFunction.evaluate(x);
        return (transformSlope * fx + transformIntercept);
    }

    /**
     * Returns the domain of this function which is identical to the inner function's domain, if the inner function is not null.
     * Otherwise it will return [0.0, 0.0].<br>
     *
     * @return the domain of this function which is identical to the inner function's domain. Will not be null.
     */
    public VSPScalarInterval getDomain() {
        // The inner domain passes through unchanged, since the transform acts only on y.
        return (innerFunction == null) ? VSPScalarInterval.closedInterval(0.0, 0.0) : innerFunction.getDomain();
    }

    /**
     * Returns the range of this function based on the linear transform applied to the bounds of the inner function's range, if the
     * inner function is not null. If it is null, then the range will be [0.0, 0.0] for this function.<br>
     *
     * The transformed bounds are ordered, so a decreasing transform still yields lower bound <= upper bound.<br>
     *
     * @return the closed interval spanned by the transformed bounds of the inner function's range. Will not be null.
     */
    public VSPScalarInterval getRange() {
        if (innerFunction == null) {
            return VSPScalarInterval.closedInterval(0.0, 0.0);
        }

        VSPScalarInterval fRange = innerFunction.getRange();
        double fx0 = fRange.getLowerBound();
        double fx1 = fRange.getUpperBound();
        // The inner range's open or closed bound types are dropped, and the result is always
        // closed. closedInterval reorders the two transformed ends, so a negative transformSlope
        // swaps them: inner range [1, 4], slope -2 and intercept 0 give -2 and -8, returned as
        // [-8, -2].
        return VSPScalarInterval.closedInterval(transformSlope * fx0 + transformIntercept, transformSlope * fx1 + transformIntercept);
    }

    /**
     * Returns true if the inner function is not null, and is differentiable. If the inner function is null, false is returned.<br>
     *
     * @return true if the inner function is not null, and is differentiable. Otherwise false
     */
    public boolean isDifferentiable() {
        // A null inner function counts as not differentiable, so derivative throws rather than
        // returning 0.
        return (innerFunction == null) ? false : innerFunction.isDifferentiable();
    }

    /**
     * Evaluates the derivative: h(xValue) = ( transformSlope * f'(x) ) <br>
     *
     * @param x - argument to the x-value of the derivative being evaluated
     * @return the derivative h'(xValue) = ( transformSlope * f'(x) ), where f is the inner function
     * @throws IllegalStateException if this function is not differentiable, e.g. when the inner function is null
     */
    public double derivative(double x) {
        // This check also guards the dereference of innerFunction below.
        if (!isDifferentiable()) {
            throw new IllegalStateException("Function is not differentiable");
        }

        // By the chain rule the intercept drops out. Example: transformSlope 3 and f'(x) = 2 give
        // 6.
        return transformSlope * innerFunction.derivative(x);
    }

    /**
     * Returns true if the inner function is set, the inner function is invertible, and the slope of the transform is non-zero.
     *
     * @return true if the above conditions are satisfied, false otherwise
     */
    public boolean isInvertible() {
        // The null test comes first, so innerFunction is never dereferenced when absent. A zero
        // transformSlope makes g constant whatever the inner function is.
        return ((innerFunction != null) && (transformSlope != 0.0)) ? innerFunction.isInvertible() : false;
    }

    /**
     * Solves the equation y = ( transformSlope * f(x) + transformIntercept ) for x. <br>
     *
     * @param y - argument to the value of y for which x is being solved
     * @return the value of x satisfying the equation y = ( transformSlope * f(x) + transformIntercept ), where f is the inner
     *         function
     * @throws IllegalStateException if this function is not invertible
     */
    public double inverse(double y) {
        // This also guarantees that innerFunction is non-null and transformSlope is non-zero for
        // the division below.
        if (!isInvertible()) {
            throw new IllegalStateException("Function is not invertible");
        }

        // The outer transform is undone first, then the inner function is inverted. Example:
        // transformSlope 2, transformIntercept 1 and y = 7 give gy = 3, which is then passed to
        // innerFunction.inverse.
        double gy = ((y - transformIntercept) / transformSlope);
        return innerFunction.inverse(gy);
    }

    /**
     * Creates a deep copy of this function.<br>
     *
     * @return a deep copy of this function
     */
    public VSPLinearlyTransformedFunction deepCopy() {
        // Unlike the constructor's by-reference store, the inner function is deep-copied here, so
        // the copy does not share it with this object.
        VSPScalarFunction innerCopy = (innerFunction == null) ? null : innerFunction.deepCopy();
        return new VSPLinearlyTransformedFunction(innerCopy, transformSlope, transformIntercept);
    }

    /**
     * Are two VSPLinearlyTransformedFunctions equal?<br>
     *
     * @param obj - argument to some other object
     * @return true if the objects are the same, or are both VSPLinearlyTransformedFunctions with the same values in their data
     *         members
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof VSPLinearlyTransformedFunction)) {
            return false;
        }

        VSPLinearlyTransformedFunction f = (VSPLinearlyTransformedFunction) obj;

        // Compare the inner functions
        if (innerFunction != null) {
            // Null-aware comparison: two null inner functions match, and null never matches a
            // non-null inner.
            if (!innerFunction.equals(f.innerFunction)) {
                return false;
            }
        } else if (f.innerFunction != null) {
            return false;
        }

        // Exact comparison with no tolerance.
        if ((f.transformIntercept == transformIntercept) && (f.transformSlope == transformSlope)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the hash code for this object.<br>
     *
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        // A null inner function adds nothing, consistent with equals treating two null inners as
        // equal. Each double contributes only the low 32 bits of its bit pattern.
        int c = (int) Double.doubleToLongBits(transformSlope);
        c = 37 * c + (int) Double.doubleToLongBits(transformIntercept);
        if (innerFunction != null) {
            c = 37 * c + innerFunction.hashCode();
        }

        return c;
    }

    /**
     * Returns a brief string representation of this function showing its slope, intercept, and inner function.<br>
     *
     * @return a brief string representation of this function
     */
    @Override
    public String toString() {
        // This single-line form is also the replay format. slope, intercept and inner are the keys
        // replayFromTypedSplitInternal reads back, so they must keep these names.
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("{").append(shortClassName).append(" ");

        sbuf.append("slope=").append(getTransformSlope()).append(", ");
        sbuf.append("intercept=").append(getTransformIntercept()).append(", ");

        sbuf.append("inner=");
        // The inner function's own toString is embedded whole, and on replay that text is handed
        // to rHelper.regenerateFromString. A null inner is written as the text null.
        sbuf.append(getInnerFunction());

        sbuf.append("}");
        return sbuf.toString();
    }

    /**
     * Returns a more verbose representation of this function that includes all sub-object properties using the supplied string
     * prefix for indenting.
     *
     * @param linePrefix - string to prefix to the beginning of each line. It will usually be empty or filled with white space.
     *
     * @return a verbose representation of this function
     */
    public String toVerboseString(String linePrefix) {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("{\n");

        sbuf.append(linePrefix);
        sbuf.append("transformSlope=");
        sbuf.append(getTransformSlope());
        sbuf.append("\n");

        sbuf.append(linePrefix);
        sbuf.append("transformIntercept=");
        sbuf.append(getTransformIntercept());
        sbuf.append("\n");

        sbuf.append(linePrefix);
        sbuf.append("innerFunction=");
        if (innerFunction == null) {
            sbuf.append(innerFunction);
        } else {
            // Each nesting level indents its lines four spaces more than its parent.
            sbuf.append(innerFunction.toVerboseString(linePrefix + "    "));
        }
        sbuf.append("\n");

        sbuf.append(linePrefix);
        sbuf.append("}");

        return sbuf.toString();
    }

    /**
     * Returns a collection of strings naming the replayable classes that this class knows how to create from text. This method
     * provides a class name, rather than an instance, because a different object can be of different replayable type as its
     * superclass.<br>
     * <br>
     * This implementation is only rebuilding itself.<br>
     *
     * @return a collection of strings naming the replayable classes that this class knows how to create from text
     */
    public static Collection<String> replayGetReplayIDs() {
        return VSPGenericsHelpers.<String> newArrayList(shortClassName);
    }

    /**
     * A generic entry point for constructing replayable objects from a string. The braces are pruned, the string is split into
     * its parts, and processing continues with {@link #replayFromTypedSplit(Map, VSPReplayerHolder)}.
     *
     * @param str - argument to the string from which the replayable object is to be generated
     * @param rHelper - argument to the VSP replayer helper containing other rebuilders and reference map
     * @return a VSP Replay Response containing the reconstructed object and collection of problems, or null if the string does
     *         not describe this class
     */
    public static VSPReplayResponse<VSPLinearlyTransformedFunction> replayFromWholeToString(String str, VSPReplayerHolder rHelper) {
        // Starting with a string, later prune the braces, split, and then continue
        // to replay....
        // Remove all the curly braces
        String s = VSPPruningHelpers.pruneSquiggles(str);

        // Split the string into a component parts
        Map<String, String> map = VSPSplitter.splitString(s);

        // Continue by processing the split string object
        return replayFromTypedSplit(map, rHelper);
    }

    /**
     * A generic entry point for constructing replayable objects from a map of pieces of a string. If the type in the map matches
     * this class, the object is rebuilt; otherwise null is returned. This implementation will simply rebuild
     * com.ibm.vespa.util.math.VSPLinearlyTransformedFunction.
     *
     * @param map - argument to the map of component parts of the string
     * @param rHelper - argument to the VSP replayer helper containing other rebuilders and reference map
     * @return a VSP Replay Response containing the reconstructed object and a collection of problems, or null if the type does
     *         not match this class
     */
    public static VSPReplayResponse<VSPLinearlyTransformedFunction> replayFromTypedSplit(Map<String, String> map,
            VSPReplayerHolder rHelper) {
        VSPReplayResponse<VSPLinearlyTransformedFunction> retVal = null;

        // A missing or different type returns null rather than throwing.
        String type = map.get("__NO_KEY__");

        if (shortClassName.equals(type)) {
            retVal = replayFromTypedSplitInternal(map, rHelper);
            return retVal;
        }

        // The type does not match, so ignore and fall through to null
        return null;
    }

    private static VSPReplayResponse<VSPLinearlyTransformedFunction> replayFromTypedSplitInternal(Map<String, String> map,
            VSPReplayerHolder rHelper) {
        // A collection to track the problems encountered, and those strings that
        // did not get applied
        Collection<String> problemsEncountered = VSPGenericsHelpers.<String> newArrayList();

        VSPLinearlyTransformedFunction pcf = null;
        VSPReplayResponse<VSPLinearlyTransformedFunction> realRetVal = null;

        String slopeStr = map.get("slope");
        String interceptStr = map.get("intercept");
        String innerStr = map.get("inner");

        // First rebuild the inner object, because we need this
        VSPReplayResponse<?> innerFunc = rHelper.regenerateFromString(innerStr);
        // Problems from rebuilding the inner function are merged into this response, so the caller
        // sees them all in one list.
        problemsEncountered.addAll(innerFunc.getProblemsEncountered());

        // parseDouble throws NullPointerException for a missing key and NumberFormatException for
        // malformed text; neither is caught here.
        double slope = Double.parseDouble(slopeStr);
        double intercept = Double.parseDouble(interceptStr);

        // The cast throws ClassCastException if the rebuilt object is not a VSPScalarFunction.
        pcf = new VSPLinearlyTransformedFunction((VSPScalarFunction) innerFunc.getReplayedObject(), slope, intercept);

        // Return the object in a response along with all the problems encountered
        // while building this thing
        realRetVal = new VSPReplayResponse<VSPLinearlyTransformedFunction>(pcf, problemsEncountered);
        return realRetVal;
    }
}
