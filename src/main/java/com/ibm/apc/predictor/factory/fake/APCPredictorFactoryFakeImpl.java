package com.ibm.apc.predictor.factory.fake;

import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.impl.fake.APCPredictorFakeImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

/**
 * Makes a new fake predictor, which predicts what it is given, on each call.
 */
public class APCPredictorFactoryFakeImpl implements VSPThingFactory<APCPredictor> {

	public APCPredictor create() {
		return new APCPredictorFakeImpl();
	}
}
