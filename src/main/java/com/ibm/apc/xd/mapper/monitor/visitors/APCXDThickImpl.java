package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorFactory;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorShim;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.CellKey;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * APCXD thick modifier implementation.
 * 
 * This implementation looks at the servers in the current mapping and sets
 * either the default value or any customer override as thick value to the given
 * server. the default thick value is calculated based on the equation:
 * (nodeSpeed * nodespeedThreshold) / no. of instances on the node.
 * 
 */
public class APCXDThickImpl extends APCModifierAbstract<APCXDMap> implements
        APCModifier<APCXDMap>, VSPSingleton {

	private static final String fullClassName = APCXDThickImpl.class.getName();

	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private static final Logger logger = Logger.getLogger(fullClassName,
			APCXDMapConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Keep a reference to the "demand predictor shim"
	 * for extracting thick limit overrides.
	 */
	private final APCXDDemandPredictorShim demandPredictorShim = APCXDDemandPredictorFactory
			.getDemandPredictorShim();

	/**
	 * @return The thick modifier instance
	 */
	public static APCXDThickImpl getInstance() {

		// first, get the environment, then get the singleton registry.
		return APCEnvironmentHolder.getEnvironment()
				.accessSingletonRegistry().getOrCreateSingleton(
						APCXDThickImpl.class, null,
						new VSPSingletonRegistry.VSPSingletonFactory<APCXDThickImpl>() {

							public APCXDThickImpl create() {
								return new APCXDThickImpl();
							}
						});
	}

	/**
	 * Construct the APCXDThickImpl.
	 */
	private APCXDThickImpl() {

		// Registered as a CAPACITY modifier.
		super(null, shortClassName, APCModifier.APCModifierType.CAPACITY);

	}

	/**
	 * Tear down this implementation by cleaning up any resources.
	 * 
	 */
	@Override
	public void tearDown() {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "tearDown");
		}

		super.tearDown();

		// The demand predictor is stopped after the base teardown. The shim held by this instance
		// was obtained from it at construction.
		APCXDDemandPredictorFactory.stopDemandPredictor();

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "tearDown");
		}

	}

	/**
	 * Apply the thick limits to the servers of the given map.
	 * 
	 * @return the currentMap, possibly changed.
	 */
	public APCXDMap visit(final APCXDMap apcXDMap) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "visitMap");
		}

		// For each cell with at least one override defined...
		for (Map.Entry<CellKey, Map<String, Map<String, Float>>> currentCellEntry : demandPredictorShim
				.getThickLimits_MultiCell().entrySet()) {
			// Get the cell name and it's thick limit overrides.
			final CellKey thisCellKey = currentCellEntry.getKey();
			final Map<String, Map<String, Float>> thickLimitNodeMap = currentCellEntry
					.getValue();

			// Examine each server in the given map...
			for (APCXDServer currentServer : (Collection<APCXDServer>) (Collection) apcXDMap.getServerRef()) {
				// Ignore servers that don't "belong" to this cell...
				if (thisCellKey.getCellName().equals(
						currentServer.getShortCellName())) {
					
					// Get the server, server instance, cluster and node names
					final String serverFullName = currentServer.getFullName();
					final String serverShortName = currentServer
							.getShortServerInstanceName();
					final String clusterFullName = currentServer
							.getFullClusterName();
					final String nodeShortName = currentServer
							.getShortNodeName();
					
					// Set a default thick or check for a customer override...
					currentServer.setMaximumAssignableDemand(-1.0F);
					
					if (null != clusterFullName) {

						// Did the customer specify a thick override for this server?
						Map<String, Float> thickLimitServerMap = thickLimitNodeMap
								.get(nodeShortName);
						Float thickOverride = null;
						if (null != thickLimitServerMap) {
							thickOverride = thickLimitServerMap.get(serverShortName);
							if (null != thickOverride) {
								float override = thickOverride.floatValue();
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, fullClassName, "visitMap", 
											(serverFullName + ": thickOverride == " + override + "."));
								}
								// The override is applied through reduceMaximumAssignableDemandTo,
								// and the default thick is then not applied.
								currentServer.reduceMaximumAssignableDemandTo(override);
							}
						}

						// perform thick calculation based on the node's speed and speed threshold,
						// shared among the cluster's instances on that node.

                        final APCXDCluster currentCluster = apcXDMap.getCluster(clusterFullName);
                        final String nodeFullName = currentServer.getFullNodeName();
                        final APCXDNode currentNode = apcXDMap.getNode(nodeFullName);
                        // Counts the instances of this server's cluster on the same node, which
                        // share that node's capacity.
                        final int howManyOnNode = currentCluster.howManyOnNode(nodeFullName);

                        // Example: node speed 2000, threshold 0.8 and 4 instances of the cluster
                        // on the node give 400. With howManyOnNode at 0, float division yields
                        // Infinity, or NaN when the numerator is also 0.
                        float defaultThick = 
                                (currentNode.getNodeSpeed() * currentNode
                                .getNodeSpeedThreshold())
                                / howManyOnNode;
                        
                        if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, "visitMap", 
									(serverFullName + ": defaultThick == " + defaultThick + "."));
						}
                        
						// Set the default thick unless the thick override took precedence.
						if (null == thickOverride) {
							currentServer.reduceMaximumAssignableDemandTo(defaultThick);
						}

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, "visitMap", 
									(serverFullName + ": eventualThick == " + currentServer.getMaximumAssignableDemand() + "."));
						}

					} // end if not null cluster name

				} // end if within same cell

			} // end for each server

		} // end for each cell
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "visitMap");
		}

		return apcXDMap;

	}

}
