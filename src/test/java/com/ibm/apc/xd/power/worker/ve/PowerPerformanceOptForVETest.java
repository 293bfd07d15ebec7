package com.ibm.apc.xd.power.worker.ve;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilder;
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
import com.ibm.apc.placemap.prim.name.PrimName;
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
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The VE power placement over a built super map of two nodes (CPU 1000 each, eligible for power
 * control) and one application wanting the given CPU.
 */
class PowerPerformanceOptForVETest {

	/** A configuration with no property set: every figure and flag takes its default. */
	private static APCConfiguration config() {
		return (APCConfiguration) Proxy.newProxyInstance(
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
	}

	private static Demands demands(APCPlaceMapBuilderBackend backend, PlaceMap map, float cpu, float ram) {
		Demands d = map.getConfig().getNameFactories().getDemandsFactory().create(map.getExtantDemands());
		d.setDemand(backend.getCPUDemand(), cpu);
		d.setDemand(backend.getRAMDemand(), ram);
		return d;
	}

	/** Places the two-node map with the VE power placement and returns the out map. */
	private static PlaceMap place(float webDemand) throws APCException {
		APCPlaceMapSubBuilder subBuilder = new APCPlaceMapSubBuilder() {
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
						backend.getSuperMapConfigImpl().addToCntrInstsEligibleForPowerControl(node.getInstName());
						backend.glueCntrInstIntoMap(map, CntrInstanceFactory.createCntrInstance(names, jvm, node,
								map.getExtantDemands(), new HashMap<>(), new VSPPropertiesImpl()));
					}
					ApplGroup group = ApplGroupFactory.createTransactional(names, "gold");
					map.addApplGroup(group);
					Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = new HashMap<>();
					maxInstsInCntr.put(jvm.getName(), 1);
					Appl web = ApplFactory.createTransactionalAppl(names, "web", OperationalMode.AUTOMATIC,
							demands(backend, map, 0, 1024), new UtilityFunctionLinear(webDemand, 1), null, 0, 2, 0, 2,
							false, false, null, maxInstsInCntr, map.getExtantDemands(), new HashMap<>(),
							new VSPPropertiesImpl());
					backend.glueApplIntoMap(map, web, group);
				} catch (Exception e) {
					throw new APCException(e);
				}
			}

			public void finished() {
			}
		};
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironment() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return Collections.singletonList(subBuilder);
			}
			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return Collections.emptyList();
			}
		};
		APCConfiguration config = config();
		APCPlaceMapBuilder builder = new APCPlaceMapBuilder(new VSPTokenSimpleImpl(null), env, config,
				new VSPTimeBridgeRealImpl());
		builder.injectSubBuilders(env.getAPCSubBuilders());
		builder.createSuperMap();
		return new PowerPerformanceOptForVE(config).place(builder.getSuperMap()).getOutMap();
	}

	private static long ignoredNodes(PlaceMap out) {
		return out.getCntrInstBottomList().stream().filter(CntrInstance::isIgnored).count();
	}

	@Test
	void switchesOffTheNodeTheLoadDoesNotNeed() throws Exception {
		assertEquals(1, ignoredNodes(place(600)));
	}

	@Test
	void keepsBothNodesWhenTheLoadNeedsThem() throws Exception {
		assertEquals(0, ignoredNodes(place(1500)));
	}
}
