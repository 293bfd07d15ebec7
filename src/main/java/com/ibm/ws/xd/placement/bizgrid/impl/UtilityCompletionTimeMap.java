package com.ibm.ws.xd.placement.bizgrid.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * A utility function based on job completion time goals. The map is parametrized
 * with a completion time goal and the time of job submission (start time). The
 * importanceLevel value models how sensitive the map is to missing the goal.
 * This is a linear model where the utility falls from 1 at the start time to 0
 * at the completion time goal, and when the goal is missed by time D, the
 * utility is given as:
 * 
 * Utility = -D/(importanceLevel*(objectiveTime-startTime))
 */
public class UtilityCompletionTimeMap implements Serializable {

  private static final long serialVersionUID = 5581403198745330681L;
  private final Date completionTimeGoal;
  private final Date startTime;
  private final Date currentTime;
  private float timeToCompletion; // In seconds
  private final int importanceLevel;

  public UtilityCompletionTimeMap(final Date completionTimeGoal,
      final Date startTime, final Date currentTime, final int importanceLevel) {
    super();

    this.completionTimeGoal = completionTimeGoal;
    this.startTime = startTime;
    this.currentTime = currentTime;
    // Whole seconds: the millisecond difference is divided as a long, so the remainder is dropped.
    // A goal 90 500 ms after start gives 90. A goal at or before start gives 0.
    this.timeToCompletion = (Math.max(0, this.completionTimeGoal.getTime()
        - startTime.getTime())) / 1000;
    this.importanceLevel = importanceLevel;
  }

  /**
   * Each Date is copied because advanceTime mutates currentTime in place. Advancing the copy then
   * leaves the original's clock unchanged.
   */
  public UtilityCompletionTimeMap(UtilityCompletionTimeMap that) {
    this.completionTimeGoal = new Date(that.completionTimeGoal.getTime());
    this.startTime = new Date(that.startTime.getTime());
    this.currentTime = new Date(that.currentTime.getTime());
    this.timeToCompletion = that.timeToCompletion;
    this.importanceLevel = that.importanceLevel;
  }

  public String toString() {
    StringBuilder s = new StringBuilder();
    s.append("{").append("UtilityCompletionTimeMap").append(" ");
    s.append("completionDate=").append(completionTimeGoal.getTime());
    s.append(", startTime=").append(startTime.getTime());
    s.append(", currentTime=").append(currentTime.getTime()).append("}");
    return s.toString();
  }

  /**
   * @param execTimeFromNow
   *          execution time still needed, in seconds from now
   * @return utility of finishing after the given execution time
   */
  public float getUtility(float execTimeFromNow) {
    // First we take the number of CTUs from now (execTimeFromNow)
    // and add the number of CTUs from start until now
    final float result = Math.max(0.0f, ((currentTime.getTime() - startTime
        .getTime()) / 1000) + execTimeFromNow);
    // This max statement probably won't be necessary, but just in case
    // someone sets the current time to the past, this will prevent
    // undefined behavior.

    // Have we finished on time?
    final float retVal;
    // The line is continuous at the goal. With timeToCompletion 100: finishing at 40 s gives 0.6,
    // finishing at 100 s gives 0. Finishing at 150 s with importanceLevel 2 gives
    // (100-150)/(2*100) = -0.25.
    if (result < timeToCompletion) {
      retVal = (timeToCompletion - result) / timeToCompletion;
    } else {
      retVal = (timeToCompletion - result)
          / (importanceLevel * (timeToCompletion));
    }
    return retVal;
  }

  public float getCompletionTime(float utility) {
    // We need to be careful to use the negative value of
    // utility here.
    final float result;
    // This inverts getUtility. With T=100 and importanceLevel 2, utility -0.25 gives 100*(1+0.5) =
    // 150 s after start. Utility 0.6 gives 40 s.
    if (utility < 0) {
      result = timeToCompletion
          * (1 - (utility * importanceLevel));
    } else {
      result = timeToCompletion * (1 - utility);
    }
    // The time already elapsed since start is subtracted, truncated to whole seconds. The result
    // is floored at 0, so a target already passed yields 0.
    final float retVal = Math.max(0.0f, (result - ((currentTime.getTime() - startTime
        .getTime() ) / 1000)));
    return retVal;
  }

  /**
   * @return the completionTimeGoal
   */
  public Date getCompletionTimeGoal() {
    return completionTimeGoal;
  }

  /**
   * @return the importanceLevel
   */
  public int getImportanceLevel() {
    return importanceLevel;
  }

  public Date getFirstAllowedStartTime() {
    return startTime;
  }

  /**
   * @return the currentTime
   */
  public Date getCurrentTime() {
    // This returns the held Date itself. UtilityFunctionLongRunning.setCurrentTime changes the
    // clock through this reference.
    return currentTime;
  }
  
  /**
   * The Date is mutated rather than replaced, so anyone holding the getCurrentTime result sees the
   * new time.
   */
  protected void advanceTime(long noSeconds) {
    currentTime.setTime(currentTime.getTime() +(1000L*noSeconds));
  }
}
