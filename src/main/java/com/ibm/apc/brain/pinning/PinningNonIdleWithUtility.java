/*
 * Sets up the load-based pinner with every application's threshold at Float.MIN_VALUE, the
 * smallest positive float. Because an instance is unpinned only when its driving load is strictly
 * below its threshold, only instances with zero or negative load, and not flagged as pinned, are
 * offered for reclamation.
 */
package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PinningNonIdleWithUtility extends PinningLoadWithUtility
{
    private final static String fullClassName = PinningNonIdleWithUtility.class.getName();
    private final static Logger logger        = Logger.getLogger (fullClassName,
                                                                  PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    PinningNonIdleWithUtility(
            PlaceMapWrapper map)
    {
        // The array has one slot per application, indexed by type index, and the superclass fills
        // every slot with the initial value.
        super(map, new float[map.getNumAppls()], Float.MIN_VALUE);
        
        final String mtdName = "PinningNonIdleWithUtility"; 

        // The guard means the per-application dump loop runs only when FINER logging is enabled.
        if (logger.isLoggable(Level.FINER))
        {
            logger.logp(Level.FINER, fullClassName, mtdName,
                    "Done computing pinning thresholds, dump follows...");

            for (int a=0; a<map.getNumAppls(); a++)
            {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        "  app=" + a + 
                            ", pinning threshold=" + pinningThresholds[a]);
            }
        }
    }
}
