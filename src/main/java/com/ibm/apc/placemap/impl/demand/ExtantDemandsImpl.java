/*
 * Registers demands and files each one by flavour, name, blind object and a sequential type index,
 * and records at most one driving demand per flavour. addDemand is the entry point: it rejects a
 * demand that is already registered or whose blind object is already mapped, then stamps the
 * demand with the next type index and adds it to every lookup. setDemandAsDriving works only on
 * registered demands, so it must follow addDemand. DemandsImpl sizes its arrays from size() and
 * turns slots back into demands through getDemandByIndex.
 */
package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds all the demands of interest to an orchestrator, classified by flavour.
 * Each demand has a name, and there can be a "driving" demand for each
 * flavour.
 * 
 * Demands cannot be removed once added.
 */
public class ExtantDemandsImpl implements ExtantDemands {

    private static final long serialVersionUID = 40958637254L;

    private static final String fullClassName = ExtantDemandsImpl.class.getName();

    /**
     * For the name "com.ibm.apc.placemap.impl.demand.ExtantDemandsImpl", lastIndexOf('.') + 1
     * keeps only "ExtantDemandsImpl", which toString uses as its prefix.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    @SuppressWarnings("unchecked")
    private static List<Demand>[] makeEmptyDemandsByFlavour() {
        // Java cannot create a generic array, so a raw List array is made and cast unchecked.
        // There is one slot per flavour ordinal, and each stays null until a demand of that
        // flavour is added.
        return new List[DemandFlavour.values().length];
    }

    // indexed by flavour ordinal; same for drivingByFlavour
    private final List<Demand>[] demandsByFlavour = makeEmptyDemandsByFlavour();

    /**
     * size() counts this set, so the count equals nextDemandIndex: each successful add fills both,
     * and there is no removal.
     */
    private final Collection<Demand> allDemands = VSPGenericsHelpers.newHashSet();

    private final Demand[] drivingByFlavour = new Demand[DemandFlavour.values().length];

    private final Map<String, Demand> demandsByName = VSPGenericsHelpers.newHashMap();

    private final Map<Object, Demand> demandsByObject = VSPGenericsHelpers.newHashMap();

    /**
     * Starts with 10 slots and doubles when addDemand reaches the end.
     */
    private Demand[] demandsByIndex = new Demand[10];

    // what index is to be used when the next demand is allocated an
    // index;
    private int nextDemandIndex = 0;

