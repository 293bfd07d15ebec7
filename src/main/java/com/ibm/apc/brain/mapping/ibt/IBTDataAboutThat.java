package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * Holds what isBetterThan needs about the competing map, computed once at construction and reused
 * across calls. totalSatLD keeps the value read then.
 */
public class IBTDataAboutThat {

    private final SystemUtility systemUtility;
    private final float totalSatLD;
    private final Pretexts thatFromOriginal;

    /**
     * Create an object that saves (a) that's system utility and (b) that's LD demand. Object is needed to save (cheapen) information about that from one call to isBetterThan to the next.
     * @param thatWrapper wrapper of that's map
     * @param thatFromOriginal pretexts from the original state to that's state
     * @param before in-progress data (unused)
     */
    public IBTDataAboutThat(final PlaceMapWrapper thatWrapper, final Pretexts thatFromOriginal, final InProgressData before) {
        // dup() is taken from the subscriber's reference and initialised from that's map, whereas
        // IBT02 initialises the subscriber's own reference from this map.
        systemUtility = thatWrapper.getApplGroupSubscriber().getSystemUtilityReference().dup();
        systemUtility.partialInitialiseFromMap(thatWrapper.getInside());
        totalSatLD = thatWrapper.getTotalSatisifiedLDDemand();
        this.thatFromOriginal = thatFromOriginal;
    }

    /**
     * Get that's system utility.
     * @return that's system utility
     */
    public SystemUtility getSystemUtility() {
        return systemUtility;
    }

    /**
     * Get that's LD demand.
     * @return that's LD demand
     */
    public float getTotalSatLD() {
        return totalSatLD;
    }

    /**
     * Get the set of pretexts from the original state to that's state.
     * @return the set of pretexts to get from original state to that's state
     */
    public Pretexts getThatFromOriginalPretexts() {
        // IBT02 applies these pretexts to the after-modification map and undoes them afterwards to
        // price that's change.
        return thatFromOriginal;
    }
}
