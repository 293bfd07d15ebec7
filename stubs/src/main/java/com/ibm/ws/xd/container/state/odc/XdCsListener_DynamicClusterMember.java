// Stand-in for the application server's dynamic cluster member callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the dynamic cluster member events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_DynamicClusterMember {
    public static void subscribe(XdCsListener_DynamicClusterMember listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_DynamicClusterMember listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void dynamicClusterMemberAdded(XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);

    public abstract void dynamicClusterMemberRemoved(XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);
}
