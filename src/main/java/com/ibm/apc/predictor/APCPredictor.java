package com.ibm.apc.predictor;

import java.util.Collection;

/**
 * Interface to get a persistent predictor that can be provided data points to 
 * then potentially return an appropriate prediction based off of those data 
 * points using some predictor/analysis module that can be injected. Note the 
 * target for this interface is typically a static instance with the implication 
 * that you can push a lot of artefacts' metric information and that it 
 * discriminates between each {@link APCAggregatePredictor}, thus is hinging on 
 * the {@link APCPredictorData} implementing {@link #equals(Object)} and 
 * {@link #hashCode()}. Typically will be wrapped by an {@link Execution} per 
 * interested {@link APCBrain} when accessing the predictor, to avoid 
 * cross-talk, or be handled globally if all predictions should be stored 
 * everywhere.
 */
public interface APCPredictor {

   /**
    * Interface method to push an observation onto the predictor. 
    *
    * @param data {@link APCPredictorData} containing the verified observation
    * 
    * @return boolean whether the observation was processed successfully
    */
   public boolean pushObservation(APCPredictorData data);

   /**
    * Interface method to push many observations onto the predictor at once. 
    *
    * @param datas {@code Collection<APCPredictorData>} containing the verified 
    * observations
    * 
    * @return boolean whether the observations where processed successfully
    */
   public boolean pushObservations(Collection<APCPredictorData> datas);

   /**
    * Interface method to return a prediction. This is providing the 
    * capability to provide a time to when you want the prediction for and to 
    * fill out a provided prediction object which might have partial data in it. 
    * Might be a good idea to always return a default value for confidence and 
    * then record the reason for each {@link APCSimplePrediction} in it too.  
    *
    * @param whatIsComputed {@link APCSimplePrediction} with the name 
    * association filled out, timestamp that is requested and the 
    * lengthOfPredictionWindow, plus possible some custom confidence value. The 
    * expectation is that the rest of the information will be filled out, and 
    * depending on the confidence there might have already been some cycles 
    * spend on it to then indicate in the reason as well.
    * 
    * @param timestamp {@code long} indicating the time for when the prediction 
    * is valid, not today's prediction for the future, but rather the prediction 
    * for the older specified time is requested.
    * 
    * @return {@link APCSimplePrediction} with the insights as given by the most 
    * appropriate processing required to satisfy the accuracy required.
    */
   public APCSimplePrediction getSimplePrediction(APCSimplePrediction whatIsComputed, long timestamp);

      /**
    * Interface method to return a set of predictions. This is providing the 
    * capability to provide a time to when you want the prediction for and to 
    * fill out a provided prediction object which might have partial data in it. 
    * Might be a good idea to always return a default value for confidence and 
    * then record the reason for each {@link APCSimplePrediction} in it too.  
    *
    * @param whatToCompute {@code Collection<APCSimplePrediction>} with each 
    * object having the name association filled out, timestamp that is 
    * requested and the lengthOfPredictionWindow, plus possible some custom 
    * confidence value. The expectation is that the rest of the information will 
    * be filled out, and depending on the confidence there might have already 
    * been some cycles spend on it to then indicate in the reason as well.
    * 
    * @param timestamp {@code long} indicating the time for when the set of 
    * prediction is valid, not today's prediction for the future, but rather the 
    * prediction for the older specified time is requested.
    * 
    * @return {@code Collection<APCSimplePrediction>} with the insights as given 
    * by the most appropriate processing requested
    */
   public Collection<APCSimplePrediction> getSimplePredictions(Collection<APCSimplePrediction> whatToCompute, long timestamp);

   /**
    * Interface method to clear an entry out of a prediction such that it is not 
    * around for cross-talk anymore. When an {@link Execution} that is wrapping 
    * an {@link APCBrain} is decommissioned, it might be of best interest to 
    * ensure the predictor is still around, but decommissions itself of any 
    * state related to that execution.
    */
   public void decommission();
}
