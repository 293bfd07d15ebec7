// Stand-in for the application server runtime that hosts this process's XD components (com.ibm.ws.runtime),
// which cannot be had. Starting it does the host's part: it keeps the process's HA bulletin boards, starts
// the domain membership sensor on them, joins the ODC group over the P2P overlay, and registers in the JDK's
// platform MBean server the QuiesceManager of this server and a DWLM MBean for each dynamic cluster.
// main() starts it and runs until the process is stopped.
package com.ibm.ws.runtime;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.wsgroup.WsGroupManager;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.container.state.config.DomainMembershipSensor;
import com.ibm.ws.xd.dwlm.DWLM;
import com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;

import java.lang.management.ManagementFactory;
import java.util.Collections;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class XDServerRuntime {
    private static final BulletinBoardFactory bulletinBoards = new BulletinBoardFactory();
    private static XDServerRuntime running;

    private final WsGroupManager groupManager = new WsGroupManager();
    private DomainMembershipSensor domainMembershipSensor;
    private ObjectName quiesceManagerName;

    /** Starts the runtime once; each call also registers a DWLM MBean for any dynamic cluster that has none. */
    public static synchronized XDServerRuntime start() throws Exception {
        if (running == null) {
            XDServerRuntime rt = new XDServerRuntime();
            AdminService admin = AdminServiceFactory.getAdminService();
            rt.domainMembershipSensor = DomainMembershipSensor.getInstance(bulletinBoards, new BulletinBoardScopes());
            rt.groupManager.createGroup("ODC", new P2POverlayConfig(null, Collections.<String>emptyList(),
                                                      Collections.<String>emptyList(), 0, false));
            rt.quiesceManagerName = AdminServiceFactory.getMBeanFactory().activateMBean("QuiesceManager",
                new QuiesceManager(admin.getCellName(), admin.getNodeName(), admin.getProcessName()), admin.getProcessName(), null);
            running = rt;
        }
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        for (DynamicCluster dc : CellConfiguration.getDynamicClusters()) {
            ObjectName name = new ObjectName("WebSphere:type=DWLM,cluster=" + dc.getName() + ",name=" + dc.getName());
            if (!mbs.isRegistered(name)) {
                mbs.registerMBean(new DWLM(), name);
            }
        }
        return running;
    }

    public static BulletinBoardFactory getBulletinBoardFactory() {
        return bulletinBoards;
    }

    public DomainMembershipSensor getDomainMembershipSensor() {
        return domainMembershipSensor;
    }

    public ObjectName getQuiesceManagerName() {
        return quiesceManagerName;
    }

    public static void main(String[] args) throws Exception {
        AdminService admin = AdminServiceFactory.getAdminService();
        CellConfiguration.addNode(admin.getNodeName());
        XDServerRuntime rt = start();
        System.out.println("Server " + admin.getCellName() + "\\" + admin.getNodeName() + "\\" + admin.getProcessName()
                           + " started; QuiesceManager MBean " + rt.getQuiesceManagerName());
        Thread.currentThread().join();
    }
}
