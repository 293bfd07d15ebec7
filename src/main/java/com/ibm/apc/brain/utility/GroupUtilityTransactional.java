package com.ibm.apc.brain.utility;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

/**
 * Group utility for transactional applications; each utility is rounded down
 * to a multiple of delta when delta is positive.
 * 
 *
 */
public class GroupUtilityTransactional
    extends GroupUtility
    implements VSPDeepCopyable<GroupUtilityTransactional> {

  private float delta;

  /**
   * Constructor : set the delta parameter to the value given in argument. getUtility() value will be
   * set a multiple of delta.
   * 
   * @param delta
   *          The delta parameter.
   */
  public GroupUtilityTransactional(float delta) {
    setDelta(delta);
  }

  /**
   * this constructor generates a (shallow) copy of the input
   * 
   * @param that
   *          the utility object we want to clone
   */
  GroupUtilityTransactional(GroupUtilityTransactional that) {
    super(that);
    // The delta belongs to this subclass, so the superclass copy cannot carry it.
    this.delta = that.delta;
  }

  /**
   * {@inheritDoc} Creates and returns a copy of this utility.
   */
  public GroupUtilityTransactional deepCopy() {
    return new GroupUtilityTransactional(this);
  }

  /**
   * Setter method for the Delta parameter, from which some group utilities will be snapped to a
   * "grid".
   * 
   * @param newDelta
   *          The value of the delta parameter.
   */
  public void setDelta(float newDelta) {
    this.delta = newDelta;
  }

  /**
   * Returns the Delta parameter, from which some group utilities will be snapped to a "grid".
   * 
   * @return The value of this delta value.
   */
  @Override
  public float getDelta() {
    return this.delta;
  }

  @Override
  public void setApplUtility(PrimName<PrimAppl> applName, float utilityValue) {
    float newUtilityValue;
    // A delta of zero, a negative delta or a NaN delta stores the value unrounded.
    if (delta > 0) {
      // Rounds down toward negative infinity. With delta 0.1: 0.29 gives floor(2.9) * 0.1, about
      // 0.2; -0.21 gives floor(-2.1) * 0.1, about -0.3.
      newUtilityValue = (float) Math.floor(utilityValue / delta) * delta;
    } else {
      newUtilityValue = utilityValue;
    }
    super.setApplUtility(applName, newUtilityValue);
  }
}
