/*
 * A do-nothing predictor that discards every observation while reporting success, and hands back
 * the given predictions unchanged, ignoring the current time.
 */
package com.ibm.apc.predictor.impl.fake;

import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.APCPredictorData;
import com.ibm.apc.predictor.APCSimplePrediction;

import java.util.Collection;

public class APCPredictorFakeImpl implements APCPredictor {

    public void decommission() {}

	public APCSimplePrediction getSimplePrediction(APCSimplePrediction thePrediction, long currentTime) {
		return thePrediction;
	}

    public Collection<APCSimplePrediction> getSimplePredictions(Collection<APCSimplePrediction> predictions, long currentTime) {
        // The caller's own collection comes back rather than a copy, so later changes to it show
        // through either reference.
        return predictions;
    }
    
	public boolean pushObservation(APCPredictorData pd) {
		return true;
	}

	public boolean pushObservations(Collection<APCPredictorData> data) {
		return true;
	}

}
