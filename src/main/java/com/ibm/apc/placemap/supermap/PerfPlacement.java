package com.ibm.apc.placemap.supermap;

import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.LoadSpreadOnlyOut;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * SuperMapConfigImpl hands these out by calling its factory on every request.
 */
public interface PerfPlacement
{

  /**
   * <p>Register callback for <code>place</code> and <code>slew</code>.
   */
  public void registerProgressCallback(PerfPlacementProgressCallback cb);

  /**
   * <p>Unregister callback for <code>place</code> and <code>slew</code>.
   */
  public void unregisterProgressCallback(PerfPlacementProgressCallback cb);

  public InAndOutPlaceMaps place(PlaceMap placeMap);

  public InAndOutPlaceMaps placeNoCap(PlaceMap placeMap);

  public InAndOutPlaceMaps slew(PlaceMap placeMap);

  /**
   * Spreads the load over the instances as they are, placing nothing new.
   */
  public LoadSpreadOnlyOut loadSpread(PlaceMap placeMap);

  public PlaceMap capMap(PlaceMap placeMap);

  /**
   * The answer is a WhyNot whose reason and sub-reason may each be null.
   */
  public WhyNot whyCanApplNotBePlaced(PrimName<PrimAppl> applName, PlaceMap okMap);

}
