package com.ibm.apc.placemap;

import com.ibm.apc.placemap.supermap.PerfPlacement;

/**
 * Result of a load spreading pass: the map with its load spread, and the pretexts that did it.
 */
public class LoadSpreadOnlyOut extends InAndOutPlaceMaps
{
    private static final long serialVersionUID = 3318092563409874131L;

    private PlaceMap map = null;

    public LoadSpreadOnlyOut(PerfPlacement performanceBrain)
    {
        super(performanceBrain);
    }

    public void setMap(PlaceMap newMap)
    {
        map = newMap;
    }

    public PlaceMap getMap()
    {
        return map;
    }
}
