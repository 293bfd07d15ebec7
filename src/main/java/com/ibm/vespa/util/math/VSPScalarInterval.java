package com.ibm.vespa.util.math;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Stores the lower and upper bounds of a scalar numeric interval. Each bound may be open or closed; infinite bounds must be open,
 * and the lower bound may not exceed the upper bound. <br>
 */
public class VSPScalarInterval implements Serializable, VSPDeepCopyable<VSPScalarInterval> {

    /** Type of an interval bound: closed = [ or ], open = ( or ) */
    public enum BoundType {
        /** The bound is closed */
        CLOSED,
        /** The bound is open */
        OPEN
    }

    /**
     * Fixes the serialized form; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6590511505946339492L;

    private double lowerBound;
    private BoundType lowerBoundType;

    private double upperBound;
    private BoundType upperBoundType;

    /**
     * Default Constructor, creates an interval describing no area and using closed bounds
     */
    public VSPScalarInterval() {
        // [0, 0] with both bounds closed, which validate accepts as a single point.
        lowerBound = 0.0;
        lowerBoundType = BoundType.CLOSED;
        upperBound = 0.0;
        upperBoundType = BoundType.CLOSED;
    }

    /**
     * Copy Constructor, clones values in this new interval from the supplied interval
     *
     * @param interval argument to the interval that is being copied
     */
    public VSPScalarInterval(VSPScalarInterval interval) {
        // validate is skipped because the source interval already satisfied it. All fields are
        // primitives or enum constants, so the copy shares nothing mutable.
        if (interval == null) {
            throw new IllegalArgumentException("interval cannot be null");
        }

        // Copy each of the values in to this interval
        lowerBound = interval.lowerBound;
        lowerBoundType = interval.lowerBoundType;
        upperBound = interval.upperBound;
        upperBoundType = interval.upperBoundType;
    }

    /**
     * Constructor, creates an interval using the supplied lowerBound (inf) and upperBound (sup), each of which can either be
     * open or closed type.<br>
     *
     * @param lowerBound - argument to the "inf" value of the interval
     * @param lowerBoundType - argument to the type of lower bound being used: {@link BoundType#CLOSED} or {@link BoundType#OPEN}
     * @param upperBound - argument to the "sup" value of the interval
     * @param upperBoundType - argument to the type of upper bound being used: {@link BoundType#CLOSED} or {@link BoundType#OPEN}
     */
    public VSPScalarInterval(double lowerBound, BoundType lowerBoundType, double upperBound, BoundType upperBoundType) {
        // Validation runs before any field is written, so an invalid combination throws
        // IllegalArgumentException without creating an object.
        validate(lowerBound, lowerBoundType, upperBound, upperBoundType);

        this.lowerBound = lowerBound;
        this.lowerBoundType = lowerBoundType;
        this.upperBound = upperBound;
        this.upperBoundType = upperBoundType;
    }

    /**
     * Creates a closed interval with either argument being possibly at either bound, order doesn't matter!
     *
     * @param x0 - argument to a point contained in the interval
     * @param x1 - argument to another point contained in the interval
     * @return the closed interval spanning both points
     */
    public static VSPScalarInterval closedInterval(double x0, double x1) {
        // Example: closedInterval(5, 2) gives [2, 5], and equal arguments give a single point.
        // Infinite or NaN arguments throw, since validate rejects NaN and requires infinite bounds
        // to be OPEN.
        if (x0 < x1) {
            return new VSPScalarInterval(x0, BoundType.CLOSED, x1, BoundType.CLOSED);
        } else {
            return new VSPScalarInterval(x1, BoundType.CLOSED, x0, BoundType.CLOSED);
        }
    }

    /**
     * Returns the lowerBound, aka the infimum
     *
     * @return the lowerBound, aka the infimum
     */
    public double getLowerBound() {
        return lowerBound;
    }

    /**
     * Sets the lowerBound, aka the infimum
     *
     * @param lowerBound - argument to the lowerBound, aka the infimum
     */
    public void setLowerBound(double lowerBound) {
        // Each setter validates the candidate value against the current other fields before
        // storing it, so changes must be ordered. To go from [1, 5] to [6, 8], set the upper bound
        // first, because setting the lower bound to 6 while the upper is 5 throws. Likewise, a
        // point interval [3, 3] cannot take an OPEN bound type until its bounds differ.
        validate(lowerBound, lowerBoundType, upperBound, upperBoundType);

        this.lowerBound = lowerBound;
    }

    /**
     * Returns the lowerBoundType, aka is the lower bound open or closed?
     *
     * @return the lowerBoundType, aka is the lower bound open or closed?
     */
    public BoundType getLowerBoundType() {
        return lowerBoundType;
    }

    /**
     * Sets the lowerBoundType, aka is the lower bound open or closed?
     *
     * @param lowerBoundType - argument to the lowerBoundType, aka is the lower bound open or closed?
     */
    public void setLowerBoundType(BoundType lowerBoundType) {
        validate(lowerBound, lowerBoundType, upperBound, upperBoundType);

        this.lowerBoundType = lowerBoundType;
    }

    /**
     * Returns the upperBound, aka the supremum
     *
     * @return the upperBound, aka the supremum
     */
    public double getUpperBound() {
        return upperBound;
    }

    /**
     * Sets the upperBound, aka the supremum
     *
     * @param upperBound - argument to the upperBound, aka the supremum
     */
    public void setUpperBound(double upperBound) {
        validate(lowerBound, lowerBoundType, upperBound, upperBoundType);

        this.upperBound = upperBound;
    }

