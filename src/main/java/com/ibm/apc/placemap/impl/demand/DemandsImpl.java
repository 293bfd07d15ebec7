package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Vector;

/**
 * A set of demands
 */
public class DemandsImpl implements Serializable, Demands {

    private static final long serialVersionUID = 2565864199747345854L;

    /**
     * Sorts the demand onto a consistent ordering that is repeatable from
     * run-to-run.
     */
    private static class DemandSorter implements Comparator<Demand>, Serializable {

        private static final long serialVersionUID = -4977890518619485435L;

        /**
         * {@inheritDoc}
         */
        public int compare(final Demand o1, final Demand o2) {
            // Orders by name, so output does not depend on registration order. Equal names keep
            // their flavour-list order because Collections.sort is stable.
            return o1.toString().compareTo(o2.toString());
        }

    }

    /**
     * The arrays below are indexed by demand type index and allocated on the first non-zero set.
     * Until then every demand reads as absent.
     */
    private final ExtantDemands extantDemands;

    /**
     * Removed slots hold -1 here. Only the links say whether a value is present.
     */
    private float[] demandsArray = null;

    // doubly linked chain of the set demands, ordered by type index;
    // -1 marks an unlinked slot, Integer.MAX_VALUE marks the chain ends
    private int[] demandFwdLink = null;

    private int[] demandBckLink = null;

    // -1 means there is no first/last demand in the chain
    private int first = -1;

    private int last = -1;

    /**
     * Constructor
     * 
     * @param extantDemands
     */
    public DemandsImpl(final ExtantDemands extantDemands) {
        this.extantDemands = extantDemands;
    }

