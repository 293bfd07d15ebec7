/*
 * Widens the single-cell predictor with lookups keyed by cluster and cell keys rather than bare
 * names, so one predictor can serve clusters from several cells.
 */
package com.ibm.apc.xd.demand.predictors;

import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Map;

/**
 * A demand predictor over the clusters of several cells.
 */
public interface APCXDDemandPredictorMultiCell extends APCXDDemandPredictor {
	UtilityFunction[] getUtilities_MultiCell(ClusterKey[] clusterKeys);

	Map<CellKey, Map<String, Map<String, Float>>> getThickLimits_MultiCell();
}
