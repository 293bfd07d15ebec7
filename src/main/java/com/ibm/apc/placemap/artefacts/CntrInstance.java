/*
 * Describes one instance of a container, keeping its own overhead, underhead, capacity,
 * reservation and threshold fractions per demand, plus ignored and maintenance-mode flags. Each
 * Demands getter returns the whole set, and its float partner returns one demand's value from it.
 */
package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.io.Serializable;

public interface CntrInstance extends PrimInstance<PrimCntr>, Serializable
{
  public CntrInstance deepCopy();

  public boolean isIgnored();

  /**
   * ignoreThis and unignoreThis return a boolean, while setMaintenanceMode and
   * unsetMaintenanceMode return nothing.
   */
  public boolean ignoreThis();

  public boolean unignoreThis();

  /**
   * The threshold fractions are the container instance-specific
   * overhead fractions.
   */
  public Demands getThresholdFractions();

  /**
   *  Gets the threshold fraction for the given demand.
   */
  public float getThresholdFraction(Demand demand);

  public Demands getOverheads();

  public float getOverhead(Demand demand);

  public Demands getUnderheads();

  public float getUnderhead(Demand demand);

  public Demands getCapacityFractions();

  public float getCapacityFraction(Demand demand);

  public Demands getReservationFractions();

  public float getReservationFraction(Demand demand);

  /**
   * Bottom level container instances are the leaf containers counted by Appl's min and max spread.
   */
  public boolean isBottomLevelCntrInst();

  public boolean isInMaintenanceMode();

  public void setMaintenanceMode();

  public void unsetMaintenanceMode();

}
