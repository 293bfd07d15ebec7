/*
 * Pairs an application instance with a group name, a group utility and an order number, and sorts
 * such pairs by utility from highest to lowest, breaking ties by ascending order. Equality and
 * hashing come from the base class, so pairs holding equal instances compare as 0 whatever their
 * utility.
 */
package com.ibm.apc.brain.pinning.helpers;

import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

/**
 * Class to hold an appl, and the groups demands
 */
public class CompareMeLDdemandUtilityDescending extends CompareMeAbstract
{
    /** applGrupName */
    public final PrimName<PrimGrup> applGrupName;
    /**
     * utility
     */
    public final GroupUtility utility;
    /**
     * Tie-breaker for equal utilities; the lower value sorts first.
     */
    public final int order;

    /**
     * 
     * @param inst
     * @param applGrupName
     * @param utility
     * @param order
     */
    public CompareMeLDdemandUtilityDescending(final ApplInstance inst, final PrimName<PrimGrup> applGrupName,
            final GroupUtility utility,
            final int order)
    {
        super(inst);
        this.applGrupName = applGrupName;
        this.utility = utility;
        this.order = order;
    }

    @Override
    public int compareTo(final CompareMeAbstract o)
    {
        // Only this subclass can be ordered; null or any other subclass of the base throws instead
        // of mixing orderings.
        if (o == null || o instanceof CompareMeLDdemandUtilityDescending == false)
        {
            throw new ClassCastException("Bogus type: " + o);
        }
        final int retVal;
        if (o == this || this.equals(o))
        {
            retVal = 0;
        }
        else
        {
            final CompareMeLDdemandUtilityDescending other = (CompareMeLDdemandUtilityDescending) o;
            // descending by utility, then ascending by order
            final int utilityDiff = -utility.compareTo(other.utility);
            final int diff;
            if (utilityDiff == 0)
            {
                // For example, orders 2 and 5 give -3, so the pair with order 2 comes first.
                diff = order - other.order;
            }
            else
            {
                diff = utilityDiff;
            }
            retVal = diff;
        }
        return retVal;
    }
}
