/*
 * Variant of BLCIsSortedUtility that wraps each container in a BestFitUtilityHelperImpl, while
 * ordering, omissions and map handling stay with the superclass. The constructor passes its
 * arguments through unchanged.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.subscriber.BLCIsSortedUtilityHelper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;

public class BLCIsSortedByBestFitUtility extends BLCIsSortedUtility {

    private static final String fullClassName = BLCIsSortedByBestFitUtility.class.getName();
    /**
     * Class name without its package, so the fully qualified name becomes just
     * BLCIsSortedByBestFitUtility; with no dot, lastIndexOf gives -1 and the whole name is kept.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf(
            '.') + 1);

    public BLCIsSortedByBestFitUtility(PlaceMapWrapper place, boolean useDrivingLld,
            Collection<PrimInstName<PrimCntr>> omits) {
        super(place, useDrivingLld, omits);
    }

    /**
     * Overrides the superclass factory; the helper receives the container's instance name and the
     * inherited map field along with the group, utility and both load values.
     */
    @Override
    protected BLCIsSortedUtilityHelper getBLCIsSortedUtilityHelper(CntrInstance blciInst,
            ApplGroup myGroup, GroupUtility utility, float dld, float tld) {
        return new BestFitUtilityHelperImpl(blciInst.getInstName(), myGroup, utility, dld, tld, map);
    }

    @Override
    public String toString() {
        // blcisInOrderOfExamination is inherited, and its own string form supplies the listing
        // inside the braces.
        return "{" + shortClassName + " " + blcisInOrderOfExamination + "}";
    }
}
