// Stand-in for the systems-management server's whole-number capability parameter.
package com.ibm.director.vsm.common.capabilities;

import com.ibm.sysmgmt.resource.collection.Property;

/** A parameter holding a whole number. */
public class ParameterLong extends Parameter {
    public ParameterLong(int knownId, String name) { super(knownId, new Property(name, null, 7)); }

    public void setValue(long value) { setProperty(new Property(getProperty().getName(), value, 7)); }
}
