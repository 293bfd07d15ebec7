package com.ibm.apc.vv.change.simple.finder.impl;

import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.others.APCVVVSG;

/**
 * Changes of the VV-VSG sub-builder: the member virtual machines of the VSGs of its origin
 * started, stopped or moved.
 */
public class APCVVVSGSimpleChangeFinder extends APCVVSimpleChangeFinder {
	public APCVVVSGSimpleChangeFinder(int originID) {
		super(originID);
	}

	@Override
	protected String placedName(PrimInstance<?> inst, Prim<?> prim) {
		Object vsg = blind(prim);
		if (vsg instanceof APCVVVSG && ((APCVVVSG) vsg).getOriginID() == originID) {
			Object vm = blind(inst);
			return (vm instanceof APCVVVirtualMachine) ? ((APCVVVirtualMachine) vm).getFullName()
					: ((APCVVVSG) vsg).getFullName();
		}
		return null;
	}
}
