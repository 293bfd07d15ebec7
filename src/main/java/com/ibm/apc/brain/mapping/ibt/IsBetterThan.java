package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * This interface specifies the contract for strategy isBetter classes, i.e. classes that compare options (as represented
 * by the wrapper) and determine if this option is better than that.
 *
 * @see com.ibm.apc.brain.mapping.PlaceMapWrapper
 */

public interface IsBetterThan {

  /**
   * This method decides which of two options is better.
   *
   * @param thisMapWrapper is the wrapper for this option's placemap
   * @param otherMapDelta is the data about the option to compare to
   * @param inProgressData is the Brain inprogressdata
   * @param thisMapChanges are the changes required to get to this option's placemap
   * @param haveBeaten is a flag supplied by the caller
   * @return true if this option is better than that
   */
  boolean isBetterThan(PlaceMapWrapper thisMapWrapper, IBTDataAboutThat otherMapDelta, InProgressData inProgressData, Pretexts thisMapChanges, boolean haveBeaten);

}
