/*
 * Builds a BetterValueFunctionImpl from the power model of the containers and the applications'
 * utility functions. The cost factor is the steepest power slope among the containers' cost
 * functions. The exponent k comes from getK, which estimates power at the performance goal and
 * then solves A^k - B*k - 1 = 0 numerically. In that equation, A is 1 + deltaU and B compares the
 * power to save with the power change per unit of utility.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.power.impl.value.BetterValueFunctionImpl;
import com.ibm.vespa.util.math.VSPScalarFunction;
import com.ibm.vespa.util.math.VSPScalarInterval;

import java.util.Map;

public class PMBetterValueFunctionFactory {

    private static final int CHEAT_LIKE_CRAZY = 0;

    static public BetterValueFunctionImpl makeBetterValueFunction(float u0, float deltaU, float pPercent, 
            PlaceMap map, Map<PrimInstName<PrimCntr>, APCAMPData> ampData) {
        float maximumPowerSlope = 0.0f;
        float averageIdlePower = 0.0f;
        for (APCAMPData d : ampData.values()) {
            VSPScalarFunction cf = d.getCostFunction();
            if (cf == null) {
                continue;
            }
            VSPScalarInterval range = cf.getRange();
            VSPScalarInterval domain = cf.getDomain();
            // Slope is range span over domain span, e.g. power 100 to 200 over load 0 to 50 gives
            // 2.
            maximumPowerSlope = (float)Math.max(maximumPowerSlope, (range.getUpperBound()-range.getLowerBound())/(domain.getUpperBound()-domain.getLowerBound()));
            // Divides by the number of bottom container instances, including those skipped for
            // having no cost function.
            averageIdlePower = (float)(averageIdlePower + range.getLowerBound()/map.getCntrInstBottomList().size());
        }
        float k = getK(u0, deltaU, pPercent, map, maximumPowerSlope, averageIdlePower);
        float cost = maximumPowerSlope;
        BetterValueFunctionImpl retVal = null;
        retVal = new BetterValueFunctionImpl(u0, deltaU, pPercent, k, cost);
        return retVal;
    }

    private static float getK(float u0, float deltaU, float pPercent, PlaceMap map, float maximumPowerSlope, float averageIdlePower) {
        // Take average speed of CPUs, assuming that we'll put the whole workload into a single box
        float averageCPUSpeed = 0.0f;
        for (CntrInstance blci : map.getCntrInstBottomList()) {
            // Effective capacity of each box is scaled by its threshold fraction for the driving
            // demand. The sum is then averaged over all bottom containers.
            averageCPUSpeed += CapacityHelpers.getEffectiveCapacity(map, blci, map.getExtantDemands().getDrivingLDdemand()) *
                                blci.getThresholdFraction(map.getExtantDemands().getDrivingLDdemand());
        }
        averageCPUSpeed /= map.getCntrInstBottomList().size();
        
        // Sum demand and its derivative at u0 over all applications
        float demandAtU0 = 0.0f;
        float demandDerivativeAtU0 = 0.0f;
        for (ApplGroup group : map.getApplGroupList()) {
            for (PrimName<PrimAppl> applName : group.getApplications()) {
                Appl appl = map.getAppl(applName);
                // Each application's utility is capped at u0 or at what its maximum allocation can
                // reach, whichever is lower.
                float maxU = Math.min(appl.getUtilityFunction().getUtility(appl.getUtilityFunction().getMaxAllocation()), u0);
                demandAtU0 += appl.getUtilityFunction().getAllocation(maxU);
                // Derivative is taken just below maxU
                demandDerivativeAtU0 += appl.getUtilityFunction().getAllocationDerivative((float)(maxU-0.01));
            }
        }
        
        // Get power consumption from the power model
        double powerAtU0 = averageIdlePower * Math.ceil(demandAtU0/averageCPUSpeed) + maximumPowerSlope * demandAtU0;
        // With pPercent 0.1 the 650 above gives 65 as the power to save.
        double deltaP = pPercent * powerAtU0;
        
        double A = 1 + deltaU;
        // Power to save divided by the power change per unit of utility, which is slope times the
        // summed allocation derivatives.
        double B = deltaP/(maximumPowerSlope * demandDerivativeAtU0);
        // Find k with A^k - B*k - 1 = 0: first bracket the root, then bisect
        double a = 2;
        double b = 0;
        double value = Math.pow(A, a) - B * a - 1;
        // Doubles a (2, 4, 8, ...) until A^a - B*a - 1 is no longer negative; b keeps the previous
        // a.
        while (0.0 > value) {
            b = a;
            a = 2*a;
            value = Math.pow(A, a) - B * a - 1;
        }
        // b => a
        while (Math.abs(value) > 0.1) {
            // Bisect
            double c = (a + b)/2;
            value = Math.pow(A, c) - B * c - 1;
            // Keeps a on the side where the expression is positive and b on the other side.
            if (value > 0) {
                a = c;
            }
            else {
                b = c;
            }
        }
        // Returns the positive-side bound a, which need not be the midpoint whose value ended the
        // loop.
        return (float)a;
    }

}
