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
 * A linear function y = slope * x + intercept defined on the closed domain [xMin, xMax]; evaluate
 * and derivative return NaN outside it. Constructors and setters keep xMin and xMax non-NaN with
 * xMin <= xMax, and keep slope and intercept finite. The bounds themselves may be infinite.
 */
public class VSPBoundedLinearFunction implements VSPScalarFunction, VSPReplayable {
    private static final String fullClassName = VSPBoundedLinearFunction.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * Fixes the serialized form; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -7544625629838378585L;

    private double xMin;
    private double xMax;
    private double slope;
    private double intercept;

    /**
     * Constructor. Creates a linear function originating at (0,0), with a slope of 1. <br>
     */
    public VSPBoundedLinearFunction() {
        // An unbounded domain, so evaluate returns x for every non-NaN x.
        xMin = Double.NEGATIVE_INFINITY;
        xMax = Double.POSITIVE_INFINITY;
        slope = 1.0;
        intercept = 0.0;
    }

    /**
     * Constructor. Creates a linear function having the specified characteristics. <br>
     *
     * @param xMin - argument to the smallest x-value allowed for this function
     * @param xMax - argument to the largest x-value allowed for this function
     * @param slope - argument to the slope of this function
     * @param intercept - argument to the y-value of this function at x = 0
     */
    public VSPBoundedLinearFunction(double xMin, double xMax, double slope, double intercept) {
        // Every argument is checked before any field is assigned. The NaN checks must come before
        // the xMax < xMin test, because any comparison with NaN is false and that test would let a
        // NaN bound through.
        if (Double.isNaN(xMin)) {
            throw new IllegalArgumentException("xMin cannot be NaN");
        }

        if (Double.isNaN(xMax)) {
            throw new IllegalArgumentException("xMax cannot be NaN");
        }

        // Equal bounds are accepted and give a single-point domain.
        if (xMax < xMin) {
            throw new IllegalArgumentException("xMax cannot be less than xMin");
        }

        if (Double.isNaN(slope)) {
            throw new IllegalArgumentException("slope cannot be NaN");
        }

        // An infinite slope would make evaluate return NaN inside the domain, e.g. 0 * Infinity at
        // x = 0.
        if (Double.isInfinite(slope)) {
            throw new IllegalArgumentException("slope cannot be infinite");
        }

        if (Double.isNaN(intercept)) {
            throw new IllegalArgumentException("intercept cannot be NaN");
        }

        if (Double.isInfinite(intercept)) {
            throw new IllegalArgumentException("intercept cannot be infinite");
        }

        this.xMin = xMin;
        this.xMax = xMax;
        this.slope = slope;
        this.intercept = intercept;
    }

    /**
     * Copy constructor.
     *
     * @param f - argument to the function being copied
     */
    VSPBoundedLinearFunction(VSPBoundedLinearFunction f) {
        if (f == null) {
            throw new IllegalArgumentException("f cannot be null");
        }

        // All four fields are primitives, so the new object shares nothing with f.
        xMin = f.xMin;
        xMax = f.xMax;
        slope = f.slope;
        intercept = f.intercept;
    }

    /**
     * Returns the slope of this function.
     *
     * @return the slope of this function. Will be finite.
     */
    public double getSlope() {
        return slope;
    }

    /**
     * Returns the y-intercept of this function.
     *
     * @return the y-intercept of this function. Will be finite.
     */
    public double getIntercept() {
        return intercept;
    }

    /**
     * Sets the slope and y-intercept of this function at the same time. If either or both of the arguments are not finite, a
     * IllegalArgumentException will be thrown.
     *
     * @param slope - argument to the slope of this function
     * @param intercept - argument to the y-intercept of this function
     */
    public void setSlopeAndIntercept(double slope, double intercept) {
        // Both values are checked before either is stored, so a rejected call leaves the previous
        // slope and intercept in place.
        if (Double.isNaN(slope)) {
            throw new IllegalArgumentException("slope cannot be NaN");
        }

        if (Double.isInfinite(slope)) {
            throw new IllegalArgumentException("slope cannot be infinite");
        }

        if (Double.isNaN(intercept)) {
            throw new IllegalArgumentException("intercept cannot be NaN");
        }

        if (Double.isInfinite(intercept)) {
            throw new IllegalArgumentException("intercept cannot be infinite");
        }

        this.slope = slope;
        this.intercept = intercept;
    }

