// Stand-in for the application server runtime that hosts this process's XD components (com.ibm.ws.runtime),
// which cannot be had. Starting it does the host's part: it keeps the process's HA bulletin boards, starts
// the domain membership sensor on them, joins the ODC group over the P2P overlay, plays the web container
// that counts the live sessions in PMI, and registers in the JDK's platform MBean server the QuiesceManager
// of this server and a DWLM MBean for each dynamic cluster.
// main() starts it, hosts the cell's other processes named on the command line as members of the ODC group
// in this JVM, sends the lines of standard input to the group and runs until the process is stopped.
package com.ibm.ws.runtime;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.p2p.P2POverlayHelper;
import com.ibm.ws.pmi.server.PmiCollaboratorFactory;
import com.ibm.ws.util.XDBalancerConstants;
import com.ibm.ws.wsgroup.WsGroup;
import com.ibm.ws.wsgroup.WsGroupManager;
import com.ibm.ws.wsgroup.WsGroupMember;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.container.state.config.DomainMembershipSensor;
import com.ibm.ws.xd.dwlm.DWLM;
import com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager;
import com.ibm.wsspi.hamanager.bboard.BulletinBoard;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
            // the web container's count of live HTTP sessions: statistic 6 of the servlet sessions module
            PmiCollaboratorFactory.getPmiCollaborator().getRangeStatistic("servletSessionsModule", 6);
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

    /** Makes this server a member of the named dynamic cluster, which is created when the cell has none of that name. */
    public static void joinDynamicCluster(String clusterName) {
        AdminService admin = AdminServiceFactory.getAdminService();
        DynamicCluster dc = CellConfiguration.getDynamicCluster(clusterName);
        if (dc == null) {
            dc = new DynamicCluster(clusterName, null);
            CellConfiguration.addDynamicCluster(dc);
        }
        dc.getMembers().add(new ClusterMember(admin.getNodeName(), admin.getProcessName()));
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

    /**
     * A process of the cell hosted in this JVM: its member of the ODC group, which prints what the group
     * tells it, and its post of its node's domain (system property domain.&lt;node&gt;, web or biz; web
     * when unset) on the balancer state bulletin board.
     */
    private static final class ProcessMember implements WsGroup.Listener {
        private final String node;
        private final String server;
        private final String name;
        private final WsGroupManager manager;
        private final WsGroup group;
        private final PrintStream out;
        private int received;

        ProcessMember(WsGroupManager manager, String node, String server, PrintStream out) throws Exception {
            String cell = AdminServiceFactory.getAdminService().getCellName();
            this.node = node;
            this.server = server;
            this.name = cell + "\\" + node + "\\" + server;
            this.manager = manager;
            this.out = out;
            CellConfiguration.addNode(node);
            group = manager.createGroup("ODC", new P2POverlayConfig(name, Collections.<String>emptyList(),
                                                                    Collections.<String>emptyList(), 0, false));
            group.addListener(this);
            BulletinBoard board = bulletinBoards.findBulletinBoard("BalancerState");
            board.createPost(board.createSubject(new BulletinBoardScopes().getPublicScope(),
                                                 XDBalancerConstants.bbSubjectForNode(cell, node)))
                 .updatePost(XDBalancerConstants.BalancerState.valueOf(System.getProperty("domain." + node, "web")).toBytes());
        }

        public void messageReceived(WsGroupMember from, Object message) {
            synchronized (this) {
                received++;
            }
            out.println(server + " received from " + from.getName() + ": " + message);
        }

        public void membershipChanged(WsGroupMember member, boolean joined) {
            out.println(server + " sees " + member.getName() + (joined ? " joined" : " left"));
        }

        synchronized int received() {
            return received;
        }

        boolean seesAll(List<ProcessMember> members) {
            for (ProcessMember m : members) {
                if (m != this && !group.getJoinedMembers().contains(m.name)) {
                    return false;
                }
            }
            return group.isReady();
        }

        void leave() throws Exception {
            manager.destroyGroup("ODC");
            P2POverlayHelper.removePeer(name);
        }
    }

    /**
     * Hosts this server and the processes named ("server" on this node, or "node/server") as members of the
     * ODC group, each posting its node's domain; a consumer prints what the domain membership sensor tells
     * it. Once all members see each other, each line read is broadcast by this server to the group; at the
     * end of the input, once the lines have arrived, the other processes leave.
     */
    public void hostProcesses(String[] processNames, BufferedReader in, PrintStream out) throws Exception {
        domainMembershipSensor.registerConsumer((node, state) -> out.println("domain of node " + node + ": " + state));
        AdminService admin = AdminServiceFactory.getAdminService();
        List<ProcessMember> members = new ArrayList<ProcessMember>();
        members.add(new ProcessMember(groupManager, admin.getNodeName(), admin.getProcessName(), out));
        for (String processName : processNames) {
            int slash = processName.indexOf('/');
            members.add(new ProcessMember(new WsGroupManager(), slash < 0 ? admin.getNodeName() : processName.substring(0, slash),
                                          processName.substring(slash + 1), out));
        }
        for (ProcessMember m : members) {
            awaitUntil(() -> m.seesAll(members));
        }
        int sent = 0;
        for (String line = in.readLine(); line != null; line = in.readLine(), sent++) {
            members.get(0).group.broadcastMessage(line);
        }
        List<ProcessMember> others = members.subList(1, members.size());
        for (ProcessMember m : others) {
            int lines = sent;
            awaitUntil(() -> m.received() >= lines);
        }
        for (ProcessMember m : others) {
            m.leave();
        }
    }

    /** Waits up to a minute for the condition. */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    public static void main(String[] args) throws Exception {
        AdminService admin = AdminServiceFactory.getAdminService();
        CellConfiguration.addNode(admin.getNodeName());
        String clusterName = System.getProperty("dynamic.cluster");
        if (clusterName != null) {
            joinDynamicCluster(clusterName);
        }
        XDServerRuntime rt = start();
        System.out.println("Server " + admin.getCellName() + "\\" + admin.getNodeName() + "\\" + admin.getProcessName()
                           + " started; QuiesceManager MBean " + rt.getQuiesceManagerName());
        rt.hostProcesses(args, new BufferedReader(new InputStreamReader(System.in)), System.out);
        Thread.currentThread().join();
    }
}
