package com.ibm.apc.brain.utility;

import com.ibm.apc.algorithms.HeapSort;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This class defines the objective function of the Brain optimization problem. The state of the
 * system is represented by a tuple of float values, one utility per application of the placement
 * map, indexed by the application's type index.
 * 
 * Depending on the JOB_COMPLETION_PRIORITY setting, the comparison may first consider the number
 * of completed jobs together with the average utility.
 * 
 */
public class SystemUtility implements Comparable<SystemUtility> {

  /**
   * Marks the average as not yet computed; a genuine average of exactly 100 is simply recomputed.
   */
  private static final float INVALID_AVG_UTILITY = 100.0F;

  private Collection<Appl> applications;

  private boolean isOrdered = false;

  /**
   * Indexed by each appl's type index, with one slot per appl of the map.
   */
  private float[] utilities = null;

  private float[] orderedUtilities = null;

  private float avgUtility = INVALID_AVG_UTILITY;

  long completedJobs = 0;

  private boolean jobCompletionPriority = false;

  private long numberLRAppsAboutToComplete = 0;

  /**
   * Creates an empty utility.
   */
  public SystemUtility() {
    super();
  }

  /**
   * this constructor generates a (shallow) copy of the input
   * 
   * @param that
   *          the utility object we want to clone
   */
  SystemUtility(SystemUtility that) {
    if (null != that.utilities) {
      this.utilities = new float[that.utilities.length];
      System.arraycopy(that.utilities, 0, this.utilities, 0,
          that.utilities.length);
    } else {
      this.utilities = null;
    }
    // The applications collection is shared with the source, not copied.
    this.applications = that.applications;
    this.isOrdered = that.isOrdered;
    this.avgUtility = that.avgUtility;
    this.completedJobs = that.completedJobs;
    if (null != that.orderedUtilities) {
      this.orderedUtilities = new float[that.orderedUtilities.length];
      // An unordered source has a stale cache, so the copy gets a zeroed array of the right
      // length. reorder() refills it before any read because isOrdered is false.
      if (that.isOrdered) {
        System.arraycopy(that.orderedUtilities, 0, this.orderedUtilities,
            0, that.orderedUtilities.length);
      } // if (that.isOrdered)
    } else {
      this.orderedUtilities = null;
    }
    this.jobCompletionPriority = that.jobCompletionPriority;
    this.numberLRAppsAboutToComplete = that.numberLRAppsAboutToComplete;
  }

  /**
   * Return a shallow copy of this utility
   * 
   * @return a copy of this utility
   */
  public SystemUtility dup() {
    return new SystemUtility(this);
  }

  
  /**
   * Generate the utilities for the given placemap.
   * 
   * @param npm
   *          Placemap from which to create the utility.
   *          
   */
  public void initializeFromMap(PlaceMap npm) {
    final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
    applications = map.getApplList();
    // The setting is unboxed, so a null value would throw here.
    jobCompletionPriority = map.getConfig().JOB_COMPLETION_PRIORITY().getValue();
    numberLRAppsAboutToComplete = map.getNumberLRAppsAboutToComplete();
    // An array of the right size is reused. Slots of appls that belong to no group keep their
    // previous values, or 0 in a new array.
    if (null == utilities || utilities.length != npm.getNumAppls()) {
      utilities = new float[npm.getNumAppls()];
      isOrdered = false;
      avgUtility = INVALID_AVG_UTILITY;
    }
    for (final ApplGroupWrapper group : (map.getApplGroupWrapperList())) {
      setGroupUtility(group, group.getGroupUtility());
    }
  }

  
  /** 
   * Regenerate the applications list and the job completion settings for the given placemap,
   * without touching the utilities.
   * 
   * @param npm
   *          PlaceMap from which to create the utility.
   */
  public void partialInitialiseFromMap(PlaceMap npm) {
    final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
    applications = map.getApplList();
    jobCompletionPriority = map.getConfig().JOB_COMPLETION_PRIORITY().getValue();
    numberLRAppsAboutToComplete = map.getNumberLRAppsAboutToComplete();
  }
  
  /**
   * Set the utilities of all Appls in a group to the values held by the utility passed in,
   * making direct use of the group's group members.
   * 
   * @param group
   *          The appl group whose utility is to be changed
   * @param utility
   *          The new utility for the group members
   */
  public void setGroupUtility(ApplGroup group, GroupUtility utility) {
    for (final PrimName<PrimAppl> applName : group.getApplications()) {
      // GroupUtility.getApplUtility throws when the group utility has no entry for one of the
      // group's appls.
      setApplUtility(applName, utility.getApplUtility(applName));
    }
  }

