package com.ibm.apc.brain.utility;

/**
 * Plain group utility: utilities are stored as given, with no snapping to a grid.
 */
public class GroupUtilityImpl extends GroupUtility {

  /**
   * Constructor, same as super.
   */
  public GroupUtilityImpl() {
    super();
  }

  /**
   * A delta of 0: no group utility is snapped to a grid.
   * 
   * @return 0
   */
  @Override
  public float getDelta() {
    return 0;
  }
}
