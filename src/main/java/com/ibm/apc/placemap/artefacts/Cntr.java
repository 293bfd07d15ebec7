package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.configs.VSPConfigOption;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Java Interface for Containers.
 */

public interface Cntr extends Prim<PrimCntr>, Serializable
{
  /**
   * Redeclared with a Cntr return type so callers get a Cntr without a cast.
   */
  public Cntr deepCopy();

  /**
   * Each plural getter returns a whole Demands set, and the float getter after it takes one
   * Demand; CntrInstance declares the same accessors per instance.
   */
  public Demands getOverheads();

  public float getOverhead(Demand demand);

  public Demands getUnderheads();

  public float getUnderhead(Demand demand);

  public Demands getCapacityFractions();

  public float getCapacityFraction(Demand demand);

  public Demands getReservationFractions();

  public float getReservationFraction(Demand demand);

  /**
   * The threshold fractions are the container-specific
   * overhead fractions.
   */
  public Demands getThresholdFractions();

  /**
   *  Gets the threshold fraction for the given demand.
   */
  public float getThresholdFraction(Demand demand);

  /**
   * Gets the minimum number of instances of cntr
   * that this Cntr must be above.
   * @param name
   */
  public int getMinInstancesAboveCntrInst(PrimInstName<PrimCntr> name);

  /**
   * Sets the minimum number of instances of cntr
   * that this Cntr must be above.
   * @param name
   * @param newCntrMinVal
   */
  public void setMinInstancesAboveCntrInst(PrimInstName<PrimCntr> name, int newCntrMinVal);

  /**
   * Sets the default minimum number of instances a container must be above
   */
  public void setDefaultMinInstancesAboveCntrInst(int newMinDefaultVal);

  /**
   * Gets the default minimum number of instances a container must be above
   */
  public int getDefaultMinInstancesAboveCntrInst();

  /**
   * Sets the default maximum number of instances a container can be above
   */
  public void setDefaultMaxInstancesAboveCntrInst(int newMaxDefaultVal);

  /**
   * Gets the default maximum number of instances a container can be above
   */
  public int getDefaultMaxInstancesAboveCntrInst();

  /**
   * Gets the maximum number of instances of cntr above which this Cntr can go
   * @param cntr
   */
  public int getMaxInstancesAboveCntrInst(PrimInstName<PrimCntr> cntr);

  /**
   * Gets the minimum values of each cntr that this container must be above.
   */
  public Map<PrimInstName<PrimCntr>, Integer> getAllMinInstancesAbove();

  /**
   * Gets the maximum values of each cntr that this container can be above.
   */
  public Map<PrimInstName<PrimCntr>, Integer> getAllMaxInstancesAbove();

  /**
   * Sets the maximum number of instances of cntr
   * above which this Cntr can go.
   * @param name
   * @param newCntrMaxVal
   */
  public void setMaxInstancesAboveCntrInst(PrimInstName<PrimCntr> name, int newCntrMaxVal);


  /**
   * Returns the maximum number of instances of this container that are allowed in a container
   * of type cntrName.
   * @param cntrName
   */
  public int getMaxInstsInCntr(PrimName<PrimCntr> cntrName);

  /**
   * Map from container type name to the most instances of this container allowed in that type.
   */
  public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs();

  /**
   * Sets the maximum number of instances of this container that are allowed in a container
   * of type cntrName.
   * @param cntrName
   * @param maxInsts
   */
  public void setMaxInstsInCntr(PrimName<PrimCntr> cntrName, int maxInsts);

  /**
   * Named options of this container, set by name and typed value. A getter of a number type
   * gives its MAX_VALUE, and getPropertyString null, when there is no such option or it holds
   * another type.
   */
  public Collection<VSPConfigOption<?>> getPropertyCollection();

  public VSPConfigOption<?> getProperty(String name);

  public int getPropertyInt(String name);

  public long getPropertyLong(String name);

  public float getPropertyFloat(String name);

  public String getPropertyString(String name);

  /**
   * Adds the option, replacing one of the same name.
   */
  public void setProperty(VSPConfigOption<?> property);

  public void setProperty(String name, int newValue);

  public void setProperty(String name, long newValue);

  public void setProperty(String name, String newValue);

  public void setProperty(String name, float newValue);

  /**
   * @return true if there was an option of that name
   */
  public boolean removeProperty(String name);

}
