/*
 * Declares placement that works from a whole SuperMap rather than a bare PlaceMap.
 */
package com.ibm.apc.placemap.supermap;

import com.ibm.apc.placemap.InAndOutPlaceMaps;

public interface PowerPerfPlacement
{

  public InAndOutPlaceMaps place(SuperMap inSuperMap);

}
