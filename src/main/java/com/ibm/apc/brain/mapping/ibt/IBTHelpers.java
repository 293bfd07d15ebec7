package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a group of public static helper functions for the isBetterThan() evaluators.  To promote extensibility
 * and simplicity of devleiping new criteria, this interface describes a number of helper (service) details that
 * can be used by a criterion to acccomplish its task:<ul>
 * <li>ibtCompareThreshold() - compare two candidates with a threshold for "good enough"</li>
 * <li>ibtSysUtReady() - validate that a SystemUtility provides a good enough value for comparison</li>
 * <li>ibtFloatReady() - validate that a float is not negative infinity</li>
 * </ul>
 */
public class IBTHelpers {

    /** This class is not to be instantiated */
    private IBTHelpers() { }

    /**
     * This method compares the utilities of A and B, taking a threshold for "statistically better" into account.
     * @param aUtil is the utility value for option A
     * @param bUtil is the utility value for option B
     * @param threshold is a threshold for better
     * @param logger is a handle on the logger to use
     * @param floc is a function loc for logging
     * @param mloc  is a method loc for logging
     * @param caller is a string identifying the caller to this
     * @return 2 -> A is statistically better,
     *        -2 -> B is statistically better,
     *         1 -> A is better
     *        -1 -> B is better
     *         0 -> A and B too close to call
     */
    public static int ibtCompareThreshold(
            float                       aUtil ,
            float                       bUtil ,
            float                       threshold ,
            Logger                      logger ,
            String                      floc ,
            String                      mloc ,
            String                      caller               ) {
        /* first, determine if A or B is better */
        int            retval ;
        // Returns 2 only when A is strictly higher and at least the threshold. A higher A below
        // the threshold gives 1. Example: aUtil -0.2, bUtil -0.5, threshold -0.3 gives 2; with
        // threshold -0.1 it gives 1.
        if (aUtil > bUtil && aUtil >= threshold) /* A is less negative - better! */ {
            retval = 2;
            if (null != logger && logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, floc, mloc,
                caller + " of this is better than that of that (this: " + aUtil + ", that: " + bUtil + ", threshold: " + threshold + ")." ) ;
        } else if (bUtil > aUtil && bUtil >= threshold) /* B is less negative - better! */ {
            retval = -2;
            if (null != logger && logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, floc, mloc,
                caller + " of that is better than that of this (this: " + aUtil + ", that: " + bUtil + ", threshold: " + threshold + ")." ) ;
        } else if (aUtil == bUtil) /* equal values, not better */ {
            retval = 0;
            if (null != logger && logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, floc, mloc,
                caller + " of this and that are too close to call " +
                "(this: " + aUtil + ", that: " + bUtil + ", threshold: " + threshold + ")." ) ;
        } else if (aUtil > bUtil) /* A is less negative - less worse! */ {
            retval = 1;
            if (null != logger && logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, floc, mloc,
                caller + " of this is less worse than that of that (this: " + aUtil + ", that: " + bUtil + ", threshold: " + threshold + ")." ) ;
        } else {
            retval = -1;
            if (null != logger && logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, floc, mloc,
                caller + " of that is less worse than that of this (this: " + aUtil + ", that: " + bUtil + ", threshold: " + threshold + ")." ) ;
        }

        return retval ;
    }

    /** this method validates a starting system utility value for later use in making judgements
        @param  sysUtil is the SystemUtility to check
        @return true if the value is good and ready to go
    */
    public static boolean ibtSysUtReady( SystemUtility sysUtil ) {
        return null != sysUtil ;
    }

    /** this method validates a starting float value for use in making judgements
        @param  value is the float to check
        @return true unless the float is negative infinity
    */
    public static boolean ibtFloatReady( float value ) {
        // Only negative infinity is rejected. NaN and positive infinity both count as ready.
        return !Float.isInfinite(value) || value > 0.0f ;
    }

    /**
     * Costs placeMapChanges against the wrapper's inside map, using the wrapper's own cost model.
     */
    public static float ibtGetChangeCost(PlaceMapWrapper pmw, Pretexts placeMapChanges) {
        return pmw.getCostsOfChanges().getCostOfChanges(pmw.getInside(), placeMapChanges);
    }

