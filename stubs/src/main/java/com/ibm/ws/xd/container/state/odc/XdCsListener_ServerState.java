// Stand-in for the application server's server state callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the server state events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_ServerState {
    public static void subscribe(XdCsListener_ServerState listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_ServerState listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    /** All servers of all cells of the stand-in cell. */
    public static java.util.List<XdCsConfig_Process> getConfig() {
        return XdCsCellModel.getProcesses();
    }

    public abstract void serverStateChange(XdCsConfig_Process config, CellKey cellKey, ServerKey serverKey, String oldState, String newState, int oldStateInt, int newStateInt, boolean maintenanceMode);
}
