package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;
import java.util.Map;

/**
 * An application type as held in the placement map; its per-container settings take a container
 * instance or type name as key.
 */
public interface Appl extends Prim<PrimAppl>, Serializable
{
  /**
   * Redeclared with an Appl return type so callers get an Appl without a cast.
   */
  public Appl deepCopy();

  /**
   * Controls ability to reallocate application.  1 means normal, larger
   * values correspond to more stable applications (that are harder to move).
   */
  public float getThicknessLimit(PrimInstName<PrimCntr> containerInstName);

  /**
   * A copy of the thickness limits per container instance, or null when none were given.
   */
  public Map<PrimInstName<PrimCntr>, Float> getThicknessLimitMap();

  public void setThicknessLimit(PrimInstName<PrimCntr> containerInstName, float thicknessLimit);

  /**
   * controls ability for application instances of this application to move 
   */
  public boolean getAllocationRestriction(PrimInstName<PrimCntr> containerInstName);

  public float getMinLDdemand();

  /**
   * min number of Bottom Level Containers (leaf containers)
   * hosting instances of this application 
   * (min spread for this application)
   */
  public int getMinBLCIs();

  public void setMinBLCIs(int minBLCIs);

  /**
   * max number of Bottom Level Containers (leaf containers)
   * hosting instances of this application 
   * (max spread for this application)
   */
  public int getMaxBLCIs();

  public void setMaxBLCIs(int maxBLCIs);

  /**
   * min number of containers assigned to this appl.
   * (min spread for this application)
   */
  public int getMinOverall();

  /**
   * The argument is the new minimum overall count, whatever its name.
   */
  public void setMinOverall(int minBLCIs);

  /**
   * max number of containers assigned to this appl.
   * (max spread for this application)
   */
  public int getMaxOverall();

  /**
   * The argument is the new maximum overall count, whatever its name.
   */
  public void setMaxOverall(int minBLCIs);

  public ApplType getType();

  /**
   * Returns the name of the application group associated with this application
   */
  public PrimName<PrimGrup> getApplGroupName();

  /**
   * Sets the name of the application group associated with this application
   * @throws PlaceMapException if the name cannot be set
   */
  public void setApplGroupName(PrimName<PrimGrup> applGroupName) throws PlaceMapException;

  /**
   * Returns the maximum number of instances of this application that are allowed in a container
   * of type cntrName.
   * @param cntrName
   */
  public int getMaxInstsInCntr(PrimName<PrimCntr> cntrName);

  /**
   * Allows the caller to get a map of all container names 
   * and the max # of instances of this application that can be in that container
   */
  public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs();

  /**
   * Sets the maximum number of instances of this application that are allowed in a container
   * of type cntrName.
   * @param cntrName
   * @param maxInsts
   */
  public void setMaxInstsInCntr(PrimName<PrimCntr> cntrName, int maxInsts);

  public UtilityFunction getUtilityFunction();

  public void setUtilityFunction(UtilityFunction highWater);
  
  /**
   * The two kinds of application that getType can report.
   */
  public static enum ApplType
  {
    TRANSACTIONAL,
    LONG_RUNNING
  }

}
