package com.ibm.venture.vmshimactivitypublisher.messaging;

/**
 * Receives the activity messages of a messaging client.
 */
public interface MessageListener
{
	public void notifyMessageArrival(ActivityMessage am);

	public void notifyException(Exception e);

	/**
	 * @return the kinds of messages wanted: 1 configuration only, 3 configuration and utilization
	 */
	public int interested();
}
