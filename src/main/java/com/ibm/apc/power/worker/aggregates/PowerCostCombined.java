package com.ibm.apc.power.worker.aggregates;

import com.ibm.apc.placemap.PlaceMap;

/**
 * The cost of the power used by the powered-on nodes of a place map, as a function of the
 * capacity they give.
 */
public interface PowerCostCombined {

    /**
     * @return the cost of the power of the nodes powered on in the map
     */
    public float getCost(PlaceMap map);

    /**
     * @return the derivative of the power cost with respect to capacity, at the given capacity
     */
    public float getDerivativeCostOfPower(PlaceMap map, float capacity);

    /**
     * @return the cost of power needed to give the given capacity
     */
    public float getTotalCost(PlaceMap map, float capacity);

    /**
     * @return the capacity left once the best node to power off is removed from the given capacity
     */
    public float getCapacityAfterRemovingBestNode(PlaceMap map, float capacity);
}
