/*
 * Checks APCVVNodePowerOffImpl on a small hand-built map. Plain HashMaps of physical machines,
 * virtual machines and nodes are filled through the vm and node helpers. Each map reaches
 * APCVVMapImpl through a VSPMonitor that returns the map itself. The singleton visitor runs once
 * over the map, and then each node's isNodeRunning flag is checked. The nodes cover a started
 * stack, a stopped VM, a started VM inside a stopped one, a node on the PM itself, a node with no
 * container and nodes whose container is missing from the maps.
 */
package com.ibm.apc.vv.mapper.monitor.visitors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.impl.APCVVMapImpl;
import com.ibm.apc.vv.mapper.impl.APCVVNodeImpl;
import com.ibm.apc.vv.mapper.impl.APCVVPhysicalMachineImpl;
import com.ibm.apc.vv.mapper.impl.APCVVStorageLocationImpl;
import com.ibm.apc.vv.mapper.impl.APCVVVirtualMachineImpl;
import com.ibm.vespa.util.subscriber.VSPMonitor;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The node power-off visitor marks an app-server node running only when every machine below it,
 * up to the physical machine, is up.
 */
class APCVVNodePowerOffJobTest {

	/**
	 * Hands out the backing map itself, so entries put after the call are visible to the map;
	 * unhook does nothing.
	 */
	static <Q> VSPMonitor<Q> monitorOf(final Map<String, Q> things) {
		return new VSPMonitor<Q>() {
			public Map<String, Q> getAllNoCopy() { return things; }
			public void unhook() { }
		};
	}

	/**
	 * Registers the VM under its name, the same key that the containedBy names of other entries
	 * refer to.
	 */
	static APCVVVirtualMachineImpl vm(Map<String, APCVVVirtualMachineImpl> vms, String name, String in,
			APCVVType inType, APCThingState state) {
		APCVVVirtualMachineImpl vm = new APCVVVirtualMachineImpl(name, name);
		vm.setContainedBy(in, inType);
		vm.setState(state);
		vms.put(name, vm);
		return vm;
	}

	/**
	 * A null container leaves containedBy unset; the node is keyed by getName(), not by the raw
	 * name passed in.
	 */
	static APCVVNodeImpl node(Map<String, APCVVNodeImpl> nodes, String name, String in, APCVVType inType) {
		APCVVNodeImpl node = new APCVVNodeImpl(name, "cell");
		if (in != null) {
			node.setContainedBy(in, inType);
		}
		nodes.put(node.getName(), node);
		return node;
	}

	@Test
	void nodeRunsOnlyOnAStackThatIsUpAllTheWayDown() {
		Map<String, APCVVPhysicalMachineImpl> pms = new HashMap<String, APCVVPhysicalMachineImpl>();
		APCVVPhysicalMachineImpl pm = new APCVVPhysicalMachineImpl("pm1", "pm1");
		pm.setState(APCThingState.STARTED);
		pms.put("pm1", pm);
		Map<String, APCVVVirtualMachineImpl> vms = new HashMap<String, APCVVVirtualMachineImpl>();
		vm(vms, "vmUp", "pm1", APCVVType.PHYSICAL_MACHINE, APCThingState.STARTED);
		vm(vms, "vmDown", "pm1", APCVVType.PHYSICAL_MACHINE, APCThingState.STOPPED);
		// Started, but its container vmDown is stopped, so the check must walk more than one level
		// down.
		vm(vms, "vmNested", "vmDown", APCVVType.VIRTUAL_MACHINE, APCThingState.STARTED);
		Map<String, APCVVNodeImpl> nodes = new HashMap<String, APCVVNodeImpl>();
		APCVVNodeImpl onUp = node(nodes, "n1", "vmUp", APCVVType.VIRTUAL_MACHINE);
		APCVVNodeImpl onDown = node(nodes, "n2", "vmDown", APCVVType.VIRTUAL_MACHINE);
		APCVVNodeImpl onNested = node(nodes, "n3", "vmNested", APCVVType.VIRTUAL_MACHINE);
		APCVVNodeImpl onPM = node(nodes, "n4", "pm1", APCVVType.PHYSICAL_MACHINE);
		APCVVNodeImpl nowhere = node(nodes, "n5", null, null);
		// pmGone and vmGone are in no map, so looking up the container finds nothing.
		APCVVNodeImpl onGonePM = node(nodes, "n6", "pmGone", APCVVType.PHYSICAL_MACHINE);
		APCVVNodeImpl onGoneVM = node(nodes, "n7", "vmGone", APCVVType.VIRTUAL_MACHINE);
		APCVVMapImpl map = new APCVVMapImpl(1, monitorOf(nodes), monitorOf(vms), monitorOf(pms),
			monitorOf(new HashMap<String, APCVVStorageLocationImpl>()));

		APCVVNodePowerOffImpl visitor = APCVVNodePowerOffImpl.getInstance();
		try {
			visitor.visitMap(map);
		} finally {
			// The visitor is a singleton; unhook runs in finally so it is released even if the
			// visit throws.
			visitor.unhook();
		}

		assertTrue(onUp.isNodeRunning());
		assertTrue(onPM.isNodeRunning());
		assertFalse(onDown.isNodeRunning());
		assertFalse(onNested.isNodeRunning(), "a stopped VM further down stops the node");
		assertFalse(nowhere.isNodeRunning(), "a node on no machine does not run");
		assertFalse(onGonePM.isNodeRunning(), "a node on a PM missing from the map does not run");
		assertFalse(onGoneVM.isNodeRunning(), "a node on a VM missing from the map does not run");
	}
}
