package com.ibm.vespa.util.service;

/**
 * Represent a long-running service that can be started/stopped.
 */
public interface VSPRuntimeService {
	/**
	 * Get the service identifier for this service. This gets set on construction and is final.
	 * @return The service Id of this service instance.
	 */
	String getServiceId();
	
	/**
	 * Return true if this service instance has been started, and false otherwise. This is dynamic and can change if the service is started or stopped.
	 * 
	 * @return true if this service instance has been started, and false otherwise.
	 */
	boolean isStarted();
	
	/**
	 * Start this service instance. If it is already started, nothing should happen. 
	 */
	void start();
	
	/**
	 * Stop this service instance. If it is already stopped, nothing should happen. 
	 */
	void stop();
	
}
