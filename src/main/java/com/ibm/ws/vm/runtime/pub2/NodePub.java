package com.ibm.ws.vm.runtime.pub2;

import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.VM;

import java.util.ArrayList;
import java.util.Collection;

/**
 *         <p/>
 *         This class summarizes information about a node running in a JVM.
 */
public class NodePub extends Node {

    // Links whose mac addresses are associated with this node.
    private Collection<Link> fLinks = new ArrayList<Link>();

    /**
     * Creates new NodePub object.
     * @param cell
     * @param node
     * @param machineName
     * @param macs
     * @param newCPUSpeed
     * @param newMemSize
     */
    public NodePub(String cell, String node, String machineName, Collection<String> macs, float newCPUSpeed,
                   long newMemSize) {
        super(cell, node, machineName, macs, newCPUSpeed, newMemSize);
    }

    /**
     * Creates foreign NodePub object.
     * @param cell
     * @param node
     * @param machineName
     * @param macs
     * @param newCPUSpeed
     * @param newMemSize
     * @param isForeign
     */
    public NodePub(String cell, String node, String machineName, Collection<String> macs, float newCPUSpeed,
                   long newMemSize, boolean isForeign) {
        super(cell, node, machineName, macs, newCPUSpeed, newMemSize, isForeign);
    }

    /**
     * @param link
     */
    public synchronized void addLink(Link link) {
        fLinks.add(link);
    }

    /**
     * @param link
     */
    public synchronized void removeLink(Link link) {
        fLinks.remove(link);
    }

    /**
     * @return
     */
    public synchronized Collection<Link> getLinks() {
        // Returns the list itself, not a copy.
        return fLinks;
    }

    /**
     * @return
     */
    public synchronized Link getLink() {
        // With several links, the first one added is used, because ArrayList keeps insertion
        // order. Returns null when there are none.
        Link link = null;
        if (!fLinks.isEmpty()) {
            link = fLinks.iterator().next();
        }
        return link;
    }

    /**
     * The VM and PM come from the first link's most recent entries. Both are null when the node
     * has no link.
     */
    @Override
    public synchronized VM getVM() {
        VM vm = null;
        Link link = getLink();
        if (link != null) {
            vm = link.getMostRecentVM();
        }
        return vm;
    }

    @Override
    public synchronized PM getPM() {
        PM pm = null;
        Link link = getLink();
        if (link != null) {
            pm = link.getMostRecentRealMachine();
        }
        return pm;
    }

    @Override
    protected void toStringExtra(StringBuilder b) {
        b.append(", macs=").append(fMACs.toString());
    }

    @Override
    public String getContainerId() {
        // Falls back to "**Unknown**" when there is no link, or the link has neither a VM nor a
        // real machine.
        ContainerId id = getHostId();
        if (id != null) {
            return id.getId();
        }
        return "**Unknown**";
    }

    /**
     * Not synchronized itself; getLink takes the lock.
     */
    @Override
    public ContainerId getHostId() {
        Link link = getLink();
        if (link != null) {
            return link.getNodeHostId();
        }
        return null;
    }

}
