/*
 * Runs one cycle of the one-shot solver over a map that a nested sub-builder builds: two nodes, a
 * server container instanced on each, and one transactional appl in one group. `solve` wraps the
 * sub-builder in an environment with no constraint providers and builds the solver from a proxy
 * configuration whose only setting is the power flag. It fires the solver once and returns the out
 * map. `webLoadPerNode` and `total` then reduce that map to the load the appl's instances carry,
 * per node and overall. The tests check this load, that the sub-builder was told it finished, and
 * how many nodes the power setting switched off.
 */
package com.ibm.apc.solver.oneshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.amp.data.impl.APCAMPDataImpl;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.power.impl.value.ValueFunctionImpl;
import com.ibm.apc.power.value.ValueFunction;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.vespa.util.math.VSPBoundedLinearFunction;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * One solve cycle: the one-shot solver builds the super map through the place map builder from a
 * sub-builder and places it.
 */
public class BrainOneShotSolverTest {

	/**
	 * Builds two nodes (CPU 1000 each) with a server each, and an appl that wants webDemand of CPU.
	 * For power control, each node costs 6 to run and the appl's group is worth up to 100. The VE
	 * power placement test builds its map with it too.
	 */
	public static class TwoNodesSubBuilder implements APCPlaceMapSubBuilder {
		private final float webDemand;
		/**
		 * Package-visible so the tests can read it after the solve; only `finished()` sets it.
		 */
		boolean finished = false;

		public TwoNodesSubBuilder(float webDemand) {
			this.webDemand = webDemand;
		}

		public String getName() {
			return "twoNodes";
		}

		/**
		 * The server container is glued in first because each node's container instance is created
		 * from it. Each node is made eligible for power control and given its own AMP data with a
		 * cost function. The AMP map and the group's value function are set on the super map only
		 * after the loop, so both nodes are in them. Any exception is rethrown wrapped in an
		 * `APCException`.
		 */
		public void goBuild(APCPlaceMapBuilderBackend backend) throws APCException {
			try {
				PlaceMap map = backend.getPlaceMap();
				NameCreators names = map.getConfig().getNameFactories();
				Map<PrimInstName<PrimCntr>, APCAMPData> amp = new HashMap<>();
				// The container itself demands no CPU and no RAM.
				Cntr jvm = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, map.getExtantDemands(),
						demands(backend, map, 0, 0), new HashMap<>(), new HashMap<>(), new HashMap<>(),
						new HashMap<>(), new VSPPropertiesImpl());
				backend.glueCntrIntoMap(map, jvm);
				for (String name : new String[] {"node1", "node2"}) {
					// Each node offers 1000 CPU and 4096 RAM.
					CntrInstance node = BLCIFactory.createBLCI(names, name, map.getExtantDemands(),
							demands(backend, map, 1000, 4096), new HashMap<>(), new VSPPropertiesImpl());
					backend.glueBottomLevelCntrInstIntoMap(map, node);
					backend.getSuperMapConfigImpl().addToCntrInstsEligibleForPowerControl(node.getInstName());
					APCAMPDataImpl data = new APCAMPDataImpl();
					data.setCostFunction(new VSPBoundedLinearFunction(0, 1000, 0.001, 5));
					amp.put(node.getInstName(), data);
					backend.glueCntrInstIntoMap(map, CntrInstanceFactory.createCntrInstance(names, jvm, node,
							map.getExtantDemands(), new HashMap<>(), new VSPPropertiesImpl()));
				}
				ApplGroup group = ApplGroupFactory.createTransactional(names, "gold");
				map.addApplGroup(group);
				// One instance per server container, and there is one container instance per node,
				// so web can have at most one instance on each of the two nodes.
				Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = new HashMap<>();
				maxInstsInCntr.put(jvm.getName(), 1);
				// Web's own CPU demand is 0; the CPU it asks for comes from `webDemand` in its
				// utility function.
				Appl web = ApplFactory.createTransactionalAppl(names, "web", OperationalMode.AUTOMATIC,
						demands(backend, map, 0, 1024), new UtilityFunctionLinear(webDemand, 1), null, 0, 2, 0, 2,
						false, false, null, maxInstsInCntr, map.getExtantDemands(), new HashMap<>(),
						new VSPPropertiesImpl());
				backend.glueApplIntoMap(map, web, group);
				backend.getSuperMap().setPerPMAMPData(amp);
				Map<PrimName<PrimGrup>, ValueFunction> values = new HashMap<>();
				values.put(group.getName(), new ValueFunctionImpl(1, 1, 100, 100));
				backend.getSuperMap().setPerApplGroupValueFunction(values);
			} catch (Exception e) {
				throw new APCException(e);
			}
		}

