/*
 * Keeps one demand predictor per cell in a static map guarded by locking on that map, and routes
 * multi-cell requests to the right one. A cell listener registered when the class loads adds and
 * starts a combined predictor when a cell appears, and stops and drops it when the cell goes; the
 * constructor does the same for the local cell. Utility requests are grouped by cell, given
 * per-cluster z flags taken from node platform types, passed to each cell's predictor, and put
 * back into the caller's order. Lifecycle and thick-limit calls go to every registered predictor.
 */
package com.ibm.apc.xd.demand.predictors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.demand.predictors.combined.APCXDCombinedPredictor;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDClusterUtils;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDClusterMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.APCXDNodeMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ConfigUtils;
import com.ibm.ws.xd.container.state.odc.XdCsListener_Cell;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cell;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APC xD demand predictor
 */
public class APCXDDemandPredictorShim implements APCXDDemandPredictorMultiCell {

	private static final String fullClassName = APCXDDemandPredictorShim.class.getName();
	/**
	 * Text after the last dot of the full class name, so "a.b.Shim" gives "Shim"; with no dot,
	 * lastIndexOf gives -1 and the whole name is kept.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	private static final Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Static, so every instance shares these predictors; each read or write in this class first
	 * locks this map.
	 */
	private static Map<CellKey /* cellKey */, APCXDDemandPredictor /* perCellPredictor */> cellKeyToPredictor = new HashMap<CellKey /* cellKey */, APCXDDemandPredictor /* perCellPredictor */>();

	/**
	 * Only cell add and remove events change the predictor map; property events are ignored.
	 */
	private static XdCsListener_Cell xdCsListener_Cell = new XdCsListener_Cell()
	{

		

		@Override
		public void cellModified(XdCsConfig_Cell source, CellKey cellKey, String property, Object oldValue, Object newValue) {
			// nothing to do here in this implementation; predictors are only started/stopped on cell add/remove
			
		}

		@Override
		public void customPropertyAdded(XdCsConfig_Cell source, CellKey cellKey, String property, Object value) {
			// nothing to do here in this implementation.
			
		}
		
		@Override
		public void customPropertyModified(XdCsConfig_Cell source, CellKey cellKey, String keyname, Object oldValue, Object newValue) {
			// nothing to do here in this implementation
			
		}

		@Override
		public void customPropertyRemoved(XdCsConfig_Cell source, CellKey cellKey, String property, Object value) {
			// nothing to do here in this implementation.
			
		}

		@Override
		public void cellAdded(XdCsConfig_Cell source, CellKey cellKey) {
			handleConfigChange_CellAdded(cellKey);
		}

		@Override
		public void cellRemoved(XdCsConfig_Cell source, CellKey cellKey) {
			handleConfigChange_CellRemoved(cellKey);
		}
	};
	
	static {
		XdCsListener_Cell.subscribe(xdCsListener_Cell, true);
	}
	
	public APCXDDemandPredictorShim() {
		// synthetically call the routine below so that we can reuse ~all of its logic
		handleConfigChange_CellAdded(
				ConfigUtils.getCellKey());
	}
	

