package com.ibm.apc.xd.demand.predictors.combined;

import com.ibm.apc.helpers.PrintUtils;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictor;
import com.ibm.apc.xd.demand.predictors.basic.APCXDBasicPredictor;
import com.ibm.apc.xd.demand.predictors.wsmm.APCXDWSMMPredictor;
import com.ibm.apc.xd.helpers.APCXDNodeConfigUtils;
import com.ibm.ws.xd.container.state.config.DynamicClusterMemberSensor;
import com.ibm.ws.xd.container.state.config.DynamicClusterSensor;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.wsspi.nodedetect.NodeDetectInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This predictor implementation chooses a predictor implementation based on the
 * platform, e.g. z/OS or distributed, etc. Or, in other words, the
 * implementation chooses between the WSMM and the APC Basic predictor.
 * 
 * 
 */
public class APCXDCombinedPredictor implements APCXDDemandPredictor {

	private static final String fullClassName = APCXDCombinedPredictor.class
			.getName();

	private static final String className = null;

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	APCXDDemandPredictor wsmmDemandPredictor = null;

	APCXDDemandPredictor basicDemandPredictor = null;

	public APCXDCombinedPredictor(String messagesKey) {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "APCXDCombinedPredictor");
		}
		this.wsmmDemandPredictor = new APCXDWSMMPredictor(messagesKey);
		this.basicDemandPredictor = new APCXDBasicPredictor(messagesKey);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "APCXDCombinedPredictor");
		}
	}

	/**
	 * Returns appropriate utility functions. Implementation chooses between ARFM and APC Basic
	 * based on platform
	 */
	public UtilityFunction[] getUtilities(String[] clusterNames) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "getUtilities", PrintUtils.print(clusterNames));
		}
	
		/*
		 * Divide the clusters according to the applicable utility function
		 */
		List<String> clustersWSMM = new LinkedList<String>();
		List<String> clustersBasic = new LinkedList<String>();
		for (int i = 0; i < clusterNames.length; i++) {
			// A cluster goes to the basic predictor when its "pretendZ" custom property is "true"
			// in any case (default "false") or any of its nodes reports OS "os390".
			boolean possiblyZOSCluster = "true"
					.equalsIgnoreCase(DynamicClusterSensor.getCustomProperty(
							clusterNames[i], "pretendZ",
							"false"));
			String[] nodeNames = DynamicClusterMemberSensor
					.getNodeNames(clusterNames[i]);
			for (int k = 0; k < nodeNames.length; k++) {
				NodeDetectInfo nodeDetectInfo = APCXDNodeConfigUtils.getNodeDetectInfo(nodeNames[k]);
				// Nodes without detect info are ignored; one z/OS node is enough to mark the whole
				// cluster.
				if (null != nodeDetectInfo) {
					possiblyZOSCluster |= nodeDetectInfo.getNodeOS()
							.equals("os390");
				}
			}
			if (possiblyZOSCluster) {
				clustersBasic.add(clusterNames[i]);
			} else {
				clustersWSMM.add(clusterNames[i]);
			}
		}

		// instantiate an array for the results
		UtilityFunction[] utilities = new UtilityFunction[clusterNames.length];
		
		// get utility functions
		for (int i = 0; i < clusterNames.length; i++) {
			// The result array keeps input order and length; each cluster is passed to a predictor
			// on its own and only the first element of the reply is used.
			boolean isWsmm = clustersWSMM.contains(clusterNames[i]);
			
			if (isWsmm) {
				utilities[i] = this.wsmmDemandPredictor.getUtilities(new String[] {clusterNames[i] })[0];
				if (null == utilities[i] &&
						logger.isLoggable(Level.FINER)) {
						/*
						 * In this case, the ARFM predictor wasn't able 
						 * to provide a utility function for the current input workload
						 * so we will pass to the APC Basic predictor. Hence the message
						 * indicating so.
						 */
					logger.logp(Level.FINER, className, "getUtilities", "ARFM predictor gave a null ut for " + clusterNames[i] + ", falling back to basic predictor.");
				}
			}
			// The basic predictor covers both non-WSMM clusters and WSMM clusters whose utility
			// came back null; a null from the basic predictor is stored as is.
			if (!isWsmm || null == utilities[i]) {
				utilities[i] = this.basicDemandPredictor
						.getUtilities(new String[] {clusterNames[i] })[0];
			}
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "getUtilities", PrintUtils.print(utilities));
		}
		return utilities;
	}

	/**
	 * Both predictors always run, since routing is decided per cluster on each getUtilities call.
	 */
	public void start() {
		this.wsmmDemandPredictor.start();
		this.basicDemandPredictor.start();
	}

	public void stop() {
		this.wsmmDemandPredictor.stop();
		this.basicDemandPredictor.stop();
	}
	
	/**
	 * Limits come from the WSMM predictor only, including for clusters routed to the basic
	 * predictor.
	 */
	public Map<String, Map<String, Float>> getThickLimits() {
		return wsmmDemandPredictor.getThickLimits();
	}
}
