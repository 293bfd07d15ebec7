package com.ibm.ws.vm.runtime;

import com.ibm.ws.vm.runtime.pub2.VVStateSensorManagerNoNode;

/**
 * Create the VVStateSensor object.
 */
public class VVStateSensorFactory {
	// ====================================================================
	public enum Type {
		fromODC, fromStandAlone,
		noNodes
	}

	// ====================================================================
	private static Type fsType = Type.fromODC;

	// ====================================================================
	/** @return a StateSensor instance; every type currently yields the no-node implementation */
	public static VVStateSensor create() {

		// Returns a new object on every call; getInstance caches the first one, so callers
		// normally share it.
		return new VVStateSensorManagerNoNode();
	}

	public static void setType(final Type type) {
		fsType = type;
	}
	// ====================================================================
} // end class VVStateSensorFactory
