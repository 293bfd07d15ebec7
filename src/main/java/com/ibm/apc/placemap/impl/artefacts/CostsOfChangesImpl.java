package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.CostsOfChanges;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * Prices changes by counting them: every start and every stop costs one, demand changes cost
 * nothing. The "per change" settings of the place config are thresholds on this count.
 */
public class CostsOfChangesImpl implements CostsOfChanges {

    public static final CostsOfChangesImpl INSTANCE = new CostsOfChangesImpl();

    private static final float COST_OF_ONE_PLACEMENT_CHANGE = 1.0f;

    private CostsOfChangesImpl() {
    }

    public float getCostOfChanges(final PlaceMap map, final Pretexts changes) {
        return changes.realChangeCount() * COST_OF_ONE_PLACEMENT_CHANGE;
    }

    /**
     * Every stop costs the same, wherever the instance runs.
     */
    public float getCostOfOneApplInstStopForSorting(final PlaceMap map, final CntrInstance cntrInst,
            final ApplInstance applInst) {
        return COST_OF_ONE_PLACEMENT_CHANGE;
    }

    public float getMinimumNonZeroCost() {
        return COST_OF_ONE_PLACEMENT_CHANGE;
    }
}
