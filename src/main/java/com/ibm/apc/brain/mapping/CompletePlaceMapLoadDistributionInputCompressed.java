/*
 * Builds solver input like the uncompressed variant, but the index space starts with one aggregate
 * host per equivalence class of bottom-level instances (indices 0 to k−1). After those come the
 * pinned non-bottom instances and their containing chains (indices from k). configurePlacement
 * runs fixed steps in order. getEquivalentBLCISets forms the classes,
 * configurePlacement_classNameMap numbers them and records each member's class, and
 * configurePlacement_cntrMapNotIgnored numbers the individual instances after them. The arrays are
 * then sized, and configurePlacement_hostsguestsetc fills the class slots while
 * configurePlacement_nextBit fills the individual ones, writing disjoint index ranges. Last,
 * configurePlacement_groups lists class indices as placement candidates.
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
import java.util.Set;

/**
 * Compressed version of PlaceMapLoadDistributionInput. 
 * 
 * Bottom-level container instances (BLCIs) are grouped into equivalence classes, split by the
 * allocation restrictions of the applications when those are considered. Each equivalence class is
 * passed to the placement solver as a single 'aggregate' host combining the BLCIs in that class.
 *  
 */
public class CompletePlaceMapLoadDistributionInputCompressed extends PlaceMapLoadDistributionInput {
  /**
   * Holds the individually indexed instances, numbered from the class count upward. A bottom-level
   * instance appears here only when some pinned chain leads up to it.
   */
  private final Map<PrimInstName<PrimCntr>, Integer> cntrNameMapNotIgnored = VSPGenericsHelpers.newLinkedHashMap();
  private final boolean considerAllocationRestrictions;
  /**
   * Maps each bottom-level instance name to its class key. Being a TreeMap, it is iterated in name
   * order in configurePlacement_groups.
   */
  private final Map<PrimInstName<PrimCntr>,String> blciClassNameMap;
  /**
   * Maps each class key to its aggregate index, from 0 up to the class count minus one.
   */
  private final Map<String, Integer> classNameMap;

  public CompletePlaceMapLoadDistributionInputCompressed(PlaceMapWrapper map, boolean considerAllocationRestrictions) {
    super(map);
    this.considerAllocationRestrictions = considerAllocationRestrictions;
    this.blciClassNameMap = VSPGenericsHelpers.newTreeMap();
    this.classNameMap = VSPGenericsHelpers.newTreeMap();
  }

  /**
   * Numbers the classes in eSet's iteration order. configurePlacement_hostsguestsetc later walks
   * the values of the same unchanged map, so its running classId matches these indices.
   */
  private int configurePlacement_classNameMap(Map<String,Collection<PrimInstName<PrimCntr>>> eSet) {
    int cntrInstsCountNotIgnored = 0;
    for (Map.Entry<String,Collection<PrimInstName<PrimCntr>>> entry : eSet.entrySet()) {
      String className = entry.getKey();
      this.classNameMap.put(className,cntrInstsCountNotIgnored);
      cntrInstsCountNotIgnored++;
      for (PrimInstName<PrimCntr> blciName : entry.getValue()) {
        this.blciClassNameMap.put(blciName,className);
      }
    }
    return cntrInstsCountNotIgnored;
  }
  
