// Stand-in for the application server's process control MBeans (a node agent's launchProcess/stopProcess and a
// server's maintenance mode), which cannot be had: registered on the platform MBean server for each server of the
// stand-in cell as WebSphere:type=Server,cell=C,node=N,process=S; they change the in-memory cell (XdCsCellModel).
package com.ibm.ws.xd.container.state.odc.impl;

import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Process;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class XdCsServerControl implements XdCsServerControlMBean {
    private final ServerKey key;

    XdCsServerControl(ServerKey key) {
        this.key = key;
    }

    public static ObjectName nameOf(String cell, String node, String server) throws JMException {
        return new ObjectName("WebSphere:type=Server,cell=" + cell + ",node=" + node + ",process=" + server);
    }

    static void register(ServerKey key) {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName name = nameOf(key.cellName, key.nodeName, key.serverName);
            if (mbs.isRegistered(name)) {
                mbs.unregisterMBean(name);
            }
            mbs.registerMBean(new XdCsServerControl(key), name);
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean launchProcess() {
        return XdCsCellModel.startServer(key);
    }

    public boolean stopProcess() {
        return XdCsCellModel.stopServer(key);
    }

    public void setMaintenanceMode(boolean on) {
        XdCsCellModel.setMaintenanceMode(key, on);
    }

    public String getState() {
        XdCsConfig_Process proc = XdCsCellModel.getProcess(key);
        return proc == null ? "UNKNOWN" : proc.getStateString();
    }
}
