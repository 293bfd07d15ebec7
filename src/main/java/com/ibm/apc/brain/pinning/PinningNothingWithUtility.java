/*
 * Sets up the load-based pinner with every application's threshold at Float.MAX_VALUE. As a
 * result, any instance with a finite driving load below that value, and not flagged as pinned, is
 * unpinned. For example, a load of 1000.0 is below Float.MAX_VALUE, so that instance is offered
 * for reclamation.
 */
package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PinningNothingWithUtility extends PinningLoadWithUtility
{
    private final static String fullClassName = PinningNothingWithUtility.class.getName();
    private final static Logger logger        = Logger.getLogger (fullClassName,
                                                                  PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    PinningNothingWithUtility(
            PlaceMapWrapper map)
    {
        // The array has one slot per application, indexed by type index, and the superclass
        // overwrites every slot with Float.MAX_VALUE.
        super(map, new float[map.getNumAppls()], Float.MAX_VALUE);
        
        final String mtdName = "PinningNothingWithUtility"; 

        // The guard skips the threshold dump unless FINER logging is enabled.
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
