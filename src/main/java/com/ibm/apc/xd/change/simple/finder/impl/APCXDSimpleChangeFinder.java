package com.ibm.apc.xd.change.simple.finder.impl;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinderAbstract;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.xd.mapbuild.APCXDPhysicalMachineFakeImpl;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;

/**
 * Changes of the XD sub-builder: application servers and long-running jobs started, stopped or
 * moved between nodes, and, when the sub-builder consolidates the cell's nodes itself, nodes powered on or off.
 */
public class APCXDSimpleChangeFinder extends APCSimpleChangeFinderAbstract {
	private final boolean doingSpecialXDOnlyPowerThing;

	public APCXDSimpleChangeFinder(boolean doingSpecialXDOnlyPowerThing) {
		this.doingSpecialXDOnlyPowerThing = doingSpecialXDOnlyPowerThing;
	}

	@Override
	protected String placedName(PrimInstance<?> inst, Prim<?> prim) {
		Object of = blind(prim);
		Object itself = blind(inst);
		if (itself instanceof APCXDServer) {
			return ((APCXDServer) itself).getFullName();
		} else if (of instanceof APCXDServer) {
			return ((APCXDServer) of).getFullName();
		} else if (of instanceof APCXDCluster) {
			return ((APCXDCluster) of).getFullName();
		} else if (of instanceof APCXDLRJ) {
			return ((APCXDLRJ) of).getFullName();
		}
		return null;
	}

	/**
	 * The machines the sub-builder makes itself: one for each node on no known machine (it stands
	 * for nothing) and the cell's spare power machine.
	 */
	@Override
	protected boolean ownsPower(CntrInstance blci) {
		Object machine = blind(blci);
		return doingSpecialXDOnlyPowerThing
				&& (machine == null || machine instanceof APCXDNode || machine instanceof APCXDPhysicalMachineFakeImpl);
	}

	@Override
	protected String machineName(CntrInstance blci) {
		Object node = blind(blci);
		return (node instanceof APCXDNode) ? ((APCXDNode) node).getFullName() : super.machineName(blci);
	}
}
