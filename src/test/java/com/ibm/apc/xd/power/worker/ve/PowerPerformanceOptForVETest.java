/*
 * Builds a super map from the two-node sub builder of BrainOneShotSolverTest, runs
 * PowerPerformanceOptForVE on it and counts the nodes marked ignored in the out map, which the
 * tests read as nodes switched off. With a demand of 600 one node of CPU 1000 is enough, so one
 * node is expected ignored; 1500 is more than one node holds, so none is.
 */
package com.ibm.apc.xd.power.worker.ve;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilder;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.oneshot.BrainOneShotSolverTest;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The VE power placement over a built super map of two nodes (CPU 1000 each, eligible for power
 * control) and one application wanting the given CPU.
 */
class PowerPerformanceOptForVETest {

	/** A configuration with no property set: every figure and flag takes its default. */
	private static APCConfiguration config() {
		// Dynamic proxy that answers every configuration call by its return type: false, 0, an
		// empty map, or null for any other type.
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

	/** Places the two-node map with the VE power placement and returns the out map. */
	private static PlaceMap place(float webDemand) throws APCException {
		// The sub builder supplies the two nodes and the one application with the given demand.
		APCPlaceMapSubBuilder subBuilder = new BrainOneShotSolverTest.TwoNodesSubBuilder(webDemand);
		// Solve environment with just that sub builder and no constraint providers.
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
		// Sub builders must be injected before createSuperMap, which builds the map the placement
		// reads.
		builder.injectSubBuilders(env.getAPCSubBuilders());
		builder.createSuperMap();
		// The same configuration proxy goes to the builder and to the placement.
		return new PowerPerformanceOptForVE(config).place(builder.getSuperMap()).getOutMap();
	}

	/**
	 * Counts the bottom container instances, the nodes here, that the placement marked ignored.
	 */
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