    /**
     * Sets lower and upper bounds of this function. <br>
     *
     * If either of the argument is NaN, or lower bound > upper bound, a IllegalArgumentException will be thrown. <br>
     *
     * @param xMin - argument to the lower bound for this function's x value
     * @param xMax - argument to the upper bound for this function's x value
     */
    public void setBounds(double xMin, double xMax) {
        // Both bounds are checked before either is stored, so a rejected call leaves the old
        // domain unchanged. As in the constructor, the NaN checks must come before the ordering
        // test.
        if (Double.isNaN(xMin)) {
            throw new IllegalArgumentException("xMin cannot be NaN");
        }

        if (Double.isNaN(xMax)) {
            throw new IllegalArgumentException("xMax cannot be NaN");
        }

        if (xMax < xMin) {
            throw new IllegalArgumentException("xMax cannot be less than xMin");
        }

        this.xMin = xMin;
        this.xMax = xMax;
    }

    /**
     * Calculates the derivative for the supplied value of x. If the supplied x is less than xMin or greater than xMax, or if
     * either are NaN, then NaN is returned. Otherwise the slope is returned.<br>
     *
     * Note: for boundary cases, x = xMin or x = xMax, this function will return the slope
     *
     * @param x - argument to the x-value for which the derivative is being calculated
     * @return the derivative at x. Will be NaN if (x less than xMin) || (x greater than xMax)
     */
    public double derivative(double x) {
        // Both ends are inclusive. A NaN x fails both comparisons and yields NaN.
        return ((x >= xMin) && (x <= xMax)) ? slope : Double.NaN;
    }

    /**
     * Evaluates the y-value of this function at the supplied value of x. If the supplied x is less than xMin or greater than xMax,
     * or if either are NaN, then NaN is returned. Otherwise, slope times x plus intercept is returned.
     *
     * @param x - argument to the x-value for which the y-value is being calculated
     * @return the y-value of this function at the specified x-value
     */
    public double evaluate(double x) {
        // Example: domain [0, 10], slope 2 and intercept 1 give evaluate(3) = 7, evaluate(10) = 21
        // and evaluate(11) = NaN.
        return ((x >= xMin) && (x <= xMax)) ? (x * slope + intercept) : Double.NaN;
    }

    /**
     * Returns the domain of this function
     *
     * @return the domain of this function, which is the closed interval from xMin to xMax
     */
    public VSPScalarInterval getDomain() {
        return VSPScalarInterval.closedInterval(xMin, xMax);
    }

    /**
     * Returns the range of this function based on the bounds of the domain. In practice, this will return the closed interval of
     * [evaluate(xMin), evaluate(xMax)], ordered so that the lower bound comes first.
     *
     * @return a interval object representing the range of this function which is the closed interval from (x1*slope+intercept) where
     *         x1 is xMin to (x2*slope+intercept) where x2 is xMax
     */
    public VSPScalarInterval getRange() {
        // closedInterval orders its two arguments, so a negative slope still yields lower <=
        // upper. Example: domain [0, 10], slope -2 and intercept 1 give ends 1 and -19, returned
        // as [-19, 1].
        return VSPScalarInterval.closedInterval(evaluate(xMin), evaluate(xMax));
    }

    /**
     * Solves this function for x: y = (x * slope + intercept). If the slope is 0.0, a NaN will be returned.
     *
     * @param y - argument to the value of y in the equation being solved
     * @return the value of x satisfying the equation y = (x * slope + intercept)
     */
    public double inverse(double y) {
        // The domain is not checked, so the result may lie outside [xMin, xMax]. Example: slope 2,
        // intercept 1 and y = 7 give x = 3. A zero slope, including -0.0 (which compares equal to
        // 0.0), returns NaN instead of dividing by zero.
        return (slope == 0.0) ? Double.NaN : ((y - intercept) / slope);
    }

    /**
     * Returns true because this function is differentiable: there are no "kinks", or "corners" in this function after the domain
     * restriction. The not-a-number results generally taken on outside the domain are not considered "kinks" or "corners" of this
     * function.
     *
     * @return true because this function is differentiable
     */
    public boolean isDifferentiable() {
        return true;
    }

    /**
     * If slope is non-zero then returns true. The function is one-to-one as long as it is not the constant function.
     *
     * @return true == invertible
     */
    public boolean isInvertible() {
        // Matches inverse: only a zero slope makes the function constant, and inverse returns NaN
        // in exactly that case.
        if (slope != 0.0) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // The single-line text is also the replay format. The keys written by toVerboseString are
        // the ones read back in replayFromTypedSplitInternal, so renaming one breaks replay.
        return toVerboseString("");
    }

