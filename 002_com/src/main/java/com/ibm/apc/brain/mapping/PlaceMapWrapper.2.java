package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a PlaceMap and adds queries and checks over its appls, appl instances, container instances
 * and demands.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {

  /**
   * Passed as the source class to every logp call in this class.
   */
  private static final String fullClassName = PlaceMapWrapper.class.getName();
  private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

  /**
   * Version of this placemap, used for equality-ish tests.
   */
  private VSPVersioner placeMapVersion;

  /**
   * Number of LR appls about to complete.
   */
  private int numberLRAppsAboutToComplete = 0;

  /**
   * A grouping of values used in a comparison with another placemap.
   * 
   *
   */
  public static class PlaceMapDataForComparison {
    /**
     * All four fields are captured once at construction, so later changes to the source map do not
     * affect a comparison against this snapshot.
     */
    private final VSPVersioner version;
    /**
     * Any entity other than the PlaceMapWrapper who is using this object should
     * consider the SystemUtility returned as immutable, even though it is not!
     */
    private final SystemUtility systemUtility;

    private final int changeDistanceFromOriginal;
    private final float totalSatLD;

    /**
     * Do a deep copy (well, a mostly deep copy) of all the stuff we need from
     * the sent PlaceMapWrapper.
     */
    public PlaceMapDataForComparison(PlaceMapWrapper map, PlaceMapWrapper originalInputMap) {
      // Do a deep copy of the VSPVersioner.
      this.version = map.getVersion().deepCopy();
      // Another copy.
      this.systemUtility = map.agSubscriber.getSystemUtilityReference().dup();
      // The duplicate is re-initialised from this map, so its utility reflects this map and not
      // the map the reference came from.
      this.systemUtility.partialInitialiseFromMap(map.getInside());
      this.totalSatLD = map.getTotalSatisifiedLDDemand();
      // Counted against originalInputMap, not against the map being compared with.
      this.changeDistanceFromOriginal = map.getPlacementChangeCount(originalInputMap);
    }

    /**
     * @return the version -- and it should NOT change!
     */
    public VSPVersioner getVersion() {
      return version;
    }

    /**
     * @return the systemUtility -- and it should NOT change! (even though it is
     *         not actually "final"!)
     */
    public SystemUtility getSystemUtility() {
      return systemUtility;
    }

    /**
     * @return the changeDistanceFromOriginal
     */
    public int getChangeDistanceFromOriginal() {
      return changeDistanceFromOriginal;
    }

    /**
     * @return total sat LD
     */
    public float getTotalSatLD() {
      return totalSatLD;
    }

  }

  /**
   * @param cntrInst the container instance of interest
   * @param appl the appl of interest
   * @return the non-maintenance appl instances of appl within the cntrInst or
   *         any of its subcontainers.
   */
  public Collection<ApplInstance> getApplInstsAboveCntrInstNonMaintenance(CntrInstance cntrInst, Appl appl) {
    // A linked set keeps the order given by getApplInstsAboveCntrInst and holds each instance
    // once.
    Collection<ApplInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();
    Collection<PrimInstName<PrimAppl>> allApplInstNames = getApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName());
    for (PrimInstName<PrimAppl> applInstName : allApplInstNames) {
      if (!isInMaintenanceMode(applInstName)) {
        retVal.add(getApplInst(applInstName));
      }
    }
    // Callers get a read-only view and cannot add to the result.
    return Collections.unmodifiableCollection(retVal);
  }
  
  /**
   * @param cntrInst
   * @return all sub cntrInsts within the specified instance.
   */
  public Collection<PrimInstName<PrimCntr>> getCntrInstsInCntrInst(CntrInstance cntrInst) {
    Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrInstNames = this.getCntrInstNamesInCntrInstName(cntrInst.getInstName());
    // Flattens the per-container groups into one collection, so the grouping by container name is
    // lost.
    Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newCollectionJoiner();
    for (Collection<PrimInstName<PrimCntr>> forOneCntr : cntrInstNames.values()) {
      retVal.addAll(forOneCntr);
    }
    return Collections.unmodifiableCollection(retVal);
  }
  
  public int getNumberLRAppsAboutToComplete() {
    return numberLRAppsAboutToComplete;
  }

  /**
   * Check all appls that are above the bottom cntrInst of the specified
   * cntrInst for collocation cliques. Return "false" if the sent-in appl is in
   * a collocation clique with any of those appls.
   * 
   * @param applName the name of an appl we are looking to run in cntrInst. Not
   *        restricted to be one of the varyOn applNames.
   * @param cntrInstName a cntrInstName to test.
   * @return true if there are no collocation restrictions at all, or if the
   *         appl can collocate with all the appls found
   */
  private boolean canApplCollocateWithAllApplsConnectedToCntrInst(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
    boolean retVal = false;
    // With no restrictions at all, the bottom container instance is never looked up and the answer
    // is true.
    if (this.getCollocationRestrictions().anyRestrictionsAtAll()) {
      // Get the appls above the bottom cntrInst.
      CntrInstance bottomCntrInst = this.getCntrInst(this.getBottomCntrInstance(cntrInstName));
      // Names are down-converted to PrimType because canCollocate takes generic names for both the
      // candidate and the appls above.
      Collection<PrimName<PrimType>> primNamesAbove = VSPGenericsHelpers.newCollectionMunger(this.getApplsAboveCntrInst(bottomCntrInst),
          new VSPCollectionMunger.VSPCollectionMunge<PrimName<PrimType>, Appl>() {
            @Override
            public PrimName<PrimType> mungeOneItem(Appl item) {
              return PrimConverters.downConvertPrimName(item.getName());
            }
          });
      retVal = this.getCollocationRestrictions().canCollocate(PrimConverters.downConvertPrimName(applName),
          primNamesAbove);
    } else {
      retVal = true;
    }
    return retVal;
  }

  /**
   * Checks for constraints around starting an appl instance in the specified
   * container instance. Checks instance availability, LI demands, collocation
   * and min LD demand.
   * 
   * @param appl
   * @param cntrInst
   * @param whyNot null if we do not care; otherwise set to a single WhyNot
   *        reason.
   * @return true if it can be started
   */
  private boolean canApplRunInCntrInstNow(Appl appl, CntrInstance cntrInst, WhyNot whyNot) {
    boolean retVal = false;
    {
      // Each check runs only if every earlier one passed, so whyNot ends up holding the first
      // failing reason only.
      boolean tmpRetVal = false;
      // Can we get an instance??
      tmpRetVal = (anyStartableForMinMaxInCntr(appl, cntrInst) > 0);
      if (!tmpRetVal && (whyNot != null)) {
        whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
      }
      if (tmpRetVal) {
        // We COULD get an instance! Can we keep all LID demands happy?
        boolean allLIDGood = true;
        for (Demands.DemandValPair pair = appl.getDemands().getFirst(); pair != null; pair = appl
            .getDemands().getNext(pair)) {
          Demand demand = pair.getDemand();
          float demandVal = pair.getVal();
          // Only load-independent demands are checked here; load-dependent capacity is checked
          // later through the min LD demand.
          if (demand.getFlavour() == DemandFlavour.LOAD_INDEPENDENT) {
            float availFigure = CapacityHelpersWrapper.getEffectiveAvailableCapacity(this.getInside(), cntrInst, demand);
            // A zero or negative demand passes whatever the capacity is, and an exact fit also
            // passes.
            if (demandVal <= 0f || demandVal <= availFigure) {
              // Happy!
            } else {
              allLIDGood = false;
              if (whyNot != null) {
                whyNot.setWhyNot(WhyNotReason.LID_CAPACITY);
                whyNot.setSubReason(demand.toString());
              }
              // Stops at the first demand that does not fit, so the sub-reason names that demand
              // and the later ones are not examined.
              break;
            }
          }
        }
        tmpRetVal = allLIDGood;
        if (tmpRetVal) {
          // We COULD start the appl with all the LID demands in place! But can
          // the instance collocate with anyone else at or below its start-now
          // cntrInst?
          tmpRetVal = this.canApplCollocateWithAllApplsConnectedToCntrInst(appl.getName(), cntrInst.getInstName());
          if (tmpRetVal) {
            // Collocation constraints met! We COULD run with the sent-in
            // cntrInst. But what about MinLDDemand?! if appl HAS minLDdemand,
            // there needs to BE the capacity to handle it...
            float minLDdemand = appl.getMinLDdemand();
            // An appl with no min LD demand skips the LD capacity check entirely.
            if (minLDdemand > 0) {
              // Capacity is measured for the map's driving LD demand, not for a demand taken from
              // the appl.
              float availableLDcapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
                  this.getInside(), cntrInst, getExtantDemands().getDrivingLDdemand());
              tmpRetVal = availableLDcapacity >= minLDdemand;
              if (!tmpRetVal && (whyNot != null)) {
                whyNot.setWhyNot(WhyNotReason.LD_CAPACITY);
                whyNot.setSubReason(getExtantDemands().getDrivingLDdemand().toString());
              }
            }
            // retVal is set only once collocation passes; every earlier failure leaves it false.
            retVal = tmpRetVal;
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Return the outstanding demand of the specified appl.
   * 
   * @param applName
   * @param demand
   * @return unsatisifed demand count
   */
  public float getUnsatisfiedDemand(PrimName<PrimAppl> applName, Demand demand) {
    // A demand of 10 with 4 satisfied gives 6. If more is satisfied than demanded, the result is
    // negative.
    return this.getAppl(applName).getDemand(demand) - this.getSatisfiedDemandAppl(applName, demand);
  }

  /**
   * Get the total LD demand met by the map. Be aware that this passes through
   * every appl instance in the entire map!
   * 
   * @return LD demand value
   */
  public float getTotalSatisifiedLDDemand() {
    float retVal = 0;
    for (ApplInstance applInst : getApplInstList()) {
      retVal += applInst.getDemand(this.getExtantDemands().getDrivingLDdemand());
    }
    return retVal;
  }

  /**
   * @return the total unsatisified LD demand in the map. Passes through every
   *         instance and every appl.
   */
  public float getTotalUnsatisifiedLDDemand() {
    // WARNING: Do not be making local variables the same name As any of the
    // methods called in this method!!!!!
    float satLDdemand = getTotalSatisifiedLDDemand();
    Demand ldDemand = this.getExtantDemands().getDrivingLDdemand();
    float totalLDdemand = 0;
    for (Appl appl : getApplList()) {
      totalLDdemand += appl.getDemand(ldDemand);
    }
    // Appl demands of 8 and 5, with instances satisfying 6 in total, give 7.
    return totalLDdemand - satLDdemand;
  }

  /**
   * @return the name of the appl with largest unmet LD demand. null is
   *         returned if no appl has unmet LD demand!
   */
  public PrimName<PrimAppl> getApplWithLargestUnsatisfiedDemand() {
    // WARNING: Do not be making local variables the same name As any of the
    // methods called in this method!!!!!
    Map<PrimName<PrimAppl>, Float> satLDdemands = VSPGenericsHelpers.newHashMap();
    // First pass sums the satisfied driving LD demand per appl name. A name with no instances has
    // no entry and counts as 0.
    for (ApplInstance inst : getApplInstList()) {
      PrimName<PrimAppl> applName = inst.getPrimName();
      Float LDfloat = satLDdemands.get(applName);
      float ldDem = (LDfloat == null) ? 0 : LDfloat.floatValue();
      ldDem += inst.getDemand(this.getExtantDemands().getDrivingLDdemand());
      satLDdemands.put(applName, ldDem);
    }
    PrimName<PrimAppl> applWithLargestUnsatisfiedDemand = null;
    // Starting at 0 with a strict comparison means an appl whose unmet demand is zero or negative
    // is never chosen. On a tie, the earlier appl in getApplList wins. If no appl has a positive
    // unmet demand, the result is null.
    float largestUnsatLDddemand = 0;
    for (Appl appl : getApplList()) {
      PrimName<PrimAppl> applName = appl.getName();
      Float curr = satLDdemands.get(applName);
      float ldDemand = (curr != null) ? curr.floatValue() : 0;
      float thisUnsatLDdemand = appl.getDemand(this.getExtantDemands().getDrivingLDdemand()) - ldDemand;
      if (thisUnsatLDdemand > largestUnsatLDddemand) {
        largestUnsatLDddemand = thisUnsatLDdemand;
        applWithLargestUnsatisfiedDemand = applName;
      }
    }
    return applWithLargestUnsatisfiedDemand;
  }

  /**
   * @param demand
   * @return true if any appls have unsatisifed demand for the specified
   *         'demand'.
   */
  public boolean areAnyUnsatisifedLDdemandAppls(Demand demand) {
    boolean retVal = false;
    for (Appl appl : getApplList()) {
      float LDunsat = this.getUnsatisfiedDemand(appl.getName(), demand);
      // Only a strictly positive shortfall counts, and the loop stops at the first one found.
      if (LDunsat > 0.0f) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  public boolean isSufficient() {
    boolean retVal = false;
    return retVal;
  }

  /**
   * Log at FINEST output the utility for this placemap.
   * 
   * @param thisUtilityForDumping
   * @param mtdName
   */
  private static void dumpUtility(Map<PrimName<PrimAppl>, Float> thisUtilityForDumping, String mtdName) {
    // Each entry is logged at FINEST under the caller's method name.
    for (Map.Entry<PrimName<PrimAppl>, Float> e : thisUtilityForDumping.entrySet()) {
      logger.logp(Level.FINEST, fullClassName, mtdName, "    " + e.getKey() + " : " + e.getValue());
    }
  }
  
  /**
   * Determine if this is better than that. All of the following code will tell
   * us if this map is better than the other. That is, "better" and "worse" are
   * dealt with in context.
   * 
   * @param thatPMDFC data from the existing placemap
   * @param original the original input map
   * @param isEndOfRound true if this is supposedly the completed map at the end
   * @return true if this map (the one on which the method is called is better).
   */
  public boolean isBetterThan(PlaceMapDataForComparison thatPMDFC,  PlaceMapWrapper original, boolean isEndOfRound) {
    // WARNING WARNING WARNING WARNING WARNING WARNING
    // WARNING: MODIFY THIS METHOD WITH *GREAT* CARE !!!
    // WARNING WARNING WARNING WARNING WARNING WARNING
    
    String mtdName = "isBetterThan";
    boolean isBetter;

    // A null comparison target makes this map better without looking at the original or the
    // end-of-round flag.
    if (thatPMDFC == null) {
      // Nothing to compare against, so this map is better.
      isBetter = true;
    } else if (placeMapVersion.equals(thatPMDFC.getVersion())) {
      // If the placemap version is the same, we won't be able to
      // project a difference between the two maps as they must be the
      // same map.
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, "isBetterThan",
          "Suppressing comparison: versions equivalent.");
      }
      isBetter = false;
    } else {
      // Only maps with different versions reach the detailed comparison.
      isBetter = isBetterThanNewfangled(thatPMDFC, original, isEndOfRound);
    }

    // The guard avoids building the message string when FINER is off.
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, isBetter
        + " (this is " + (isBetter ? "" : "NOT ") + "better than " +
            "that)."
          );
    }
    return isBetter;
  }

}
