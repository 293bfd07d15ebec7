/*
 * Builds an in map with two physical machines, three VM-backed containers and one plain container,
 * three of them running on pm1. It then deep-duplicates that map into an out map and edits it: vm1
 * moves to pm2, vm2 stops, vm3 starts on pm2, the plain container's instance goes, and pm1 is
 * marked ignored. The VV finder is expected to report exactly the three VM changes, in that order,
 * and the AMP finder only pm1's power-off. The fields are set at the start of the test, before any
 * helper that reads them is called.
 */
package com.ibm.apc.vv.change.simple.finder.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.change.simple.APCSimpleChange.APCSimpleChangeKind;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.PlaceConfigImpl;
import com.ibm.apc.placemap.impl.PlaceMapImpl;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.demand.DemandCPU;
import com.ibm.apc.placemap.impl.demand.ExtantDemandsImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplGroupNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplInstNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.CntrInstNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.CntrNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.IDCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.NameCreatorsImpl;
import com.ibm.apc.placemap.impl.names.creators.OffrNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.internals.IDCacheImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.amp.change.simple.finder.impl.APCAMPSimpleChangeFinder;
import com.ibm.apc.vv.mapper.impl.APCVVPhysicalMachineImpl;
import com.ibm.apc.vv.mapper.impl.APCVVVirtualMachineImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The VV change finder turns the difference between the solver's in and out maps into VM starts,
 * stops and moves, and leaves alone what the VV sub-builder did not put into the map; the AMP
 * finder finds the machines powered off or on.
 */
class APCVVSimpleChangeFinderJobTest {
	private NameCreatorsImpl names;

	private ExtantDemands extant;

	private DemandCPU cpu;

	/**
	 * Only the CPU demand is set on the `Demands` built over the shared extant demands.
	 */
	private Demands demands(float cpu) {
		Demands d = names.getDemandsFactory().create(extant);
		d.setDemand(this.cpu, cpu);
		return d;
	}

	/**
	 * With a name, a virtual machine record is attached as the container's blind object. With null
	 * the container stays plain: its instance is removed below, yet no change is expected for it.
	 */
	private Cntr cntr(PlaceMap map, String vmName) throws Exception {
		Cntr c = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, extant, demands(0), new HashMap<>(),
				new HashMap<>(), new HashMap<>(), new HashMap<>(), new VSPPropertiesImpl());
		if (vmName != null) {
			c.setBlindObject(new VSPBlindObjectWrapperImpl(new APCVVVirtualMachineImpl(vmName, vmName)));
		}
		map.addCntr(c);
		return c;
	}

	/**
	 * Creates an instance of container `c` on machine `on`, adds it to the given map and returns
	 * its name so it can be deleted later.
	 */
	private PrimInstName<PrimCntr> run(PlaceMap map, Cntr c, CntrInstance on) throws Exception {
		CntrInstance ci = CntrInstanceFactory.createCntrInstance(names, c, on, extant, new HashMap<>(), new VSPPropertiesImpl());
		map.addCntrInst(ci);
		return ci.getInstName();
	}

	@Test
	void findsStartsStopsAndMovesOfVirtualMachinesAndTheAMPFinderThePower() throws Exception {
		// All name creators share one ID cache. The change ID creator is set as well because the
		// finders create changes.
		IDCacheImpl idCache = new IDCacheImpl(0);
		names = new NameCreatorsImpl(idCache);
		names.setApplGroupNameCreator(new ApplGroupNameCreatorImpl(idCache));
		names.setApplNameCreator(new ApplNameCreatorImpl(idCache));
		names.setCntrNameCreator(new CntrNameCreatorImpl(idCache));
		names.setOffrNameCreator(new OffrNameCreatorImpl(idCache));
		names.setApplInstNameCreator(new ApplInstNameCreatorImpl(idCache));
		names.setCntrInstNameCreator(new CntrInstNameCreatorImpl(idCache));
		names.setChangeIDCreator(new IDCreatorImpl());
		// CPU is the only demand and also the driving one.
		extant = new ExtantDemandsImpl();
		cpu = new DemandCPU("CPU");
		extant.addDemand(cpu);
		extant.setDemandAsDriving(cpu);

		PlaceMap in = new PlaceMapImpl(new PlaceConfigImpl(names), new Date(0), extant);
		CntrInstance pm1 = BLCIFactory.createBLCI(names, "pm1", extant, demands(1000), new HashMap<>(), new VSPPropertiesImpl());
		CntrInstance pm2 = BLCIFactory.createBLCI(names, "pm2", extant, demands(1000), new HashMap<>(), new VSPPropertiesImpl());
		pm1.setBlindObject(new VSPBlindObjectWrapperImpl(new APCVVPhysicalMachineImpl("pm1", "pm1")));
		pm2.setBlindObject(new VSPBlindObjectWrapperImpl(new APCVVPhysicalMachineImpl("pm2", "pm2")));
		in.addCntrInst(pm1);
		in.addCntrInst(pm2);
		Cntr vm1 = cntr(in, "vm1");
		Cntr vm2 = cntr(in, "vm2");
		Cntr vm3 = cntr(in, "vm3");
		Cntr jvm = cntr(in, null);
		PrimInstName<PrimCntr> vm1On1 = run(in, vm1, pm1);
		PrimInstName<PrimCntr> vm2On1 = run(in, vm2, pm1);
		PrimInstName<PrimCntr> jvmOn1 = run(in, jvm, pm1);

		// From here on, only out is edited. The new instances are built from out's own containers
		// and machines, looked up by name, not from the in map's objects.
		PlaceMap out = in.reallyInsaneDeepDup();
		out.delCntrInst(vm1On1);
		run(out, out.getCntr(vm1.getName()), out.getCntrInst(pm2.getInstName()));
		out.delCntrInst(vm2On1);
		run(out, out.getCntr(vm3.getName()), out.getCntrInst(pm2.getInstName()));
		out.delCntrInst(jvmOn1);
		// After the three removals pm1 runs nothing. Marking it ignored is what the AMP finder
		// reports as POWER_OFF.
		out.getCntrInst(pm1.getInstName()).ignoreThis();
		// Both maps are marked complete only after every edit, just before the finders read them.
		in.initialConstructionIsComplete();
		out.initialConstructionIsComplete();

		InAndOutPlaceMaps iaopms = new InAndOutPlaceMaps(null);
		iaopms.setInMap(in);
		iaopms.setOutMap(out);
		// Copied into a list so the comparison with `List.of` checks both the members and their
		// order.
		List<APCSimpleChange> changes = new ArrayList<>(new APCVVSimpleChangeFinder(0).findChanges(iaopms));

		// A move names both machines, a stop only the old one, and a start only the new one.
		assertEquals(List.of(new APCSimpleChange(APCSimpleChangeKind.MOVE, "vm1", "pm1", "pm2"),
				new APCSimpleChange(APCSimpleChangeKind.STOP, "vm2", "pm1", null),
				new APCSimpleChange(APCSimpleChangeKind.START, "vm3", null, "pm2")), changes);
		// powering the emptied machine off is the AMP finder's, and all it finds
		assertEquals(List.of(new APCSimpleChange(APCSimpleChangeKind.POWER_OFF, "pm1", null, null)),
				new ArrayList<>(new APCAMPSimpleChangeFinder(0).findChanges(iaopms)));
	}
}
