package com.ibm.apc.solver.oneshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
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
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * One solve cycle: the one-shot solver builds the super map through the place map builder from a
 * sub-builder and places it.
 */
class BrainOneShotSolverTest {

	/** Builds two nodes (CPU 1000 each) with a server each, and an appl that wants 1500 of CPU. */
	private static class TwoNodesSubBuilder implements APCPlaceMapSubBuilder {
		boolean finished = false;

		public String getName() {
			return "twoNodes";
		}

		public void goBuild(APCPlaceMapBuilderBackend backend) throws APCException {
			try {
				PlaceMap map = backend.getPlaceMap();
				NameCreators names = map.getConfig().getNameFactories();
				Cntr jvm = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, map.getExtantDemands(),
						demands(backend, map, 0, 0), new HashMap<>(), new HashMap<>(), new HashMap<>(),
						new HashMap<>(), new VSPPropertiesImpl());
				backend.glueCntrIntoMap(map, jvm);
				for (String name : new String[] {"node1", "node2"}) {
					CntrInstance node = BLCIFactory.createBLCI(names, name, map.getExtantDemands(),
							demands(backend, map, 1000, 4096), new HashMap<>(), new VSPPropertiesImpl());
					backend.glueBottomLevelCntrInstIntoMap(map, node);
					backend.glueCntrInstIntoMap(map, CntrInstanceFactory.createCntrInstance(names, jvm, node,
							map.getExtantDemands(), new HashMap<>(), new VSPPropertiesImpl()));
				}
				ApplGroup group = ApplGroupFactory.createTransactional(names, "gold");
				map.addApplGroup(group);
				Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = new HashMap<>();
				maxInstsInCntr.put(jvm.getName(), 1);
				Appl web = ApplFactory.createTransactionalAppl(names, "web", OperationalMode.AUTOMATIC,
						demands(backend, map, 0, 1024), new UtilityFunctionLinear(1500, 1), null, 0, 2, 0, 2, false,
						false, null, maxInstsInCntr, map.getExtantDemands(), new HashMap<>(), new VSPPropertiesImpl());
				backend.glueApplIntoMap(map, web, group);
			} catch (Exception e) {
				throw new APCException(e);
			}
		}

		public void finished() {
			finished = true;
		}

		private static Demands demands(APCPlaceMapBuilderBackend backend, PlaceMap map, float cpu, float ram) {
			Demands d = map.getConfig().getNameFactories().getDemandsFactory().create(map.getExtantDemands());
			d.setDemand(backend.getCPUDemand(), cpu);
			d.setDemand(backend.getRAMDemand(), ram);
			return d;
		}
	}

	/** A configuration with nothing set: no power, no parameters, every figure 0. */
	private static final APCConfiguration NO_POWER = (APCConfiguration) Proxy.newProxyInstance(
			APCConfiguration.class.getClassLoader(), new Class<?>[] {APCConfiguration.class},
			(proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				} else if (type == long.class) {
					return Long.valueOf(0);
				} else if (type == Map.class) {
					return Collections.emptyMap();
				}
				return null;
			});

	@Test
	void oneSolveCycleBuildsTheMapAndPlacesIt() throws Exception {
		final TwoNodesSubBuilder subBuilder = new TwoNodesSubBuilder();
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironment() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return Collections.<APCPlaceMapSubBuilder>singletonList(subBuilder);
			}
			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return Collections.emptyList();
			}
		};

		InAndOutPlaceMaps iaom = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, NO_POWER,
				new VSPTimeBridgeRealImpl()).create(new VSPTokenSimpleImpl(null)).fire();

		assertTrue(subBuilder.finished);
		PlaceMap out = iaom.getOutMap();
		PrimName<PrimAppl> web = out.getApplList().iterator().next().getName();
		float satisfied = 0;
		Set<PrimInstName<PrimCntr>> nodes = new HashSet<>();
		for (PrimInstName<PrimAppl> inst : out.getApplInsts(web)) {
			satisfied += out.getApplInst(inst).getDemand(out.getExtantDemands().getDrivingLDdemand());
			nodes.add(out.getBottomCntrInstance(inst));
		}
		assertEquals(1500f, satisfied, 0.1f);
		assertEquals(2, nodes.size());
	}
}
