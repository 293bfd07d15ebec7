/*
 * Two getters: the application in a list that is smallest by driving LID, and that LID value.
 */
package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

public interface SmallestApplSubscriber {

    public float getDrivingLIDOfSmallestApplInList();

    public PrimName<PrimAppl> getSmallestApplInListByDrivingLID();
}
