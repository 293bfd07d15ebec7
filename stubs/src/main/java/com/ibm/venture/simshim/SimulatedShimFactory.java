package com.ibm.venture.simshim;

import com.ibm.amp.factories.SharedAmpSensorEffectorFactory;
import com.ibm.venture.vm.DatastoreFileSupport;
import com.ibm.venture.vm.EndpointSupport;
import com.ibm.venture.vm.VmImageSupport;
import com.ibm.venture.vm.VmRuntimeControl;
import com.ibm.venture.vm.VmSnapshotSupport;
import com.ibm.vespa.util.factory.VSPBasicInstanceFactory;

/**
 * Stand-in for the factory the virtualization shim ships: makes {@link SimulatedShim}s and hands
 * out the shim itself for each adapter it implements. Named by the publisher's {@code VShim=}
 * setting. Being made, it also registers {@link SimulatedPowerManager}, which switches the
 * simulated hosts on and off, with the shared power sensor-effector factory.
 */
public class SimulatedShimFactory extends VSPBasicInstanceFactory<SimulatedShim> {

	public SimulatedShimFactory() {
		super(SimulatedShim.class);
		addAdapterFactory(EndpointSupport.class, shim -> shim);
		addAdapterFactory(VmRuntimeControl.class, shim -> shim);
		addAdapterFactory(VmImageSupport.class, shim -> shim);
		addAdapterFactory(VmSnapshotSupport.class, shim -> shim);
		addAdapterFactory(DatastoreFileSupport.class, shim -> shim);
		SharedAmpSensorEffectorFactory.getInstance().addInstanceFactory(
			new VSPBasicInstanceFactory<SimulatedPowerManager>(SimulatedPowerManager.class));
	}
}