    /**
     * Infinities become plus or minus the magnitude of limit, so the sign of limit does not
     * matter. Finite values and NaN pass through unchanged. Example: -Infinity with limit -5 gives
     * -5.
     */
    public static float ibtPinToNotInfinite(float value, float limit) {
        float limitMagnitude = Math.abs(limit) ;
        float retval = value ;
        if (Float.isInfinite(retval)) {
            retval = (retval < 0.0f) ? (0.0f - limitMagnitude) : (limitMagnitude) ;
        }
        return retval ;
    }

    /**
     * This method compares A and B by their cost-adjusted utilities, taking validity against a threshold into account.
     * @param aUtil is the utility value for option A
     * @param bUtil is the utility value for option B
     * @param aCost is the placemap change cost for A
     * @param bCost is the placemap change cost for B
     * @param threshold is a threshold for better
     * @param maxValue is the default max value for utilities
     * @param logger is a handle on the logger to use
     * @param floc is a function loc for logging
     * @param mloc  is a method loc for logging
     * @param caller is a string identifying the caller to this
     * @return 2 -> A is statistically better,
     *        -2 -> B is statistically better,
     *         1 -> A is better
     *        -1 -> B is better
     *         0 -> A and B too close to call
     */
    public static int ibtAlternateCompareThreshold(
            float                       aUtil ,
            float                       bUtil ,
            float                       aCost ,
            float                       bCost ,
            float                       threshold ,
            float                       maxValue ,
            Logger                      logger ,
            String                      floc ,
            String                      mloc ,
            String                      caller               ) {
        int retval ;
        StringBuilder rdval = new StringBuilder() ;
        rdval.append("(this: " ).append(aUtil).append('/').append(aCost).append(", that: ");
        rdval.append(bUtil).append('/').append(bCost).append(", threshold: ").append(threshold).append(')');

        // Validity is judged per side against its own cost, or against maxValue when that cost is
        // zero. Which side wins and the strength (2 versus 1) both depend on it.
        boolean av = ibtAlternateIsValid(aUtil, aCost, maxValue, threshold) ;
        boolean bv = ibtAlternateIsValid(bUtil, bCost, maxValue, threshold) ;

        /* first, determine if A or B is valid */
        if (av == bv) {
            String degreeText = av ? "better" : "less worse" ;
            // Compares utility per unit of cost. Example: 6/2 = 3 beats 8/4 = 2, so A wins even
            // though its raw utility is lower.
            if (0.0f != aCost && 0.0f != bCost) {   /* cost-adjusted comparison */
                float aValue = aUtil / aCost ;
                float bValue = bUtil / bCost ;
                if (aValue > bValue) /* A is less negative - better! */ {
                    retval = av ? 2 : 1 ;
                    if (null != logger && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, floc, mloc,
                        caller + " of this is " + degreeText + " than that of that [fraction] " + rdval + ".") ;
                    }
                } else if (bValue > aValue) /* B is less negative - better! */ {
                    retval = av ? -2 : -1 ;
                    if (null != logger && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, floc, mloc,
                        caller + " of that is " + degreeText + " than that of this [fraction] " + rdval + ".") ;
                    }
                } else /* from here, equal values, too close to call */ {
                    retval = 0 ;
                    if (null != logger && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, floc, mloc,
                        caller + " of this and that are too close to call [fraction] " + rdval + ".") ;
                    }
                }
            } else if (0.0f != bCost) { /* aCost is zero */
                if (null != logger && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, floc, mloc,
                    caller + " of this is " + degreeText + " than that of that [zero-cost] " + rdval + ".") ;
                }
                retval = av ?  2 : 1 ;
            } else if (0.0f != aCost) { /* bCost is zero */
                if (null != logger && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, floc, mloc,
                    caller + " of that is " + degreeText + " than that of this [zero-cost] " + rdval + ".") ;
                }
                retval = av ? -2 : -1 ;
            } else if (aUtil > bUtil) /* A is less negative - better! */ {
                if (null != logger && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, floc, mloc,
                    caller + " of this is " + degreeText + " than that of that [top] " + rdval + ".") ;
                }
                retval = av ? 2 : 1 ;
            } else if (bUtil > aUtil) /* B is less negative - better! */ {
                if (null != logger && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, floc, mloc,
                    caller + " of that is " + degreeText + " than that of this [top] " + rdval + ".") ;
                }
                retval = av ? -2 : -1 ;
            } else /* utils equal, no costs: too close to call*/ {
                retval = 0 ;
                if (null != logger && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, floc, mloc,
                    caller + " of this and that are too close to call [top] " + rdval + ".") ;
                }
            }
        } else if (av) {
            retval = 2 ;
            if (null != logger && logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, floc, mloc,
                caller + " of this is better than that of that [validation] " + rdval + ".") ;
            }
        } else if (bv) {
            retval = -2 ;
            if (null != logger && logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, floc, mloc,
                caller + " of that is better than that of this [validation] " + rdval + ".") ;
            }
        } else {
            RuntimeException rex = new RuntimeException("Unhandled case of comparing candidates!\n"
                + "[thisIsValid = " + av + "   thatIsValid = " + bv + "] " + rdval + "." ) ;
            if (null != logger && logger.isLoggable(Level.SEVERE)) {
                logger.throwing(floc, mloc, rex);
            }
            throw rex ;
        }

        return retval ;
    }

    /**
     * The bar is threshold times the cost, or threshold times maxValue when the cost is zero.
     * Example: cost 10, threshold 0.4 needs at least 4; cost 0, maxValue 100 needs at least 40.
     */
    public static boolean ibtAlternateIsValid(float maybe, float forCost, float maxValue, float atThreshold) {
        float realMax = (0.0f == forCost) ? maxValue : forCost ;
        return maybe >= realMax * atThreshold ;
    }

    /** this routine dumps a map<pname,value> to FINEST level if / where enabled
        @param map is the map to dump
        @param logger is the logger to use
        @param floc is a function loc for logging
        @param mloc  is a method loc for logging
    */
    public static void dumpUtility(Map<PrimName<PrimAppl>, Float> map, Logger logger, String floc, String mloc) {
        // Unlike the compare helpers, the logger is not null-checked here, so it must be non-null.
        // FINEST filtering is left to the logger.
        for (Map.Entry<PrimName<PrimAppl>, Float> e: map.entrySet()) {
            logger.logp(Level.FINEST,floc, mloc, "    "+ e.getKey() + " : " + e.getValue());
        }
    }

    /**
     * Every code, zeros included, must equal the first one. No codes gives 0, and (2,0) gives 0.
     */
    public static int chooseWinnerAllMustAgree(int...  codes) {
        boolean hasAtLeastOne = false ;
        int winner = 0 ;
        for (int code : codes) {
            if (!hasAtLeastOne) {
                winner = code ;
                hasAtLeastOne = true ;
            } else {
                if (code != winner) return 0 ; /* no winner */
            }
        }
        return winner ;
    }

    /**
     * Zeros are ignored, and the first nonzero code must be matched by every later nonzero one.
     * Examples: (0,2,2) gives 2, (2,1) gives 0, all zeros or no codes give 0.
     */
    public static int chooseWinnerAllNonZeroMustAgree(int...  codes) {
        int winner = 0 ;
        for (int code : codes) {
            if (0 != code) {
                if (0 == winner) {
                    winner = code ;
                } else {
                    if (code != winner) return 0 ; /* no winner */
                }
            }
        }
        return winner ;
    }

    /**
     * Returns the code with the largest magnitude, keeping its sign. It returns 0 only when the
     * most positive and most negative codes have equal magnitude. Examples: (2,-1) gives 2, (1,-2)
     * gives -2, (2,-2) gives 0.
     */
    public static int chooseWinnerAllStrongestNonZeroMustAgree(int...  codes) {
        int max = 0 ;
        int min = 0 ;
        for (int code : codes) {
            if (code > max) max = code ;
            if (code < min) min = code ;
        }
        if (max > -min) return max ;
        if (max < -min) return min ;
        return 0 ;
    }

}
