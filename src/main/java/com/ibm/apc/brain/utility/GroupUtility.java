package com.ibm.apc.brain.utility;

import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * This class defines the objective function for application grouping. The state
 * is represented by a vector of float values, one utility per application of
 * the group.
 * 
 *
 */
public abstract class GroupUtility extends AggregateUtility {

  /**
   * Constructor, same as super.
   * 
   * @see AggregateUtility#AggregateUtility()
   */
  public GroupUtility() {
    super();
  }

  /**
   * this constructor generates a (shallow) copy of the input
   * 
   * @param that
   *          the utility object we want to clone
   */
  GroupUtility(GroupUtility that) {
    super(that);
  }

  /**
   * Returns the Delta parameter, from which some group utilities will be
   * snapped to a "grid".
   * 
   * @return The value of this delta value.
   */
  public abstract float getDelta();

  /**
   * Initialises this GroupUtility from a particular appl group seen as an
   * aggregate, setting the utility of each of its applications.
   * 
   * @param group
   *          The app group.
   */
  public void initialiseFromGroup(ApplGroupWrapper group) {
    // setApplUtility is overridable, so a subclass's rounding applies here. Appls outside the
    // group keep whatever was set earlier.
    for (final PrimName<PrimAppl> applName : group.getApplications()) {
      setApplUtility(applName, group.getUtility(applName));
    }
  }
}
