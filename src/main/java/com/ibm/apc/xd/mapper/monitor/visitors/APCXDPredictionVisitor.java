/*
 * Implements a capacity-type map modifier that, on each visit, passes the cluster keys of the
 * map's APCXDClusterImpl clusters to the demand predictor shim and stores each returned utility
 * function back on its cluster. The instance comes from the environment's singleton registry
 * rather than being built directly, and it uses one shim, fetched at construction, for its whole
 * life.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorFactory;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorShim;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each cluster of the XD map the utility function the demand predictor makes for it from
 * the samples since the last visit.
 */
public class APCXDPredictionVisitor extends APCModifierAbstract<APCXDMap> implements APCModifier<APCXDMap>, VSPSingleton {
	private static final String fullClassName = APCXDPredictionVisitor.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final APCXDDemandPredictorShim shim = APCXDDemandPredictorFactory.getDemandPredictorShim();

	public static APCXDPredictionVisitor getInstance() {
		// Asks the environment's singleton registry for the instance, handing it a factory that
		// builds one with the private constructor.
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
				APCXDPredictionVisitor.class, null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDPredictionVisitor>() {
					public APCXDPredictionVisitor create() {
						return new APCXDPredictionVisitor();
					}
				});
	}

	private APCXDPredictionVisitor() {
		super(null, shortClassName, APCModifier.APCModifierType.CAPACITY);
	}

	public APCXDMap visit(APCXDMap map) {
		List<APCXDCluster> clusters = new ArrayList<APCXDCluster>();
		List<ClusterKey> keys = new ArrayList<ClusterKey>();
		// Clusters of other types get no key and keep their current utility function; the two
		// lists are filled together, so index i names the same cluster in both.
		for (APCXDCluster c : map.getClusterRef()) {
			if (c instanceof APCXDClusterImpl) {
				clusters.add(c);
				keys.add(((APCXDClusterImpl) c).getClusterKey());
			}
		}
		// The update runs before the query so the utilities come from the current sample set.
		shim.update();
		UtilityFunction[] ufs = shim.getUtilities_MultiCell(keys.toArray(new ClusterKey[keys.size()]));
		// Pairs ufs[i] with clusters.get(i) by position, relying on the shim returning the
		// utilities in the order of the keys it was given.
		for (int i = 0; i < ufs.length; i++) {
			clusters.get(i).setUtilityFunction(ufs[i]);
		}
		return map;
	}
}
