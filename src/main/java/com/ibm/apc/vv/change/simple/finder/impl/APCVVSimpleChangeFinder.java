package com.ibm.apc.vv.change.simple.finder.impl;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinderAbstract;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;

/**
 * Changes of the VV sub-builder: virtual machines started, stopped or moved between physical
 * machines. Powering machines is the AMP finder's. The VV artefacts carry no origin of their own,
 * so finders of several origins report the same changes, which are kept once.
 */
public class APCVVSimpleChangeFinder extends APCSimpleChangeFinderAbstract {
	protected final int originID;

	public APCVVSimpleChangeFinder(int originID) {
		this.originID = originID;
	}

	@Override
	protected String placedName(PrimInstance<?> inst, Prim<?> prim) {
		Object vm = blind(prim);
		if (vm instanceof APCVVVirtualMachine) {
			return ((APCVVVirtualMachine) vm).getFullName();
		}
		return null;
	}

	@Override
	protected boolean ownsPower(CntrInstance blci) {
		return false;
	}

	@Override
	protected String machineName(CntrInstance blci) {
		Object pm = blind(blci);
		return (pm instanceof APCVVPhysicalMachine) ? ((APCVVPhysicalMachine) pm).getFullName() : super.machineName(blci);
	}
}