    /**
     * {@inheritDoc}
     */
    public ExtantDemands dup() {
        final ExtantDemandsImpl retVal = new ExtantDemandsImpl();

        for (final DemandFlavour flavour : DemandFlavour.values()) {
            // A flavour slot that is null stays null in the copy, and getDemandsByFlavour treats
            // that as an empty list.
            if (demandsByFlavour[flavour.ordinal()] != null) {
                // Each flavour list is a new list, so reordering the copy's lists in
                // setDemandAsDriving leaves this registry's order alone; the Demand objects
                // themselves are shared.
                retVal.demandsByFlavour[flavour.ordinal()] = VSPGenericsHelpers
                        .<Demand> newArrayList(demandsByFlavour[flavour.ordinal()]);
            }
        }

        retVal.allDemands.addAll(allDemands);

        System.arraycopy(drivingByFlavour, 0, retVal.drivingByFlavour, 0, drivingByFlavour.length);

        retVal.demandsByName.putAll(demandsByName);

        retVal.demandsByObject.putAll(demandsByObject);

        retVal.demandsByIndex = demandsByIndex.clone();

        // Carrying the counter over makes the copy hand out indexes after the existing ones
        // instead of reusing slot 0.
        retVal.nextDemandIndex = nextDemandIndex;

        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public boolean addDemand(final Demand demand) {
        // Two checks make a demand addable: it must not already be in the set, and its blind
        // object must not already be a key. If either fails, nothing changes and false is
        // returned.
        final boolean couldAdd = !allDemands.contains(demand)
                && !demandsByObject.containsKey(demand.getBlindObject());
        if (couldAdd) {
            // the type index is the demand's slot in the per-demand arrays
            demand.setTypeIndex(nextDemandIndex);

            if (demandsByIndex == null) {
                demandsByIndex = new Demand[10];
            } else if (demandsByIndex.length <= nextDemandIndex) {
                // array is too small, grow it.
                final Demand[] demandsByIndexNew = new Demand[demandsByIndex.length * 2];
                // When the eleventh demand arrives, nextDemandIndex is 10 and the length is 10, so
                // the array doubles to 20 and the first ten entries are copied over.
                System.arraycopy(demandsByIndex, 0, demandsByIndexNew, 0,
                        demandsByIndex.length);
                demandsByIndex = demandsByIndexNew;
            }
            // The stored slot equals the type index just set, so
            // getDemandByIndex(demand.getTypeIndex()) returns this demand.
            demandsByIndex[nextDemandIndex] = demand;
            nextDemandIndex++;

            allDemands.add(demand);
            demandsByObject.put(demand.getBlindObject(), demand);
            List<Demand> iHasAFlavour = demandsByFlavour[demand.getFlavour().ordinal()];
            if (iHasAFlavour == null) {
                iHasAFlavour = VSPGenericsHelpers.newArrayList();
                demandsByFlavour[demand.getFlavour().ordinal()] = iHasAFlavour;
            }
            iHasAFlavour.add(demand);
            // Names are not checked for uniqueness; a later demand with the same name replaces the
            // earlier one here only, and the earlier one stays in the other lookups.
            demandsByName.put(demand.getName(), demand);

        }
        return couldAdd;
    }

    /**
     * {@inheritDoc}
     */
    public boolean setDemandAsDriving(final Demand demand) {
        boolean retVal = false; // assume failure
        final DemandFlavour flavour = demand.getFlavour();
        // Only the first successful call per flavour takes effect. A flavour that already has a
        // driving demand, or a demand that was never added, gives false.
        if (drivingByFlavour[flavour.ordinal()] == null && allDemands.contains(demand)) {
            drivingByFlavour[flavour.ordinal()] = demand;
            // keep the driving demand at the head of its flavour list
            final List<Demand> iHasAFlavour = demandsByFlavour[flavour.ordinal()];
            // Removing before inserting at 0 moves the demand to the head instead of listing it
            // twice.
            iHasAFlavour.remove(demand);
            iHasAFlavour.add(0, demand);

            retVal = true;
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public Demand getDemandByName(final String name) {
        return demandsByName.get(name);
    }

    /**
     * {@inheritDoc}
     */
    public Demand getDrivingDemand(final DemandFlavour flavour) {
        // Null when no driving demand has been set for this flavour.
        return drivingByFlavour[flavour.ordinal()];
    }

    /**
     * {@inheritDoc}
     */
    public Demand getDrivingLIDdemand() {
        return getDrivingDemand(DemandFlavour.LOAD_INDEPENDENT);
    }

    /**
     * {@inheritDoc}
     */
    public Demand getDrivingLDdemand() {
        return getDrivingDemand(DemandFlavour.LOAD_DEPENDENT);
    }

    /**
     * {@inheritDoc}
     */
    public List<Demand> getDemandsByFlavour(final DemandFlavour flavour) {
        final List<Demand> iHasAFlavour = demandsByFlavour[flavour.ordinal()];
        if (iHasAFlavour == null) {
            // The empty list is shared and cannot be modified. Otherwise the internal list itself
            // is returned, so a caller's changes alter the registry.
            return Collections.emptyList();
        }
        return iHasAFlavour;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<Demand> getAllDemands() {
        return allDemands;
    }

    /**
     * {@inheritDoc}
     */
    public Demand getDemandByBlindObject(final Object object) {
        return demandsByObject.get(object);
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return allDemands.size();
    }

    /**
     * Looks up a demand by its type index.
     * 
     * @param demIndex
     * @return the demand associated with the index, or null.
     */
    public Demand getDemandByIndex(final int demIndex) {
        // An index past the array gives null instead of an exception. Slots from nextDemandIndex
        // up to the length are also null.
        return demIndex < demandsByIndex.length ? demandsByIndex[demIndex] : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{" + shortClassName + " ");
        int count = 0;
        final int max = DemandFlavour.values().length;
        for (final DemandFlavour flavour : DemandFlavour.values()) {
            // Each flavour appears as shortName=[names], and the driving demand is marked with a
            // trailing "*".
            sb.append(flavour.getShortName() + "=" + "[");
            final List<Demand> demands = getDemandsByFlavour(flavour);
            final Iterator<Demand> demandIt = demands.iterator();
            while (demandIt.hasNext()) {
                final Demand demand = demandIt.next();
                sb.append(demand.toString());
                // When the flavour has no driving demand, equals(null) is false, so no mark is
                // added.
                if (demand.equals(getDrivingDemand(flavour))) {
                    sb.append("*");
                }
                if (demandIt.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            // The separator is skipped after the last flavour, so the output ends in "]}" instead
            // of ", }".
            if (count < max - 1) {
                sb.append(", ");
            }
            count++;
        }
        sb.append("}");
        return sb.toString();
    }
}
