// Stand-in for the application server's local process properties (com.ibm.ws.wsgroup), which cannot be had:
// the properties this process publishes to the other group members.
package com.ibm.ws.wsgroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsLocalProcessProperties {
    private static final Map<String, String> properties = new ConcurrentHashMap<String, String>();

    public static Map<String, String> getPropertiesMap() {
        return properties;
    }
}