    /**
     * Returns the upperBoundType, aka is the upper bound open or closed?
     *
     * @return the upperBoundType, aka is the upper bound open or closed?
     */
    public BoundType getUpperBoundType() {
        return upperBoundType;
    }

    /**
     * Sets the upperBoundType, aka is the upper bound open or closed?
     *
     * @param upperBoundType - argument to the upperBoundType, aka is the upper bound open or closed?
     */
    public void setUpperBoundType(BoundType upperBoundType) {
        validate(lowerBound, lowerBoundType, upperBound, upperBoundType);

        this.upperBoundType = upperBoundType;
    }

    /**
     * Is the this interval finite?
     *
     * @return true iff the bounds of this interval are non-infinite values
     */
    public boolean isFinite() {
        // validate excludes NaN, so only an infinite bound can make this false.
        return !Double.isInfinite(lowerBound) && !Double.isInfinite(upperBound);
    }

    /**
     * Returns the size, aka length, of the interval computed as <code>(upperBound - lowerBound)</code>, or positive infinity if
     * either bound is infinite
     *
     * @return the size, aka length, of the interval
     */
    public double getSize() {
        // Bound types are ignored: [2, 5) and [2, 5] both have size 3, and a point interval has
        // size 0.
        return isFinite() ? (upperBound - lowerBound) : Double.POSITIVE_INFINITY;
    }

    /**
     * computes and returns the center of this interval by averaging the lower and upper bounds
     *
     * @return the center of this interval
     */
    public double getCenter() {
        // Halving each bound before adding keeps finite bounds near Double.MAX_VALUE from
        // overflowing, as (lowerBound + upperBound) / 2 would. One infinite bound gives that
        // infinity, and (-Infinity, Infinity) gives NaN.
        return 0.5 * lowerBound + 0.5 * upperBound;
    }

    /**
     * Creates a deep copy of this interval<br>
     *
     * @return a deep copy of this interval
     */
    public VSPScalarInterval deepCopy() {
        return new VSPScalarInterval(this);
    }

    /**
     * Returns a string representation of this object in this readable form:<br>
     * <code> (-Infinity, 123.4]&nbsp;&nbsp; (minus infinity up to and including 123.4)\n
     * (-Infinity, Infinity)&nbsp; (the interval of everything)\n
     * [0.0, 0.5)&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; (half-open range including 0 and up to but not including 0.5)\n
     * [8.7, 8.7]&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; (the single point of 8.7)\n
     * </code>
     */
    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append((lowerBoundType == BoundType.CLOSED) ? "[" : "(");
        sbuf.append(lowerBound);
        sbuf.append(", ");
        sbuf.append(upperBound);
        sbuf.append((upperBoundType == BoundType.CLOSED) ? "]" : ")");
        return sbuf.toString();
    }

    // Validates the arguments given, but does not check the state of the
    // existing fields.
    private static synchronized void validate(double lowerBound, BoundType lowerBoundType, double upperBound, BoundType upperBoundType) {
        // Check for the following conditions which will result in throwing an
        // exception:
        // 0. lb is NaN or +Inf, ub is NaN or -Inf
        // 1. lbtype or ubtype is null
        // 2. lb > ub
        // 3. lb is infinite and lbtype is not OPEN
        // 4. ub is infinite and ubtype is not OPEN
        // 5. lb == ub and either type is not CLOSED

        if (Double.isNaN(lowerBound)) {
            // The NaN checks come before the ordering test, because any comparison with NaN is
            // false and lowerBound > upperBound would let NaN through.
            throw new IllegalArgumentException("lowerBound cannot be NaN");
        }

        // A lower bound of +Infinity, like an upper bound of -Infinity below, leaves no number
        // inside the interval.
        if (Double.isInfinite(lowerBound) && lowerBound > 0) {
            throw new IllegalArgumentException("lowerBound cannot be +Infinity");
        }

        if (lowerBoundType == null) {
            throw new IllegalArgumentException("lowerBoundType cannot be null");
        }

        if (Double.isNaN(upperBound)) {
            throw new IllegalArgumentException("upperBound cannot be NaN");
        }

        if (Double.isInfinite(upperBound) && upperBound < 0) {
            throw new IllegalArgumentException("upperBound cannot be -Infinity");
        }

        if (upperBoundType == null) {
            throw new IllegalArgumentException("upperBoundType cannot be null");
        }

        // -Infinity to +Infinity passes, giving the interval of all numbers.
        if (lowerBound > upperBound) {
            throw new IllegalArgumentException("lowerBound cannot be greater than upperBound");
        }

        if (Double.isInfinite(lowerBound) && (lowerBoundType != BoundType.OPEN)) {
            throw new IllegalArgumentException("lowerBoundType must be OPEN when lowerBound is infinite");
        }

        if (Double.isInfinite(upperBound) && (upperBoundType != BoundType.OPEN)) {
            throw new IllegalArgumentException("upperBoundType must be OPEN when upperBound is infinite");
        }

        // Equal bounds that reach this point are finite, since a +Infinity lower bound and a
        // -Infinity upper bound were rejected above. Requiring both ends closed means a zero-width
        // interval always contains its one point, so no interval is ever empty.
        if (lowerBound == upperBound) {
            if (lowerBoundType != BoundType.CLOSED) {
                throw new IllegalArgumentException("lowerBoundType must be CLOSED when lowerBound equals upperBound");
            }

            if (upperBoundType != BoundType.CLOSED) {
                throw new IllegalArgumentException("upperBoundType must be CLOSED when lowerBound equals upperBound");
            }
        }
    }
}
