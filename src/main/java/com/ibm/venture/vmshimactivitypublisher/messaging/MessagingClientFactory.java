package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds MessagingClient implementations from class names at run time, so this package needs no
 * compile-time reference to them.
 */
public class MessagingClientFactory
{
	private static final Logger		fsLog		= Logger.getLogger(MessagingClientFactory.class.getName(), null);
	private static final boolean	useBroadcast	= true;
	/****************************************************************
	 * create
	 * 
	 * @param bootstrapHostAddr
	 * @param udpPortNum
	 * @param tcpPortNum
	 * @return implementation of MessagingClient
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * 
	 ****************************************************************/
	public static MessagingClient create(String bootstrapHostAddr, int udpPortNum, int tcpPortNum) throws IllegalAccessException, InstantiationException,
			IOException, ClassNotFoundException
	{
		Class<? extends MessagingClient> mcClass = null;
		ClassLoader cl = null;
		MessagingClient mc = null;

		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, "MessagingClient.create()");
		}

		// Uses the system class loader, so the implementation must be on the application class
		// path. Otherwise ClassNotFoundException reaches the caller.
		cl = ClassLoader.getSystemClassLoader();
		String clsname = "com.ibm.venture.vmshimactivitypublisher.OverlayMessagingClient";
		// asSubclass throws ClassCastException if the loaded class does not implement
		// MessagingClient.
		mcClass = cl.loadClass(clsname).asSubclass(MessagingClient.class);

		// Needs an accessible no-argument constructor. Failures surface as InstantiationException
		// or IllegalAccessException.
		mc = mcClass.newInstance();
		// The plain client is always initialised with a null topic.
		mc.init(bootstrapHostAddr, udpPortNum, tcpPortNum, null);
		return mc;
	}

	/****************************************************************
	 * createTopicClient
	 * 
	 * @param bootstrapHostAddr
	 * @param udpPortNum
	 * @param tcpPortNum
	 * @param topic
	 * @return implementation of MessagingClient
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * 
	 * Works like create, but loads the topic messaging client and
	 * initializes it with the given topic.
	 ****************************************************************/
	public static MessagingClient createTopicClient(String bootstrapHostAddr, int udpPortNum, int tcpPortNum, String topic) throws IllegalAccessException,
			InstantiationException, IOException, ClassNotFoundException
	{
		Class<? extends MessagingClient> mcClass = null;
		ClassLoader cl = null;
		MessagingClient tmc = null;

		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, "MessagingClient.create()");
		}

		cl = ClassLoader.getSystemClassLoader();
		// Follows the same loading and instantiation rules as create, with a different
		// implementation class.
		mcClass = cl.loadClass("com.ibm.venture.vmshimactivitypublisher.TopicMessagingClient").asSubclass(
				MessagingClient.class);

		tmc = mcClass.newInstance();
		tmc.init(bootstrapHostAddr, udpPortNum, tcpPortNum, topic);
		return tmc;
	}

}
