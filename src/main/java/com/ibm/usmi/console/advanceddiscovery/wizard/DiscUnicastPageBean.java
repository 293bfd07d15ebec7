package com.ibm.usmi.console.advanceddiscovery.wizard;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.navigator.model.INavNode;

import java.util.List;

/**
 * The unicast page of the discovery wizard. It loads the addresses of a discovery profile into the
 * shared unicast editor and, once the entries are valid, gives the profile's discovery properties.
 */
public class DiscUnicastPageBean extends DiscUnicastAbstractPageBean
{
    /**
     * Prefix of the wizard's pages.
     */
    private static final String PREFIX = "wizard";

    /**
     * Rows of this page's unicast table; set by the constructor of the superclass.
     */
    private List<INavNode> unicastNodes;

    /**
     * Loads the include and exclude addresses of a discovery profile into the unicast editor.
     *
     * @param profileProperties the properties of the profile; those without addresses are ignored
     */
    public void loadProfileProperties(List<Property> profileProperties)
    {
        Property includeProp = null;
        Property excludeProp = null;
        for (Property property : profileProperties)
        {
            if (INCLUDE_IP_PROP.equals(property.getName()))
                includeProp = property;
            else if (EXCLUDE_IP_PROP.equals(property.getName()))
                excludeProp = property;
        }
        startPreProcessing();
        prePopulateUnicastCollection(includeProp, excludeProp);
        finishPreProcessing();
    }

    /**
     * @return the include, exclude and merged address properties, or null when the entries are
     *         not valid (the page then shows the reason)
     */
    public List<Property> getDiscoveryProperties()
    {
        return validate() == PageStatus.VALID ? createUnicastProperties() : null;
    }

    public void setUnicastNodes(List<INavNode> unicastNodes)
    {
        this.unicastNodes = unicastNodes;
    }

    public List<INavNode> getUnicastNodes()
    {
        return unicastNodes;
    }

    public String getPrefix()
    {
        return PREFIX;
    }
}
