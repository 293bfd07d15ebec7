/*
 * Builds the index-based input for a fractional packer over the container instances above a given
 * container instance and the applications above it, numbering both from zero in map iteration
 * order. configurePlacement fills the same tree, threshold and placement arrays as the
 * non-fractional input. Limits are set only for bottom-level instances, and each instance also
 * gets reservation and capacity fractions (rhomin, rhomax) plus overhead and underhead. All arrays
 * use one resource dimension.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.PackerInputFractional;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;
import java.util.Map;

public class BLCIPackerInputFractional extends PackerInputFractional {

  public final PlaceMapInside map;
  public final PrimInstName<PrimCntr> blciName;
  public final Map<PrimInstName<PrimCntr>, Integer> cntrInstNameMap;
  public final Map<PrimName<PrimAppl>, Integer> applNameMap;

  public BLCIPackerInputFractional(PlaceMapInside placemap,
      PrimInstName<PrimCntr> blciName) {
    this.map = placemap;
    this.blciName = blciName;
    cntrInstNameMap = GenericsHelpers.newTreeMap();
    applNameMap = GenericsHelpers.newTreeMap();
    int counter = 0;
    // Indices follow the iteration order of getCntrInstsAboveCntrInst and run 0 to n-1.
    for (PrimInstName curr : placemap.getCntrInstsAboveCntrInst(blciName)) {
      cntrInstNameMap.put(curr, counter);
      ++counter;
    }
    counter = 0;
    for (Appl curr : placemap.getApplsAboveCntrInst(placemap.getCntrInst(blciName))) {
      applNameMap.put(curr.getName(), counter++);
    }
    // placement is created inside configurePlacement, so resourceCounts can only be sized after
    // this call.
    configurePlacement();
    resourceCounts = new int[placement.length];
    for (int i=0; i< resourceCounts.length; ++i)
      resourceCounts[i] = 1;
  }

  private void configurePlacement() {
    int numCntrs = cntrInstNameMap.size();
    guests = new int[numCntrs][];
    host = new int[numCntrs];
    limit = new float[numCntrs][1];
    rhomin = new float[numCntrs][1];
    rhomax = new float[numCntrs][1];
    overhead = new float[numCntrs][1];
    underhead = new float[numCntrs][1];
    threshold = new float[numCntrs][1];
    Collection<PrimInstName> ciCollection;
    for (PrimInstName cntrInst:cntrInstNameMap.keySet()) {
      int index = cntrInstNameMap.get(cntrInst);
      CntrInstance inst = map.getCntrInst(cntrInst);
      ciCollection = map.getCntrInstsInCntrInst(inst);
      guests[index] = new int[ciCollection.size()];
      int counter = 0;
      for (PrimInstName curr : ciCollection) {
        // Contained instances must be indexed here; otherwise unboxing a null Integer throws a
        // NullPointerException.
        int id = cntrInstNameMap.get(curr);
        guests[index][counter] = id;
        ++counter;
      }
      if (inst.isBottomLevelCntrInst()) {
        // -1 marks a bottom-level instance as a tree root.
        host[index] = -1;
      } else {
        host[index] = cntrInstNameMap.get(inst.getContainingInstName());
      }
      // Non-bottom instances keep the default limit of 0; their share is expressed through rhomin
      // and rhomax instead.
      if (inst.isBottomLevelCntrInst()) {
        limit[index][0] = CapacityHelpers.getEffectiveCapacity(map.getPlaceMap(), inst,
            map.getExtantDemands().getDrivingLDdemand());
      }
      Demand demand = map.getExtantDemands().getDrivingLDdemand();
      rhomin[index][0] = inst.getReservationFraction(demand);
      rhomax[index][0] = inst.getCapacityFraction(demand);
      // Example: a capacity fraction of 1.0 with a threshold of 0.9 leaves rhomax at 0.9; any
      // other fraction is kept as is.
      if (rhomax[index][0] == 1.0)
      // Degenerate case when the ml is not considered to limit
      // allocations. Add demand to it only enough to reach the
      // threshold.
        rhomax[index][0] *= inst.getThresholdFraction(demand);
      overhead[index][0] = inst.getOverhead(demand);
      underhead[index][0] = inst.getUnderhead(demand);
      threshold[index][0] = inst.getThresholdFraction(demand);
    }
    placement = new int[applNameMap.size() + cntrInstNameMap.size()][];
    thickness = new float[applNameMap.size() + cntrInstNameMap.size()][][];
    for (PrimName applName : applNameMap.keySet()) {
      Appl appl = map.getAppl(applName);
      Collection<PrimInstName> ciNames = map.getCntrInstsContainingAppl(applName);
      int size = 0;
      // Only indexed container instances are counted, so the row arrays are sized exactly before
      // the second pass fills them.
      for (PrimInstName ciName : ciNames) {
        if (cntrInstNameMap.containsKey(ciName))
          ++size;
      }
      int index = applNameMap.get(applName);
      placement[index] = new int[size];
      thickness[index] = new float[size][1];
      int counter = 0;
      for (PrimInstName ciName : ciNames) {
        if(cntrInstNameMap.containsKey(ciName)) {
          int ciId = cntrInstNameMap.get(ciName);
          placement[index][counter] = ciId;
          PrimInstName bcInst = map.getBottomCntrInstance(ciName);
          // Example: 3 non-maintenance instances with a thickness limit of 4 on the bottom
          // instance give a thickness of 12.
          thickness[index][counter][0] =
              map.getNumApplInstsInCntrInstNonMaintenance(ciName, applName) *
              appl.getThicknessLimit(bcInst);
          ++counter;
        }
      }
    }
    // Container-instance rows start after the application rows, e.g. 2 applications put container
    // instance 0 at row 2.
    int offset = applNameMap.size();
    for (PrimInstName cntrInst:cntrInstNameMap.keySet()) {
      int cid = cntrInstNameMap.get(cntrInst);
      placement[offset+cid] = new int[1];
      placement[offset+cid][0] = cid;
      thickness[offset+cid] = new float[1][1];
      // A container instance's own row has an unbounded thickness.
      thickness[offset+cid][0][0] = Float.MAX_VALUE;
    }
  }

  /**
   * Unindexed names unbox null and throw a NullPointerException.
   */
  public int getCntrId(PrimInstName<PrimCntr> cntrName) {
    return cntrInstNameMap.get(cntrName);
  }

  public int getApplId(PrimName<PrimAppl> applName) {
    return applNameMap.get(applName);
  }

}
