package com.ibm.apc.predictor;

/**
 * The basic input data to predict any of our aggregates. It consists of the 
 * artefact name, the metric name and a timestamp and value. Note the output 
 * will be based off of previous "APCPredictorData" as the implementation 
 * allows. 
 */
public class APCPredictorData {

	private static final String fullClassName = APCPredictorData.class.getName();
	/**
	 * The class name without its package, used in toString.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * The artefact and metric are fixed at construction. Only the timestamp and the value can
	 * change afterwards.
	 */
	private final String artefactID;
	private final String metricID;
	private long timeStamp;
	private float value;
   
	/**
	 * Constructor. Will default the timestamp and value for you.
	 * 
	 * @param artefactID {@link String} corresponding to the id
	 * @param metricID {@link String} corresponding to the metric
	 */
	public APCPredictorData(String artefactID, String metricID) {

	   // A timestamp of -1 and a value of NEGATIVE_INFINITY mean no observation has been recorded
	   // yet.
	   this(artefactID, metricID, -1, Float.NEGATIVE_INFINITY);
	}

	/**
	 * Constructor. 
	 * 
	 * @param artefactID {@link String} corresponding to the id
	 * @param metricID {@link String} corresponding to the metric
	 * @param timeStamp time that corresponds to this message
	 * @param value to store with the message
	 */
   public APCPredictorData(final String artefactID, final String metricID, long timeStamp, float value) {

      this.artefactID = artefactID;
      this.metricID = metricID;
      this.timeStamp = timeStamp;
      this.value = value;
   }

	/**
	 * @return {@link String} of the id
	 * */
	public String getArtefactID() {

		return artefactID;
	}

	/**
	 * @return {@link String} of the metric used to calculate the data
	 * */
	public String getMetricID() {

		return metricID;
	}

	/**
	 * @return {@code long} corresponds to the timeStamp of this stored data
	 * */
	public long getTimeStamp() {

		return timeStamp;
	}

	/**
	 * @return {@code float} corresponds to the value of this stored data
	 * */
	public float getValue() {

		return value;
	}

	/**
	 * Type-safe method to set the time stamp.
	 * 
	 * @param newTimeStamp in milliseconds from January 1, 1970 UTC.
	 */
	public void setTimeStamp(long newTimeStamp) {

		// Any value is accepted, including negative ones.
		this.timeStamp = newTimeStamp;
	}

	/**
	 * Type-safe method to set the value.
	 * 
	 * @param newValue
	 *           with the value for this observation.
	 */
	public void setValue(float newValue) {

		this.value = newValue;
	}

	/**
	 * Package-private so that APCSimplePrediction can reuse the same field text in its own
	 * toString.
	 */
	String toStringHelper() {

		return " artefact=" + getArtefactID() + ", metric=" + getMetricID() + ", timeStamp=" + getTimeStamp() + ", value=" + getValue();
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {

		return "{" + shortClassName + toStringHelper() + "}";
	}
}
