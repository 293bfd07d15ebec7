package com.ibm.ensemble.local.base.common;

/** This interface allows the caller of a class to provide a recording 
 *  mechanism for recording caught exeptions.
 *   
 */
public interface ErrorRecorder {
	
	/**
	 * Receives where the exception was caught and the exception itself.
	 */
	public void errorOccured(String location, Exception error);

}
