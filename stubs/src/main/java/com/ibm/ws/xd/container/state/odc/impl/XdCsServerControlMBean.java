// Stand-in for the management interface of a server of the stand-in cell (see XdCsServerControl).
package com.ibm.ws.xd.container.state.odc.impl;

public interface XdCsServerControlMBean {
    boolean launchProcess();

    boolean stopProcess();

    void setMaintenanceMode(boolean on);

    String getState();
}
