package com.ibm.apc.xd.demand.predictors;

import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Map;

/**
 * Predicts the demand of the XD clusters of a cell as utility functions, plus per-node thickness
 * limits of clusters.
 */
public interface APCXDDemandPredictor {
	/**
	 * The utility function of each named cluster (null where the predictor knows none);
	 * isZ tells, per cluster, whether it runs on z/OS nodes.
	 */
	UtilityFunction[] getUtilities_ShortViaShim(boolean[] isZ, String[] clusterNames);

	/** cluster name to node name to the most the cluster may use on that node. */
	Map<String, Map<String, Float>> getThickLimits_ShortViaShim();

	void start();

	void stop();

	/** Takes in the samples gathered since the last update. */
	void update();
}
