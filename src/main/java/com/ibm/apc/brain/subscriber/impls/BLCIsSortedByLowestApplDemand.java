/*
 * For one application, orders the bottom-level container instances that host at least one of its
 * instances. The order is ascending total demand of those instances, then fewest instances, then
 * descending container name. setMap rebuilds the whole set, and each entry's demand and count are
 * snapshots taken then. Nothing refreshes them until setMap is called again.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class BLCIsSortedByLowestApplDemand {

  /**
   * One per qualifying container instance, holding the appl's summed demand and instance count on
   * it.
   */
  public static class UtilityHelper implements Comparable<UtilityHelper> {

    public final float overallDemandOnNode;

    public final PrimInstName<PrimCntr> blciName;

    public final Appl appl;

    public final int noInstOnNode;

    public UtilityHelper(PrimInstName<PrimCntr> blciName, Appl appl, float overallDemandOnNode,
        int noInstancesOnNode) {

      this.blciName = blciName;

      this.appl = appl;

      this.overallDemandOnNode = overallDemandOnNode;

      this.noInstOnNode = noInstancesOnNode;

    }

    public String toString() {

      return blciName + " [demandOnNode=" + overallDemandOnNode + "]";

    }

    /**
     * Hash and equality use only the container name, so one container never appears twice.
     */
    public int hashCode() {

      return blciName.hashCode();

    }

    public boolean equals(Object t) {

      boolean retVal;

      if (t == null || !(t instanceof UtilityHelper)) {

        retVal = false;

      } else {

        PrimInstName<PrimCntr> cThat = ((UtilityHelper) t).blciName;

        if (cThat != null && blciName.equals(cThat)) {

          retVal = true;

        } else {

          retVal = false;

        }

      }

      return retVal;

    }

    /**
     * Example: demands of 2.0 and 5.0 give -1, so the lighter node comes first. With equal demand,
     * 1 instance against 3 gives -2, again first.
     */
    public int compareTo(UtilityHelper that) {

      int diff;

      if (this.equals(that)) {

        diff = 0;

      } else {

        if (overallDemandOnNode - that.overallDemandOnNode < 0f) {

          diff = -1;/*Want examine smallest first, so smallest = top of tree*/

        } else if (overallDemandOnNode - that.overallDemandOnNode > 0f) {

          diff = 1;

        } else {

          diff = 0;

        }

        /*Within the same demand: pick off the ones with the smallest #
         * of instances first*/
        if (diff == 0) {

          diff = this.noInstOnNode - that.noInstOnNode;

        }

        if (diff == 0) {

          /*Descending sort by node name*/
          diff = that.blciName.compareTo(blciName);
        }

      }

      return diff;

    }

  }

  /**
   * Map the snapshot was taken from; nodeAfterHelper reads demands and counts from it.
   */
  protected PlaceMapWrapper map;

  private final TreeSet<UtilityHelper> nodesInOrderOfExamination =
      VSPGenericsHelpers.newTreeSet();

  /**
   * The single application whose demand and instance counts are measured.
   */
  private final Appl appl;

  public BLCIsSortedByLowestApplDemand(Appl appl, PlaceMapWrapper map) {

    this.appl = appl;

    this.setMap(map);

  }

  /**
   * Always clears and rebuilds, with no version check.
   */
  public void setMap(PlaceMapWrapper map) {

    this.map = map;

    nodesInOrderOfExamination.clear();

    for (CntrInstance blci : map.getCntrInstBottomList()) {

      if (shouldThisNodeBeAdded(blci)) {

        nodeAfterHelper(blci);

      }
    }

  }

  /**
   * Hands out the internal sorted set itself, and the next setMap clears it in place.
   */
  public Set<UtilityHelper> getBLCIList() {

    return nodesInOrderOfExamination;

  }

  /**
   * Adds up the driving demand of every instance of the appl above this container. The instance
   * count is fetched separately from the map.
   */
  private void nodeAfterHelper(CntrInstance blci) {

    float applDemandOnNode = 0f;

    for (ApplInstance inst : map.getApplInstsAboveCntrInst(blci, appl)) {

      applDemandOnNode += inst.getDemand(map.getExtantDemands().getDrivingLDdemand());

    }

    nodesInOrderOfExamination.add(new UtilityHelper(blci.getInstName(), appl, applDemandOnNode,
        map.getNumApplInstsAboveCntrInst(blci.getInstName(), appl.getName())));

  }

  /**
   * Admits only containers hosting at least one instance of the appl. It is protected, so a
   * subclass can change the filter.
   */
  protected boolean shouldThisNodeBeAdded(CntrInstance cntrInst) {

    if (map.getNumApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName()) > 0) {
      return true;
    }

    return false;

  }

  /**
   * One bracketed name:demand pair per line, in examination order.
   */
  public String toString() {

    StringBuilder str = new StringBuilder(1024);

    Iterator<UtilityHelper> it = this.nodesInOrderOfExamination.iterator();

    while (it.hasNext()) {

      BLCIsSortedByLowestApplDemand.UtilityHelper uh = it.next();

      str.append("[").append(uh.blciName).append(":").append(uh.overallDemandOnNode).append("]")
          .append(VSPPrintUtils.NEWLINE);

    }

    return str.toString();
  }

}
