// Stand-in for the application server's first-failure data capture (com.ibm.ws.ffdc), which cannot be had:
// records the failure, its source and probe id through java.util.logging.
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FFDCFilter {
    private static final Logger logger = Logger.getLogger(FFDCFilter.class.getName());

    public static void processException(Throwable th, String sourceId, String probeId) {
        logger.log(Level.WARNING, "FFDC " + sourceId + " probe " + probeId, th);
    }

    public static void processException(Throwable th, String sourceId, String probeId, Object callerThis) {
        logger.log(Level.WARNING, "FFDC " + sourceId + " probe " + probeId + " in " + callerThis, th);
    }
}
