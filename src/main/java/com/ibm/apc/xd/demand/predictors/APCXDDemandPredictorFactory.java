package com.ibm.apc.xd.demand.predictors;

/**
 * Hands out the one demand predictor shim of the process and stops it.
 */
public class APCXDDemandPredictorFactory {
	private static APCXDDemandPredictorShim shim = null;

	// static only
	private APCXDDemandPredictorFactory() {
	}

	public static synchronized APCXDDemandPredictorShim getDemandPredictorShim() {
		if (null == shim) {
			shim = new APCXDDemandPredictorShim();
			shim.start();
		}
		return shim;
	}

	public static synchronized void stopDemandPredictor() {
		if (null != shim) {
			shim.stop();
			shim = null;
		}
	}
}
