package com.ibm.apc.vv.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;

/**
 * Interface to represent a VV node.
 */
public interface APCVVNode
extends APCVVStackedThing,
		APCVVMemCPU,
		APCVVMemCPUBackground,
		VSPArtefact, 
		Comparable<APCVVNode>,
		VSPDeepCopyable<APCVVNode>,
		Serializable {
	/**
	 * Gets the name of this node. Expected to be
	 * a full name.
	 * 
	 * @return full name of node, containing both cell and node
	 * names separated by a "#".
	 */
	public String getName();

	/**
	 * Gets the "short" name of this machine, namely the name
	 * of the node.
	 * 
	 * @return see above
	 */
	public String getShortNodeName();

	/**
	 * Gets the "short" cell name of this machine, namely just the
	 * name of the cell hosting the relevant node.
	 * 
	 * @return see above
	 */
	public String getShortCellName();
	
	/**
	 * Is the node running?
	 * 
	 * @return true if so, otherwise false
	 */
	public boolean isNodeRunning();

	/**
	 * Records a node as now running or no longer running.
	 * 
	 * @param running the new value for this flag
	 */
	public void changeRunning(boolean running);
}
