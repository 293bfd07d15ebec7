package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * Single-instance utility function for long-running jobs. Utility is a function
 * of job's completion time.
 * 
 */
public class UtilityFunctionLongRunning implements UtilityFunction, Serializable {
  private static final long serialVersionUID = -4331647304621693187L;

  protected final List<JobProfile.Stage> jobSteps;

  protected final UtilityCompletionTimeMap utility;

  protected final float totalWork; // Provided in CPU*seconds (or NUM_CPU*CTU)
  protected float workDoneThusFar; // Provided in CPU*seconds (or NUM_CPU*CTU)

  protected final float maxAllocation;

  public UtilityFunctionLongRunning(final List<JobProfile.Stage> jobSteps,
      final UtilityCompletionTimeMap utility, float workDoneThusFar) {
    super();

    this.jobSteps = jobSteps;
    this.utility = utility;
    this.workDoneThusFar = workDoneThusFar;

    float tmpTotalWork = 0f;
    float maxAlloc = 0f;

    // totalWork is the sum of stage work and maxAllocation is the largest stage maximum speed. An
    // empty list leaves both at 0.
    for (JobProfile.Stage s : jobSteps) {
      maxAlloc = Math.max(maxAlloc, s.getMaximumSpeed());
      tmpTotalWork += s.getWork();
    }

    totalWork = tmpTotalWork;
    maxAllocation = maxAlloc;
  }
  
  /**
   * The stages themselves are shared with the source. Only the list and the time map are new, so
   * advancing time on the copy leaves the source alone.
   */
  public UtilityFunctionLongRunning(UtilityFunctionLongRunning that) {
    this.jobSteps = new LinkedList<JobProfile.Stage>(that.jobSteps);
    this.utility = new UtilityCompletionTimeMap(that.utility);
    this.totalWork = that.totalWork;
    this.workDoneThusFar = that.workDoneThusFar;
    this.maxAllocation = that.maxAllocation;
  }

  public String verboseToString() {
    StringBuffer sb = new StringBuffer("{UtilityFunctionLongRunning jobSteps=");
    for (Iterator<JobProfile.Stage> it = jobSteps.iterator(); it.hasNext();) {
      JobProfile.Stage s = it.next();
      sb.append(s.toString());
      if (it.hasNext())
        sb.append(", ");
    }
    sb.append(", utilityMap=" + this.utility.toString() + ", workSoFar="
        + this.workDoneThusFar + "}");
    return sb.toString();
  }

  /**
   * Given capacity will return the utility value of a particular capacity. To
   * be used for deriving utility vectors.
   * 
   * @param capacity
   *          Specified capacity (MHz) value
   * @return _utility_ value for the given capacity
   */
  public float getUtility(float capacity) {
    float executionTime = 0; // in CTUs
    float workConsidered = 0;

    // Stages fully covered by workDoneThusFar are skipped. Only the unfinished part of the current
    // stage is counted. With stages of 10 and 20 and 15 done, the first stage is skipped and 15 of
    // the second remain.
    for (JobProfile.Stage s : jobSteps) {
      float workForThisStage = s.getWork();
      if (workConsidered < workDoneThusFar) {
        workConsidered += workForThisStage;
        if (workConsidered > workDoneThusFar) {
          workForThisStage = workConsidered - workDoneThusFar;
        } else {
          continue; // this stage is done, try the next one
        }
      }
      // Capacity beyond a stage's maximum speed does not shorten that stage. A capacity of 0 gives
      // an infinite time.
      executionTime += (workForThisStage / Math.min(capacity, s
          .getMaximumSpeed()));
    }

    return utility.getUtility(executionTime);
  }

  /**
   * Calculates the required CPU capacity to achieve given utility.
   * 
   * @return capacity required to achieve the given utility
   * 
   */
  public float getAllocation(float utility) {
    float execTime = this.utility.getCompletionTime(utility); // in CTUs (C3)

    float myTotalWork = totalWork - workDoneThusFar;

    if (myTotalWork < 0)
      myTotalWork = 0;

    // The order matters. No remaining work needs nothing, even when execTime is 0. An infinite
    // time asks for no capacity. A zero time cannot be met by any finite rate.
    if (myTotalWork == 0) {
      // There's no work to do, so a zero allocation will get us there
      return 0.0f;
    } else if (Float.isInfinite(execTime)) {
      return 0.0f;
    } else if (execTime == 0) {
      return Float.POSITIVE_INFINITY;
    } else {
      // For example, 300 CPU*seconds left over 150 s needs 2.
      return (myTotalWork / execTime);
    }
  }

