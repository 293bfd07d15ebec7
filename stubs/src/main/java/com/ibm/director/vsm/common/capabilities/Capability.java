// Stand-in for the systems-management server's virtualization capability (known parameters by id).
package com.ibm.director.vsm.common.capabilities;

import java.util.HashMap;
import java.util.Map;

/** What a platform can set for a virtual server, as known parameters by id. */
public class Capability {
    private final Map<Integer, Parameter> known = new HashMap<Integer, Parameter>();

    public void addParameter(Parameter parameter) { known.put(parameter.getKnownId(), parameter); }

    /** @return the parameter of that known id, or null */
    public Parameter getKnownParameter(int knownId) { return known.get(knownId); }
}
