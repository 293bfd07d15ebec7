package com.ibm.apc.placemap.artefacts;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;

/**
 * A long-running application: a job, placed as an Appl and known to the grid as a JobForPlacement.
 */
public interface ApplLongRunning extends Appl, JobForPlacement
{
  public float getMaximumSpeed();

  /**
   * The CPU work done in one control cycle when running at the given load-dependent demand.
   */
  public float getCpuCyclesConsumedAtSpeed(float assignedLDdemand, long controlCycleLength);

  public float getMinLDDemand(long controlCycleLength, float drivingPoint);

  public JobForPlacement getJFP();

  public UtilityFunctionLongRunning getUtilityFunctionLR();
}
