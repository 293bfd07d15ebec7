package com.ibm.apc.brain.packing;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByMaxStoppingUtility;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

/**
 * Shifts driving LD demand between bottom containers.
 * The bottom containers are visited in order of their stopping utility; for
 * each one, the instances above it take over demand from instances of the
 * same application on bottom containers that have not been visited yet,
 * as long as the visited container has available capacity.
 */
public class LoadShifterOriginal
{
  /** Orders applications: within a group by the reversed group comparator, otherwise by name */
  private static class ShiftLoadComparator implements Comparator<Appl>
  {
    private final PlaceMapWrapper map;

    private ShiftLoadComparator(PlaceMapWrapper map)
    {
      this.map = map;
    }

    public int compare(Appl a1, Appl a2)
    {
      if (a1.getApplGroupName().equals(a2.getApplGroupName()))
        return -map.getApplGroup(a1.getApplGroupName()).getComparator().compare(a1, a2);
      else
        return a1.getName().compareTo(a2.getName());
    }
  }

  /** Pairs an instance with the group utility after stopping it; ordered by that utility, then by application name, then by instance name */
  private static class UtilHelper implements Comparable<UtilHelper>
  {
    public final GroupUtility utilityAfterStopping;
    public final ApplInstance applInstance;

    public UtilHelper(ApplInstance apInst, GroupUtility utilityAfterStopping)
    {
      this.applInstance = apInst;
      this.utilityAfterStopping = utilityAfterStopping;
    }

    @Override public String toString() { return applInstance + "[utility=" + utilityAfterStopping + "]"; }
    @Override public boolean equals(Object obj)
    {
      return (null!=obj && obj instanceof UtilHelper && null!=((UtilHelper)obj).applInstance && applInstance.equals(((UtilHelper)obj).applInstance));
    }
    @Override public int hashCode() { return applInstance.hashCode(); }

    public int compareTo(UtilHelper uh)
    {
      if (equals(uh))
        return 0;
      else
      {
        int cmp = this.utilityAfterStopping.compareTo(uh.utilityAfterStopping);
        if (0 == cmp)
          cmp = this.applInstance.getPrimName().compareTo(uh.applInstance.getPrimName());
        if (0 == cmp)
          cmp = this.applInstance.getInstName().toString().compareTo(uh.applInstance.getInstName().toString());
        return cmp;
      }
    }
  }

  /** This is the entry point of the class: call this method and pass the map */
  public void shiftLoad(PlaceMapWrapper map, Pretext noTimeOut)
  {
    // removeLast takes the container at the end of this sorted order, and each pass of the loop
    // below removes one, so the loop ends after every bottom container has been taken once.
    BLCIsSortedByMaxStoppingUtility shiftLoadSorted = new BLCIsSortedByMaxStoppingUtility(map, false, null);

    // Bottom containers; true while a container has not been processed yet
    Map<PrimInstName<PrimCntr>,Boolean> bottomCntrInsts = VSPGenericsHelpers.newHashMap();
    // Every bottom container starts as unprocessed (true); shiftLoad moves load only out of
    // containers still marked true.
    for (CntrInstance blc : map.getCntrInstBottomList())
      bottomCntrInsts.put(blc.getInstName(), true);

    // Tracking the number of bottom containers by application variant
    Map<PrimName<PrimAppl>,Integer> applBottomCntrInts = VSPGenericsHelpers.newTreeMap();  // sorted by application variant
    // Number of bottom containers with an instance of each application; shiftLoadInner decrements
    // these counts as containers are visited.
    for (Appl appl : map.getApplList())
      applBottomCntrInts.put(appl.getName(), map.getBottomCntrInstsWithPrimAbove(appl.getName()).size());

    // Reset the instance removal state of every group
    for (ApplGroupWrapper applGroup : map.getApplGroupWrapperList())
      applGroup.resetInstanceRemoveSupport();

    // Consider each group-level BLC and shift load from the bottom
    boolean shiftedLoad = false;
    while (shiftLoadSorted.size() > 0)
    {
      // Re-sort only after a container actually shifted load, since only then can the stopping
      // utilities have changed.
      if (shiftedLoad)
      {
        // Shifting load changes the order of the BLCs, so re-sort them
        shiftLoadSorted.setMap(map);
        shiftedLoad = false;
      }

      PrimInstName<PrimCntr> blcName = shiftLoadSorted.removeLast().getBLCIname();
      // Marked processed before shifting, so load is never taken from the container that is
      // receiving it, nor from any container visited earlier.
      bottomCntrInsts.put(blcName, false);
      shiftedLoad = shiftLoadInner(
        map, noTimeOut,
        blcName,
        bottomCntrInsts, applBottomCntrInts);
    }
  }

