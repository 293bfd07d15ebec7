// Stand-in for a cluster service identity (com.ibm.wsspi.cluster), which cannot be had: the properties
// that name a cluster (CELLNAME, CLUSTERNAME) or a member (NODENAME, MEMBERNAME).
package com.ibm.wsspi.cluster;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Identity {
    private final Map properties;

    public Identity(Map properties) {
        this.properties = Collections.unmodifiableMap(new HashMap(properties));
    }

    public Map getProperties() {
        return properties;
    }

    public boolean equals(Object o) {
        return o instanceof Identity && properties.equals(((Identity) o).properties);
    }

    public int hashCode() {
        return properties.hashCode();
    }

    public String toString() {
        return properties.toString();
    }
}