		public void finished() {
			finished = true;
		}

		/**
		 * Sets only the CPU and RAM entries, using the backend's keys for them, on a fresh
		 * `Demands` built over the map's extant demands.
		 */
		private static Demands demands(APCPlaceMapBuilderBackend backend, PlaceMap map, float cpu, float ram) {
			Demands d = map.getConfig().getNameFactories().getDemandsFactory().create(map.getExtantDemands());
			d.setDemand(backend.getCPUDemand(), cpu);
			d.setDemand(backend.getRAMDemand(), ram);
			return d;
		}
	}

	/** A configuration with nothing set but whether power is considered; every figure 0. */
	private static APCConfiguration config(final boolean considerPower) {
		// Boolean methods answer false, except a method named `considerPower`, which answers the
		// flag. Methods returning `long` answer 0, methods returning `Map` answer an empty map,
		// and every other method answers null.
		return (APCConfiguration) Proxy.newProxyInstance(
				APCConfiguration.class.getClassLoader(), new Class<?>[] {APCConfiguration.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return Boolean.valueOf(considerPower && "considerPower".equals(method.getName()));
					} else if (type == long.class) {
						return Long.valueOf(0);
					} else if (type == Map.class) {
						return Collections.emptyMap();
					}
					return null;
				});
	}

	/** Runs one solve over the map the sub-builder builds. */
	private static PlaceMap solve(TwoNodesSubBuilder subBuilder, boolean considerPower) throws APCException {
		// The environment supplies exactly the given sub-builder and no constraint providers.
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironment() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return Collections.<APCPlaceMapSubBuilder>singletonList(subBuilder);
			}
			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return Collections.emptyList();
			}
		};
		// A fresh token per call; `fire()` runs the single cycle and the out map is taken from its
		// result.
		return new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, config(considerPower),
				new VSPTimeBridgeRealImpl()).create(new VSPTokenSimpleImpl(null)).fire().getOutMap();
	}

	/** The demand the web instances are given, per node. */
	private static Map<PrimInstName<PrimCntr>, Float> webLoadPerNode(PlaceMap out) {
		// The built map has one appl, so the first in the list is web.
		PrimName<PrimAppl> web = out.getApplList().iterator().next().getName();
		Map<PrimInstName<PrimCntr>, Float> retVal = new HashMap<>();
		// Keyed by the bottom-level node each instance runs on; `merge` with `Float::sum` adds
		// instances that share a node. Nodes without an instance get no entry.
		for (PrimInstName<PrimAppl> inst : out.getApplInsts(web)) {
			retVal.merge(out.getBottomCntrInstance(inst),
					out.getApplInst(inst).getDemand(out.getExtantDemands().getDrivingLDdemand()), Float::sum);
		}
		return retVal;
	}

	private static float total(Map<PrimInstName<PrimCntr>, Float> loads) {
		float sum = 0;
		for (float load : loads.values()) {
			sum += load;
		}
		return sum;
	}

	@Test
	void oneSolveCycleBuildsTheMapAndPlacesIt() throws Exception {
		TwoNodesSubBuilder subBuilder = new TwoNodesSubBuilder(1500);

		// A demand of 1500 is more than one node's 1000 CPU, so the load has to be spread over
		// both nodes.
		Map<PrimInstName<PrimCntr>, Float> loads = webLoadPerNode(solve(subBuilder, false));

		assertTrue(subBuilder.finished);
		assertEquals(1500f, total(loads), 0.1f);
		assertEquals(2, loads.size());
	}

	@Test
	void oneSolveCycleWithPowerTurnsOffTheNodeTheLoadDoesNotNeed() throws Exception {
		// A demand of 600 fits on one node, so with power considered the other node is expected to
		// be switched off (ignored).
		PlaceMap out = solve(new TwoNodesSubBuilder(600), true);

		assertEquals(600f, total(webLoadPerNode(out)), 0.1f);
		assertEquals(1, out.getCntrInstBottomList().stream().filter(CntrInstance::isIgnored).count());
	}

	@Test
	void oneSolveCycleWithPowerKeepsTheNodesTheLoadIsWorth() throws Exception {
		// A demand of 1500 needs both nodes, so with power considered neither node is switched
		// off.
		PlaceMap out = solve(new TwoNodesSubBuilder(1500), true);

		assertEquals(1500f, total(webLoadPerNode(out)), 0.1f);
		assertEquals(0, out.getCntrInstBottomList().stream().filter(CntrInstance::isIgnored).count());
	}
}
