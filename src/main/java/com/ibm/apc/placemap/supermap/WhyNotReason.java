/*
 * Placement failure reasons ranked by seriousness, where later constants rank higher, so
 * reordering them changes isThisMoreSeriousThanThat.
 */
package com.ibm.apc.placemap.supermap;

public enum WhyNotReason
{MANUAL_MODE,
 
 NO_BLCIS, NO_MORE_INSTANCES, ALLOCATION_RESTRICTIONS,
 BLCI_NOT_AVAILABLE, COLLOCATION_RESTRICTIONS, ENTITLEMENTS,

 LID_CAPACITY, LD_CAPACITY;

  public boolean isThisMoreSeriousThanThat(WhyNotReason that)
  {
    if (that == null) {
      return true;
    } else {
      // Equal reasons count as more serious, so LD_CAPACITY against itself gives true.
      if (this.compareTo(that) >= 0) {
        return true;
      } else {
        return false;
      }
    }
  }
}
