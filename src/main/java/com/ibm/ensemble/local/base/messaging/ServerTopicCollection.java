package com.ibm.ensemble.local.base.messaging;

import java.util.HashMap;

/**
 * This class is responsible for binding messages to session topics.
 * 
 */
public class ServerTopicCollection
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private transient ServerTopicSession serverTopicSession = null;

    /**
     * Static, so one map is shared by all instances and sessions; each instance holds only its own
     * session.
     */
    private static HashMap<String, ServerTopic> topicMap = new HashMap<String, ServerTopic>();

    /**
     * Default public constructor for ServerTopicCollection.
     * 
     * @param session current server topic session
     */
    public ServerTopicCollection(ServerTopicSession session)
    {
        serverTopicSession = session;
    }

    /**
     * This method places a server topic object into a hash map with a String key.
     * The key is the topic's name.
     * 
     * @param topic the topic being bound to hash map
     */
    public static synchronized void 
    addServerTopic(ServerTopic topic)
    {
        // A topic whose name is already registered replaces the earlier entry.
        topicMap.put(topic.getTopicName(), topic);
    }

    /**
     * This method removes a server topic object from the hash map with a String key.
     * 
     * @param topicName the name of the topic being removed from the hash map
     */
    public static synchronized void 
    removeServerTopic(String topicName)
    {
        topicMap.remove(topicName);
    }

    /**
     * This method does a lookup for the server topic object in the hash map
     * based on the String key.
     * 
     * @param name key the topic will be stored/searched by
     * @return ServerTopic 
     */
    public static synchronized ServerTopic 
    getServerTopic(String name)
    {
        ServerTopic topic = null;
        // Returns null when no topic of that name is registered.
        topic = topicMap.get(name);
        return topic;
    }
    
    /**
     * This method gets the server topic session
     * that is stored in this object.
     * 
     * @return the ServerTopicSession the topic session for this
     *         ServerTopicCollection object
     */
    public ServerTopicSession
    getTopicSession()
    {
        return serverTopicSession;
    }

    /**
     * This method is used to clean out all entries from the topic map
     * by replacing it with a new, empty map.
     * 
     */
    public static synchronized void 
    cleanTopicMap()
    {
        // Replaces the map instead of clearing it, so ServerTopic objects already handed out keep
        // their subscribers.
        topicMap = new HashMap<String, ServerTopic>();
    }
}