	/**
	 * Also called from the constructor, so a cell already added by the listener is not given a
	 * second predictor.
	 */
	private static void handleConfigChange_CellAdded(CellKey cellKey) {
		synchronized(cellKeyToPredictor) {
			if (cellKeyToPredictor.get(cellKey) == null) {
				APCXDDemandPredictor apcxdCombinedPredictor = new APCXDCombinedPredictor(cellKey.getCellName());
				// The predictor is started before it is published in the map, and the lock keeps
				// other callers from seeing it in between.
				apcxdCombinedPredictor.start();
				cellKeyToPredictor.put(cellKey,
						apcxdCombinedPredictor);
				if (logger.isLoggable(Level.INFO)) {
					String[] params = { cellKey.toString(), "CellAdded", "", "" };
					logger.log(Level.INFO,
							APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_StateChange", params));
				}
			}
		}
	}

	/**
	 * Stopping an unknown cell, or the same cell twice, does nothing because the lookup returns
	 * null.
	 */
	private static void handleConfigChange_CellRemoved(CellKey cellKey) {
		synchronized( cellKeyToPredictor) {
			APCXDDemandPredictor apcxdCombinedPredictor = cellKeyToPredictor.get(cellKey);
			if (apcxdCombinedPredictor != null) {
				apcxdCombinedPredictor.stop();
				cellKeyToPredictor.remove(cellKey);
				if (logger.isLoggable(Level.INFO)) {
					String[] params = { cellKey.toString(), "CellRemoved", "", "" };
					logger.log(Level.INFO,
							APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_StateChange", params));
				}
			}
		}
	}
	
	/**
	 * The shim serves only the multi-cell form; the per-cell form is reached on the predictors it
	 * holds, not on this class.
	 */
	@Override
	public UtilityFunction[] getUtilities_ShortViaShim(boolean[] isZ,
			String[] clusterNames) {
		throw new IllegalArgumentException("Incorrect usage");
	}
	
	/**
	 * Returns one utility per inbound cluster key at the same index. For keys [A@c1, B@c2, C@c1],
	 * c1's predictor gets [A, C] and c2's gets [B], and the results are placed back into slots 0,
	 * 2 and 1.
	 */
	@Override
	public UtilityFunction[] getUtilities_MultiCell(
			ClusterKey[] inboundClusterKeys) {
		UtilityFunction[] outputUtilities = new UtilityFunction[inboundClusterKeys.length];
		Map<CellKey, List<ClusterKey>> cellKeyToClusterKeys = new HashMap<CellKey, List<ClusterKey>>();
		Map<ClusterKey, UtilityFunction> clusterKeyToUtility = new HashMap<ClusterKey, UtilityFunction>();
		
		synchronized(cellKeyToPredictor) {
			// Split cluster keys by cell keys
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "inboundClusterKeys.length=" + inboundClusterKeys.length);
			}
			// Cluster keys are grouped by cell in their inbound order, which keeps each cell's
			// array indexes in line with its clusterNames.
			for (ClusterKey clusterKey : inboundClusterKeys) {
				CellKey cellKey = clusterKey.getCellKey();
				List<ClusterKey> cellKeyToClusterKeysList = cellKeyToClusterKeys.get(cellKey);
				if (cellKeyToClusterKeysList == null) {
					cellKeyToClusterKeysList = new ArrayList<ClusterKey>();
					cellKeyToClusterKeys.put(cellKey, cellKeyToClusterKeysList);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "cellKey=" + cellKey + " has been mapped to clusterKey=" + clusterKey);
					}
				}
				cellKeyToClusterKeysList.add(clusterKey);
			}
	