    /**
     * Constructor with demands and values
     * 
     * @param extantDemands
     * @param demandEntries
     */
    public DemandsImpl(final ExtantDemands extantDemands, final Map.Entry<Demand, Float>... demandEntries) {
        // Entries apply in order, so a later entry for the same demand overrides an earlier one,
        // and a 0 or NaN value removes it.
        this(extantDemands);
        for (final Map.Entry<Demand, Float> e : demandEntries) {
            setDemand(e.getKey(), e.getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    public float getDemand(final Demand demand) {
        final int demIndex = demand.getTypeIndex();
        // Absent demands read as 0.0f, matching setDemand, where 0 means removal.
        return haveDemand(demand) ? demandsArray[demIndex] : 0.0f;
    }

    /**
     * {@inheritDoc}
     */
    public boolean haveDemand(final Demand demand) {
        // A linked slot's forward link is Integer.MAX_VALUE or a larger type index, at least 1, so
        // > 0 means present. Unlinked slots hold -1. A type index at or past the array length
        // belongs to a demand registered after the arrays were allocated, so it is absent.
        return demandFwdLink != null && demand.getTypeIndex() < demandFwdLink.length ? demandFwdLink[demand.getTypeIndex()] > 0 : false;
    }

    /**
     * {@inheritDoc}
     */
    public void setDemand(final Demand demand, final float value) {
        // The demand must already be registered, since its type index picks the slot.
        final int demIndex = demand.getTypeIndex();
        // NaN and 0 are both treated as absent, so setting either removes
        // the demand.
        if (Float.isNaN(value) || 0.0f == value) {
            // unlink the demand from the chain
            if (demandFwdLink != null && demIndex < demandFwdLink.length) {
                // A demand never set has both links -1, so removing it changes only its value
                // slot.
                demandsArray[demIndex] = -1;
                final int oldFwdPtr = demandFwdLink[demIndex];
                final int oldBckPtr = demandBckLink[demIndex];
                demandFwdLink[demIndex] = -1;
                demandBckLink[demIndex] = -1;
                // Removing the only demand puts both first and last back to -1.
                if (demIndex == first) {
                    first = Integer.MAX_VALUE == oldFwdPtr ? -1 : oldFwdPtr;
                }
                if (demIndex == last) {
                    last = Integer.MAX_VALUE == oldBckPtr ? -1 : oldBckPtr;
                }
                // Relink the neighbours, skipping the -1 and Integer.MAX_VALUE markers. Example:
                // chain 1, 4, 7; removing 4 sets demandFwdLink[1] = 7 and demandBckLink[7] = 1.
                if (oldBckPtr >= 0 && oldBckPtr != Integer.MAX_VALUE) {
                    demandFwdLink[oldBckPtr] = oldFwdPtr;
                }
                if (oldFwdPtr >= 0 && oldFwdPtr != Integer.MAX_VALUE) {
                    demandBckLink[oldFwdPtr] = oldBckPtr;
                }
            }
        } else {
            if (demandFwdLink == null) {
                // the arrays are sized for all demands currently known
                demandFwdLink = new int[extantDemands.size()];
                Arrays.fill(demandFwdLink, -1);
                demandBckLink = new int[extantDemands.size()];
                Arrays.fill(demandBckLink, -1);
                demandsArray = new float[extantDemands.size()];
            }
            if (demIndex >= demandFwdLink.length) {
                // grow to cover demands registered since the arrays were allocated
                final int oldLen = demandFwdLink.length;
                final int newLen = Math.max(extantDemands.size(), demIndex + 1);
                demandFwdLink = Arrays.copyOf(demandFwdLink, newLen);
                Arrays.fill(demandFwdLink, oldLen, newLen, -1);
                demandBckLink = Arrays.copyOf(demandBckLink, newLen);
                Arrays.fill(demandBckLink, oldLen, newLen, -1);
                demandsArray = Arrays.copyOf(demandsArray, newLen);
            }
            demandsArray[demIndex] = value;
            // Re-setting an already linked demand only replaces its value. Negative values count
            // as present.
            if (demandFwdLink[demIndex] < 0) {
                // check that it hasn't already been set and linked
                if (first < 0) {
                    // nothing in the chain
                    demandFwdLink[demIndex] = Integer.MAX_VALUE;
                    demandBckLink[demIndex] = Integer.MAX_VALUE;
                    first = demIndex;
                    last = demIndex;
                } else if (first > demIndex) {
                    // we have to be before the first of the chain of demands
                    demandFwdLink[demIndex] = first;
                    demandBckLink[first] = demIndex;
                    demandBckLink[demIndex] = Integer.MAX_VALUE;
                    first = demIndex;
                } else if (last < demIndex) {
                    // append after the last, keeping the chain sorted
                    demandFwdLink[last] = demIndex;
                    demandBckLink[demIndex] = last;
                    demandFwdLink[demIndex] = Integer.MAX_VALUE;
                    last = demIndex;
                } else {
                    // the index lies between first and last, so search
                    // forward along the chain until demIndex is between
                    // before and after, then link it in there
                    int before = -1;
                    // Runs at least once, since first < demIndex < last. It stops at last or past
                    // demIndex, so before is the largest linked index below demIndex and after the
                    // next one above. Example: chain 2, 5, 9 with demIndex 6 gives before 5, after
                    // 9; demIndex 3 gives before 2, after 5.
                    for (int q = first; q < last && q <= demIndex; q = demandFwdLink[q]) {
                        before = q;
                    }
                    final int after = demandFwdLink[before];
                    demandFwdLink[demIndex] = after;
                    demandBckLink[demIndex] = before;
                    demandFwdLink[before] = demIndex;
                    demandBckLink[after] = demIndex;
                }
            }
        }
    }

    /**
     * Modifiable copy of Demands
     * 
     * @return the modifiable copy, not ref, which you can poke around at. It
     *         has the same extantDemands ref, so be careful!
     */
    public DemandsImpl deepCopy() {
        // The arrays are copied, so value changes in either object stay separate. extantDemands is
        // shared, so demands registered through one show up in the other.
        final DemandsImpl retVal = new DemandsImpl(extantDemands);
        if (demandFwdLink != null) {
            retVal.demandsArray = new float[demandsArray.length];
            retVal.demandFwdLink = new int[demandsArray.length];
            retVal.demandBckLink = new int[demandsArray.length];
            retVal.first = first;
            retVal.last = last;
            System.arraycopy(demandsArray, 0, retVal.demandsArray, 0, demandsArray.length);
            System.arraycopy(demandFwdLink, 0, retVal.demandFwdLink, 0, demandFwdLink.length);
            System.arraycopy(demandBckLink, 0, retVal.demandBckLink, 0, demandBckLink.length);
        }
        return retVal;
    }

    /**
     * This is an inner class to hide the iteration state.
     */
    private static class DemandValPairImpl implements DemandValPair {
        private Demand demand;

        private float val;

        /**
         * This is the pointer back into this Demands' arrays, so we can resolve
         * what to read out
         */
        private int indexInHere;

        /**
         * {@inheritDoc}
         */
        public Demand getDemand() {
            return demand;
        }

        /**
         * {@inheritDoc}
         */
        public float getVal() {
            return val;
        }

    }

    /**
     * {@inheritDoc}
     */
    public DemandValPair getFirst() {
        // Null when nothing is set, including before the arrays exist.
        if (first < 0) {
            return null;
        }
        // Each call makes a fresh pair; getNext then moves that same pair along the chain.
        final DemandValPairImpl pair = new DemandValPairImpl();
        pair.indexInHere = first;
        pair.demand = extantDemands.getDemandByIndex(pair.indexInHere);
        pair.val = demandsArray[pair.indexInHere];
        return pair;
    }

    /**
     * {@inheritDoc}
     */
    public DemandValPair getNext(final DemandValPair pairI) {
        // using class and not interface because we want to be explicit about
        // what we are assuming
        final DemandValPairImpl pair = (DemandValPairImpl) pairI;
        // Do not call again after null: the index is then -1 and this read throws. The same
        // happens if the current demand was unset in the meantime.
        final int next = demandFwdLink[pair.indexInHere];
        if (Integer.MAX_VALUE == next) {
            // at the end - there is no next, so return null
            pair.indexInHere = -1;
            pair.demand = null;
            pair.val = -1;
            return null;
        } else {
            pair.indexInHere = next;
            pair.demand = extantDemands.getDemandByIndex(pair.indexInHere);
            pair.val = demandsArray[pair.indexInHere];
            return pair;
        }
    }

    private static final DemandSorter DEM_SORT = new DemandSorter();

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{Demands {");
        if (demandFwdLink != null) {
            // build a sorted list
            final Vector<Demand> sortedNames = VSPGenericsHelpers.newVector(extantDemands.size());
            // Collects every registered demand, set or not; only present ones are printed, e.g.
            // {Demands {CPU=2.0,RAM=512.0}}.
            for (final DemandFlavour flav : DemandFlavour.values()) {
                sortedNames.addAll(extantDemands.getDemandsByFlavour(flav));
            }
            Collections.sort(sortedNames, DEM_SORT);
            boolean needComma = false;
            for (final Demand demand : sortedNames) {
                if (haveDemand(demand)) {
                    if (needComma) {
                        sb.append(",");
                    }
                    sb.append(demand).append("=").append(getDemand(demand));
                    needComma = true;
                }
            }
        }
        sb.append("}}");
        return sb.toString();
    }

}
