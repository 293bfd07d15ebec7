package com.ibm.apc.brain.mapping.constraints;

/**
 * {@link HowManyHelper} class that deals with all the
 * complexities of "how many", and which computes the results
 * once at construction and stores them.
 */
public class HowManyHelperUseful
     extends HowManyHelperAbstract
{
  /**
   * All three counts are fixed at construction. A later change in the real value is not reflected
   * until a new helper is built.
   */
  private final int numNeeded;
  private final int numStartable;
  private final int numStoppable;

  private final int val;

  // default helper, that can be shared
  public final static HowManyHelperAbstract DEFAULT =
               new HowManyHelperUseful(0, 0, 0); 

  //===========================================================================
  //
  /**
   * Constructor for a {@link HowManyHelper} with the given limits
   * and current value.
   * 
   * @param minPermittedI
   *          the minimum permitted value
   * @param maxPermittedI
   *          the maximum permitted value
   * @param currI
   *          the current value
   */
  public HowManyHelperUseful(final int minPermittedI,
                             final int maxPermittedI,
                             final int currI)
  {
    // The bounds must be set before the counts are computed, because each count reads them.
    super(minPermittedI, maxPermittedI);
    this.numNeeded    = howManyNeeded(currI);
    this.numStartable = howManyStartable(currI);
    this.numStoppable = howManyStoppable(currI);
    this.val          = currI;
  }

  //=========================================================================
  // 'current' analysis
  // ==================
  //
  @Override
  public int howManyCurr()
  {
    return this.val;
  }

  @Override
  public int howManyNeeded()
  {
    return this.numNeeded;
  }
  
  @Override
  public int howManyStartable()
  {
    return this.numStartable;
  }

  @Override
  public int howManyStoppable()
  {
    return this.numStoppable;
  }

  //=================================================================
  // 'toString()'
  // ============
  //
  @Override
  public String toString()
  {
   
   
    return new StringBuilder()
               .append("[curr=").append(this.val)
               .append(",numNeeded=").append(this.numNeeded)
               .append(",numStartable=").append(this.numStartable)
               .append(",numStoppable=").append(this.numStoppable)
               .append("]").toString();
  }

}
