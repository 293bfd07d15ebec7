package com.ibm.apc.brain.mapping.constraints;

/**
 * Abstract class that deals with all the
 * complexities of "how many".
 */
public abstract class HowManyHelperAbstract
  implements HowManyHelper
{
  /**
   * Both bounds are inclusive. A current value equal to either bound counts as compliant.
   */
  public final int minPermitted;
  public final int maxPermitted;

  //===========================================================================
  //
  /**
   * Constructor for a {@link HowManyHelper} with the given limits.
   * 
   * @param minPermittedI
   *          the minimum permitted value
   * @param maxPermittedI
   *          the maximum permitted value
   */
  public HowManyHelperAbstract(final int minPermittedI,
                               final int maxPermittedI)
  {
    this.minPermitted = minPermittedI;
    this.maxPermitted = maxPermittedI;
  }

  //=================================================================
  // UTILITY ROUTINES
  // ================
  //
  /**
   * Figures out how many are needed for a given list:
   * positive when below the minimum, negative when above
   * the maximum, zero otherwise.
   * 
   * @param currI
   *          the current value
   * @return
   *          how many are needed to make this curr
   *          comply with requirements
   */
  protected int howManyNeeded(final int currI)
  {
    // "#needed" (positive), "#excess" (negative), or zero
    final int retVal;
    // Example with min 2 and max 5: curr 1 gives 1, curr 7 gives -2, and anything from 2 to 5
    // gives 0.
    if (currI < this.minPermitted) {
      // need more
      retVal = this.minPermitted - currI;
    } else if (currI > this.maxPermitted) {
      retVal = this.maxPermitted  - currI;
    } else {
      retVal = 0;
    }

    return retVal;
    
  }

  /**
   * Figures out how many more could be started for a given
   * list. That is, "max(0, max - curr)".
   * 
   * @param currI
   *          the current value
   * @return
   *          how many more items (above CURR) could be startable
   */
  protected int howManyStartable(final int currI)
  {   
    // either "#startable", or zero. NEVER negative
    // if curr >= max, then ZERO are startable
    // otherwise, 'max-curr' are startable
    final int retVal;
    // Example with max 5: curr 3 gives 2, curr 5 gives 0 through the else branch, and curr 7 gives
    // 0. The minimum plays no part.
    if (currI > this.maxPermitted) {
      retVal = 0;
    } else {
      retVal = this.maxPermitted - currI;
    }

    return retVal;
    
  }

  /**
   * Figures out how many are stoppable for a given list,
   * where stoppable means "max(0, curr - min)".
   * 
   * @param currI
   *          the current value
   * @return
   *          how many items could be stoppable (subject to
   *          composition requirements)
   */
  protected int howManyStoppable(final int currI)
  {
    // either "#stoppable", or zero. NEVER negative
    // what is stoppable == curr - min (if that is positive)
    // if that is zero, or negative, then ZERO are stoppable
    // otherwise, 'curr - min' are stoppable
    final int retVal;
    // Example with min 2: curr 4 gives 2, curr 2 gives 0, and curr 1 gives 0. The maximum plays no
    // part, so values above it also count as stoppable.
    if(currI < this.minPermitted) {
      retVal = 0;
    } else {
      retVal = (int) Math.min((long) currI - this.minPermitted, Integer.MAX_VALUE);
    }

    return retVal;
   
  }

  //=================================================================
  // 'toString()'
  // ============
  //
  @Override
  public String toString()
  {
   
   
    return new StringBuilder()
               .append("[minPermitted=").append(this.minPermitted)
               .append(",maxPermitted=").append(this.maxPermitted)
               .append("]").toString();
  }

  //=================================================================
  // BASIC OPERATIONS
  // ================
  //
  @Override
  public int minValue()
  {
    return this.minPermitted;
  }

  @Override
  public int maxValue()
  {
    return this.maxPermitted;
  }

  //=================================================================
  // DERIVED OPERATIONS
  // ==================
  //
  @Override
  public abstract int howManyCurr();

  @Override
  public abstract int howManyNeeded();

  @Override
  public abstract int howManyStoppable();

  @Override
  public abstract int howManyStartable();


}