			{
				// Obtain isZ using cluster and node 'platform-type' attribute info.
				APCXDClusterMonitorImplMultiCell multiCell_APCXDClusterMonitor = 
						APCXDClusterMonitorImplMultiCell.getInstance();
				APCXDNodeMonitorImplMultiCell multiCell_APCXDNodeMonitor = 
						APCXDNodeMonitorImplMultiCell.getInstance();
				// The monitors' maps are used as they are, without copying; lookups use full
				// cluster and node names.
				Map<String, APCXDClusterImpl> clusters = multiCell_APCXDClusterMonitor.getAllNoCopy();
				Map<String, APCXDNodeImpl> nodes = multiCell_APCXDNodeMonitor.getAllNoCopy();
				
				
				// Invoke by using the keys, per cell. The utility index order is returned in the same order as input clusterkeys.
				for (Map.Entry<CellKey, List<ClusterKey>> inboundCellKeyToClusterKeys : cellKeyToClusterKeys.entrySet()) {
					// Derive from the cell's mapping the local input to APCXDCombinedPredictor.getUtilities_ShortViaShim(final boolean[] isZ, final String[] clusterNames).
					CellKey cellKey = inboundCellKeyToClusterKeys.getKey();
					List<ClusterKey> clusterKeysOfCell = inboundCellKeyToClusterKeys.getValue();
					String clusterNames[] = new String[clusterKeysOfCell.size()];
					boolean[] cellKeyIsZ = new boolean[clusterKeysOfCell.size()];
					ClusterKey[] clusterKeysOfCellArray = new ClusterKey[clusterKeysOfCell.size()];

					for (int i = 0; i != clusterKeysOfCell.size(); i++) {
						clusterKeysOfCellArray[i] = clusterKeysOfCell.get(i);
						clusterNames[i] = clusterKeysOfCell.get(i).getClusterName();
						
						// A cluster absent from the cluster monitor keeps false here and is still
						// sent to its cell's predictor.
						cellKeyIsZ[i] = false;
						APCXDClusterImpl apcCluster = clusters.get(APCXDClusterUtils.getFullName(clusterKeysOfCellArray[i]));
						if (apcCluster != null) {		
							// A cluster counts as z if any one of its known nodes reports platform
							// type "os390"; nodes missing from the monitor or without a type are
							// skipped.
							Set<String> fullNodeNames = apcCluster.getAllNodeNames();
							Iterator<String> nodeIter = fullNodeNames.iterator();
							while (nodeIter.hasNext()) {
								String fullNodeName = nodeIter.next();
								APCXDNodeImpl apcNodeImpl = nodes.get(fullNodeName);
								if (apcNodeImpl == null) {
									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "WARNING: apcNodeImpl is null when fullNodeName=" + fullNodeName);
									}
									continue;
								}
								String nodePlatformType = apcNodeImpl.getNodePlatformType();
								if (nodePlatformType == null) {
									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "WARNING: nodePlatformType is null when fullNodeName=" + fullNodeName);
									}
									continue;
								}
								if (nodePlatformType.compareTo("os390") == 0) {
									cellKeyIsZ[i] = true;
									break; // sufficient to infer isZ
								}					
							}
							// When no node is z, the cluster's "pretendZ" property can still set
							// the flag; anything other than a case-insensitive "true" leaves it
							// false.
							if (! cellKeyIsZ[i]) {
								// Allow a cluster to be treated as z via the "pretendZ" cluster property.
								cellKeyIsZ[i] = Boolean.parseBoolean(apcCluster.getClusterProperty("pretendZ", "false"));
							}							
						}
					}
					
					
					// The predictor returns utilities in the same index order as clusterNames, so
					// index i maps back to clusterKeysOfCellArray[i].
					UtilityFunction[] cellUtilityFunctions = cellKeyToPredictor.get(cellKey).getUtilities_ShortViaShim(cellKeyIsZ, clusterNames);
					
					for (int i = 0; i != clusterKeysOfCellArray.length; i++) {
						clusterKeyToUtility.put(clusterKeysOfCellArray[i],
								cellUtilityFunctions[i]);
						
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "mapped clusterKey=" + clusterKeysOfCellArray[i] + " with utility=" + cellUtilityFunctions[i]);
						}
					}
				}
				// Permute with index of inboundClusterKeys for response.
				for (int i = 0; i != inboundClusterKeys.length; i++) {
				    outputUtilities[i] = clusterKeyToUtility.get(inboundClusterKeys[i]);
				    
				    if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "getUtilitiesMultiCell", "linked index=" + i + " to utility=" + outputUtilities[i]);
					}
				}
			}
		}
		
		return outputUtilities;
	}

	@Override
	public Map<String /* cluster name */, Map<String /* nodeName */, Float /* thick limit */>> getThickLimits_ShortViaShim() {
		throw new IllegalArgumentException("Incorrect usage");
	}
	
	/**
	 * Builds a new outer map keyed by cell, holding each predictor's own map of cluster name to
	 * node to thick limit; with no cells registered it is empty.
	 */
	@Override
	public Map<CellKey /* cellKey */, Map<String /* cluster name */, Map<String /* nodeName */, Float /* thick limit */>>> getThickLimits_MultiCell() {

		Map<CellKey, Map<String, Map<String, Float>>> multiCellThickLimits = new HashMap<CellKey, Map<String,Map<String,Float>>>();
		synchronized(cellKeyToPredictor) {
			for (Map.Entry<CellKey, APCXDDemandPredictor> entry : cellKeyToPredictor.entrySet()) {
				CellKey cellKey = entry.getKey();
				APCXDDemandPredictor cellKeyPredictor = cellKeyToPredictor.get(cellKey);
				multiCellThickLimits.put(cellKey, cellKeyPredictor.getThickLimits_ShortViaShim());
			}
		}
		return multiCellThickLimits;
	}

	/**
	 * Goes to every predictor now registered, including ones the cell listener already started
	 * when it added them.
	 */
	@Override
	public void start() {
		synchronized(cellKeyToPredictor) {
			for (Map.Entry<CellKey, APCXDDemandPredictor> entry : cellKeyToPredictor.entrySet()) {
				entry.getValue().start();
			}
		}
		
	}

	/**
	 * Stopping here leaves the predictors in the map, so a later cell-removed event still finds
	 * them and stops them again.
	 */
	@Override
	public void stop() {
		synchronized(cellKeyToPredictor) {
			for (Map.Entry<CellKey, APCXDDemandPredictor> entry : cellKeyToPredictor.entrySet()) {
				entry.getValue().stop();
			}
		}
		
	}

	/**
	 * Each cell's predictor is updated in turn while the lock is held, so cells cannot be added or
	 * removed during the pass.
	 */
	@Override
	public void update() {
		synchronized(cellKeyToPredictor) {
			for (Map.Entry<CellKey, APCXDDemandPredictor> entry : cellKeyToPredictor.entrySet()) {
				entry.getValue().update();
			}
		}
	}
	
    /**
     * Builds an int id from the tie breaker's string hash. The loop appends the tie breaker again
     * whenever the hash equals Integer.MIN_VALUE, which makes a longer string with a new hash, and
     * it stops at the first hash that is not MIN_VALUE. An empty tie breaker hashes to 0, so the
     * loop ends on the first pass.
     */
    private static int generateOriginId(String tieBreaker) {
        // Repeat the tie breaker until the hash differs from Integer.MIN_VALUE
        String str = "";
        int uid = Integer.MIN_VALUE;
        while(uid == Integer.MIN_VALUE) {
            str = str + tieBreaker;
            uid = str.hashCode();
        }
        return uid;
    }
}
