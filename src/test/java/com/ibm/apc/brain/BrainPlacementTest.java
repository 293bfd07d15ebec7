/*
 * Builds small placement maps in code, runs the Placement brain on them and checks the out map it
 * returns. The constructor sets up one name cache, a CPU and a RAM demand (both driving), an empty
 * map and one server container type. JUnit makes a new instance for each test method, so each test
 * starts from its own empty map. The helpers node, appl and job add nodes with a server above
 * each, transactional appls in groups of their own, and queued long-running jobs. serverOn,
 * satisfied and nodesOf read the results back for the assertions on capacity, collocation, job
 * order, why-not reasons, entitlement buckets, slewing, a failing change and the node packer.
 */
package com.ibm.apc.brain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstChangeImpl;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.PlaceConfigImpl;
import com.ibm.apc.placemap.impl.PlaceMapImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.impl.demand.DemandCPU;
import com.ibm.apc.placemap.impl.demand.DemandRAM;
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
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.core.id.impl.BoEIDImpl;
import com.ibm.entitlements.core.id.impl.BoEPIDImpl;
import com.ibm.entitlements.core.id.impl.ECIDImpl;
import com.ibm.entitlements.core.id.impl.ECPIDImpl;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.entitlements.impl.boe.pvu.BoEPVUImpl;
import com.ibm.entitlements.impl.ec.pvu.ECPVUImpl;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.impl.JobComparator;
import com.ibm.ws.xd.placement.bizgrid.impl.JobForPlacementImpl;
import com.ibm.ws.xd.placement.bizgrid.impl.JobProfileImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The performance brain on small maps built in code: nodes with a server container instance
 * each, and transactional appls.
 */
class BrainPlacementTest {

	/**
	 * Name creators used by every factory call below, so all artefacts of one map take their names
	 * and IDs from the same cache.
	 */
	private final NameCreatorsImpl names;
	/**
	 * The demand kinds the map knows; the constructor registers cpu and ram here before the map is
	 * built on it.
	 */
	private final ExtantDemands extant = new ExtantDemandsImpl();
	private final Demand cpu = new DemandCPU("CPU");
	private final Demand ram = new DemandRAM("RAM");
	private final PlaceMap map;
	/**
	 * The one container type whose instances serve as servers; each appl allows at most one of its
	 * instances per instance of this type.
	 */
	private final Cntr jvm;

