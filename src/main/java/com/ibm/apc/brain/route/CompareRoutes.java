/*
 * Orders routes by the demands they carry. compare checks nulls and empty routes first, then walks
 * a fixed list of demands built from the extant demands, letting the first demand on which the two
 * routes differ decide, and falls back to route length. The demand list is filled lazily on the
 * first comparison that needs it and cached in a field, so later changes to the extant demands are
 * not seen by the same comparator.
 */
package com.ibm.apc.brain.route;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;

/**
 * Compares routes based on their demands
 *
 */
public class CompareRoutes implements Comparator<Route>, Serializable
{
    private static final long serialVersionUID = -1651097642776224544L;

    private final ExtantDemands extantDemands;

    /**
     * Null until the first comparison of two distinct, unequal, non-empty routes.
     */
    private Collection<Demand> demandsInCompareOrder = null;

    public CompareRoutes(final ExtantDemands extantDemands)
    {
        this.extantDemands = extantDemands;
    }

    /**
     * Puts the demand names in the order to be used compating demands
     */
    private void constructDemandsInCompareOrder()
    {
        // The order is the driving load-independent demand, the other load-independent demands,
        // the driving load-dependent demand, then the other load-dependent demands.
        this.demandsInCompareOrder = VSPGenericsHelpers.newArrayList(extantDemands.size());

        final Demand driving = extantDemands.getDrivingLIDdemand();
        demandsInCompareOrder.add(driving);

        for (final Demand demand : extantDemands.getDemandsByFlavour(DemandFlavour.LOAD_INDEPENDENT))
        {
            // Skipping the driving demand here keeps it from being listed twice, since it was
            // already placed first.
            if (driving.equals(demand))
            {
                // already there
            }
            else
            {
                demandsInCompareOrder.add(demand);
            }
        }

        final Demand drivingLD = extantDemands.getDrivingLDdemand();
        demandsInCompareOrder.add(drivingLD);

        for (final Demand demand : extantDemands.getDemandsByFlavour(DemandFlavour.LOAD_DEPENDENT))
        {
            if (drivingLD.equals(demand))
            {
                // already there
            }
            else
            {
                demandsInCompareOrder.add(demand);
            }
        }
    }

    /**
     * 
     * @param firstRoute
     * @param secondRoute
     * @param demand
     * @return
     */
    private int compareOneDemand(final Route firstRoute, final Route secondRoute, final Demand demand)
    {
        final int retVal;
        int difference = 0;

        final float firstDemand = firstRoute.getDemand(demand);
        final float secondDemand = secondRoute.getDemand(demand);

        // The explicit less-than tests yield exactly -1, 0 or 1; if either value is NaN both tests
        // fail and the demand counts as equal.
        if (firstDemand < secondDemand)
        {
            difference = -1;
        }
        else if (secondDemand < firstDemand)
        {
            difference = 1;
        }
        retVal = difference;
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public int compare(final Route firstRoute, final Route secondRoute)
    {
        final int retVal;

        // A null route sorts before any non-null one, and two nulls are equal.
        if (firstRoute == null && secondRoute == null)
        {
            retVal = 0;
        }
        else if (firstRoute == null)
        {
            retVal = -1;
        }
        else if (secondRoute == null)
        {
            retVal = 1;
        }
        else if (firstRoute == secondRoute)
        {
            retVal = 0;
        }
        else if (firstRoute.getRouteLength() == 0 && secondRoute.getRouteLength() == 0)
        {
            retVal = 0;
        }
        else if (firstRoute.getRouteLength() == 0)
        {
            retVal = -1;
        }
        else if (secondRoute.getRouteLength() == 0)
        {
            retVal = 1;
        }
        else
        {
            if (firstRoute.equals(secondRoute) == true)
            {
                retVal = 0;
            }
            else
            {
                // Built here rather than in the constructor, so the extant demands are read only
                // when a real comparison first needs them.
                if (demandsInCompareOrder == null)
                {
                    constructDemandsInCompareOrder();
                }

                int overallDemandDifference = 0;
                // For example, if the driving load-independent demand is 3.0 on the first route
                // and 5.0 on the second, the result is -1 and no later demand is looked at.
                for (final Demand demand : demandsInCompareOrder)
                {
                    final int difference = compareOneDemand(firstRoute, secondRoute, demand);
                    if (difference == 0)
                    {
                        // examine the next demand
                    }
                    else
                    {
                        overallDemandDifference = difference;
                        break;
                    }
                }

                if (overallDemandDifference != 0)
                {
                    retVal = overallDemandDifference;
                }
                else
                {
                    // Every listed demand is equal, so the route with fewer containers sorts
                    // first.
                    final int firstLength = firstRoute.getRouteLength();
                    final int secondLength = secondRoute.getRouteLength();
                    if (firstLength < secondLength)
                    {
                        retVal = -1;
                    }
                    else if (secondLength < firstLength)
                    {
                        retVal = 1;
                    }
                    else
                    {
                        retVal = 0;
                    }
                }
            }
        }
        return retVal;
    }
}
