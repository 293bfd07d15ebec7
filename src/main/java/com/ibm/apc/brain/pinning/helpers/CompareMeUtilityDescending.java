package com.ibm.apc.brain.pinning.helpers;

import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

/**
 * Plain utility comparison to find out if instance "a" has a better utility to survive in deactivation mode
 * instances.<br>
 */
public class CompareMeUtilityDescending extends CompareMeAbstract {

    protected final PrimName<PrimGrup> applGrupName;
    protected final GroupUtility utility;
    protected final int order;

    /**
     * The order breaks ties between equal utilities, and the lower order sorts first.
     */
    public CompareMeUtilityDescending(ApplInstance instance,
            PrimName<PrimGrup> applGrupName,
            GroupUtility utility,
            int order) {
        super(instance);

        this.applGrupName = applGrupName;
        this.utility = utility;
        this.order = order;
    }

    /**
     * @return the utility
     */
    public GroupUtility getUtility() {
        return this.utility;
    }

    /**
     * Wrappers around equal instances compare as 0 before any utility is looked at. Null, or a
     * type that is not CompareMeUtilityDescending, throws ClassCastException.
     */
    public int compareTo(CompareMeAbstract other) {
        int result;
        if (null != other && other instanceof CompareMeUtilityDescending) {
            if (other == this) {
                result = 0;
            } else {
                if (equals(other)) {
                    result = 0;
                } else {
                    CompareMeUtilityDescending cast = (CompareMeUtilityDescending) other;

                    // Descending: the bigger utility sorts first.
                    result = 0 - utility.compareTo(cast.utility);

                    // On equal utility the lower order wins.
                    if (0 == result) {
                        // For example, orders 2 and 5 give -3, so the wrapper with order 2 comes
                        // first.
                        result = this.order - cast.order;
                    }
                }
            }
        } else {
            throw new ClassCastException("Bogus type: " + other);
        }
        return result;
    }

}
