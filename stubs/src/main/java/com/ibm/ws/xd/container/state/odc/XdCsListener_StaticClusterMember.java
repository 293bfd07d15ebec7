// Stand-in for the application server's static cluster member callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the static cluster member events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_StaticClusterMember {
    public static void subscribe(XdCsListener_StaticClusterMember listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_StaticClusterMember listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void staticClusterMemberAdded(Object cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);

    public abstract void staticClusterMemberRemoved(Object cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);
}
