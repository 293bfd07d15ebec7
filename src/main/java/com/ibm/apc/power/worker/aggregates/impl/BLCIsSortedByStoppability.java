package com.ibm.apc.power.worker.aggregates.impl;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.SortedSet;

/**
 * Implements an attempt to sort power domains according to their stoppability 
 * based on a slightly expanded cost aggregate for the set (with averageCost 
 * used to order all instances). Without this buffer, subsequent changes to the 
 * map cause erratic behaviour, i.e. the order of PD to examine keeps changing. 
 * <br>
 * <br>
 * Assumptions: All instances within a power domain have the same capacity, thus 
 * for one power domain under examination, there will be an ordering to be able 
 * to start shutting down nodes above that power domain, thus making that power 
 * domain ever more attractive to think of shutting down. This is used to prefer 
 * a "row" of PD to be shut down rather than a semi-random group of PD as 
 * though from many rows. In case of some shutdown failures, this then also 
 * looks for the next best to possibly save less nodes.
 *
 */
public class BLCIsSortedByStoppability {


   /**
    * CntrInstance decorator to help with sorting
    */
   public static class MaxStoppingUtilityHelper implements Comparable<MaxStoppingUtilityHelper> {
      /** number of instances above the PD instance that could be shut down */ 
      public final int noInstances;
      /**
       * The decorated instance. Equality and hashing depend on it alone, so the count and the cost
       * never make two helpers equal or unequal.
       */
      public final CntrInstance cntrInst;
      /**
       * cost aggregate  per instance (could also be  
       * max(min(minSpeed + pdDelta #PD in IGC, avgSpeed), minSpeed)) to deal 
       * with edge cases of #PD in IGC... or the above + small factor if one 
       * instance fails to be stopped to support re-trying a zero percent node 
       * shutdown
       */
      public final float averageCost;


      /**
       * Constructor
       * @param cntrInst the instance to decorate
       * @param noInstances number of instances above it that could be shutdown
       * @param averageCost the average cost to order PD instances
       */
      public MaxStoppingUtilityHelper(CntrInstance cntrInst, int noInstances, float averageCost) {
         this.cntrInst = cntrInst;
         this.noInstances = noInstances;
         this.averageCost = averageCost;
      }

      /**
       * Lacking length doesn't preserve ordering of comparator
       *  @see java.lang.Object#toString()
       */
      @Override
      public String toString() {
         return cntrInst + " [noInstances=" + noInstances + "] [averageCost=" + averageCost + "]";
      }

      /**
       * Don't double defeat the work of CntrInstance... which isn't yet 
       * returning a shared instance for the same name... 
       *  @see java.lang.Object#hashCode()
       */
      @Override
      public int hashCode() {
         // Matches equals, which looks only at cntrInst, so helpers that differ only in
         // noInstances or averageCost hash the same.
         return cntrInst.hashCode();
      }

      /**
       * Don't double defeat the work of CntrInstance... which isn't yet 
       * handling the case of capacity change anyway, so a config drop and 
       * refresh would be a "different" PD, even though it would reuse the name.
       * This sorts them separately. 
       * TODO: Ignore changes in cost?... but what kind, 1% of capacity? hurts 
       * when all are loaded... changes in util?... but what kind...
       * 
       *  @see java.lang.Object#equals(java.lang.Object)
       */
      @Override
      public boolean equals(Object obj) {

	    boolean retVal = false;

		// A helper whose cntrInst is null is never equal to this one.
		if (obj != null && obj instanceof  MaxStoppingUtilityHelper) {

			CntrInstance cThat = ((MaxStoppingUtilityHelper) obj).cntrInst;

			if (cThat != null && cntrInst.equals(cThat)) {

				retVal = true;
			} else {

				retVal = false;

			}

	    } else {

		      retVal = false;
	    }
		return retVal;
      }

