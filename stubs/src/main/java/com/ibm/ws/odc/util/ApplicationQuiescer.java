// Stand-in for the ODC application quiescer (com.ibm.ws.odc.util), which cannot be had: marks an
// application of this server as quiesced, so the routers send it no new requests.
package com.ibm.ws.odc.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationQuiescer {
    private static final Set<String> quiesced = ConcurrentHashMap.newKeySet();

    public static void quiesceMyApplication(String applicationName) {
        if (applicationName == null || applicationName.isEmpty()) {
            throw new IllegalArgumentException("no application named");
        }
        quiesced.add(applicationName);
    }

    public static boolean isQuiesced(String applicationName) {
        return quiesced.contains(applicationName);
    }
}
