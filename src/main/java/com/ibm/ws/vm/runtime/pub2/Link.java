package com.ibm.ws.vm.runtime.pub2;

import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.VM;

import java.util.Collection;

/**
 *         <p/>
 *         Defines the different kinds of entities that a link can be connected to.
 */
public class Link {

    /**
     * Keyed by MAC. Nodes, VMs and real machines seen on that MAC are kept in separate sets.
     */
    private String fMac = null;
    private SetOf<NodePub> fLinkNodes = new SetOf<NodePub>();
    private SetOf<VMPub> fLinkVMs = new SetOf<VMPub>();
    private SetOf<PMPub> fLinkRealMachines = new SetOf<PMPub>();

    /**
     * @param mac
     */
    public Link(String mac) {
        fMac = mac;
    }

    /**
     * @param node
     */
    public void add(NodePub node) {
        fLinkNodes.add(node);
    }

    /**
     * @param vm
     */
    public void add(VMPub vm) {
        fLinkVMs.add(vm);
    }

    /**
     * @param pm
     */
    public void add(PMPub pm) {
        fLinkRealMachines.add(pm);
    }

    /**
     * @param node
     */
    public void remove(Node node) {
        // Accepts any Node, while add only takes a NodePub.
        fLinkNodes.remove(node);
    }

    /**
     * @param vm
     */
    public void remove(VMPub vm) {
        fLinkVMs.remove(vm);
    }

    /**
     * @param pm
     */
    public void remove(PMPub pm) {
        fLinkRealMachines.remove(pm);
    }

    /**
     * @param node
     * @return
     */
    public boolean contains(NodePub node) {
        return fLinkNodes.contains(node);
    }

    /**
     * @param vm
     * @return
     */
    public boolean contains(VMPub vm) {
        return fLinkVMs.contains(vm);
    }

    /**
     * @param pm
     * @return
     */
    public boolean contains(PMPub pm) {
        return fLinkRealMachines.contains(pm);
    }

    /**
     * @return
     */
    public Collection<NodePub> getNodes() {
        // Returns the set itself, so changes made through it change this link.
        return fLinkNodes;
    }

    /**
     * Returns the newest node on this link.
     * @return
     */
    public NodePub getMostRecentNode() {
        // Which entry counts as newest is decided by SetOf.getLatest; the result can be null when
        // the set is empty.
        return fLinkNodes.getLatest();
    }
    
    /**
     * Returns the newest VM on this link.
     * @return
     */
    public VMPub getMostRecentVM() {
        return fLinkVMs.getLatest();
    }

    /**
     * Returns the newest real machine on this link.
     * @return
     */
    public PMPub getMostRecentRealMachine() {
        return fLinkRealMachines.getLatest();
    }

    /**
     * @return
     */
    public Collection<VMPub> getVMs() {
        return fLinkVMs;
    }

    /**
     * @return
     */
    public Collection<PMPub> getRealMachines() {
        return fLinkRealMachines;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("{Link ").append(fMac);
        buf.append(" Nodes=[");
        boolean first = true;
        // Iterates through the supertypes Node, VM and PM, since only their id getters are needed.
        for(Node node : fLinkNodes) {
            if(!first) {
                buf.append(", ");
            }
            first = false;
            buf.append(node.getNodeName());
        }
        buf.append("]");
        buf.append(" VMs=[");
        first = true;
        for(VM vm : fLinkVMs) {
            if(!first) {
                buf.append(", ");
            }
            first = false;
            buf.append(vm.getVMId());
        }
        buf.append("]");
        buf.append(" RealMachines=[");
        first = true;
        for(PM pm : fLinkRealMachines) {
            if(!first) {
                buf.append(", ");
            }
            first = false;
            buf.append(pm.getPMId());
        }
        buf.append("]");
        buf.append("}");
        return buf.toString();
    }

    /**
     * @return
     */
    public String getMac() {
        return fMac;
    }

    /**
     * @return
     * @deprecated this method does not differentiate between real and virtual
     * elements in the returned id
     */
    @Deprecated
    public String getNodeContainer() {
        // A VM takes precedence over a real machine. If neither is on the link, the placeholder
        // "***Unknown***" is returned.
        final VM vm = fLinkVMs.getLatest();
        if(vm != null) {
            return vm.getVMId();
        }
        final PM pm = fLinkRealMachines.getLatest();
        if(pm != null) {
            return pm.getPMId();
        }
        return "***Unknown***";
    }

    /**
     * @return
     */
    public ContainerId getNodeHostId()
    {
        // Same precedence as getNodeContainer: the VM first, then the real machine, and null when
        // the link has neither.
        final VM vm = fLinkVMs.getLatest();
        if(vm != null) {
            return vm.getMyID();
        }
        final PM pm = fLinkRealMachines.getLatest();
        if(pm != null) {
            return pm.getMyID();
        }
        return null;
    }
}
