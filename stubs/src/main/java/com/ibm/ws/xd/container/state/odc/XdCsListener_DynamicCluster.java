// Stand-in for the application server's dynamic cluster callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the dynamic cluster events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_DynamicCluster {
    public static void subscribe(XdCsListener_DynamicCluster listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_DynamicCluster listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void dynamicClusterAdded(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey);

    public abstract void dynamicClusterRemoved(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey);

    public abstract void dynamicClusterModified(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyAdded(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String name, Object value);

    public abstract void customPropertyModified(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyRemoved(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String name, Object value);
}
