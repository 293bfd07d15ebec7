/*
 * Builds the index-based input for a non-fractional packer from the place map, covering the
 * container instances above a given container instance and the applications above it. The
 * constructor numbers both sets from zero in map iteration order. configurePlacement then fills
 * the containment tree (guests and host), one limit and threshold per container instance, and
 * placement rows with thicknesses. Every array has a single resource dimension, matching
 * resourceCounts of 1.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.PackerInput;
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

/**
 * Class for packing a blci using the non-fractional packer
 *
 *
 */
public class BLCIPackerInput extends PackerInput {

  public final PlaceMapInside map;
  public final PrimInstName<PrimCntr> blciName;
  /**
   * Index of each container instance; it addresses guests, host, limit and threshold, and, after
   * an offset, the trailing placement rows.
   */
  public final Map<PrimInstName<PrimCntr>, Integer> cntrInstNameMap;
  public final Map<PrimName<PrimAppl>, Integer> applNameMap;

  public BLCIPackerInput(PlaceMapInside placemap,
      PrimInstName<PrimCntr> blciName) {
    this.map = placemap;
    this.blciName = blciName;
    cntrInstNameMap = GenericsHelpers.newTreeMap();
    applNameMap = GenericsHelpers.newTreeMap();
    int counter = 0;
    for (PrimInstName curr : placemap.getCntrInstsAboveCntrInst(blciName)) {
      cntrInstNameMap.put(curr, counter);
      ++counter;
    }
    counter = 0;
    for (Appl curr : placemap.getApplsAboveCntrInst(placemap.getCntrInst(blciName))) {
      applNameMap.put(curr.getName(), counter++);
    }
    // Must run before resourceCounts is sized, because configurePlacement creates placement, whose
    // length is applications plus container instances.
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
    overhead = new float[numCntrs][1];
    threshold = new float[numCntrs][1];
    Collection<PrimInstName> ciCollection;
    for (PrimInstName cntrInst:cntrInstNameMap.keySet()) {
      int index = cntrInstNameMap.get(cntrInst);
      CntrInstance inst = map.getCntrInst(cntrInst);
      ciCollection = map.getCntrInstsInCntrInst(inst);
      guests[index] = new int[ciCollection.size()];
      int counter = 0;
      for (PrimInstName curr : ciCollection) {
        // Every contained instance must itself be indexed; a missing name unboxes null and throws
        // a NullPointerException.
        int id = cntrInstNameMap.get(curr);
        guests[index][counter] = id;
        ++counter;
      }
      if (inst.isBottomLevelCntrInst()) {
        // A bottom-level instance has no host, so -1 marks it as a root of the containment tree.
        host[index] = -1;
      } else {
        host[index] = cntrInstNameMap.get(inst.getContainingInstName());
      }
      Demand demand = map.getExtantDemands().getDrivingLDdemand();
      if (inst.isBottomLevelCntrInst()) {
        limit[index][0] = CapacityHelpers.getEffectiveCapacity(map.getPlaceMap(), inst, demand);
      } else {
        // Non-bottom limits take the product of the containing instances' capacity fractions down
        // to the bottom-level instance, times that instance's effective capacity. For example, a
        // fraction of 0.5 and a capacity of 80 give a limit of 40.
        float multFactor = 1.0f;
        CntrInstance instance = inst;
        while (!instance.isBottomLevelCntrInst()) {
          instance = map.getCntrInst(instance.getContainingInstName());
          multFactor *= instance.getCapacityFraction(demand);
        }
        limit[index][0] = multFactor * CapacityHelpers.getEffectiveCapacity(map.getPlaceMap(),
            instance, demand);
      }
      threshold[index][0] = inst.getThresholdFraction(demand);
    }
    placement = new int[applNameMap.size() + cntrInstNameMap.size()][];
    thickness = new float[applNameMap.size() + cntrInstNameMap.size()][][];
    for (PrimName applName : applNameMap.keySet()) {
      Appl appl = map.getAppl(applName);
      Collection<PrimInstName> ciNames = map.getCntrInstsContainingAppl(applName);
      // First pass counts only the indexed container instances, so placement and thickness rows
      // are sized exactly and instances outside this set are skipped.
      int size = 0;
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
          // Thickness is the number of non-maintenance instances of the application in that
          // container instance times its limit on the bottom instance, e.g. 2 instances with limit
          // 5 give 10.
          thickness[index][counter][0] =
              map.getNumApplInstsInCntrInstNonMaintenance(ciName, applName) *
              appl.getThicknessLimit(bcInst);
          ++counter;
        }
      }
    }
    // Container-instance rows follow the application rows, e.g. with 3 applications, container
    // instance 1 uses placement row 4.
    int offset = applNameMap.size();
    for (PrimInstName cntrInst:cntrInstNameMap.keySet()) {
      int cid = cntrInstNameMap.get(cntrInst);
      placement[offset+cid] = new int[1];
      placement[offset+cid][0] = cid;
      thickness[offset+cid] = new float[1][1];
      // Each container instance is placed on itself with no thickness cap.
      thickness[offset+cid][0][0] = Float.MAX_VALUE;
    }
  }

  /**
   * The name must be indexed here, or unboxing null throws a NullPointerException.
   */
  public int getCntrId(PrimInstName<PrimCntr> cntrName) {
    return cntrInstNameMap.get(cntrName);
  }

  public int getApplId(PrimName<PrimAppl> applName) {
    return applNameMap.get(applName);
  }

}
