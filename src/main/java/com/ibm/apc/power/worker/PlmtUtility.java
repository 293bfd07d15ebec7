/*
 * Scores placements as total application value minus power cost. ValueFunctionCombined sums each
 * application's value, using the value function of its group, and PowerCostCombined prices power.
 * getBestAllocation starts from the capacity at which every application's value function gives
 * zero value. From there it keeps removing the best node while the combined utility improves.
 * AllocationFunctionCombined sums allocations and their derivatives across applications for the
 * derivative calculation.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.power.value.ValueFunction;
import com.ibm.apc.power.worker.aggregates.PowerCostCombined;
import com.ibm.apc.power.worker.aggregates.impl.PowerCostCombinedFactory;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

public class PlmtUtility {
    
    /**
     * The value side is fixed at construction; only pcc is swapped by replaceMap.
     */
    private final ValueFunctionCombined vfc;
    private PowerCostCombined pcc;

    public PlmtUtility(SuperMap smap) {
        this.vfc = new ValueFunctionCombined(smap.getPerApplGroupValueFunctions());
        this.pcc = PowerCostCombinedFactory.getPowerCostCombined(smap);
    }

    /**
     * Only the cost model is rebuilt, while value functions still come from the super map given to
     * the constructor.
     */
    public void replaceMap(SuperMap smap, PlaceMap map) {
        this.pcc = PowerCostCombinedFactory.getPowerCostCombined(smap, map);
    }

    /**
     * Value uses each application's utility as read from the map's current state.
     */
    public float getUtility(PlaceMap map) {
        return vfc.getValue(map) - pcc.getCost(map);
    }

    public float getUtility(PlaceMap map, float capacity) {
        // Turns capacity into a common utility level, values every application at that level, and
        // subtracts the total cost of that capacity.
        return vfc.getValueOfCapacity(map, capacity) - pcc.getTotalCost(map, capacity);
    }

    float getDerivative(PlaceMap map, AllocationFunctionCombined afc, float ut) {
        float capacityForUt = afc.getAllocation(ut);
        float valueDerivative = vfc.getAllocationDerivative(map, ut);
        float costDerivative = pcc.getDerivativeCostOfPower(map, capacityForUt);
        float utilityDerivative = afc.getDerivative(ut);
        // Chain rule: the value slope minus the cost slope per unit of capacity times the capacity
        // needed per unit of utility.
        return valueDerivative - costDerivative * utilityDerivative;        
    }

    public float getUtility(PlaceMap map, SystemUtility utility) {
        return vfc.getValue(map, utility) - pcc.getCost(map);
    }

    /**
     * Greedy descent: at maxPoint 10 with utility 5, removing a node to reach 8 with utility 6 is
     * accepted. If the next step, to 6, gives utility 5.5, the loop stops and returns 8.
     */
    public float getBestAllocation(PlaceMapWrapper map) {
        float maxPoint = getMaxPoint(map);
        float maxUtility = getUtility(map.getInside(), maxPoint);
        // A non-positive starting capacity is returned without trying any removal.
        if (maxPoint > 0) {
            // Keep removing the best node while the utility improves
            float capacity = pcc.getCapacityAfterRemovingBestNode(map.getInside(), maxPoint);
            float utility = getUtility(map.getInside(), capacity);
            while(utility > maxUtility && maxPoint > 0) {
                maxPoint = capacity;
                maxUtility = utility;
                capacity = pcc.getCapacityAfterRemovingBestNode(map.getInside(), capacity);
                utility = getUtility(map.getInside(), capacity);
            }
        }
        return maxPoint;
    }

    public float getMaxPoint(PlaceMapWrapper map) {
        return vfc.getZeroValueAllocation(map);
    }


    /**
     * Keyed by application name in group order, so an application listed twice keeps one entry.
     */
    private static class AllocationFunctionCombined {
        final Map<PrimName<PrimAppl>, UtilityFunction> ufs = VSPGenericsHelpers.newLinkedHashMap();

        private AllocationFunctionCombined(PlaceMap map) {
            for (ApplGroup applGroup: map.getApplGroupList()) {
                for (PrimName<PrimAppl> applName: applGroup.getApplications()) {
                    Appl appl = map.getAppl(applName);
                    ufs.put(applName, appl.getUtilityFunction());
                }
            }
        }

        private float getDerivative(float ut) {
            float alloc = 0;
            for (UtilityFunction uf: ufs.values()) {
                // Caps ut at the utility each function reaches at its maximum allocation before
                // taking the derivative.
                alloc += uf.getAllocationDerivative(Math.min(uf.getUtility(uf.getMaxAllocation()), ut));
            }
            return alloc;
        }

        private float getAllocation(float ut) {
            float alloc = 0;
            for (UtilityFunction uf: ufs.values()) {
                // Unlike getDerivative, ut is passed uncapped.
                alloc += uf.getAllocation(ut);
            }
            return alloc;
        }

    }


    /**
     * Every group in the map must have an entry in values, or the lookup returns null and the
     * value call throws.
     */
    private static class ValueFunctionCombined {
        private final Map<PrimName<PrimGrup>, ValueFunction> values;
        
        private ValueFunctionCombined(Map<PrimName<PrimGrup>, ValueFunction> values) {
            this.values = values;
        }

        private float getAllocationDerivative(PlaceMap map, float ut) {
            float diff = 0;
            for (ApplGroup applGroup: map.getApplGroupList()) {
                ValueFunction vf = values.get(applGroup.getName());
                for (PrimName<PrimAppl> applName: applGroup.getApplications()) {
                    diff += vf.getAllocationDerivative(map.getAppl(applName).getUtilityFunction(), ut);
                }
            }
            return diff;
        }

        /**
         * Every application is evaluated at the same utility ut, not at its own.
         */
        private float getValueOfUtility(PlaceMap map, float ut) {
            float value = 0f;
            for (ApplGroup applGroup: map.getApplGroupList()) {
                ValueFunction vf = values.get(applGroup.getName());
                for (PrimName<PrimAppl> applName: applGroup.getApplications()) {
                    value += vf.getValue(map.getAppl(applName).getUtilityFunction(), ut);
                }
            }
            return value;
        }

        private float getValue(PlaceMap map) {
            SystemUtility utility = new SystemUtility();
            // Reads each application's current utility from the map before summing values.
            utility.initializeFromMap(map);
            return getValue(map, utility);
        }

        private float getValue(PlaceMap map, SystemUtility utility) {
            float value = 0f;
            for (ApplGroup applGroup: map.getApplGroupList()) {
                ValueFunction vf = values.get(applGroup.getName());
                for (PrimName<PrimAppl> applName: applGroup.getApplications()) {
                    value += vf.getValue(map.getAppl(applName).getUtilityFunction(), utility.getApplUtility(applName));
                }
            }
            return value;
        }

        private float getValueOfCapacity(PlaceMap map, float capacity) {
            return getValueOfUtility(map, getIdealAllocation(map, capacity));
        }

        /**
         * Finds the common utility level whose total allocation over all applications fits the given capacity.
         */
        private float getIdealAllocation(PlaceMap map, float capacity) {
            // Candidate utility levels in ascending order; the first entry only seeds the lower
            // bound and is never evaluated.
            float[] utilities = new float[] {
                Float.NEGATIVE_INFINITY,
                -100,
                -50,
                -10,
                -8,
                -6,
                -4,
                -3,
                -2,
                -1,
                -0.5f,
                -0.3f,
                -0.2f,
                -0.1f,
                0.0f,
                0.1f,
                0.2f,
                0.3f,
                0.4f,
                0.5f,
                0.6f,
                0.7f,
                0.8f,
                0.9f,
                1.0f
            };

            float capacityLower = 0;
            float capacityUpper = 0;
            float utilityLower = Float.NEGATIVE_INFINITY;
            float utilityUpper = Float.NEGATIVE_INFINITY;
            // Finds the first level whose total allocation exceeds capacity. For example, capacity
            // 100 with totals 90 at 0.3 and 120 at 0.4 leaves the bracket 0.3 to 0.4.
            for (int i = 1; i < utilities.length; i++) {
                capacityLower = capacityUpper;
                utilityLower = utilityUpper;
                utilityUpper = utilities[i];
                capacityUpper = 0;
                for (ApplGroup group: map.getApplGroupList()) {
                    Collection<PrimName<PrimAppl>> applNames = group.getApplications();
                    for (PrimName<PrimAppl> applName: applNames) {
                        Appl appl = map.getAppl(applName);
                        capacityUpper += appl.getUtilityFunction().getAllocation(utilities[i]);
                    }
                }
                if (capacityUpper > capacity) {
                    break;
                }
            }
            // Even utility 1.0 fits the capacity, so 1.0 is returned.
            if (capacityUpper <= capacity) {
                return utilityUpper;
            }
            else if (Float.isInfinite(utilityLower)) {
                return utilityUpper;
            }
            else {
                while (Math.abs(utilityLower - utilityUpper) > 0.01) {
                    // Halves the bracket each pass, so it narrows even where the lower bound's
                    // total allocation is 0; e.g. lower 0 and upper 0.1 give 0.05.
                    float utilityInner = (utilityLower + utilityUpper) / 2;
                    float capacityInner = 0;
                    for (ApplGroup group: map.getApplGroupList()) {
                        Collection<PrimName<PrimAppl>> applNames = group.getApplications();
                        for (PrimName<PrimAppl> applName: applNames) {
                            Appl appl = map.getAppl(applName);
                            if (utilityInner > Float.NEGATIVE_INFINITY) {
                                capacityInner += appl.getUtilityFunction().getAllocation(utilityInner);
                            }
                        }
                    }
                    // The upper bound keeps a level whose allocation reaches capacity, and that
                    // level is what is returned once the bracket is 0.01 wide.
                    if (capacityInner >= capacity) {
                        capacityUpper = capacityInner;
                        utilityUpper = utilityInner;
                    }
                    else {
                        capacityLower = capacityInner;
                        utilityLower = utilityInner;
                    }
                }
                return utilityUpper;
            }
        }

        private float getZeroValueAllocation(PlaceMapWrapper map) {
            float alloc = 0.0f;
            // Walks the value map's groups rather than the placement map's, so each group must
            // exist in the wrapper.
            for (Map.Entry<PrimName<PrimGrup>, ValueFunction> e : values.entrySet()) {
                PrimName<PrimGrup> grupName = e.getKey();
                ValueFunction val = e.getValue();
                ApplGroupWrapper group = map.getApplGroupWrapper(grupName);
                for (PrimName<PrimAppl> applName : group.getApplications()) {
                    // Adds, once per application, that application's allocation at the utility
                    // where its value function gives value 0.
                    UtilityFunction uf = map.getAppl(applName).getUtilityFunction();
                    // getUtility maps value 0 back to a utility; AdminValueFunctionImpl answers 1
                    // there, whatever the application.
                    alloc += uf.getAllocation(val.getUtility(uf, 0.0f));
                }
            }
            return alloc;
        }

    }



}
