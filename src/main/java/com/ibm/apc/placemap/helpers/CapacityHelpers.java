package com.ibm.apc.placemap.helpers;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;

/**
 * Capacity arithmetic over nested container instances.
 * <p>
 * A bottom level container instance (BLCI) carries its capacity as a negative demand (BLCIFactory
 * negates it, so nothing can be moved into it); every container and application instance stacked
 * on it carries what it uses as a positive demand. A container instance higher up may take at most
 * its capacity fraction of what its host offers beyond the host's own overhead.
 */
public class CapacityHelpers {

    /**
     * Only static helpers; subclasses add their own.
     */
    protected CapacityHelpers() {
    }

    /**
     * The capacity the container instance offers to what is placed in it.
     */
    public static float getEffectiveCapacity(PlaceMap map, CntrInstance cntrInst, Demand demand) {
        float retVal;
        if (cntrInst.isBottomLevelCntrInst()) {
            retVal = -cntrInst.getDemand(demand);
        } else {
            CntrInstance host = map.getCntrInst(cntrInst.getContainingInstName());
            float hostCapacity = getEffectiveCapacity(map, host, demand) - host.getOverhead(demand);
            retVal = cntrInst.getCapacityFraction(demand) * hostCapacity;
        }
        return Math.max(retVal, 0.0f);
    }

    /**
     * What the instances in and above the container instance demand of it: the demands of the
     * container instances stacked above it and of every application instance in it or above it.
     */
    public static float getEffectiveDemandInCntrInst(PlaceMap map, CntrInstance cntrInst, Demand demand) {
        float retVal = 0.0f;
        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        // The hosted instances start with the instance itself, whose own demand is not counted.
        for (PrimInstName<PrimCntr> hostedName : map.getCntrInstsAboveCntrInst(cntrInstName)) {
            if (!hostedName.equals(cntrInstName)) {
                retVal += map.getCntrInst(hostedName).getDemand(demand);
            }
            for (Collection<PrimInstName<PrimAppl>> applInsts : map.getApplInstNamesInCntrInstName(hostedName).values()) {
                for (PrimInstName<PrimAppl> applInstName : applInsts) {
                    retVal += map.getApplInst(applInstName).getDemand(demand);
                }
            }
        }
        return retVal;
    }

    /**
     * The part of the effective capacity that is used: the demand in the container instance, as
     * far as the capacity goes.
     */
    public static float getEffectiveUsedCapacity(PlaceMap map, CntrInstance cntrInst, Demand demand) {
        return Math.min(getEffectiveDemandInCntrInst(map, cntrInst, demand),
                getEffectiveCapacity(map, cntrInst, demand));
    }

    /**
     * The demand the application's instances are given, summed over its instances.
     */
    public static float getSatisfiedDemand(PlaceMap map, Appl appl, Demand demand) {
        float retVal = 0.0f;
        for (PrimInstName<PrimAppl> applInstName : map.getApplInsts(appl.getName())) {
            retVal += map.getApplInst(applInstName).getDemand(demand);
        }
        return retVal;
    }

    /**
     * The satisfied demand of all the applications of the group.
     */
    public static float getSatisfiedDemand(PlaceMap map, ApplGroup applGroup, Demand demand) {
        float retVal = 0.0f;
        for (PrimName<PrimAppl> applName : applGroup.getApplications()) {
            retVal += getSatisfiedDemand(map, map.getAppl(applName), demand);
        }
        return retVal;
    }
}