  /**
   * Numbering continues after the last class index. Only pinned non-bottom instances start a walk;
   * each walk also indexes every containing instance up the chain, bottom-level ones included, and
   * stops at the first one already indexed.
   */
  private int configurePlacement_cntrMapNotIgnored(int cntrInstsCountNotIgnored) {
    // complicated with non-sequential values
    boolean[] processed = new boolean[cntrNameMap.size()];
    for (Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMap.entrySet()) {
      PrimInstName<PrimCntr> cntrInstName = e.getKey();
      CntrInstance cntrInst = map.getCntrInst(cntrInstName);
      int id = e.getValue();
      if (processed[id])
        continue;
      if (!cntrInst.isPinned() || cntrInst.isBottomLevelCntrInst()) {
        continue;
      }
      cntrNameMapNotIgnored.put(cntrInstName, cntrInstsCountNotIgnored);
      cntrInstsCountNotIgnored++;
      processed[id] = true;
      //=== maintain containment chain
      PrimInstName<PrimCntr> instName = cntrInst.getContainingInstName();
      while (instName != null) {
        id = cntrNameMap.get(instName);
        if (processed[id])
          break;
        processed[id] = true;
        cntrNameMapNotIgnored.put(instName, cntrInstsCountNotIgnored);
        cntrInstsCountNotIgnored++;
        CntrInstance inst = map.getCntrInst(instName);
        instName = inst.getContainingInstName();
      }
    }
    return cntrInstsCountNotIgnored;
  }
  
  /**
   * Fills one aggregate slot per class as a host with no parent (-1), whose guests are the members
   * that also have an individual index.
   */
  private void configurePlacement_hostsguestsetc(Map<String,Collection<PrimInstName<PrimCntr>>> eSet) {
    int classId = 0;
    for (Collection<PrimInstName<PrimCntr>> eClass : eSet.values()) {
      int notIgnored = 0;
      for (PrimInstName<PrimCntr> cntrName : eClass) {
        if (!cntrNameMapNotIgnored.containsKey(cntrName)) continue;
        notIgnored++;
      }
      guests[classId] = new int[notIgnored];
      int position = 0;
      for (PrimInstName<PrimCntr> cntrName : eClass) {
        if (!cntrNameMapNotIgnored.containsKey(cntrName)) continue;
        int cntdIndex = cntrNameMapNotIgnored.get(cntrName);
        guests[classId][position] = cntdIndex;
        position++;
      }
      host[classId] = -1;

      Demand demand = map.getExtantDemands().getDrivingLDdemand();
      this.limit[classId][0] = 0;
      float usableCapacity = 0;
      // The limit is the members' summed effective capacity, and the threshold is the
      // capacity-weighted mean of their threshold fractions. For example, capacities 100 and 300
      // with fractions 0.8 and 0.6 give usable 260, limit 400 and threshold 0.65.
      for (PrimInstName<PrimCntr> cntrName : eClass) {
        CntrInstance inst = map.getCntrInst(cntrName);
        float capacity = CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), inst, demand);
        this.limit[classId][0] += capacity;
        usableCapacity += inst.getThresholdFraction(map.getExtantDemands().getDrivingLDdemand()) * capacity;
      }
      // A class with zero total capacity would divide by zero, so its threshold is set to 0
      // instead.
      if (this.limit[classId][0] > 0)
        this.threshold[classId][0] = usableCapacity / this.limit[classId][0];
      else
        this.threshold[classId][0] = 0;
      this.overhead[classId][0] = 0;
      // Overhead is summed only over members with their own index, whereas capacity above counts
      // every member.
      for (PrimInstName<PrimCntr> cntrName : eClass) {
        if (!cntrNameMapNotIgnored.containsKey(cntrName)) continue;
        CntrInstance inst = map.getCntrInst(cntrName);
        this.overhead[classId][0] += inst.getOverhead(demand);
      }

