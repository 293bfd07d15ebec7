package com.ibm.apc.brain.mapping;

import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.route.CompareRoutes;
import com.ibm.apc.brain.route.Route;
import com.ibm.apc.brain.route.RouteImpl;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * All caches that the PlaceMap internal structures hold (routes, cached recursive queries, etc.) hang off of this bag
 * instance
 */
public class PlaceMapInternalStructureCache {

	/** empty route; quite popular */
	private static final Collection<Route> EMPTY_ROUTE = Collections.emptySet();

	private final Comparator<Route> routeComp;

	// routes indexed by start container index, then end container index
	private Collection<Route>[][] fromToCntrRoute;

	/**
	 * right constructor
	 * 
	 * @param extantDemands
	 *            demands that are in the pmap
	 */
	public PlaceMapInternalStructureCache(final ExtantDemands extantDemands) {
		routeComp = new CompareRoutes(extantDemands);
		fromToCntrRoute = null;
	}

	/**
	 * this should be called when the map or demands have changed; it currently leaves the cached routes as they are
	 */
	public void yourCachesAreProbablyInvalid() {
	}

	/**
	 * @param that
	 *            other copy of the same structs
	 */
	public void replaceContents(final PlaceMapInternalStructureCache that) {
		// Shares the arrays rather than copying them, so once the outer array exists, routes
		// cached through either instance are visible in both.
		fromToCntrRoute = that.fromToCntrRoute;
	}

	/**
	 * Java cannot create generic arrays, hence the raw array and unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private static Collection<Route>[][] makeEmpty2D(final int oneDsize) {
		return new Collection[oneDsize][];
	}

	@SuppressWarnings("unchecked")
	private static Collection<Route>[] makeEmpty1D(final int oneDsize) {
		return new Collection[oneDsize];
	}

	/**
	 * Recursively find the routes that can satisfy minMax
	 * 
	 * @param startingCntrName
	 *            what we're requesting a route for
	 * @param endingCntrName
	 *            the container we're querying
	 * @param map
	 *            the map
	 * @return the routes, if any, that can satisfy this cntr.minmax
	 */
	public Collection<Route> getRoutesFromCntrToCntr(final PrimName<PrimCntr> startingCntrName,
			final PrimName<PrimCntr> endingCntrName, final PlaceMapWrapper map) {

		Cntr endingCntr = map.getCntr(endingCntrName);
		Collection<Route> retVal = null;

		int startCntrIndex = startingCntrName.getTypeIndex();
		int endCntrIndex = endingCntrName.getTypeIndex();

		if (fromToCntrRoute == null) {
			// Sized on first use from the map's container count; every getTypeIndex value must
			// stay below that count.
			fromToCntrRoute = makeEmpty2D(map.getNumCntrs());
		}

		Collection<Route>[] toCntrRoute = fromToCntrRoute[startCntrIndex];
		if (toCntrRoute != null) {
			retVal = toCntrRoute[endCntrIndex];
		} else { // need to create the whole second level because there's nowhere to cache to if
			// we find a result
			toCntrRoute = makeEmpty1D(map.getNumCntrs());
			fromToCntrRoute[startCntrIndex] = toCntrRoute;
		}

		if (retVal == null) {
			// didn't find a route in the cache
			retVal = VSPGenericsHelpers.newTreeSet(routeComp);

			// check whether the ending container can take instances directly
			HowManyHelper hmh = map.howManyNeededForMinMaxInCntr(endingCntr, startingCntrName, 0);
			// Nothing can start directly here, so routes are built by recursing into each
			// container this one can sit under.
			if (hmh.howManyStartable() <= 0) {
				Map<PrimName<PrimCntr>, Integer> endingCanGoAbove = endingCntr.getMaxInstsInCntrs();
				for (Map.Entry<PrimName<PrimCntr>, Integer> e : endingCanGoAbove.entrySet()) {
					Integer maxInsts = e.getValue();
					// A null or zero maximum means no instances fit, so no route goes through that
					// container.
					if (maxInsts != null && maxInsts.intValue() != 0) { // don't bother if nothing
						// can come in here
						PrimName<PrimCntr> endingCanGoAboveNextName = e.getKey();
						// find routes for the containers we apparently need to route up
						// into
						Collection<Route> upFromMe = getRoutesFromCntrToCntr(startingCntrName, endingCanGoAboveNextName,
								map);
						for (Route thisUpFromMe : upFromMe) {
							// Each route found one level up is extended with this ending
							// container.
							Route newRoute = new RouteImpl(map.getInside(), null, endingCntrName, thisUpFromMe);
							retVal.add(newRoute);
						}
					}
				}
			} else {
				Collection<PrimName<PrimCntr>> newColl = VSPGenericsHelpers.newArrayList(2);
				newColl.add(startingCntrName);
				newColl.add(endingCntrName);
				Route newRoute = new RouteImpl(map.getInside(), newColl);
				retVal.add(newRoute);
			}
			// Empty results are stored too, as the shared EMPTY_ROUTE, so a non-null entry always
			// means "already computed" and the search never reruns for that pair; the unmodifiable
			// wrapper keeps callers from changing cached sets.
			retVal = (retVal == null || retVal.size() == 0) ? EMPTY_ROUTE :
					Collections.unmodifiableCollection(retVal);
			// Written only after any recursion has finished.
			toCntrRoute[endCntrIndex] = retVal;
		}

		return retVal;
	}

}