  /**
   * Moves load onto the instances above the given bottom container while
   * it has available capacity.
   */
  private boolean shiftLoadInner(
      PlaceMapWrapper map, Pretext pretext,
      PrimInstName<PrimCntr> cntrInstName,
      Map<PrimInstName<PrimCntr>,Boolean> bottomCntrInsts,
      Map<PrimName<PrimAppl>,Integer> applBottomCntrInts)
  {
    /* *************************************************************
     * STEP 1: return if the container has no room to add load
     ***************************************************************/
    CntrInstance cntrInst = map.getCntrInst(cntrInstName);
    // Capacity is always measured for the driving LD demand, the same demand that is moved below.
    Demand demand = map.getExtantDemands().getDrivingLDdemand();

    // If we have no room to add load, do not continue:------------------------
    if (0 >= CapacityHelpersWrapper.
        getEffectiveAvailableCapacityForVirt(map.getInside(), cntrInst, demand))
      return false;

    /* *************************************************************
     * STEP 2: collect the instances above this container of the
     * applications that still have other bottom containers,
     * together with their removal utilities
     ***************************************************************/

    Set<Appl> appsUnderBLC = VSPGenericsHelpers.newTreeSet(new ShiftLoadComparator(map));
    // A TreeSet keeps only one of two applications that ShiftLoadComparator orders as equal.
    appsUnderBLC.addAll(map.getApplsAboveCntrInst(cntrInst));

    // sorted by utility after stopping
    Set<UtilHelper> allSignificantApplInstsUnder = VSPGenericsHelpers.newTreeSet();
    for (Appl appl : appsUnderBLC)
    {
      // The decremented count is kept across containers. Example: an application on 3 bottom
      // containers stores 2 on the first visit and 1 on the second; on the third it reaches 0 and
      // is skipped, leaving 1 stored.
      int bottomCount = applBottomCntrInts.get(appl.getName())-1;
      if (0 == bottomCount)
      {
        // no other bottom container holds this application, so skip it
        continue;
      }

      applBottomCntrInts.put(appl.getName(), bottomCount);

      ApplGroupWrapper applGroup =
        map.getApplGroupWrapper(appl.getApplGroupName());

      // Instances of this application above the container, sorted by demand
      Set<ApplInstance> signifApplInstsUnder = VSPGenericsHelpers.newTreeSet(
            new CompareApplInstDemand(demand));
      // considerRemovingInstance is called in CompareApplInstDemand order; that order is then
      // lost, because the outer set sorts by utility.
      signifApplInstsUnder.addAll(map.getApplInstsAboveCntrInst(cntrInst, appl));

      for (ApplInstance applInst : signifApplInstsUnder)
      {
        GroupUtility utility = applGroup.considerRemovingInstance(applInst);
        allSignificantApplInstsUnder.add(new UtilHelper(applInst, utility));
      }
    }

    boolean didAnything = false;
    // Instances are visited in ascending utility-after-stopping. The |= runs shiftLoad for every
    // instance, even after an earlier one returned true.
    for (UtilHelper util : allSignificantApplInstsUnder)
    {
      // Shift load onto this instance
      didAnything |= shiftLoad(map, pretext, util.applInstance, bottomCntrInsts);

      // If the container is full, any further shift will not be allowed:
      if (0 >= CapacityHelpersWrapper.
        getEffectiveAvailableCapacityForVirt(map.getInside(), cntrInst, demand))
        break;
    }

    return didAnything;
  }


