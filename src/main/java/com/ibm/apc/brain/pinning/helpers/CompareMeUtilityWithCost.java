/*
 * Sorts instances so that the higher stop cost comes first; equal costs fall back to the inherited
 * order of higher utility first, then lower order value.
 */
package com.ibm.apc.brain.pinning.helpers;

import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

public class CompareMeUtilityWithCost extends CompareMeUtilityDescending {

    protected final float costOfStop;

    public CompareMeUtilityWithCost(ApplInstance instance,
            float costOfStop,
            PrimName<PrimGrup> name,
            GroupUtility utility,
            int order) {
        super(instance, name, utility, order);

        this.costOfStop = costOfStop;
    }

    public int compareTo(CompareMeAbstract other) {
        int result;
        // Null, or any type but this class (a plain utility comparer too), throws a
        // ClassCastException.
        if (null != other && other instanceof CompareMeUtilityWithCost) {
            if (other == this) {
                result = 0;
            } else {
                if (equals(other)) {
                    result = 0;
                } else {
                    CompareMeUtilityWithCost cast = (CompareMeUtilityWithCost) other;

                    // Example: this cost 5.0 and other 2.0 give -1, so this sorts ahead; a NaN
                    // cost passes neither test and counts as a tie.
                    if (cast.costOfStop < this.costOfStop) {
                        result = -1;
                    } else if (cast.costOfStop > this.costOfStop) {
                        result = 1;
                    } else {
                        result = 0;
                    }

                    if (0 == result) {
                        result = super.compareTo(other);
                    }
                }
            }
        } else {
            throw new ClassCastException("Bogus type: " + other);
        }
        return result;
    }

}