  /**
   * Determines the minimum allocation needed during the next control cycle so
   * that the given utility can still be reached by running the remaining
   * stages at their maximum speed afterwards.
   * 
   * @param utility
   *          utility to be reached
   * @param controlCycleLength
   *          length of the control cycle
   * @return Minimum allocation value of the profile at a given utility
   */
  public float getMinAllocation(final float utility,
      final float controlCycleLength) {
    // This is the time left after this control cycle. If it is 0 or less, the loop is skipped and
    // all remaining work falls into this cycle.
    float execTime = this.utility.getCompletionTime(utility)
        - controlCycleLength;
    float myTotalWork = totalWork - workDoneThusFar;

    // Walk the stages backwards, removing the work that can be done after
    // this control cycle at maximum speed.
    for (ListIterator<JobProfile.Stage> it = jobSteps.listIterator(jobSteps
        .size()); it.hasPrevious() && (execTime > 0);) {
      final JobProfile.Stage s = it.previous();

      // Example: 30 s left and a last stage of work 40 at speed 2 takes 20 s, leaving 10 s. If the
      // stage before has speed 1, 10 units of it go after the cycle.
      final float stageWork = Math.max(0f, Math.min(s.getWork(), myTotalWork));
      final float minTime = stageWork / s.getMaximumSpeed(); // In
      // CTUs

      if (execTime >= minTime) {
        // we have enough time to run this whole stage at max speed
        execTime -= minTime;
        myTotalWork -= stageWork;
      } else {
        // only part of this stage fits into the remaining time
        myTotalWork -= s.getMaximumSpeed() * execTime;
        execTime = 0f;
      }
    }

    // The work that cannot fit after the cycle must be done within it, so it is spread over
    // controlCycleLength.
    return myTotalWork / controlCycleLength;
  }

  public float getMaxAllocation() {
    return this.maxAllocation;
  }

  public Date getCurrentTime() {
    return utility.getCurrentTime();
  }

  public void setCurrentTime(long newTime) {
    // This mutates the shared Date held by the time map in place.
    utility.getCurrentTime().setTime(newTime);
  }

  public java.util.Date getCompletionTimeGoal() {
    return utility.getCompletionTimeGoal();
  }

  public java.util.Date getFirstAllowedStartTime() {
    return utility.getFirstAllowedStartTime();
  }

  public int getImportanceLevel() {
    return utility.getImportanceLevel();
  }

  public void advanceTime(final long timeInSec) {
    utility.advanceTime(timeInSec);
  }

  /**
   * The value is not checked against totalWork. getRemainingWork and getAllocation clamp the
   * remainder at 0.
   */
  public void setCpuTimeConsumedThusFar(float cpuTimeConsumedThusFar) {
    this.workDoneThusFar = cpuTimeConsumedThusFar;
  }

  /**
   * Return the work done thus far
   */
  public float getCpuTimeConsumedThusFar() {
    return this.workDoneThusFar;
  }

  /**
   * Utility calculator when getting maximum possible utility that a profile
   * could achieve.
   */
  public float getMaximumUtility() {
    float execTime = 0; // in CTUs
    float workConsidered = 0;

    for (JobProfile.Stage s : jobSteps) {
      float workToDoInThisStage = s.getWork();

      if (workConsidered < workDoneThusFar)
        workToDoInThisStage = Math.max(0f, workToDoInThisStage - (workDoneThusFar - workConsidered));

      // Each stage is timed at its own maximum speed, not limited by any capacity.
      execTime += (workToDoInThisStage / s.getMaximumSpeed());

      workConsidered += s.getWork();
    }

    return utility.getUtility(execTime);
  }

  /**
   * @return A value in CPU seconds
   */
  public float getRemainingWork() {
    float remainWork = (totalWork - workDoneThusFar); // CPU*seconds
    // Done work that exceeds totalWork reports 0 remaining, never a negative amount.
    if (remainWork <= 0)
      remainWork = 0;
    return remainWork;
  }

  /**
   * Not implemented; always throws.
   */
  public float getAllocationDerivative(float ut) {
    throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
  }

  /**
   * Not implemented; always throws.
   */
  public float getDemandFactor() {
    throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
  }
}