      /**
       * fill out {@link Comparable} allowing ordering by number of elements, 
       * thus prefering the element with the fewest elements, then by prefering 
       * the most expensive to turn on since it would give the best buffer, 
       * then by name of {@link CntrInstance}.
       * 
       *  @see java.lang.Comparable#compareTo(java.lang.Object)
       */
      @Override
      public int compareTo(MaxStoppingUtilityHelper that) {
		  
		  float diff = 0;
		  int someRetVal = 0;
		  
		  if (equals(that))  {
			  
			  diff = 0;
		  
		  } else {

			  // Fewer instances above sorts first. For example, counts of 2 and 5 give -3, so the
			  // helper with 2 comes first.
			  diff = noInstances - that.noInstances;
			  if (0 == diff) {

				  // The operands are reversed so that the higher averageCost sorts first. For
				  // example, this 0.4 and that 0.6 give 0.2, which puts this one after.
				  diff = that.averageCost - averageCost;
			  }
			  if (0 == diff) {

				  // When counts and costs match, the instance name decides, which keeps the order
				  // fixed from one run to the next.
				  diff =  cntrInst.getInstName().compareTo(that.cntrInst.getInstName());
			  }
		  }
		  // Only the sign of diff is used. Because diff is a float, a cost gap such as 0.2 is not
		  // cut down to zero the way an int would be.
		  if (diff < 0) {
			  someRetVal = -1;
		  }
		  else if (diff > 0) {
			  someRetVal =  1;
		  }
		  
		  return someRetVal;
      }
   }

   private static final String fullClassName = BLCIsSortedByStoppability.class.getName();
   /**
    * The class name without its package, used in toString.
    */
   private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

   protected PlaceMapWrapper mapM;
   /** 
    * sorting of PD in order of examination, so shutdown attempts can be 
    * performed one after the other, ordered by .compareTo() of 
    * {@link MaxStoppingUtilityHelper}.
    */
   public SortedSet<MaxStoppingUtilityHelper> nodesInOrderOfExamination = VSPGenericsHelpers.newTreeSet();

   /**
    * Constructor
    * @param mapM PlaceMapWrapper to allow usage of helper methods 
    * @param pcc cost aggregate information
    */
   public BLCIsSortedByStoppability(PlaceMapWrapper mapM, PowerCostCombinedImpl pcc) {
      this.mapM = mapM;
      // Walks pcc.blcis in ascending averageCost, then name. Each instance is looked up again by
      // name in mapM, so the helper wraps the map's own instance.
      for (PowerCostCombinedImpl.BLCIWithPower bwp : pcc.blcis) {
    	  if (shouldThisNodeBeAdded(mapM.getCntrInst(bwp.blci.getInstName()))) {
			  nodeAfterHelper(mapM.getCntrInst(bwp.blci.getInstName()), nodesInOrderOfExamination, bwp.averageCost);
    	  }
      }
   }

   /**
    * Wraps the instance in a helper and adds it to the given collection
    * @param blci instance to wrap
    * @param nodesTemp collection the helper is added to
    * @param averageCost the average cost of the instance
    * @return the given collection
    */
   private Collection<MaxStoppingUtilityHelper> nodeAfterHelper(CntrInstance blci, Collection<MaxStoppingUtilityHelper> nodesTemp, float averageCost) {

      // noInstances is taken once, when the helper is built. Later changes to the map do not
      // reorder helpers already in the set.
      MaxStoppingUtilityHelper newHelper = new MaxStoppingUtilityHelper(blci, mapM.getApplsAboveCntrInst(blci).size(), averageCost);
      nodesTemp.add(newHelper);
      return nodesTemp;
   }

   /**
    * @param blci instance to check if it is valid for processing
    * 
    * @return whether this node should be added for sorting by stoppability
    */
   protected boolean shouldThisNodeBeAdded(CntrInstance blci) {
	   
	   boolean retVal = false;
	   
		// Ignored instances are rejected before the more involved emptiness check runs.
		if (!mapM.isIgnored(blci.getInstName())) {
			
				retVal = mapM.canEmptyBLCIIncludingDisposable(blci);
		}

		return retVal;
	   
   }
   
   @Override
   public String toString() {
      return "{" + shortClassName + " blcisInOrder=" + nodesInOrderOfExamination + "}";
   }
}
