package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.io.IOException;

/**
 * Carries activity messages from the publisher to the registered listeners.
 */
public interface MessagingClient
{
	public void init(String bootHelper, int udpPortNum, int tcpPortNum, String topic) throws IOException;

	public void init(String topic) throws IOException;

	public void destroy();

	public void registerMessageListener(MessageListener ml);

	public void unregisterMessageListener(MessageListener ml);

	public void publish(ActivityMessage am);
}
