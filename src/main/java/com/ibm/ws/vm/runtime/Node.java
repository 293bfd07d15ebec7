/*
 * Holds a node's cell, node name, machine, CPU speed, memory size, MAC collection and foreign flag
 * behind synchronized accessors, and stamps the creation time in both constructors. Subclasses
 * supply the VM, PM and host links, and they may add to toString through toStringExtra. The set
 * and update methods overwrite the state but report only whether CPU speed or memory size changed.
 */
package com.ibm.ws.vm.runtime;

import java.util.Collection;

public abstract class Node extends Entity {

	public static final String fsType = "Node";

	protected String fCell = null;
	protected String fNode = null;
	protected String fMachineName = null;
	protected float fCPUSpeed = 0;
	protected long fMemSize = -1;
	/**
	 * Held by reference, not copied: getMACs hands out this same collection, and update clears and
	 * refills it, so it must be mutable, and changes are visible to whoever passed it in.
	 */
	protected Collection<String> fMACs = null;
	protected boolean fisForeignNode;

	/**
	 * @param cell
	 * @param node
	 * @param machineName
	 * @param macs
	 * @param cpuspeed
	 * @param memsize
	 */
	public Node(String cell, String node, String machineName, Collection<String> macs, float cpuspeed, long memsize) {
		super();
		setTimeStamp();
		fCell = cell;
		fNode = node;
		fMachineName = machineName;
		fCPUSpeed = cpuspeed;
		fMemSize = memsize;
		fMACs = macs;
	}


	public Node(String cell, String node, String machineName, Collection<String> macs, float cpuspeed, long memsize, boolean isForeignNode) {

		super();
		setTimeStamp();
		fCell = cell;
		fNode = node;
		fMachineName = machineName;
		fCPUSpeed = cpuspeed;
		fMemSize = memsize;
		fMACs = macs;
		fisForeignNode = isForeignNode;
	}

	
	public synchronized String getNodeName(){
		// Joins cell and node with a colon; e.g. cell "c1" and node "n1" give "c1:n1", and a null
		// part prints as "null".
		return new StringBuilder(String.valueOf(fCell)).append(":").append(fNode).toString();
	}


	public synchronized String getShortNodeName(){
		return fNode;
	}

	public synchronized String getShortCellName(){
		return fCell;
	}

	
	public String toString() {

		final StringBuilder b = new StringBuilder();
		b.append(fCell).append(":").append(fNode);
		b.append("(machine=").append(fMachineName);
		b.append(", cpuSpeed=").append(fCPUSpeed);
		b.append(", memSize=").append(fMemSize);
		b.append(", isForeignNode=").append(fisForeignNode);

		toStringExtra(b);

		b.append(")");
		return b.toString();
	}


    /**
     * Hook for subclasses to append extra fields before the closing parenthesis; it does nothing
     * here.
     */
    protected void toStringExtra(StringBuilder b) {
    	
    }

    public synchronized float getCPUSpeed() {
        return fCPUSpeed;
    }

    public synchronized String getMachineName() {

        return fMachineName;
    }

    public synchronized long getMemSize() {
        return fMemSize;
    }

    /**
     * @param mem
     */
    public synchronized void setMemSize(long mem) {
    	fMemSize = mem;
    }


    /**
     * @param mem
     * @param cpu
     */
    public synchronized boolean set( long mem, float cpu ){
    	// The result reflects only memory and CPU changes; the new values are stored either way.
    	boolean rc = ( ( mem != fMemSize ) // size change
				|| ( cpu != fCPUSpeed  ) );
    	fMemSize = mem;
    	fCPUSpeed = cpu;
    	return rc;
    }

    public synchronized boolean set(long mem, float cpu , boolean isForeignNode) {
    	boolean rc = ( ( mem != fMemSize ) // size change
    				|| ( cpu != fCPUSpeed  ) );
    	fMemSize = mem;
    	fCPUSpeed = cpu;
    	fisForeignNode = isForeignNode;
    	return rc;
    }

    public abstract VM getVM ();

    public abstract PM getPM ();

    @Deprecated
    public abstract String getContainerId();

    public abstract ContainerId getHostId();

    public synchronized boolean update(Node node) {
    	// Compared before the fields are overwritten; changes to cell, node name, machine, MACs or
    	// the foreign flag do not affect the result.
    	final boolean rc = ( ( fCPUSpeed != node.fCPUSpeed )
    			|| ( fMemSize   != node.fMemSize ) );
    	fCell = node.fCell;
    	fNode = node.fNode;
    	fMachineName = node.fMachineName;
    	fCPUSpeed = node.fCPUSpeed;
    	fMemSize = node.fMemSize;
    	// Refills the existing collection in place rather than adopting node's, so references
    	// returned earlier by getMACs see the new addresses.
    	fMACs.clear();
    	fMACs.addAll(node.fMACs);
    	fisForeignNode = node.fisForeignNode;
    	return rc;
    }

	
	public synchronized Collection<String> getMACs() {
		return fMACs;
	}
	
	public synchronized boolean isForeignNode() {
		return fisForeignNode;
	}
	
	public synchronized void setForeignNode(boolean isForeign) {
		fisForeignNode = isForeign;
	}
}
