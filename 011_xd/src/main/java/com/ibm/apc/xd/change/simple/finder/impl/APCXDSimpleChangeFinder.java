package com.ibm.apc.xd.change.simple.finder.impl;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinderAbstract;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDServer;

/**
 * Finds the XD changes between the place maps: servers (instances of the XD clusters and
 * stand-alone servers) to start, stop or move; with power consolidation, also the nodes' power.
 */
public class APCXDSimpleChangeFinder extends APCSimpleChangeFinderAbstract {
	private final boolean powerConsolidation;

	public APCXDSimpleChangeFinder(boolean powerConsolidation) {
		super(Integer.MIN_VALUE);
		this.powerConsolidation = powerConsolidation;
	}

	@Override
	protected String placedName(PrimInstance<?> inst, Prim<?> prim) {
		Object blind = blind(prim);
		if (blind instanceof APCXDCluster) {
			return ((APCXDCluster) blind).getFullName();
		}
		if (blind instanceof APCXDServer) {
			return ((APCXDServer) blind).getFullName();
		}
		return null;
	}

	@Override
	protected boolean ownsPower(CntrInstance blci) {
		return powerConsolidation && blind(blci) instanceof APCVVPhysicalMachine;
	}

	@Override
	protected String machineName(CntrInstance blci) {
		Object pm = blind(blci);
		return (pm instanceof APCVVPhysicalMachine) ? ((APCVVPhysicalMachine) pm).getFullName() : super.machineName(blci);
	}
}
