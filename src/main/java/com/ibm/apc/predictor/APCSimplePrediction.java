package com.ibm.apc.predictor;

/**
 * Our simple level of prediction... nothing crazy.
 *
 */
public class APCSimplePrediction extends APCPredictorData {

	private static final String fullClassName = APCSimplePrediction.class.getName();
	/**
	 * Keeps its own short name so that toString shows the subclass, not APCPredictorData.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	/** Around 3 * sigma to help give confidence particularly to peaks. */
	static private final float DEFAULT_CONFIDENCE = (float) 0.997;

	/**
	 * -1 means no window has been set.
	 */
	private long lengthOfPredictionWindow;
	private float confidence;
	private float worstCaseValue;
	private String reason;

	/**
	 * Constructor
	 * 
	 * @param artefactID
	 * @param metricID
	 */
	public APCSimplePrediction(String artefactID, String metricID) {
		
		this(artefactID, metricID, -1);
	}

	/**
	 * Constructor
	 * 
	 * @param artefactID
	 * @param metricID
	 * @param lengthOfPredictionWindow or how long into the past your look
	 */
	public APCSimplePrediction(String artefactID, String metricID, long lengthOfPredictionWindow) {
		
		// The parent sets the timestamp to -1 and the value to NEGATIVE_INFINITY, meaning no
		// prediction has been made yet.
		super(artefactID, metricID);
		this.lengthOfPredictionWindow = lengthOfPredictionWindow;
		// Every new prediction starts at 0.997, before any data has been looked at.
		this.confidence = DEFAULT_CONFIDENCE;
		this.reason = null;
		// NEGATIVE_INFINITY means no worst case has been computed yet.
		this.worstCaseValue = Float.NEGATIVE_INFINITY;
	}

	/**
	 * Returns the length of the prediction window of this APCSimplePrediction object.
	 * 
	 * @return lengthOfPredictionWindow of the prediction
	 */
	public long getLengthOfPredictionWindow() {
		
		return lengthOfPredictionWindow;
	}

	/**
	 * Set lengthOfPredictionWindow for the APCSimplePrediction object. 
	 * Controls the tradeoff between sensitivity and confidence.
	 * 
	 * @param newLengthOfPredictionWindow for the prediction. 
	 */
	public void setLengthOfPredictionWindow(long newLengthOfPredictionWindow) {
		
		this.lengthOfPredictionWindow = newLengthOfPredictionWindow;
	}

	/**
	 * Returns APCSimplePrediction object of calculated confidence.
	 * 
	 * @return float representing confidence
	 */
	public float getConfidence() {

		return confidence;
	}

	/**
	 * Set the confidence for the APCSimplePrediction object. Note that if the
	 * confidence is above 1 or below 0 it will be set to -1. Any
	 * value is considered valid for being passed to this setter method
	 * 
	 * @param newConfidence
	 */
	public void setConfidence(float newConfidence) {
		
		// Keeps values in the inclusive range 0 to 1. Anything outside becomes the marker -1, so
		// 1.5 gives -1 and 0 stays 0. NaN fails both comparisons, so it is stored as given.
		if (newConfidence > 1 || newConfidence < 0) {
			
			this.confidence = -1;
		} 
		else {
			
			this.confidence = newConfidence;
		}
	}

	/**
	 * Returns APCSimplePrediction object of worstCaseValue with this confidence.
	 * 
	 * @return worstCaseValue of the prediction
	 */
	public float getWorstCaseValue() {
		
		return worstCaseValue;
	}

	/**
	 * Set the worstCaseValue for the APCSimplePrediction object. Note that if the
	 * worstCaseValue is NEGATIVE_INFINITY  any value (positive or negative) is
	 * considered valid for being passed to this setter method.
	 * 
	 * @param newWorstCaseValue
	 */
	public void setWorstCaseValue(float newWorstCaseValue) {
		
		// Any float is stored unchanged, with no range check.
		this.worstCaseValue = newWorstCaseValue;
	}

	/**
	 * Returns APCSimplePrediction object for the reason associated with the
	 * prediction.
	 * 
	 * @return String representing reason there.
	 */
	public String getReason() {
		
		return reason;
	}

	/**
	 * Set the reason for the APCSimplePrediction object (e.g., "is not available",
	 * "There isn't enough valid data to make a prediction",
	 * "There is a configuration updated thus no data point for now", etc...).
	 * 
	 * @param newReason
	 */
	public void setReason(String newReason) {
		
		this.reason = newReason;
	}

	@Override
	public String toString() {
		
		// Reuses the parent's field text and adds the prediction-specific fields after it.
		return "{" + shortClassName + super.toStringHelper() + ", window=" + getLengthOfPredictionWindow() + ", worstCaseValue="
				+ getWorstCaseValue() + ", confidence=" + getConfidence() + ", reason=" + getReason() + "}";
	}
}
