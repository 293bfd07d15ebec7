package com.ibm.apc.brain.utility;

import com.ibm.apc.algorithms.HeapSort;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * This class defines an objective function of the Brain optimization problem. The state is
 * represented by a tuple of float values, one utility per application. Two tuples are compared
 * position by position after sorting them in non-decreasing order.
 *
 */
public class AggregateUtility 
  implements Comparable<AggregateUtility> {

  /**
   * Marks the average as not yet computed. A genuine average of exactly 100 is recomputed on each
   * call but yields the same value.
   */
  private static final float INVALID_AVG_UTILITY = 100.0F;

  // the utilities are modifiable, therefore Float is appropriate
  private final Map<PrimName<PrimAppl>, Float> utilities =
       VSPGenericsHelpers.newLinkedHashMap();   

  /**
   * orderedUtilities is a sorted cache that is valid only while this flag is true.
   */
  private boolean isOrdered = false;

  private float[] orderedUtilities = null;

  private float avgUtility = INVALID_AVG_UTILITY;

  long completedJobs = 0;

  /**
   * Creates an empty utility.
   */
  public AggregateUtility() {
    super();
  }

  /**
   * this constructor generates a (shallow) copy of the input
   * 
   * @param that
   *          the utility object we want to clone
   */
  AggregateUtility(AggregateUtility that) {
    // The values are immutable Floats, so copying the entries is enough to separate the two maps.
    utilities.putAll(that.utilities);
    isOrdered = that.isOrdered;
    avgUtility = that.avgUtility;
    completedJobs = that.completedJobs;
    if (null != that.orderedUtilities) {
      // Each copy needs its own array, because reorder() rewrites the array in place when its
      // length already fits.
      orderedUtilities =
          new float[that.orderedUtilities.length];
      System.arraycopy(that.orderedUtilities, 0,
          orderedUtilities, 0, that.orderedUtilities.length);
    } else {
      orderedUtilities = null;
    }
  }

  /**
   * Sets the utility of an appl.
   * 
   * @param applName
   *          The system wide unique application name
   * 
   * @param utilityValue
   *          The utility value used to update the tuple.
   */
  public void setApplUtility(PrimName<PrimAppl> applName, float utilityValue) {    
    // Replacing an existing key keeps that appl's original position in the LinkedHashMap.
    utilities.put(applName, utilityValue);
    
    // Every set invalidates both caches, even when the value is unchanged.
    isOrdered = false;
    avgUtility = INVALID_AVG_UTILITY;
  }

  /**
   * Gets the utility of a particular application.
   * 
   * @param applName
   *          The unique name of the application.
   * @return The utility of the application.
   */
  public float getApplUtility(PrimName<PrimAppl> applName) {    
    // An appl that was never set makes get() return null, and floatValue() then throws a
    // NullPointerException.
    return utilities.get(applName).floatValue();
  }

  /**
   * Compares this Utility and a given Utility to determine if this Utility is
   * better than the given Utility.
   * 
   * @param groupUtility
   *          The Utility to compare against this Utility.
   * @return True if this Utility is better than the supplied Utility, false
   *         otherwise.
   */
  public boolean isBetterThan(AggregateUtility groupUtility) {
    if (compareTo(groupUtility) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Compares this Utility and a given Utility to determine if this Utility is
   * equal to the given Utility.
   * 
   * @param groupUtility
   *          The Utility to compare against this Utility.
   * @return True if this Utility is equal to the supplied Utility, false
   *         otherwise.
   */
  public boolean isEqualTo(AggregateUtility groupUtility) {
    if (compareTo(groupUtility) == 0) {
      return true;
    }
    return false;
  }

  /**
   * Gets the global ordered tuple of utilities. The setters invalidate the
   * ordering and therefore reorder() is invoked.
   * 
   * @return The ordered tuple of utility values.
   */
  public float[] getUtility() {
    reorder();
    return orderedUtilities;
  }

  /**
   * Sorts the utilities in non-decreasing order, if they are not sorted already.
   */
  private void reorder() {
    if (!isOrdered) {
      final int size = utilities.size();
      if (null == orderedUtilities || orderedUtilities.length != size) {
        orderedUtilities = new float[size];
      }
      int i = 0;
      for (final Float value : utilities.values()) {
        orderedUtilities[i++] = value;
      }
      // Arrays.sort places -inf first and NaN last.
      Arrays.sort(orderedUtilities);
      isOrdered = true;
    }
  }
    
  /**
   * Returns a hash code for this utility.
   */
  @Override
  public int hashCode() {
    int hashCode = 0;
    // Hashes only the sorted values, as equals does; adding 0 maps -0.0 to 0.0, which compare equal.
    for (final float value : getUtility()) {
      hashCode = 31 * hashCode + Float.floatToIntBits(value + 0.0F);
    }
    return hashCode;
  }
  
  /**
   * Compares this object with a given object.
   */
  @Override
  public boolean equals(Object o) {
    boolean retVal = false;
    if (o != null && o instanceof AggregateUtility) {
      final AggregateUtility that = (AggregateUtility) o;
      // Equality looks only at the sorted values; the appl names are ignored.
      retVal = compareTo(that) == 0;
    }
    return retVal;
  }
    
  /**
   * Compares this Utility object with the given Utility.
   * 
   * @param that
   *          The Utility to compare against.
   * 
   * @return 1 if the current object is preferable to the supplied object, -1
   *         if the opposite is true and 0 if they have equivalent utility.
   */
  public int compareTo(AggregateUtility that) {
    final float[] thisUtility = this.getUtility();
    final float[] thatUtility = that.getUtility();
    // The common prefix is compared first; if it matches, the shorter tuple ranks lower.
    for (int i = 0; i < thisUtility.length
                    && i < thatUtility.length; i++) {
      final float thisValue = thisUtility[i];
      final float thatValue = thatUtility[i];
      final boolean thisValueIsNaN = Float.isNaN(thisValue);
      final boolean thatValueIsNaN = Float.isNaN(thatValue);
      // A position where both values are NaN is skipped; a NaN loses against any number. Sorting
      // puts NaNs at the tail, so they only matter there.
      if (!thisValueIsNaN || !thatValueIsNaN) {
        if (thisValueIsNaN && !thatValueIsNaN) {
          return -1;
        }
        if (!thisValueIsNaN && thatValueIsNaN) {
          return 1;
        }
        // The lowest utilities are compared first, so the worst-off appl dominates. For example,
        // (0.3, 0.4) is better than (0.2, 0.9).
        if (thisValue < thatValue) {
          return -1;
        }
        if (thisValue > thatValue) {
          return 1;
        }
      }
    }
    return thisUtility.length - thatUtility.length;
  }

  /**
   * Returns the average utility value of this utility object. If the average
   * value is invalid, computes the average utility and returns the value.
   * 
   * @return The average utility value of this utility object.
   */
  public float getAverageUtility() {
    if (avgUtility == INVALID_AVG_UTILITY) {
      int size = 0;
      float tot = 0;
      for (final Float F : utilities.values()) {
        tot += F;
        size++;
      }
      // With no entries this is 0/0 = NaN. NaN never equals the sentinel, so it stays cached until
      // the next set.
      avgUtility = tot / size;
    }
    return avgUtility;
  }

  /**
   * A simple toString method.
   * 
   * @return a simple string representation of this Utility.
   */
  @Override
  public String toString() {
    final StringBuilder str = new StringBuilder(1024);
    // TODO: do an ordered iteration per level
    for (final Iterator<Map.Entry<PrimName<PrimAppl>, Float>> it =
         utilities.entrySet().iterator(); it.hasNext();) {
      final Map.Entry<PrimName<PrimAppl>, Float> entry
             = it.next();
      str.append("(").append(entry.getKey()).append(":").append(
          entry.getValue()).append(")");
      if (it.hasNext()) {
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
    final float[] uts = new float[utilities.size()];
    final PrimName<PrimAppl>[] aps = new PrimName[utilities.size()];
    { // scope of 'i' "local" variable
      int i = 0;
      for(final PrimName<PrimAppl> an: utilities.keySet()) {
        aps[i] = an;
        uts[i] = utilities.get(an);
        i++;
      } // for
    } // scope of 'i' variable
    // Returns the indices of uts in non-decreasing value order; aps and uts share those indices.
    final int[] utOrder = HeapSort.sortNonDecreasing(uts);
    final Map<PrimName<PrimAppl>, Float> retVal =
         VSPGenericsHelpers.newLinkedHashMap();
    int i;
    for (i = 0; i < utOrder.length; i++)
       retVal.put(aps[utOrder[i]], uts[utOrder[i]]);
    return retVal;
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
}
