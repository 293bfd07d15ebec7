// Stand-in for the application server's static cluster callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the static cluster events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_StaticCluster {
    public static void subscribe(XdCsListener_StaticCluster listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_StaticCluster listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void staticClusterAdded(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey);

    public abstract void staticClusterRemoved(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey);

    public abstract void staticClusterModified(XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyAdded(Object target, CellKey cellKey, ClusterKey clusterKey, String name, Object value);

    public abstract void customPropertyModified(Object target, CellKey cellKey, ClusterKey clusterKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyRemoved(Object target, CellKey cellKey, ClusterKey clusterKey, String name, Object value);
}
