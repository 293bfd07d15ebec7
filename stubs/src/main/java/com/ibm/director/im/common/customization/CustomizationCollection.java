// Stand-in for the systems-management server's image customization collection (settings of a virtual server to deploy).
package com.ibm.director.im.common.customization;

import java.io.Serializable;
import java.util.Properties;

import com.ibm.director.vsm.common.capabilities.Capability;

/** The settings of a virtual server to deploy: capability parameters and named properties. */
public class CustomizationCollection implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient Capability capabilities;
    private final Properties propertyList;

    public CustomizationCollection(Capability capabilities, Properties propertyList) {
        this.capabilities = capabilities;
        this.propertyList = propertyList;
    }

    public Capability getCapabilities() { return capabilities; }

    public Properties getPropertyList() { return propertyList; }
}
