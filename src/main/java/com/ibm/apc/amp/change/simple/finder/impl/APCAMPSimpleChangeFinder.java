/*
 * Specializes the VV change finder through two overrides; the origin ID is passed straight to the
 * parent constructor.
 */
package com.ibm.apc.amp.change.simple.finder.impl;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.vv.change.simple.finder.impl.APCVVSimpleChangeFinder;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;

/**
 * Changes of the AMP sub-builder: physical machines powered on or off.
 */
public class APCAMPSimpleChangeFinder extends APCVVSimpleChangeFinder {
	public APCAMPSimpleChangeFinder(int originID) {
		super(originID);
	}

	@Override
	protected String placedName(PrimInstance<?> inst, Prim<?> prim) {
		// Returns null for every instance and prim, so no placed name is given.
		return null;
	}

	@Override
	protected boolean ownsPower(CntrInstance blci) {
		// Only an APCVVPhysicalMachine counts as owning power; null or any other object gives
		// false.
		Object pm = blind(blci);
		return pm instanceof APCVVPhysicalMachine;
	}
}
