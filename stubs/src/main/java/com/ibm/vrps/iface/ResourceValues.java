// Stand-in for the outside placement engine's resource values (an amount per resource type).
package com.ibm.vrps.iface;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/** An amount for each resource type; 0 where none is set. */
public class ResourceValues implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<ResourceType, Long> values = new EnumMap<ResourceType, Long>(ResourceType.class);

    public void setValue(ResourceType type, long value) { values.put(type, value); }

    public long getValue(ResourceType type) {
        Long v = values.get(type);
        return v == null ? 0L : v;
    }

    @Override
    public String toString() { return values.toString(); }
}
