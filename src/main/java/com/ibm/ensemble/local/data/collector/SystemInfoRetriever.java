package com.ibm.ensemble.local.data.collector;

/**
 *    Ensemble SystemInfo Retriever Interface.
 */

public interface SystemInfoRetriever {
	/**
	 * Processor speed as text; it may be null when it could not be read.
	 */
	public String getProcessorSpeed();
}