  /**
   * STEP 3: move the load of the same application's instances on the
   * unprocessed bottom containers onto the given instance.
   * Move size will be min residual capacity of the instance, instance size
   */
  private boolean shiftLoad(
      PlaceMapWrapper map, Pretext pretext,
      ApplInstance applInst,
      Map<PrimInstName<PrimCntr>, Boolean> cntrInsts
      )
  {
    boolean workedAtAll = false;

    final PrimName<PrimAppl> applName = applInst.getPrimName();
    Appl appl = map.getAppl(applName);

    Demand demand = map.getExtantDemands().getDrivingLDdemand();
    float applDemand = appl.getDemand(demand);

    for (CntrInstance bottomBLC : map.getBottomCntrInstsWithPrimAbove(applName)) {
      // Only unprocessed containers (still true) give up load.
      if(cntrInsts.get(bottomBLC.getInstName()) != true) {
        continue;
      }

      // If the container is full, any further shift will not be allowed:
      // We need to recompute it because the prior iteration may have
      // increased a lot the demand. 
      if (0>= CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
          map.getInside(),
          map.getCntrInst(map.getBottomCntrInstance(applInst.getInstName())), 
          demand))
        break;

      // Instances of the same application on the unprocessed bottom container; each one can hand
      // load to applInst.
      Collection<ApplInstance> applInstList = map.getApplInstsAboveCntrInst(bottomBLC, appl);

      for (ApplInstance applInst2 : applInstList) {

        // Read before change2 zeroes it; it is both the most that can be moved and change2's
        // previous value.
        float applInst2Demand = applInst2.getDemand(demand);

        // Remove instance of appl X from bottom container:
        ApplInstDemandChange change2 =
            new ApplInstDemandChangeImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
                appl.getName(), applInst2.getInstName(), applInst2.getContainingInstName(),
                demand, 0, applInst2Demand);

        // applInst2 is zeroed first. Its demand is restored below, either by the undo when nothing
        // can move or by change4 setting the residual.
        boolean didItWork = change2.performChangeOnMap(map.getInside()).didItWork;
        if (didItWork)
          pretext.addChange(change2);

        // Moving as much load as residual capacity and container
        // demand is left.
        float demandUpperThreshold =
            map.howMuchLDDemandCanBeAssigned(applInst, demand) -
            applInst.getDemand(demand);

        // Example: 30 more can be assigned to applInst and applInst2 has 50, so 30 moves and 20
        // remains.
        float maxCover = Math.min(demandUpperThreshold, applInst2Demand);

        // Nothing can move, so applInst2 goes back to its full demand and change2 leaves the
        // pretext.
        if(maxCover <= 0.0f) {
          change2.undoChangeOnMap(map.getInside());
          pretext.removeChange(change2);
          continue;
        }

        // Read after change2, so the value reflects any effect of zeroing applInst2.
        float initialValue = applInst.getDemand(demand);
  
        float newValue = initialValue + maxCover;

        ApplInstDemandChange change3 = new ApplInstDemandChangeImpl(
            map.getConfig().getNameFactories().getChangeIDCreator(),
            applInst.getPrimName(), applInst.getInstName(), applInst.getContainingInstName(),
            demand, newValue, initialValue);

        didItWork = change3.performChangeOnMap(map.getInside()).didItWork;
        if (didItWork) {
          pretext.addChange(change3);
        }
        else {
          change2.undoChangeOnMap(map.getInside());
          pretext.removeChange(change2);
          continue;
        }

        // Read after change2, so change4 records the zeroed demand as its previous value.
        float currentApplInst2Demand = applInst2.getDemand(demand);
  
        float residualApplInst2Demand =  applInst2Demand - maxCover;

        if(residualApplInst2Demand > 0.f) {
          // Example with application demand 10: a residual of 9.95 becomes 10, a residual of 0.05
          // becomes 0, and a residual of 5 stays 5. A residual of 0 or less is left unchanged.
          if(Math.abs(applDemand - residualApplInst2Demand) < 0.1f) {
            // Snap the residual to the application demand when close to it
            residualApplInst2Demand = applDemand;
          } 
          else {
            if(residualApplInst2Demand < applDemand) {
              if(residualApplInst2Demand < 0.1) {
                residualApplInst2Demand = 0.f;
              }
            }
          }
        }

        ApplInstDemandChange change4 =
            new ApplInstDemandChangeImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
                applInst2.getPrimName(), applInst2.getInstName(), applInst2.getContainingInstName(),
                demand, residualApplInst2Demand, currentApplInst2Demand);
  
        didItWork = change4.performChangeOnMap(map.getInside()).didItWork;
        if (didItWork) {
          pretext.addChange(change4);
        }

        // Set once change3 and change4 have been attempted, whether or not their didItWork was
        // true.
        workedAtAll = true;
      } // for
    } // for

    return workedAtAll;
  }
}
