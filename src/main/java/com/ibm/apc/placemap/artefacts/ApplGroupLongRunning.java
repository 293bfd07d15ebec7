package com.ibm.apc.placemap.artefacts;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Comparator;

/**
 * Group of long-running applications (jobs).
 */
public interface ApplGroupLongRunning extends ApplGroup
{
  /**
   * Length of the placement control cycle, in milliseconds, that the jobs are planned over.
   */
  public long getControlCycleLength();

  public Comparator<JobForPlacement> getJFPComparator();
}
