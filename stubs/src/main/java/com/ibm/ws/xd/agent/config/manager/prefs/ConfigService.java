// Stand-in for the XD agent's configuration service (com.ibm.ws.xd.agent.config.manager.prefs), which cannot
// be had: the cell, node and server names the agent runs under, as the admin service names them.
package com.ibm.ws.xd.agent.config.manager.prefs;

import com.ibm.websphere.management.AdminServiceFactory;

public class ConfigService {
    private static final ConfigService instance = new ConfigService();

    public static ConfigService getConfigService() {
        return instance;
    }

    public String getCellName() {
        return AdminServiceFactory.getAdminService().getCellName();
    }

    public String getNodeName() {
        return AdminServiceFactory.getAdminService().getNodeName();
    }

    public String getServerName() {
        return AdminServiceFactory.getAdminService().getProcessName();
    }
}