	BrainPlacementTest() throws Exception {
		// Every name creator below is given this same cache.
		IDCacheImpl idCache = new IDCacheImpl(0);
		names = new NameCreatorsImpl(idCache);
		names.setApplGroupNameCreator(new ApplGroupNameCreatorImpl(idCache));
		names.setApplNameCreator(new ApplNameCreatorImpl(idCache));
		names.setCntrNameCreator(new CntrNameCreatorImpl(idCache));
		names.setOffrNameCreator(new OffrNameCreatorImpl(idCache));
		names.setApplInstNameCreator(new ApplInstNameCreatorImpl(idCache));
		names.setCntrInstNameCreator(new CntrInstNameCreatorImpl(idCache));
		// Change IDs come from their own creator rather than from the shared cache.
		names.setChangeIDCreator(new IDCreatorImpl());
		// Both demands are registered and marked driving before the map is built on extant, so the
		// map and every Demands made by demands() carry both.
		extant.addDemand(cpu);
		extant.setDemandAsDriving(cpu);
		extant.addDemand(ram);
		extant.setDemandAsDriving(ram);
		// A fixed Date(0) as the map's time keeps runs alike.
		map = new PlaceMapImpl(new PlaceConfigImpl(names), new Date(0), extant);
		// The server type itself needs nothing, and it is added to the map before any node so that
		// node() can create instances of it.
		jvm = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, extant, demands(0, 0),
				new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new VSPPropertiesImpl());
		map.addCntr(jvm);
	}

	/**
	 * Makes a Demands over extant with the given CPU and RAM: capacities when used for a node,
	 * needs when used for an appl or an instance.
	 */
	private Demands demands(float cpuVal, float ramVal) {
		Demands d = names.getDemandsFactory().create(extant);
		d.setDemand(cpu, cpuVal);
		d.setDemand(ram, ramVal);
		return d;
	}

	/**
	 * A node of the given CPU and RAM capacity, with a server container instance on it; the node
	 * has 2 cores at 50 PVUs each.
	 */
	private CntrInstance node(String name, float cpuCap, float ramCap) throws PlaceMapException {
		VSPPropertiesImpl props = new VSPPropertiesImpl();
		// 2 cores at 50 PVUs each give 100 PVUs per node, which is what the entitlement tests
		// weigh against a bucket of 100.
		props.setProperty("coreCount", 2);
		props.setProperty("pvusPerCore", 50);
		// The node goes into the map first, because the server is then created above it.
		CntrInstance node = BLCIFactory.createBLCI(names, name, extant, demands(cpuCap, ramCap), new HashMap<>(), props);
		map.addCntrInst(node);
		CntrInstance server = CntrInstanceFactory.createCntrInstance(names, jvm, node, extant, new HashMap<>(),
				new VSPPropertiesImpl());
		map.addCntrInst(server);
		return node;
	}

	/**
	 * An appl, in a transactional group of its own, that wants cpuDemand of CPU, each instance
	 * needing ramPerInst of RAM, at most one instance in a server.
	 */
	private Appl appl(String name, float cpuDemand, float ramPerInst, int maxInsts, EntitlementClient... ecs)
			throws PlaceMapException {
		// A cap of one instance per server; as node() puts one server on each node, an appl gets
		// at most one instance per node.
		HashMap<PrimName<PrimCntr>, Integer> maxInstsInCntr = new HashMap<>();
		maxInstsInCntr.put(jvm.getName(), 1);
		Map<ECID, EntitlementClient> ecMap = new HashMap<>();
		// Entitlement clients are keyed by their ID; with no ecs given the map stays empty.
		for (EntitlementClient ec : ecs) {
			ecMap.put(ec.getID(), ec);
		}
		// The appl's own demands carry only the RAM per instance, with CPU zero; the CPU it wants
		// is the first argument of the linear utility function.
		Appl appl = ApplFactory.createTransactionalAppl(names, name, OperationalMode.AUTOMATIC, demands(0, ramPerInst),
				new UtilityFunctionLinear(cpuDemand, 1), null, 0, maxInsts, 0, maxInsts, false, false, null,
				maxInstsInCntr, extant, ecMap, new VSPPropertiesImpl());
		// Each appl gets a transactional group named after it, e.g. "webGroup" for "web".
		ApplGroup group = ApplGroupFactory.createTransactional(names, name + "Group");
		map.addApplGroup(group);
		map.addAppl(appl, group);
		return appl;
	}

	/**
	 * A queued grid job of the long-running group: its importance level (1 first), the CPU it runs at
	 * for a minute, the nodes it may run on; the caller sets no CPU demand.
	 */
	private Appl job(ApplGroupLongRunning group, String name, int importance, float speed, String... nodes)
			throws PlaceMapException {
		// A single stage whose work is speed * 60 at the rate speed: for speed 800 that is 48000,
		// a minute's worth at 800.
		JobProfile profile = new JobProfileImpl(Collections.<JobProfile.Stage>singletonList(
				new JobProfileImpl.StageImpl(speed * 60, speed, 1, 256)));
		// The job is QUEUED with the given importance and the given node names as a mutable list.
		JobForPlacement jfp = new JobForPlacementImpl(name, name, profile, new Date(600_000), importance, new Date(0),
				new ArrayList<String>(Arrays.asList(nodes)), null, false, true, false, false, false, true,
				JobForPlacement.JobForPlacementState.QUEUED, null, null, 0f, speed, speed, 256f, new Date(0));
		HashMap<PrimName<PrimCntr>, Integer> maxInstsInCntr = new HashMap<>();
		maxInstsInCntr.put(jvm.getName(), 1);
		// The job's own demands hold only 256 of RAM, the same 256 as its stage; CPU comes from
		// the job profile.
		Appl appl = ApplFactory.createLongRunningAppl(names, name, OperationalMode.AUTOMATIC, jfp, null, null, null, null,
				null, false, false, new Date(0), maxInstsInCntr, extant, demands(0, 256), new HashMap<>(),
				new VSPPropertiesImpl());
		// Jobs join the caller's long-running group instead of getting one each.
		map.addAppl(appl, group);
		return appl;
	}

	/** The server container instance on the node. */
	private PrimInstName<PrimCntr> serverOn(CntrInstance node) {
		// The node's own name is skipped and the first other instance above it is returned; with
		// node() there is only the one server there, and null comes back if there is none.
		for (PrimInstName<PrimCntr> n : map.getCntrInstsAboveCntrInst(node.getInstName())) {
			if (!n.equals(node.getInstName())) {
				return n;
			}
		}
		return null;
	}

	/** The demand given to the instances of the appl. */
	private static float satisfied(PlaceMap out, Appl appl, Demand demand) {
		// Sums the demand over every instance of the appl in the out map, so an appl with no
		// instances gives 0.
		float sum = 0;
		for (PrimInstName<PrimAppl> n : out.getApplInsts(appl.getName())) {
			sum += out.getApplInst(n).getDemand(demand);
		}
		return sum;
	}

	/** The nodes the appl has instances on. */
	private static Set<PrimInstName<PrimCntr>> nodesOf(PlaceMap out, Appl appl) {
		// The bottom container instance of each appl instance, in a set so two instances on one
		// node count once.
		Set<PrimInstName<PrimCntr>> retVal = new HashSet<>();
		for (PrimInstName<PrimAppl> n : out.getApplInsts(appl.getName())) {
			retVal.add(out.getBottomCntrInstance(n));
		}
		return retVal;
	}

	@Test
	void startsInstancesForUnsatisfiedDemandWithinCapacityAndCollocation() throws Exception {
		// Three nodes of 1000 CPU and 4096 RAM each, 3000 CPU in all.
		node("node1", 1000, 4096);
		node("node2", 1000, 4096);
		node("node3", 1000, 4096);
		// web wants 1500 CPU and batch 400, each with up to 3 instances of 1024 RAM.
		Appl web = appl("web", 1500, 1024, 3);
		Appl batch = appl("batch", 400, 1024, 3);
		// web and batch may not have instances on the same node.
		CollocationRestrictionsImpl cres = new CollocationRestrictionsImpl();
		cres.forbidCollocation(web.getName(), batch.getName());
		map.setCollocationRestrictions(cres);

		PlaceMap out = new Placement().place(map).getOutMap();

		// 1900 of CPU is wanted against 3000 of capacity, so both appls are expected to be fully
		// satisfied.
		assertEquals(1500f, satisfied(out, web, cpu), 0.1f);
		assertEquals(400f, satisfied(out, batch, cpu), 0.1f);
		Set<PrimInstName<PrimCntr>> webNodes = nodesOf(out, web);
		// With one instance per node and 1000 per node, 1500 takes two nodes; collocation then
		// leaves batch only the third.
		assertEquals(2, webNodes.size(), "1500 of CPU needs two nodes of 1000");
		Set<PrimInstName<PrimCntr>> batchNodes = nodesOf(out, batch);
		batchNodes.retainAll(webNodes);
		assertTrue(batchNodes.isEmpty(), "web and batch may not share a node");
		// No node may carry more than its 1000 of CPU, with 0.1 allowed for float rounding.
		for (CntrInstance blci : out.getCntrInstBottomList()) {
			assertTrue(CapacityHelpers.getEffectiveDemandInCntrInst(out, blci, cpu) <= 1000.1f, blci.toString());
		}
	}

	/**
	 * Two nodes of 1000 and seven queued jobs of 800 (the second may run on node2 only): with coalescing on,
	 * the jobs past what the nodes can run become one artificial job; either way the two most important jobs
	 * start, one a node, and the others wait.
	 */
	@Test
	void queuedJobsStartMostImportantFirstWithinCapacityCoalescedOrNot() throws Exception {
		// A new test object for each setting gives each run its own map, so the second run does
		// not see the nodes, group and jobs of the first.
		for (boolean coalesce : new boolean[] {true, false}) {
			new BrainPlacementTest().placeSevenQueuedJobs(coalesce);
		}
	}

	private void placeSevenQueuedJobs(boolean coalesce) throws Exception {
		// The coalescing switch is set in the map's config before the nodes and jobs are added.
		map.getConfig().COALESCE_JOBS().setValue(coalesce);
		node("node1", 1000, 4096);
		node("node2", 1000, 4096);
		ApplGroupLongRunning grid = ApplGroupFactory.createLongRunning(names, new JobComparator(), 10);
		map.addApplGroup(grid);
		List<Appl> jobs = new ArrayList<>();
		// Job i gets importance i, so job1 comes first and job2 second; job2 alone is limited to
		// node2. At 800 each, two jobs together (1600) exceed a node of 1000, so each node runs at
		// most one.
		for (int i = 1; i <= 7; i++) {
			jobs.add(i == 2 ? job(grid, "job2", 2, 800, "node2") : job(grid, "job" + i, i, 800, "node1", "node2"));
		}

		InAndOutPlaceMaps iaom = new Placement().place(map);

		PlaceMap out = iaom.getOutMap();
		// A coalesced job shows up in the after-modification map as an appl whose name starts with
		// META_LRJ; one must exist exactly when coalescing is on.
		assertEquals(coalesce, iaom.getAfterModificationMap().getApplList().stream()
				.anyMatch(a -> a.getName().toString().startsWith("META_LRJ")), "coalesced: " + coalesce);
		// job1 lands on node1 because job2, the next in importance, can use only node2.
		assertEquals(Set.of("node1"), names(nodesOf(out, jobs.get(0))));
		assertEquals(Set.of("node2"), names(nodesOf(out, jobs.get(1))));
		// Jobs that wait may be absent from the out map, e.g. when merged into the artificial job,
		// or present with no instance.
		for (Appl waiting : jobs.subList(2, 7)) {
			assertTrue(out.getAppl(waiting.getName()) == null || nodesOf(out, waiting).isEmpty(), waiting.toString());
		}
		for (CntrInstance blci : out.getCntrInstBottomList()) {
			assertTrue(CapacityHelpers.getEffectiveDemandInCntrInst(out, blci, cpu) <= 1000.1f, blci.toString());
		}
	}

	/**
	 * Turns instance names into strings so the node sets can be compared with Set.of literals.
	 */
	private static Set<String> names(Set<PrimInstName<PrimCntr>> nodes) {
		Set<String> retVal = new HashSet<>();
		for (PrimInstName<PrimCntr> n : nodes) {
			retVal.add(n.toString());
		}
		return retVal;
	}

	@Test
	void explainsWhyAnApplCannotBePlaced() throws Exception {
		node("node1", 1000, 4096);
		node("node2", 1000, 4096);
		Appl web = appl("web", 500, 1024, 2);
		// huge needs 8192 of RAM per instance, twice the 4096 of either node.
		Appl huge = appl("huge", 500, 8192, 2);
		Appl manual = appl("manual", 500, 1024, 2);
		// The mode is switched to MANUAL after the appl is already in the map.
		manual.setOperationalMode(OperationalMode.MANUAL);
		Placement brain = new Placement();
		PlaceMap out = brain.place(map).getOutMap();

		assertTrue(out.getApplInsts(huge.getName()).isEmpty());
		// The reason is asked of the same brain that produced the out map.
		WhyNot whyNot = brain.whyCanApplNotBePlaced(huge.getName(), out);
		assertEquals(WhyNotReason.LID_CAPACITY, whyNot.getWhyNot());
		// A null answer means nothing keeps the appl from being placed.
		assertNull(brain.whyCanApplNotBePlaced(web.getName(), out), "web can be placed");
		assertTrue(out.getApplInsts(manual.getName()).isEmpty());
		assertEquals(WhyNotReason.MANUAL_MODE, brain.whyCanApplNotBePlaced(manual.getName(), out).getWhyNot());
	}

	@Test
	void entitlementsUndoAPlacementThatPutsABucketOverItsCount() throws Exception {
		node("node1", 1000, 4096);
		node("node2", 1000, 4096);
		// each node costs 2 cores at 50 PVUs: the bucket of 100 PVUs covers one node
		BoEID boeID = new BoEIDImpl("db2", new BoEPIDImpl("vendor"));
		BoEPVUImpl boe = new BoEPVUImpl(boeID, "PVU");
		boe.setCount(100);
		map.addBoE(boe);
		// web's entitlement client draws PVUs from the bucket of 100.
		Appl web = appl("web", 1500, 1024, 3, new ECPVUImpl(new ECIDImpl("web", new ECPIDImpl("apc")), "PVU", boeID));

		InAndOutPlaceMaps iaom = new Placement().place(map);
		PlaceMap out = iaom.getOutMap();

		// 1500 of CPU would want two nodes, but the PVUs of only one node fit the bucket, so web
		// gets one node and that node's 1000.
		assertEquals(1, nodesOf(out, web).size());
		assertEquals(1000f, satisfied(out, web, cpu), 0.1f);
		// The usage reported is one node's 2 x 50 = 100 PVUs, exactly the bucket's count.
		assertEquals(Integer.valueOf(100), iaom.getEntitleReturn().getBoEUsages().get(boeID));
	}

	@Test
	void slewingStopsInstancesThatPutABucketOverItsCount() throws Exception {
		CntrInstance node1 = node("node1", 1000, 4096);
		CntrInstance node2 = node("node2", 1000, 4096);
		BoEID boeID = new BoEIDImpl("db2", new BoEPIDImpl("vendor"));
		BoEPVUImpl boe = new BoEPVUImpl(boeID, "PVU");
		boe.setCount(100);
		map.addBoE(boe);
		EntitlementClient ec = new ECPVUImpl(new ECIDImpl("web", new ECPIDImpl("apc")), "PVU", boeID);
		Appl web = appl("web", 1500, 1024, 2, ec);
		// web runs on both nodes already: 200 PVUs of a bucket of 100, though it needs both for its load
		for (CntrInstance node : new CntrInstance[] {node1, node2}) {
			// Two running instances of 750 CPU each, 1500 in all, one on each node's server.
			map.addApplInst(ApplInstanceFactory.createApplInstance(names, web, serverOn(node), null, extant,
					demands(750, 1024), Float.MAX_VALUE, Collections.singletonMap(ec.getID(), ec), new VSPPropertiesImpl()));
		}

		InAndOutPlaceMaps iaom = new Placement().place(map);

		// With only 100 PVUs, one of the two nodes must be dropped.
		assertEquals(1, nodesOf(iaom.getOutMap(), web).size(), "one instance is stopped for the bucket");
		assertEquals(Integer.valueOf(100), iaom.getEntitleReturn().getBoEUsages().get(boeID));
		// The remaining instance is raised to a whole node's 1000.
		assertEquals(1000f, satisfied(iaom.getOutMap(), web, cpu), 0.1f);
		// The first reason recorded for the changes is the entitlements one.
		assertEquals("ENTITLEMENTS", iaom.getPretexts().getOrderedPretexts().get(0).getPretext());
	}

	/**
	 * A VM on node1 holds two servers, and at most one server and one VM may stand on the node:
	 * slewing stops one server and keeps the VM with the other, where web runs.
	 */
	@Test
	void slewingStopsServersOverTheMaximumAboveANode() throws Exception {
		// Built without node(), since node() would put a server straight on the node; here the
		// servers stand on a VM.
		VSPPropertiesImpl props = new VSPPropertiesImpl();
		props.setProperty("coreCount", 2);
		props.setProperty("pvusPerCore", 50);
		CntrInstance node1 = BLCIFactory.createBLCI(names, "node1", extant, demands(1000, 4096), new HashMap<>(), props);
		map.addCntrInst(node1);
		// A second container type for the VM, needing nothing of its own.
		Cntr vmCntr = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, extant, demands(0, 0),
				new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new VSPPropertiesImpl());
		map.addCntr(vmCntr);
		CntrInstance vm = CntrInstanceFactory.createCntrInstance(names, vmCntr, node1, extant, new HashMap<>(),
				new VSPPropertiesImpl());
		map.addCntrInst(vm);
		// Two servers of the jvm type above the VM, hence two above node1.
		for (int i = 0; i < 2; i++) {
			map.addCntrInst(CntrInstanceFactory.createCntrInstance(names, jvm, vm, extant, new HashMap<>(),
					new VSPPropertiesImpl()));
		}
		// At most one instance of each type above node1, so the map starts with one server too
		// many.
		jvm.setMaxInstancesAboveCntrInst(node1.getInstName(), 1);
		vmCntr.setMaxInstancesAboveCntrInst(node1.getInstName(), 1);
		Appl web = appl("web", 500, 1024, 2);

		PlaceMap out = new Placement().place(map).getOutMap();

		// One server and one VM stay above node1.
		assertEquals(1, out.getCntrInstsAboveCntrInst(node1.getInstName(), jvm.getName()).size());
		assertEquals(1, out.getCntrInstsAboveCntrInst(node1.getInstName(), vmCntr.getName()).size());
		// web's 500 fits on the remaining server.
		assertEquals(500f, satisfied(out, web, cpu), 0.1f);
	}

	@Test
	void startingAContainerInstanceInsideOneNotInTheMapFails() throws Exception {
		node("node1", 1000, 4096);
		// Both names are only created; neither instance is ever added to the map.
		PrimInstName<PrimCntr> server = names.getCntrInstNameCreator().createName("server9");
		PrimInstName<PrimCntr> absent = names.getCntrInstNameCreator().createName("gone");

		// The change asks for a server inside "gone", which the map lacks, so it must report that
		// it did not work.
		assertFalse(new StartCntrInstChangeImpl(names.getChangeIDCreator(), jvm.getName(), server, absent)
				.performChangeOnMap(map).didItWork);
		// The failed change must also not add the server elsewhere in the map.
		assertNull(map.getCntrInst(server), "not started at the top level instead");
	}

	@Test
	void blciPackerTracksTheRoomLeftOnANode() throws Exception {
		CntrInstance node1 = node("node1", 1000, 4096);
		Appl web = appl("web", 1500, 1024, 2);
		// An instance using 300 of node1's 1000 CPU.
		ApplInstance inst = ApplInstanceFactory.createApplInstance(names, web, serverOn(node1), null, extant,
				demands(300, 1024), Float.MAX_VALUE, new HashMap<>(), new VSPPropertiesImpl());
		map.addApplInst(inst);
		// The map is marked complete before it is wrapped for the packer.
		map.initialConstructionIsComplete();
		PlaceMapWrapper pmw = PlaceMapUpconverter.getMapWrapper(map);
		CntrInstance server = map.getCntrInst(serverOn(node1));

		BLCIPacker packer = pmw.getBLCIPacker(node1.getInstName());
		// 1000 - 300 = 700 of room is left, whether asked for the server or for the instance on
		// it.
		assertEquals(700f, packer.computeAvailableIncrementOnNode(pmw, server), 0.01f);
		assertEquals(700f, packer.computeAvailableIncrementOnNode(pmw, inst), 0.01f);
		// Packing 200 more onto the instance leaves 700 - 200 = 500.
		packer.pack(pmw, inst, 200);
		assertEquals(500f, packer.computeAvailableIncrementOnNode(pmw, server), 0.01f);
	}
}
