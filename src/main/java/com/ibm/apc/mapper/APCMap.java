package com.ibm.apc.mapper;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCMap is the term for PlaceMap (from VESPA) and naked Entitlements
 * (BoEAvailMaps ; from entitlements), which come together to make a
 * PlaceMapAndRhizome.
 */
public interface APCMap extends Serializable
{
    /**
     * Origin identifier of this map. APCMapAbstractImpl keeps it in a final field, so there it
     * never changes.
     */
    int getOriginID();
    
    /**
     * Dumps this map to the designated log.
     */
    void dropMapDump(Logger targetLogger, Level level, String beObject, String msgSubject, 
            String fileName, String additionalInfo);

    /**
     * Logs the map in its replayable form, after the tag, on the line a replayer looks for.
     */
    default void dropReplayDump(Logger targetLogger, Level level, String beObject, String msgSubject, String tag)
    {
        if (targetLogger.isLoggable(level))
        {
            targetLogger.logp(level, beObject, msgSubject, tag + " " + this);
        }
    }
}
