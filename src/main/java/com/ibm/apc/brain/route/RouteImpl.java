/*
 * Builds a route through containers of a placement map: a starting container, the containers after
 * it, and per-demand sums over those containers. The private constructor does all the work; the
 * public ones either build a route from a list of container names or extend an existing route with
 * a new start and/or end. The text form, computed once in the constructor, lists the start and
 * then each container in order, and it alone decides equals and hashCode.
 */
package com.ibm.apc.brain.route;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;

/**
 * A route through containers, holding the summed demands of the containers
 * it passes through.
 */
public class RouteImpl implements Route
{
    private final PrimName<PrimCntr> startingCntr;
    private final Collection<PrimName<PrimCntr>> route;
    private final Demands demands;
    private final String toString;

    /**
     * private constuctor so it has to be called with starting and ending
     * CntrNames
     * 
     * @param map
     * @param startingCntrName
     * @param secondCntrName
     * @param cntrNamesInRoute
     * @param endingCntrName
     */
    private RouteImpl(final PlaceMap map, final PrimName<PrimCntr> startingCntrName,
            final PrimName<PrimCntr> secondCntrName, final Collection<PrimName<PrimCntr>> cntrNamesInRoute,
            final PrimName<PrimCntr> endingCntrName)
    {
        // At least one name is required; with no start given, the first name becomes the start, so
        // the iterator must have an element.
        if (cntrNamesInRoute == null || cntrNamesInRoute.size() < 1)
        {
            throw new IndexOutOfBoundsException("Called with invalid route.");
        }
        else
        {
            this.route = VSPGenericsHelpers.newArrayList();

            this.demands = new DemandsImpl(map.getExtantDemands());

            final Iterator<PrimName<PrimCntr>> routeIt = cntrNamesInRoute.iterator();

            // The starting container is never added to route and its demands are never summed, so
            // getRouteLength and the totals cover only the containers after it.
            if (startingCntrName == null)
            {
                if (secondCntrName == null)
                {
                    // use the first container name
                    // as the starting cntr
                    this.startingCntr = routeIt.next();
                }
                else
                {
                    // route now starts with extension
                    this.startingCntr = secondCntrName;
                }
            }
            else
            {
                this.startingCntr = startingCntrName;
                // When extending with a new start, the old start becomes the first container after
                // it, so its demands are counted.
                if (secondCntrName != null)
                {
                    this.route.add(secondCntrName);
                }
            }

            // For start S, second A, names b and c and end E the text is [S,A,b,c,E].
            final StringBuilder routeText = new StringBuilder();
            routeText.append('[').append(startingCntr.toString()).append(',');

            // At this point route holds at most the second container, which is summed and written
            // here before the remaining names are added below.
            for (final PrimName<PrimCntr> cntrName : route)
            {
                final Cntr cntr = map.getCntr(cntrName);
                for (Demands.DemandValPair pair = cntr.getDemands().getFirst(); pair != null; pair = cntr.getDemands()
                        .getNext(pair))
                {
                    // Each demand value of the container is added to the running total, so 2.0 and
                    // 1.5 from two containers give 3.5.
                    final float current = demands.getDemand(pair.getDemand());
                    demands.setDemand(pair.getDemand(), current + pair.getVal());
                }
                routeText.append(cntrName.toString()).append(',');
            }

            while (routeIt.hasNext())
            {
                final PrimName<PrimCntr> cntrName = routeIt.next();
                final Cntr cntr = map.getCntr(cntrName);
                for (Demands.DemandValPair pair = cntr.getDemands().getFirst(); pair != null; pair = cntr.getDemands()
                        .getNext(pair))
                {
                    final float current = demands.getDemand(pair.getDemand());
                    demands.setDemand(pair.getDemand(), current + pair.getVal());
                }
                route.add(cntrName);
                routeText.append(cntrName.toString());
                if (routeIt.hasNext())
                {
                    routeText.append(',');
                }
            }

            if (endingCntrName != null)
            {
                routeText.append(',');

                final Cntr cntr = map.getCntr(endingCntrName);
                for (Demands.DemandValPair pair = cntr.getDemands().getFirst(); pair != null; pair = cntr.getDemands()
                        .getNext(pair))
                {
                    final float current = demands.getDemand(pair.getDemand());
                    demands.setDemand(pair.getDemand(), current + pair.getVal());
                }
                route.add(endingCntrName);
                routeText.append(endingCntrName.toString());
            }
            routeText.append(']');
            this.toString = routeText.toString();
        }
    }

    /**
     * 
     * @param map
     * @param startingCntrName
     * @param endingCntrName
     * @param route
     */
    public RouteImpl(final PlaceMap map, final PrimName<PrimCntr> startingCntrName,
            final PrimName<PrimCntr> endingCntrName,
            final Route route)
    {
        // The new start comes first, then the old start, the old containers and the new end; with
        // a null new start the old start stays the start and only the end is added. The old route
        // must hold at least one container, or the private constructor throws.
        this(map, startingCntrName, route.getStartingCntr(), route.getRoute(), endingCntrName);
    }

    /**
     * 
     * @param map
     * @param cntrsInRoute
     */
    public RouteImpl(final PlaceMap map, final Collection<PrimName<PrimCntr>> cntrsInRoute)
    {
        // The first name becomes the start and the rest form the route, so names a, b, c give
        // length 2 and a single name gives length 0.
        this(map, null, null, cntrsInRoute, null);
    }

    /** {@inheritDoc} */
    @Override
    public final float getDemand(final Demand demandName)
    {
        return demands.getDemand(demandName);
    }

    /** {@inheritDoc} */
    @Override
    public final Demands getDemands()
    {
        return demands;
    }

    /** {@inheritDoc} */
    @Override
    public final int getRouteLength()
    {
        return route.size();
    }

    /** {@inheritDoc} */
    @Override
    public final PrimName<PrimCntr> getStartingCntr()
    {
        return startingCntr;
    }

    /** {@inheritDoc} */
    @Override
    public final Collection<PrimName<PrimCntr>> getRoute()
    {
        return route;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return toString;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // Hash and equality use the text form, so two routes with the same container names in the
        // same order are equal even if built from different maps or constructors.
        return toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o)
    {
        final boolean retVal;
        if (o instanceof RouteImpl && ((RouteImpl) o).toString().equals(toString()))
        {
            retVal = true;
        }
        else
        {
            retVal = false;
        }
        return retVal;
    }
}
