// Stand-in for the application server's stand-alone server callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the stand-alone server events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_StandAloneMember {
    public static void subscribe(XdCsListener_StandAloneMember listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_StandAloneMember listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void standAloneMemberAdded(String nodeName, XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);

    public abstract void standAloneMemberRemoved(String nodeName, XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey cellKey, ClusterKey clusterKey, ServerKey serverKey);
}