    /**
     * Returns the same single-line representation as toString(); the line prefix is not used.
     *
     * @param linePrefix - string prefix for indenting, ignored by this function
     * @return a string representation of this object
     */
    public String toVerboseString(String linePrefix) {
        StringBuilder sbuf = new StringBuilder();
        // replayFromTypedSplit accepts a map only when its "__NO_KEY__" entry equals this short
        // class name.
        sbuf.append("{").append(shortClassName).append(" ");
        sbuf.append("xMin=").append(xMin).append(", ");
        sbuf.append("xMax=").append(xMax).append(", ");
        sbuf.append("slope=").append(slope).append(", ");
        sbuf.append("intercept=").append(intercept).append("}");
        return sbuf.toString();
    }

    @Override
    public VSPBoundedLinearFunction deepCopy() {
        // Goes through the copy constructor. Because every field is a primitive, this copy is
        // complete.
        return new VSPBoundedLinearFunction(this);
    }

    /**
     * Equality comparison with another object. Only true if argument is the same object or is another VSPBoundedLinearFunction with
     * the same xMin, xMax, slope, and intercept.
     *
     * @param obj - argument to the object being compared to this
     * @return true iff obj refers to the same object as this, or refers to another VSPBoundedLinearFunction with identical values
     *         for xMin, xMax, slope, and intercept, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof VSPBoundedLinearFunction)) {
            return false;
        }

        VSPBoundedLinearFunction f = (VSPBoundedLinearFunction) obj;
        // Exact comparison with no tolerance; two functions that differ only by rounding error are
        // unequal.
        if ((f.intercept == intercept) && (f.slope == slope) && (f.xMin == xMin) && (f.xMax == xMax)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the hash code for this object, computed from intercept, slope, xMin and xMax.
     *
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of each bit pattern. The multiply-and-add may
        // overflow and wraps silently, which only affects the hash spread.
        int c = (int) Double.doubleToLongBits(intercept);
        c = 37 * c + (int) Double.doubleToLongBits(slope);
        c = 37 * c + (int) Double.doubleToLongBits(xMin);
        c = 37 * c + (int) Double.doubleToLongBits(xMax);
        return c;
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
        // The only replay ID is the short class name, the same token toVerboseString writes first.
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
    public static VSPReplayResponse<VSPBoundedLinearFunction> replayFromWholeToString(String str, VSPReplayerHolder rHelper) {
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
     * {@link com.ibm.vespa.util.math.VSPBoundedLinearFunction}.
     *
     * @param map - argument to the map of component parts of the string
     * @param rHelper rHelper argument to the VSP replayer helper containing other rebuilders and reference map
     *
     * @return a VSP Replay Response containing the reconstructed object and a collection of problems, or null if the type does
     *         not match this class
     */
    public static VSPReplayResponse<VSPBoundedLinearFunction> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
        VSPReplayResponse<VSPBoundedLinearFunction> retVal = null;

        // A missing or different type returns null rather than throwing. Calling equals on the
        // constant side also copes with a null type.
        String type = map.get("__NO_KEY__");

        if (shortClassName.equals(type)) {
            retVal = replayFromTypedSplitInternal(map, rHelper);
            return retVal;
        }

        return null;
    }

    private static VSPReplayResponse<VSPBoundedLinearFunction> replayFromTypedSplitInternal(Map<String, String> map,
            VSPReplayerHolder rHelper) {
        // A collection to track the problems encountered, and those strings that
        // did not get applied
        Collection<String> problemsEncountered = VSPGenericsHelpers.<String> newArrayList();

        VSPBoundedLinearFunction pcf = null;
        VSPReplayResponse<VSPBoundedLinearFunction> realRetVal = null;

        String xminStr = map.get("xMin");
        String xmaxStr = map.get("xMax");
        String slopeStr = map.get("slope");
        String interceptStr = map.get("intercept");

        // Double.parseDouble throws NullPointerException for a missing key and
        // NumberFormatException for malformed text. Neither is caught, so bad input ends the
        // replay instead of being recorded as a problem. It does accept the "Infinity" and
        // "-Infinity" that toVerboseString writes for unbounded domains.
        double xmin = Double.parseDouble(xminStr);
        double xmax = Double.parseDouble(xmaxStr);
        double slope = Double.parseDouble(slopeStr);
        double intercept = Double.parseDouble(interceptStr);

        // The constructor re-applies all validation, so replayed text obeys the same rules; a NaN
        // value or reversed bounds throw IllegalArgumentException.
        pcf = new VSPBoundedLinearFunction(xmin, xmax, slope, intercept);

        // Return the object in a response along with all the problems encountered
        // while building this thing
        realRetVal = new VSPReplayResponse<VSPBoundedLinearFunction>(pcf, problemsEncountered);
        // The problem list is always empty for this class.
        return realRetVal;
    }
}
