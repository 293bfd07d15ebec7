package com.ibm.ws.xd.container.state.config;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.properties.Property;
import com.ibm.ws.xd.config.CellConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The DynamicClusterSensor reads the dynamic clusters of the cell from its
 * configuration: which clusters draw on a node group, and their custom
 * properties.
 */
public class DynamicClusterSensor {

    private static final TraceComponent tc = Tr.register(DynamicClusterSensor.class, "DynamicClusterSensor", "com.ibm.ws.xd.container.state.nls.Messages");

    /**
     * @return the named dynamic cluster, or null if the cell has none of that name
     */
    public static DynamicCluster getDynamicCluster(String clusterName) {
        return CellConfiguration.getDynamicCluster(clusterName);
    }

    /**
     * @return the names of the dynamic clusters whose members are placed on the node group
     */
    public static String[] getDynamicClusterNamesForNodeGroup(String nodeGroup) {
        List names = new ArrayList();
        for (Iterator i = CellConfiguration.getDynamicClusters().iterator(); i.hasNext();) {
            DynamicCluster dc = (DynamicCluster) i.next();
            if (nodeGroup.equals(dc.getNodeGroupName()))
                names.add(dc.getName());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * @return the value of the cluster's custom property, or null if it is not set
     */
    public static String getCustomProperty(DynamicCluster dynamicCluster, String propertyName) {
        for (Iterator i = dynamicCluster.getProperties().iterator(); i.hasNext();) {
            Property p = (Property) i.next();
            if (propertyName.equals(p.getName()))
                return p.getValue();
        }
        return null;
    }

    /**
     * @return the value of the named cluster's custom property, or the default
     *         when the cluster or the property does not exist
     */
    public static String getCustomProperty(String clusterName, String propertyName, String defaultValue) {
        DynamicCluster dc = getDynamicCluster(clusterName);
        String value = (dc == null) ? null : getCustomProperty(dc, propertyName);
        if (tc.isDebugEnabled())
            Tr.debug(tc, "getCustomProperty " + clusterName + " " + propertyName, value);
        return (value == null) ? defaultValue : value;
    }
}