  /**
   * Sets the utility of an appl.
   * 
   * @param applName
   *          The system wide unique application name
   * @param utilityValue
   *          The utility value used to update the tuple.
   */
  public void setApplUtility(PrimName<PrimAppl> applName, float utilityValue) {
    // The type index must lie within the array sized by the map's appl count.
    final float oldUt = utilities[applName.getTypeIndex()];
    // An unchanged value keeps the caches valid. NaN is never equal to itself, so writing a NaN
    // always invalidates them.
    if (oldUt != utilityValue) {
      utilities[applName.getTypeIndex()] = utilityValue;
      isOrdered = false;
      avgUtility = INVALID_AVG_UTILITY;
    }
  }

  /**
   * Compares this Utility and a given Utility to determine if this Utility is better than the given
   * Utility.
   * 
   * @param that
   *          The Utility to compare against this Utility.
   * @return True if this Utility is better than the supplied Utility, false otherwise.
   */
  public boolean isBetterThan(SystemUtility that) {
    if (compareTo(that) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Compares this Utility and a given Utility to determine if this Utility is equal to the given
   * Utility.
   * 
   * @param that
   *          The Utility to compare against this Utility.
   * @return True if this Utility is equal to the supplied Utility, false otherwise.
   */
  public boolean isEqualTo(SystemUtility that) {
    if (compareTo(that) == 0) {
      return true;
    }
    return false;
  }

  /**
   * Compares this Utility object with the given Utility. Depending on the value of the
   * JOB_COMPLETION_PRIORITY setting, the job completion criteria are checked first; otherwise,
   * or if they do not decide, the ordered tuples of utilities are compared position by position.
   * 
   * @param that
   *          The Utility to compare against this Utility.
   * @return 1 if this Utility is better, -1 if the supplied Utility is better, 0 otherwise.
   */
  public int compareTo(SystemUtility that) {
    // The job criteria decide only when both the completion count and the average point the same
    // way. Any mix falls through to the tuple comparison.
    int result = checkIfJobCompletionCriteriaApplies(that);
    if (result == 0) {
      final float[] thisUtility = this.getUtility();
      final float[] thatUtility = that.getUtility();
      // Only the common prefix is compared. Comparisons involving NaN are false, so a NaN position
      // never decides the result.
      for (int i = 0; i < thisUtility.length && i < thatUtility.length; i++) {
        final float thisValue = thisUtility[i];
        final float thatValue = thatUtility[i];
        // TODO : What about the possible tuple having Infinities in it?
        if (thisValue < thatValue) {
          result = -1;
          break;
        } else if (thisValue > thatValue) {
          result = 1;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Method to quantify in some way how different is a given instance of this class from the one
   * passed, which is ASSUMED to be "better"
   * 
   * @param that
   *          the system utility assumed to be better from which we want to compute the distance
   * @return the weighted sum of the differences of the ordered utilities, up to the first position
   *         at which the direction of the difference changes
   */
  public float getDistance(SystemUtility that) {
    final float[] thisUtility = this.getUtility();
    final float[] thatUtility = that.getUtility();
    final int size = Math.min(thisUtility.length, thatUtility.length);
    // Position i is weighted (size - i) / size, so the lowest utilities count most. With size 4
    // the weights are 1, 0.75, 0.5 and 0.25.
    final float mult = (size > 0) ? (1.0f / size) : 1.f;
    boolean greaterMode = true;
    float distance = 0.f;
    for (int i = 0; i < size; i++) {
      final float thisValue = thisUtility[i];
      final float thatValue = thatUtility[i];
      // Only the leading run of differences with one sign is summed; equal positions neither add
      // nor stop it. For example, this (0.2, 0.5) and that (0.4, 0.5) give 0.5 * 2 * (0.2 - 0.4) =
      // -0.2.
      if (greaterMode) {
        if (thatValue > thisValue) {
          // A first difference in that's favour switches to summing only that-favoured
          // differences. A later one after positive terms stops the sum.
          if (0.0f == distance) {
            greaterMode = false;
          } else {
            break;
          } // if (0.0f == distance)
        } // if (thatValue > thisValue)
      } else {
        if (thatValue < thisValue) {
          break;
        } // if (thatValue < thisValue)
      } // if (greaterMode)
      // Float.compare treats NaN as equal to NaN, so matching NaNs add nothing.
      if (0 != Float.compare(thisValue, thatValue)) {
        distance += mult * (size - i) * (thisValue - thatValue);
      } // if (0 != Float.compare(thisValue, thatValue))
    } // for i
    return distance;
  } // public float getDistance(SystemUtility that)

  /**
   * Checks if there are differences between number of completed jobs in two SystemUtility.
   * 
   * @param that
   *          The other SystemUtility
   * 
   * @return 1 if the current SystemUtility is better, -1 if that SystemUtility is better, 0 if there
   *         are no differences.
   */
  public int checkIfJobCompletionCriteriaApplies(SystemUtility that) {

    int retVal = 0;

    if (jobCompletionPriority == true) {
      if (getCompletedJobs() > that.getCompletedJobs() && getAverageUtility() > that.getAverageUtility()) {
        retVal = 1;
      } else if (getCompletedJobs() < that.getCompletedJobs()
                 && getAverageUtility() < that.getAverageUtility()) {
        retVal = -1;
      } else {
        retVal = 0;
      }
    } else {
      retVal = 0;
    }

    return retVal;

  }

  /**
   * Returns the number of LR apps about to complete, as read from the placemap.
   * 
   * @see #partialInitialiseFromMap(PlaceMap)
   * @return the number of LR apps about to complete
   */
  public long getCompletedJobs() {
    return numberLRAppsAboutToComplete;
  }

  /**
   * Gets the global ordered tuple of utilities. The setters invalidate the ordering and
   * therefore reorder() is invoked.
   * 
   * @return The ordered tuple of utility values.
   */
  public float[] getUtility() {
    reorder();
    return orderedUtilities;
  }

  /**
   * Gets the unordered utility of a particular application.
   * 
   * @param applName
   *          The unique name of the application.
   * @return The utility of the application.
   */
  public float getApplUtility(PrimName<PrimAppl> applName) {
    return utilities[applName.getTypeIndex()];
  }

  /**
   * Sorts the utilities in non-decreasing order, if they are not sorted already.
   */
  private void reorder() {
    if (!isOrdered) {
      // Sized from the unordered array so the cache follows any reallocation in initializeFromMap.
      final int size = utilities.length;
      if (null == orderedUtilities || orderedUtilities.length != size) {
        orderedUtilities = new float[size];
      }
      System.arraycopy(utilities, 0, orderedUtilities, 0, size);
      Arrays.sort(orderedUtilities);
      isOrdered = true;
    }
  }

  /**
   * Returns the average utility value of this utility object. If the average value is invalid,
   * computes the average utility and returns the value.
   * 
   * @return The average utility value of this utility object.
   */
  public float getAverageUtility() {
    if (avgUtility == INVALID_AVG_UTILITY) {
      float tot = 0;
      for (final float f : utilities) {
        tot += f;
      }
      // An empty array gives 0/0 = NaN, which differs from the sentinel and so stays cached.
      avgUtility = tot / utilities.length;
    }
    return avgUtility;
  }

  /**
   * A shorter toString method.
   * 
   * @return a short string representation of this Utility.
   */
  public String toStringShort() {
    final float[] ut = getUtility();
    final StringBuilder str = new StringBuilder(1024);
    str.append("(");
    for (int i = 0; i < ut.length; i++) {
      str.append(ut[i] + " ");
    }
    str.append(")");
    return str.toString();
  }

  /**
   * A simple toString method.
   * 
   * @return a simple string representation of this Utility.
   */
  @Override
  public String toString() {
    final StringBuilder str = new StringBuilder(1024);
    PrimName<PrimAppl> applName;
    // TODO: do an ordered iteration per level
    for (final Iterator<Appl> applIt = applications.iterator(); applIt.hasNext();) {
      applName = applIt.next().getName();
      str.append("(").append(applName).append(":").append(utilities[applName.getTypeIndex()])
          .append(")");
      if (applIt.hasNext()) {
        str.append(" ");
      }
    }
    return str.toString();
  }

  /**
   * 
   * @return the utilities sorted by value and associated with the applications to which they relate
   */
  public Map<PrimName<PrimAppl>, Float> getSortedUtilitiesForPrinting() {
    final float[] uts = new float[utilities.length];
    final PrimName<PrimAppl>[] aps = new PrimName[utilities.length];
    { // scope of 'i' "local" variable
      int i = 0;
      // The pairing uses position in the applications collection, while each value is read by type
      // index.
      for (final Appl a : applications) {
        aps[i] = a.getName();
        uts[i] = utilities[aps[i].getTypeIndex()];
        i++;
      } // for
    } // scope of 'i' variable
    // Returns the indices of uts in non-decreasing value order; the result map keeps that order.
    final int[] utOrder = HeapSort.sortNonDecreasing(uts);
    final Map<PrimName<PrimAppl>, Float> retVal = VSPGenericsHelpers.newLinkedHashMap();
    int i;
    for (i = 0; i < utOrder.length; i++) {
      retVal.put(aps[utOrder[i]], uts[utOrder[i]]);
    }
    return retVal;
  }

}
