// Stand-in for the systems-management server's decimal capability parameter.
package com.ibm.director.vsm.common.capabilities;

import com.ibm.sysmgmt.resource.collection.Property;

/** A parameter holding a decimal number. */
public class ParameterFloat extends Parameter {
    public ParameterFloat(int knownId, String name) { super(knownId, new Property(name, null, 12)); }

    public void setValue(Float value) { setProperty(new Property(getProperty().getName(), value, 12)); }
}
