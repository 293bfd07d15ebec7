/*
 * Estimates power cost as if every bottom-level container instance were identical to the first one
 * listed, sharing one scalar cost function. getCost sums that function over the effective demand
 * of each non-ignored instance. The capacity-based methods split a requested capacity evenly
 * across the fewest typical nodes that can hold it. The constructor needs a non-empty bottom list,
 * since iterator().next() throws otherwise.
 */
package com.ibm.apc.power.worker.aggregates.impl;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.power.worker.aggregates.PowerCostCombined;
import com.ibm.vespa.util.math.VSPScalarFunction;

public class HomogeneousAllCostCombined implements PowerCostCombined {

   final VSPScalarFunction pcf;
   final CntrInstance typicalNode;
   
   public HomogeneousAllCostCombined(PlaceMap map, VSPScalarFunction pcf) {
      this.pcf = pcf;
      this.typicalNode = map.getCntrInstBottomList().iterator().next();
   }
   @Override
   public float getCost(PlaceMap map) {
      float totalCost = 0;
      for (CntrInstance blci : map.getCntrInstBottomList()) {
         if (!blci.isIgnored()) {
            totalCost += pcf.evaluate(CapacityHelpersWrapper.getEffectiveDemandInCntrInst(map, blci, map.getExtantDemands().getDrivingLDdemand()));
         }
      }
      return totalCost;
   }

   @Override
   public float getDerivativeCostOfPower(PlaceMap map, float capacity) {
      // Fewest typical nodes for the capacity, each carrying an equal share: capacity 250 with 100
      // per node gives 3 nodes at about 83.3 each. A capacity of 0 gives 0 nodes, and the
      // derivative is then taken at 0.
      int minNodes = (int) Math.ceil(capacity / CapacityHelpersWrapper.getEffectiveCapacity(map, typicalNode, map.getExtantDemands().getDrivingLDdemand()));
      return (float) pcf.derivative(minNodes == 0 ? 0 : capacity / minNodes);
   }

   @Override
   public float getTotalCost(PlaceMap map, float capacity) {
      int minNodes = (int) Math.ceil(capacity / CapacityHelpersWrapper.getEffectiveCapacity(map, typicalNode, map.getExtantDemands().getDrivingLDdemand()));
      // Using the same split, 250 costs 3 times the function's value at 83.3.
      return minNodes == 0 ? 0 : minNodes * (float) pcf.evaluate(capacity / minNodes);
   }

   @Override
   public float getCapacityAfterRemovingBestNode(PlaceMap map, float capacity) {
      int minNodes = (int) Math.ceil(capacity / CapacityHelpersWrapper.getEffectiveCapacity(map, typicalNode, map.getExtantDemands().getDrivingLDdemand()));
      // One typical node fewer than the minimum: 250 gives 3 nodes, so the result is 100 * 2 =
      // 200.
      return CapacityHelpersWrapper.getEffectiveCapacity(map, typicalNode, map.getExtantDemands().getDrivingLDdemand()) 
            * (minNodes - 1);
   }
}
