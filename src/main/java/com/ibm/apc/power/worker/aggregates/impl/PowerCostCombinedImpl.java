/*
 * Aggregates power cost over the bottom-level instances that have their own cost function in
 * per-instance AMP data. Instances are kept cheapest first, ranked by cost per unit of capacity.
 * The capacity methods fill a requested capacity greedily in that order. getBestBLCIToRemove
 * passes this set to BLCIsSortedByStoppability, which re-ranks it, and returns the first eligible
 * instance.
 */
package com.ibm.apc.power.worker.aggregates.impl;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.power.worker.aggregates.PowerCostCombined;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.math.VSPScalarFunction;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

/**
 * Impl based on using a combination of real cost functions (because in the end, 
 * it is in a PD that the nodes sit even if they are generically used).
 */
public class PowerCostCombinedImpl implements PowerCostCombined {

   /**
    * Snapshot of one instance taken at construction: its cost function, its effective capacity
    * under the driving demand, and its cost per unit at full capacity.
    */
   static class BLCIWithPower {
      final VSPScalarFunction costFunction;
      final CntrInstance blci;
      final float averageCost; 
      final float capacity;
      
      private BLCIWithPower(PlaceMap map, VSPScalarFunction costFunction, CntrInstance node) {

         this.blci = node;
         this.costFunction = costFunction;
         this.capacity = CapacityHelpersWrapper.getEffectiveCapacity(map, node, map.getExtantDemands().getDrivingLDdemand());
         this.averageCost = (float) costFunction.evaluate(capacity) / capacity;
      }
   }

   /**
    * Ascending by average cost. The name breaks ties so that two distinct instances with equal
    * average cost are both kept in the set rather than one being dropped as a duplicate.
    */
   final Set<BLCIWithPower> blcis = VSPGenericsHelpers.newTreeSet(new Comparator<BLCIWithPower>() {
      public int compare(BLCIWithPower o1, BLCIWithPower o2) {
         int retVal = Float.compare(o1.averageCost, o2.averageCost);
         if (retVal == 0) {
            retVal = o1.blci.getInstName().compareTo(o2.blci.getInstName());
         }
         return retVal;
      }
   });

   /**
    * Constructor
    * 
    * @param smap {@link SuperMap} container of information used for cost evaluation
    */
   public PowerCostCombinedImpl(SuperMap smap) {

	   this(smap, smap.getPlaceMap());
   }
   
   /**
    * Constructor
    * 
    * @param smap {@link SuperMap} that contains AMP information
    * @param map the map that this matches, but already provided
    */
   public PowerCostCombinedImpl(SuperMap smap, PlaceMap map) {
      // Instances without AMP data or without a cost function are left out of every later
      // computation.
      for (CntrInstance blci : map.getCntrInstBottomList()) {
         
    	 APCAMPData ampData = smap.getPerPMAMPData(blci.getInstName());

         if (ampData != null && ampData.getCostFunction() != null) {
            blcis.add(new BLCIWithPower(map, ampData.getCostFunction(), blci));
         }
      }
   }
    
   @Override
   public float getCost(PlaceMap map) {
      
	  float retVal = 0;
	  
      // Uses the capacity captured at construction, but reads the ignored flag at call time.
      for (BLCIWithPower bwp : blcis) {
    	  
         if (!bwp.blci.isIgnored()) {
        	 
            retVal += bwp.costFunction.evaluate(bwp.capacity);
         }
      }
      
      return retVal;
   }

   @Override
   public float getDerivativeCostOfPower(PlaceMap map, float capacity) {
      
	  float retVal = 0;
	  
	  float totalCapacity = 0;
      
      // The instance whose running total first reaches the request is the marginal one. With
      // capacities 100 and 100 and a request of 150, the derivative is taken at 150 - 100 = 50 on
      // the second instance. If the request exceeds the total capacity, 0 is returned.
      for (BLCIWithPower bwp : blcis) {
         totalCapacity += bwp.capacity;
         if (totalCapacity >= capacity) {
            retVal = (float) bwp.costFunction.derivative(capacity - (totalCapacity - bwp.capacity));
            break;
          }
      }
      
      return retVal;
   }

   public float getTotalCost(PlaceMap map, float capacity) {
      
	  float retVal = 0;
	  
      float totalCapacity = 0;
      
      // Returns 0 for a requested capacity of 0 or less.
      if (totalCapacity >= capacity) {
         return retVal;
      }
      
      // Charges full cost for each fully used instance and partial cost for the last one. With
      // capacities 100 and 100, a request of 150 costs f1(100) + f2(50).
      for (BLCIWithPower bwp : blcis) {
         totalCapacity += bwp.capacity;
         if (totalCapacity >= capacity) {
            retVal += (float) bwp.costFunction.evaluate(capacity - (totalCapacity - bwp.capacity));
            break;
         }
         retVal += bwp.costFunction.evaluate(bwp.capacity);
      }
      
      return retVal;
   }

   public float getCapacityAfterRemovingBestNode(PlaceMap map, float capacity) {
      
	  float retVal = 0;
	  
      float totalCapacity = 0;
      
      // Adds whole capacities of non-ignored instances, stopping before the one that would reach
      // the request. With capacities 100, 100 and 100, a request of 250 gives 200 and a request of
      // 200 gives 100.
      for (BLCIWithPower bwp : blcis) {
    	  
         if (!bwp.blci.isIgnored()) {
        	 
            if (totalCapacity + bwp.capacity < capacity) {
               totalCapacity += bwp.capacity;
            } else {
               break;
            }
         }
      }
      
      retVal = totalCapacity;
      
      return retVal;
   }

   /**
    * Method that is ranking the instances.  Sorting done on {@link BLCIsSortedByStoppability}
    * 
    * @param mapM placeMapWrapper
    * @param eligible the instances that may be powered off
    * 
    * @return the best eligible instance to remove from being on
    */
   public CntrInstance getBestBLCIToRemove(PlaceMapWrapper mapM, Collection<PrimInstName<PrimCntr>> eligible) {

      CntrInstance retVal = null;

      // The ranking is rebuilt on each call: fewest instances above first, then highest average
      // cost, then name. The result is null if no ranked instance is eligible.
      BLCIsSortedByStoppability sorter = new BLCIsSortedByStoppability(mapM, this);
      
      for (BLCIsSortedByStoppability.MaxStoppingUtilityHelper helper : sorter.nodesInOrderOfExamination) {
    	  
         if (eligible.contains(helper.cntrInst.getInstName())) {
            retVal = helper.cntrInst;
            break;
         }
      }

      return retVal;
   }
}
