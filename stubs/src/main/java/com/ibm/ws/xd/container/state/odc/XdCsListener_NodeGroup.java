// Stand-in for the application server's node group callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the node group events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_NodeGroup {
    public static void subscribe(XdCsListener_NodeGroup listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_NodeGroup listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void nodeAdded(XdCsConfig_NodeGroup config, NodeGroupKey nodeGroupKey, NodeKey nodeKey);

    public abstract void nodeRemoved(XdCsConfig_NodeGroup config, NodeGroupKey nodeGroupKey, NodeKey nodeKey);

    public abstract void nodeGroupAdded(XdCsConfig_NodeGroup config, NodeGroupKey nodeGroupKey);

    public abstract void nodeGroupRemoved(XdCsConfig_NodeGroup config, NodeGroupKey nodeGroupKey);
}
