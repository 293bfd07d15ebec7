/*
 * Builds the solver input arrays for load distribution from a place map and gives each kept
 * container instance a dense index. configurePlacement first picks the kept instances from the
 * inherited cntrNameMap. These are every bottom-level instance the map does not mark ignored, plus
 * each pinned non-bottom instance together with its whole chain of containing instances. It then
 * fills guests, host, limit, threshold and overhead per kept index. Finally, for each application
 * group, it lists for every application the bottom-level indices it may be placed on. The
 * per-instance arrays can only be sized after the first pass has counted the kept instances.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

public class CompletePlaceMapLoadDistributionInput extends PlaceMapLoadDistributionInput {
  /**
   * Maps each kept container instance name to its dense index, from 0 up to the kept count minus
   * one, assigned in discovery order. The LinkedHashMap keeps that order when the second pass
   * iterates it.
   */
  private final Map<PrimInstName<PrimCntr>, Integer> cntrNameMapNotIgnored = VSPGenericsHelpers.newLinkedHashMap();
  /**
   * When true, an application's candidate hosts exclude any bottom-level instance for which its
   * getAllocationRestriction returns false.
   */
  private final boolean considerAllocationRestrictions;

  public CompletePlaceMapLoadDistributionInput(PlaceMapWrapper map, boolean considerAllocationRestrictions) {
    super(map);
    this.considerAllocationRestrictions = considerAllocationRestrictions;
  }

  @Override
  public void configurePlacement() {
    //=== configure host, guests, limit
    int cntrInstsCountNotIgnored = 0;
    // complicated with non-sequential values
    boolean[] processed = new boolean[cntrNameMap.size()];
    for (Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMap.entrySet()) {
      PrimInstName<PrimCntr> cntrInstName = e.getKey();
      CntrInstance cntrInst = map.getCntrInst(cntrInstName);
      int id = e.getValue();
      if (processed[id])
        continue;
      if (cntrInst.isPinned() && !cntrInst.isBottomLevelCntrInst()) {
        cntrNameMapNotIgnored.put(cntrInstName, cntrInstsCountNotIgnored);
        cntrInstsCountNotIgnored++;
        processed[id] = true;
        //=== maintain containment chain
        PrimInstName<PrimCntr> instName = cntrInst.getContainingInstName();
        while (instName != null) {
          id = cntrNameMap.get(instName);
          if (processed[id])
            // break because everything contains the current is already added
            break;
          processed[id] = true;
          cntrNameMapNotIgnored.put(instName, cntrInstsCountNotIgnored);
          cntrInstsCountNotIgnored++;
          CntrInstance inst = map.getCntrInst(instName);
          instName = inst.getContainingInstName();
        }
      } else if (cntrInst.isBottomLevelCntrInst() && !map.isIgnored(cntrInst.getInstName())) {
        // just add
        cntrNameMapNotIgnored.put(cntrInstName, cntrInstsCountNotIgnored);
        cntrInstsCountNotIgnored++;
        processed[id] = true;
      }
    }
    // populate the known length data structures
    // allocate per-N guests data structure
    this.guests = new int[cntrInstsCountNotIgnored][];
    this.host = new int[cntrInstsCountNotIgnored];
    // Each kept instance has a single limit, overhead and threshold value, hence the inner length
    // of 1.
    this.limit = new float[cntrInstsCountNotIgnored][1];
    this.overhead = new float[cntrInstsCountNotIgnored][1];
    this.threshold = new float[cntrInstsCountNotIgnored][1];
    // prefill guests N N one by one
    for (Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMapNotIgnored.entrySet()) {
      PrimInstName<PrimCntr> instName = e.getKey();
      int notIgnoredID = e.getValue();
      CntrInstance inst = map.getCntrInst(instName);
      Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);
      // Counts the kept children first so guests[notIgnoredID] can be sized exactly; the second
      // loop then writes their dense indices in the same iteration order.
      int notIgnored = 0;
      for (PrimInstName<PrimCntr> cntd : contained) {
        if (!cntrNameMapNotIgnored.containsKey(cntd))
          continue;
        notIgnored++;
      }
      guests[notIgnoredID] = new int[notIgnored];
      int position = 0;
      for (PrimInstName<PrimCntr> cntd : contained) {
        if (!cntrNameMapNotIgnored.containsKey(cntd))
          continue;
        int cntdIndex = cntrNameMapNotIgnored.get(cntd);
        guests[notIgnoredID][position] = cntdIndex;
        position++;
      }
      // == host
      if (inst.isBottomLevelCntrInst()) {
        // host = -1
        host[notIgnoredID] = -1;
      } else {
        // A kept non-bottom instance only got its index through the chain walk, which also indexed
        // its container, so this lookup finds it.
        host[notIgnoredID] = cntrNameMapNotIgnored.get(inst.getContainingInstName());
      }
    
      //== limit
      Demand demand = map.getExtantDemands().getDrivingLDdemand();
      if (inst.isBottomLevelCntrInst()) {
        limit[notIgnoredID][0] = CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), inst, demand);
      } else {
        // A nested instance's limit is its threshold fraction times its direct container's
        // capacity fraction times that container's effective capacity, e.g. 0.8 × 0.5 × 100 gives
        // 40. The inner check always holds here because inst is not bottom-level, so exactly one
        // step up is taken.
        float fraction = inst.getThresholdFraction(demand);
        CntrInstance containingInst = inst;
        if (!containingInst.isBottomLevelCntrInst()) {
          containingInst = map.getCntrInst(containingInst.getContainingInstName());
          fraction = fraction * containingInst.getCapacityFraction(demand);
        }
        limit[notIgnoredID][0] = fraction * CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), containingInst, demand);
      }
      
      //== threshold
      threshold[notIgnoredID][0] = inst.getThresholdFraction(map.getExtantDemands().getDrivingLDdemand());
      //== overhead
      overhead[notIgnoredID][0] = inst.getOverhead(map.getExtantDemands().getDrivingLDdemand());
    }
    
    //=== Populate placement
    
    // allocate
    placement3D = new int[map.getNumApplGroups()][][];
    thickness4D = new float[map.getNumApplGroups()][][][];
    minAlloc = new float[map.getNumApplGroups()][][][];
    //=== initialise for perG data structures
    int groupId = 0;
    for (ApplGroup g : map.getApplGroupWrapperList()) {
      Collection<PrimName<PrimAppl>> applNames = g.getApplications();
      // Applications are ordered by the group's comparator, so applId in placement3D follows that
      // order rather than the group's collection order.
      TreeSet<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(g.getComparator());
      for (PrimName<PrimAppl> applName : applNames) {
        Appl appl = map.getAppl(applName);
        orderedAppls.add(appl);
      }
      
      // placements for this group
      placement3D[groupId] = new int[applNames.size()][];
      // per-application thickness list, where only few are non-zero
      thickness4D[groupId] = new float[applNames.size()][][];
      minAlloc[groupId] = new float[applNames.size()][][];
      int[][] placement_groupId = placement3D[groupId];
      float[][][] thickness_groupId = thickness4D[groupId];
      float[][][] minAlloc_groupId = minAlloc[groupId];
      
      int applId = 0;
      for (Appl appl : orderedAppls) {
        int iNoPCs = 0;
        Collection<Integer> interestedIDs = VSPGenericsHelpers.newArrayList();
        //=== place homes and aways
        for (CntrInstance cntrInst : map.getCntrInstBottomList()) {
          PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
          Integer ii = cntrNameMapNotIgnored.get(cntrInstName);
          if (ii == null)
            continue;
          if (considerAllocationRestrictions && !appl.getAllocationRestriction(cntrInstName))
            continue;
          iNoPCs++;
          interestedIDs.add(ii);
        }
        // The arrays are created even when empty, so every application slot is non-null; minAlloc
        // entries stay at zero.
        placement_groupId[applId] = new int[iNoPCs];
        thickness_groupId[applId] = new float[iNoPCs][1];
        minAlloc_groupId[applId] = new float[iNoPCs][1];
        if (iNoPCs > 0) {
          int[] placement_groupId_applId = placement_groupId[applId];
          float[][] thickness_groupId_applId = thickness_groupId[applId];
          iNoPCs = 0;
          for (Integer cntrInstNameID : interestedIDs) {
            placement_groupId_applId[iNoPCs] = cntrInstNameID;
            // Float.MAX_VALUE leaves the thickness on every candidate unbounded.
            thickness_groupId_applId[iNoPCs][0] = Float.MAX_VALUE;
            iNoPCs++;
          }
        }
        applId++;
      }
      
      groupId++;
    }
  }//configurePlacement
}
