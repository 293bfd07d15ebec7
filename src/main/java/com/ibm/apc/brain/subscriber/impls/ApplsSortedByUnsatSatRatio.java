/*
 * Keeps, for one placement map, the applications that still need more instances, ordered so the
 * one with the largest share of its desired count still missing comes first. A tree set holds the
 * ordering and a hash map indexes the same helper objects by appl, so both must be changed
 * together. Every appl is scored by calling the shim when the map is set. After that,
 * application-instance events update the owning appl in two steps: its entry is dropped before the
 * change and rebuilt afterwards. Container events are ignored.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.subscriber.ApplSubscriberDyn;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class ApplsSortedByUnsatSatRatio implements ApplSubscriberDyn {
  /**
   * Returned by getSubsName as this subscriber's name.
   */
  protected final String name;

  /**
   * Map the current entries were computed from; setMap compares its version to decide whether to
   * rebuild.
   */
  protected PlaceMapWrapper map;

  /**
   * Supplies both the desired count and the how-many-needed figure used for membership and
   * ordering.
   */
  protected final ApplGetDesiredCount shim;

  public interface ApplGetDesiredCount {

    /**
     * Denominator of the sort ratio; compareTo and toString call it each time instead of caching
     * the value.
     */
    public int getDesired(PlaceMapWrapper map, Appl appl);

    /**
     * Its howManyNeeded result decides whether an appl is tracked at all (only when above 0) and
     * gives the ratio's numerator.
     */
    public HowManyHelper howManyNeeded(PlaceMapWrapper map, Appl appl);

    public String getDesiredNameForLogging();

  }

  /**
   * One per unsatisfied appl; numNeeded is fixed when the helper is created, while the desired
   * count is re-read on every comparison.
   */
  private static class UnsatSatHelper implements Comparable<UnsatSatHelper> {

    public final PlaceMapWrapper map;

    public final int numNeeded;

    public final Appl appl;

    public final ApplGetDesiredCount shim;

    public UnsatSatHelper(PlaceMapWrapper map, Appl appl, int numNeeded,
        ApplGetDesiredCount shim) {

      this.appl = appl;

      this.numNeeded = numNeeded;

      this.shim = shim;

      this.map = map;

    }

    public String toString() {

      return appl + "[numNeeded=" + numNeeded + "]";

    }

    /**
     * Hash and equality look only at the appl, so the index and the tree's equality check ignore
     * numNeeded.
     */
    public int hashCode() {

      return appl.hashCode();

    }

    public boolean equals(Object t) {

      boolean retVal;

      if (t == null || !(t instanceof UnsatSatHelper)) {

        retVal = false;

      } else {

        Appl cThat = ((UnsatSatHelper) t).appl;

        if (cThat != null && appl.equals(cThat)) {

          retVal = true;

        } else {

          retVal = false;

        }

      }

      return retVal;

    }

    public int compareTo(UnsatSatHelper that) {

      float diff;

      // The same appl compares as 0 at once, without dividing.
      if (this.equals(that)) {

        diff = 0;

      } else {

        float compareA, compareB;

        // Example: needing 3 of a desired 4 gives 0.75 and needing 1 of 4 gives 0.25, so diff is
        // 0.5 and this helper sorts first.
        compareA = (float) numNeeded / shim.getDesired(map, appl);

        compareB = (float) that.numNeeded
            / that.shim.getDesired(map, that.appl);

        diff = compareA - compareB;

        // A desired count of 0 makes the float division give Infinity, and two such entries give
        // Infinity minus Infinity, which is NaN, so the name decides.
        if (0f == diff || Float.isNaN(diff)) {

          /*Tie-break on the appl name*/
          diff = appl.getName().compareTo(that.appl.getName());

        }

      }

      int retVal;

      // The sign is inverted, so a name tie-break also gives reverse name order: "a" against "b"
      // yields 1, placing "b" first.
      if (diff < 0f) {

        /*Sort most unsatisfied appls first,
        so "lower" is at the top of the tree*/

        retVal = 1;

      } else if (diff > 0f) {

        retVal = -1;

      } else {

        retVal = 0;

      }

      return retVal;

    }

  }

  /**
   * Sorted most unsatisfied first; holds only appls whose needed count was above 0 when last
   * evaluated.
   */
  private final TreeSet<UnsatSatHelper> applsInOrderOfExamination =
      VSPGenericsHelpers.newTreeSet();

  /**
   * Lets applBeforeHelper find the exact helper object that the tree holds for an appl.
   */
  private final Map<Appl, UnsatSatHelper> applsIndex =
      VSPGenericsHelpers.newHashMap();

  public ApplsSortedByUnsatSatRatio(PlaceMapWrapper map, String name,
      ApplGetDesiredCount shim) {

    this.name = name;

    this.shim = shim;

    this.setMap(map);

  }

  /**
   * Prints each tracked appl in examination order, with the desired count fetched fresh from the
   * shim.
   */
  public String toString() {

    StringBuilder sb = new StringBuilder();

    sb.append("[");

    Iterator<UnsatSatHelper> it =
        applsInOrderOfExamination.iterator();

    while (it.hasNext()) {

      UnsatSatHelper uh = it.next();

      Appl appl = uh.appl;

      sb.append(appl.toString()).append(" (need ").append(uh.numNeeded)
          .append(" more to get ").append(shim.getDesired(map, appl)).append(")");

      if (it.hasNext()) {

        sb.append(", ");

      }
    }

    sb.append("]");

    return sb.toString();

  }

  public void setMap(PlaceMapWrapper map) {

    /*Rebuild only when the map version differs from the current one*/
    if (!map.areVersionsEquivalent(this.map)) {

      setMapForcibly(map);

    }
  }

  /**
   * Clears both collections and re-evaluates every appl in the new map, whatever its version.
   */
  public void setMapForcibly(PlaceMapWrapper map) {

    this.map = map;

    applsInOrderOfExamination.clear();

    applsIndex.clear();

    Collection<Appl> applList = map.getApplList();

    Iterator<Appl> applIt = applList.iterator();

    while (applIt.hasNext()) {

      Appl appl = applIt.next();

      applAfterHelper(appl);

    }

  }

  /**
   * Does nothing for an appl that is not tracked. Otherwise it removes the helper from both the
   * index and the tree.
   */
  private void applBeforeHelper(Appl appl) {

    UnsatSatHelper ush = applsIndex.remove(appl);

    if (ush != null) {

      applsInOrderOfExamination.remove(ush);
    }

  }

  /**
   * A satisfied appl, with 0 or fewer needed, is left out, so it disappears from the ordering
   * until it needs instances again.
   */
  private void applAfterHelper(Appl appl) {

    HowManyHelper hmh = shim.howManyNeeded(map, appl);

    if (hmh.howManyNeeded() > 0) {

      UnsatSatHelper ush =
          new UnsatSatHelper(map, appl, hmh.howManyNeeded(),
              shim);

      applsInOrderOfExamination.add(ush);

      applsIndex.put(appl, ush);

    }

  }

  /**
   * Runs before the change, so the tree is still searched under the counts the entry was sorted
   * with.
   */
  public void instPropertiesAboutToChange(ApplInstance inst) {

    this.applBeforeHelper(map.getAppl(inst.getPrimName()));
  }

  public void instPropertiesHaveChanged(ApplInstance inst) {

    this.applAfterHelper(map.getAppl(inst.getPrimName()));
  }

  /**
   * Creation and removal are handled like property changes: the appl's entry is dropped before the
   * event and re-evaluated after it.
   */
  public void instAboutToBeCreated(ApplInstance inst) {

    this.instPropertiesAboutToChange(inst);
  }

  public void instHasBeenCreated(ApplInstance inst) {

    this.instPropertiesHaveChanged(inst);
  }

  public void instAboutToBeRemoved(ApplInstance inst) {

    this.instPropertiesAboutToChange(inst);
  }

  public void instHasBeenRemoved(ApplInstance inst) {

    this.instPropertiesHaveChanged(inst);
  }

  public String getSubsName() {

    return name;

  }

  /*Defaulting to nothing, as do not care what containers look like*/
  public void instAboutToBeCreated(CntrInstance inst) {/*Nothing*/
  }

  public void instAboutToBeRemoved(CntrInstance inst) {/*Nothing*/
  }

  public void instHasBeenCreated(CntrInstance inst) {/*Nothing*/
  }

  public void instHasBeenRemoved(CntrInstance inst) {/*Nothing*/
  }

  public void instPropertiesAboutToChange(CntrInstance inst) {/*Nothing*/
  }

  public void instPropertiesHaveChanged(CntrInstance inst) {/*Nothing*/
  }

  /**
   * Returns a new list in examination order, most unsatisfied appl first.
   */
  public Collection<Appl> getApplList() {

    Collection<Appl> retVal =
        VSPGenericsHelpers.newArrayList(applsInOrderOfExamination.size());

    Iterator<UnsatSatHelper> it = applsInOrderOfExamination.iterator();

    while (it.hasNext()) {

      UnsatSatHelper ush = it.next();

      retVal.add(ush.appl);

    }

    return retVal;

  }

  /**
   * Gives 0 for any appl not being tracked, whether it is satisfied or unknown.
   */
  public int howManyNeeded(Appl appl) {

    UnsatSatHelper ush = applsIndex.get(appl);

    return ush != null ? ush.numNeeded : 0;

  }

  /**
   * True while at least one appl still needs instances.
   */
  public boolean anyAppls() {

    return !applsInOrderOfExamination.isEmpty();

  }

}