      classId++;
    }
  }
  
  /**
   * Fills each individually indexed instance as the uncompressed variant does, except that hosts
   * may point to aggregate class slots.
   */
  private void configurePlacement_nextBit() {
    for (Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMapNotIgnored.entrySet()) {
      PrimInstName<PrimCntr> instName = e.getKey();
      int notIgnoredID = e.getValue();
      CntrInstance inst = map.getCntrInst(instName);
      Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);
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
        // An individually indexed bottom-level instance is hosted by its class's aggregate slot,
        // which also lists it among that slot's guests.
        String className = this.blciClassNameMap.get(instName);
        host[notIgnoredID] = this.classNameMap.get(className);
      } else {
        PrimInstName<PrimCntr> contdInstName = inst.getContainingInstName();
        CntrInstance cntdInst = map.getCntrInst(contdInstName);
        // A nested instance whose bottom-level container has no individual index is hosted by that
        // container's class; otherwise it is hosted by the container's own index.
        if (cntdInst.isBottomLevelCntrInst() && !cntrNameMapNotIgnored.containsKey(contdInstName)) {
          String className = this.blciClassNameMap.get(contdInstName);
          host[notIgnoredID] = this.classNameMap.get(className);
        }
        else {
          host[notIgnoredID] = cntrNameMapNotIgnored.get(contdInstName);
        }
      }

      Demand demand = map.getExtantDemands().getDrivingLDdemand();
      if (inst.isBottomLevelCntrInst()) {
        limit[notIgnoredID][0] = CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), inst, demand);
      } else {
        // The nested limit is the instance's own threshold fraction times its direct container's
        // capacity fraction times that container's effective capacity, e.g. 0.8 × 0.5 × 100 = 40.
        // The inner check always holds because inst is not bottom-level.
        float fraction = inst.getThresholdFraction(demand);
        CntrInstance containingInst = inst;
        if (!containingInst.isBottomLevelCntrInst()) {
          containingInst = map.getCntrInst(containingInst.getContainingInstName());
          fraction = fraction * containingInst.getCapacityFraction(demand);
        }
        limit[notIgnoredID][0] = fraction * CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), containingInst, demand);
      }

      // == threshold
      threshold[notIgnoredID][0] = inst.getThresholdFraction(map.getExtantDemands().getDrivingLDdemand());
      // == overhead
      overhead[notIgnoredID][0] = inst.getOverhead(map.getExtantDemands().getDrivingLDdemand());

    }
  }
  
  /**
   * Candidates per application are class indices rather than instances. Applications within each
   * group from getApplGroupList are ordered by the group's comparator.
   */
  private void configurePlacement_groups() {
    //=== initialise for perG data structures
    int groupId = 0;
    for (ApplGroup g : map.getApplGroupList()) {
      Collection<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(g.getComparator());
      for (PrimName<PrimAppl> applName : g.getApplications()) {
        orderedAppls.add(map.getAppl(applName));
      }
      
      // placements for this group
      placement3D[groupId] = new int[orderedAppls.size()][];
      // per-application thickness list, where only few are non-zero
      thickness4D[groupId] = new float[orderedAppls.size()][][];
      minAlloc[groupId] = new float[orderedAppls.size()][][];
      int[][] placement_groupId = placement3D[groupId];
      float[][][] thickness_groupId = thickness4D[groupId];
      float[][][] minAlloc_groupId = minAlloc[groupId];
      
      int applId = 0;
      for (Appl appl : orderedAppls) {
        int iNoPCs = 0;
        Collection<Integer> interestedIDs = VSPGenericsHelpers.newArrayList();
        //=== place homes and aways
        for (Map.Entry<PrimInstName<PrimCntr>,String> blciEntry : this.blciClassNameMap.entrySet()) {
          PrimInstName<PrimCntr> blciName = blciEntry.getKey();
          if (considerAllocationRestrictions && !appl.getAllocationRestriction(blciName))
            continue;
          
          String className = blciEntry.getValue();
          if (className != null) {
            Integer ii = classNameMap.get(className);
            if (!interestedIDs.contains(ii)) {
              iNoPCs++;
              interestedIDs.add(ii);
            }
          }
        }
        placement_groupId[applId] = new int[iNoPCs];
        thickness_groupId[applId] = new float[iNoPCs][1];
        minAlloc_groupId[applId] = new float[iNoPCs][1];
        if (iNoPCs > 0) {
          int[] placement_groupId_applId = placement_groupId[applId];
          float[][] thickness_groupId_applId = thickness_groupId[applId];
          iNoPCs = 0;
          for (Integer cntrInstNameID : interestedIDs) {
            placement_groupId_applId[iNoPCs] = cntrInstNameID;
            // Float.MAX_VALUE leaves thickness unbounded; minAlloc entries stay zero.
            thickness_groupId_applId[iNoPCs][0] = Float.MAX_VALUE;
            iNoPCs++;
          }
        }
        applId++;
      }
      
      groupId++;
    }
  }

  @Override
  public void configurePlacement() {
    // The classes must be formed before anything is numbered, because class indices take the
    // lowest range.
    Map<String,Collection<PrimInstName<PrimCntr>>> eSet = getEquivalentBLCISets(this.map);

    //=== configure host, guests, limit
    int	cntrInstsCountNotIgnored =
    configurePlacement_classNameMap(eSet);
    // Individual indices continue from the class count, so the returned total sizes the arrays
    // below.
    cntrInstsCountNotIgnored =
    configurePlacement_cntrMapNotIgnored(cntrInstsCountNotIgnored);

    this.guests = new int[cntrInstsCountNotIgnored][];
    this.host = new int[cntrInstsCountNotIgnored];
    this.limit = new float[cntrInstsCountNotIgnored][1];
    this.overhead = new float[cntrInstsCountNotIgnored][1];
    this.threshold = new float[cntrInstsCountNotIgnored][1];

    // prefill guests N N one by one
    configurePlacement_hostsguestsetc(eSet);
    configurePlacement_nextBit();

    // allocate
    placement3D = new int[map.getNumApplGroups()][][];
    thickness4D = new float[map.getNumApplGroups()][][][];
    minAlloc = new float[map.getNumApplGroups()][][][];
    configurePlacement_groups();
  }//configurePlacement
  
  /**
   * Starts with every bottom-level instance in one class. When restrictions are considered, each
   * application in turn splits every class into the members it permits and those it refuses, so
   * two instances end up sharing a class only if every application treats them alike. For example,
   * A, B and C, with app1 permitting A and B and app2 permitting B and C, end as {A}, {B} and {C}.
   * Keys come from a first member in hash-set order, and class numbering later follows the
   * HashMap's iteration order.
   */
  private Map<String,Collection<PrimInstName<PrimCntr>>> getEquivalentBLCISets (PlaceMapWrapper otherMap){
    Map<String,Collection<PrimInstName<PrimCntr>>> eSet = VSPGenericsHelpers.newHashMap();
    Set<PrimInstName<PrimCntr>> allBLCIs = VSPGenericsHelpers.newHashSet();
    for (CntrInstance inst : otherMap.getCntrInstBottomList())
      allBLCIs.add(inst.getInstName());
    // With no bottom-level instances there are no classes and no aggregate slots.
    if (allBLCIs.isEmpty() ) return eSet;
    eSet.put(getUniqueClassName(allBLCIs.iterator().next()) + ".", allBLCIs);
    if (!considerAllocationRestrictions) return eSet;
    //break them down using the unordered set
    for (Appl appl : otherMap.getApplList()){
      Map<String,Collection<PrimInstName<PrimCntr>>> eSetNew = VSPGenericsHelpers.newHashMap();
      for (Collection<PrimInstName<PrimCntr>> BLCIset : eSet.values()){
        Collection<PrimInstName<PrimCntr>> okBLCIs = VSPGenericsHelpers.newHashSet();
        Collection<PrimInstName<PrimCntr>> notOkBLCIs = VSPGenericsHelpers.newHashSet();
        for (PrimInstName<PrimCntr> blciName : BLCIset)
          if (appl.getAllocationRestriction(blciName))
            okBLCIs.add(blciName);
          else
            notOkBLCIs.add(blciName);
        if (!okBLCIs.isEmpty())
          eSetNew.put(getUniqueClassName(okBLCIs.iterator().next()),okBLCIs);
        if (!notOkBLCIs.isEmpty())
          eSetNew.put(getUniqueClassName(notOkBLCIs.iterator().next()),notOkBLCIs);
      }
      eSet = eSetNew;
    }
    return eSet;
  }
  private String getUniqueClassName(PrimInstName<PrimCntr> memberName) {
    // class name built from the member's name and its hash code
    return memberName.toString()+memberName.hashCode();
  }
}
