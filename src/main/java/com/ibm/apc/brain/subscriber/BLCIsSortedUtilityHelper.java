/*
 * Accessor contract for one container instance, exposing its name, its application group and a
 * GroupUtility value tied to stopping it.
 */
package com.ibm.apc.brain.subscriber;

import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public interface BLCIsSortedUtilityHelper {

    public GroupUtility getMaxInstUtilityOfStopping();

    public ApplGroup getApplGroup();

    public PrimInstName<PrimCntr> getBLCIname();

}
