package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * What making changes to a map costs, so that placements with equal benefit can be told apart.
 */
public interface CostsOfChanges
{
  public float getCostOfChanges(PlaceMap map, Pretexts changes);

  /**
   * The cost of stopping one instance, used to order stop candidates.
   */
  public float getCostOfOneApplInstStopForSorting(PlaceMap map, CntrInstance cntrInst, ApplInstance applInst);

  /**
   * The smallest cost above zero that any change can have.
   */
  public float getMinimumNonZeroCost();
}
