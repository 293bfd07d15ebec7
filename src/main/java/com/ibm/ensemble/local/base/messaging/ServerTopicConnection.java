/*
 * Keeps a static registry that maps each client-side TopicConnectionImpl to a server-side
 * ServerTopicConnection, and each of those holds its own map from TopicSessionImpl to
 * ServerTopicSession plus a started flag. createTopicConnection has to register a connection
 * before createTopicSession, start, stop, close or getServerTopicConnection can find it, and
 * misses are reported through JMSUtils.errorOccured. Session lookups work the other way round:
 * they scan every registered connection's session map for an equal key. makeEmpty closes each
 * registered connection and then replaces the registry, which is shared by every caller in the
 * JVM.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

public class ServerTopicConnection
{
    private static final String COPYRIGHT = 
		      "\n\nLicensed Materials - Property of Example Corp" +
              "\nProgram License Number: L-LHIH-7RRKU8" +
              "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
              "\nUS Government Users Restricted Rights - Use, duplication or" +
              "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    /**
     * Passed as the source class to entering/exiting and used as the prefix of the context string
     * handed to JMSUtils.errorOccured and to log messages.
     */
    private static final String CLASS = ServerTopicConnection.class.getName();
    /**
     * Every method checks isLoggable before logging so that trace strings are built only when that
     * level is enabled on this package-wide logger.
     */
    private static final Logger LOGGER = Logger.getLogger( "com.ibm.ensemble.local.base" );

    /**
     * Static registry keyed by the client connection object, so lookups depend on
     * TopicConnectionImpl's equals and hashCode; the initial capacity of 5 grows as needed.
     */
    private static Hashtable<TopicConnectionImpl, ServerTopicConnection> connectionHashtable = new Hashtable<TopicConnectionImpl, ServerTopicConnection>(5);
    /**
     * The client connection this server record was built for.
     */
    private transient TopicConnectionImpl tcl = null;
    /**
     * False until start is called for the owning client connection; start and stop flip it.
     */
    private transient boolean       startStatus = false;
    /**
     * Per-connection map from client session to server session, filled by createTopicSession and
     * walked by close and by both session lookup methods.
     */
    private transient Hashtable<TopicSessionImpl, ServerTopicSession> sessionHashtable = new Hashtable<TopicSessionImpl, ServerTopicSession>(5);
        
    /**
     * The constructor only stores the client connection; registration happens in
     * createTopicConnection, so an instance built directly here is invisible to the static
     * methods.
     */
    public ServerTopicConnection(TopicConnectionImpl tcl)
    {
        this.tcl = tcl;
    }
    
    /**
     * Creates the client connection and its server record, then registers the pair; the returned
     * client object is the key every later static call must pass back.
     */
    public static TopicConnection createTopicConnection() throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createTopicConnection()" );
        }

        TopicConnectionImpl topicConnection = new TopicConnectionImpl();
        ServerTopicConnection serverTopicConnnection = new ServerTopicConnection(topicConnection);
        // Without this entry, start, stop and createTopicSession for this connection would report
        // that the server connection could not be located.
        connectionHashtable.put(topicConnection, serverTopicConnnection);
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
       	          CLASS, "createTopicConnection()" );
        }
        return topicConnection;
    }
    
    /**
     * Builds a client session and its server session, links them both ways and marks the server
     * side open, then files the pair under the server record of the given connection; the returned
     * client session is the key later used by getServerTopicSession.
     */
    public static TopicSession createTopicSession(
        TopicConnectionImpl topicConnection,
        boolean    transacted,
        int        acknowledgeMode) throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createTopicSession()" );
        }
        
        TopicSessionImpl topicSession = new TopicSessionImpl();
        ServerTopicSession serverTopicSession = new ServerTopicSession(topicSession);
        // Gives the client session a reference back to its server session.
        topicSession.setServerSession(serverTopicSession);
        serverTopicSession.setOpenStatus(true);
    
        // Get the appropriate connection
        ServerTopicConnection stc = connectionHashtable.get(topicConnection);
        
        if ( stc != null ) {
            // An existing entry for this key is reported as an error rather than overwritten.
            ServerTopicSession sts = stc.sessionHashtable.get( topicSession );
            if ( sts == null ) {
                stc.sessionHashtable.put(topicSession, serverTopicSession);
            } else {
                JMSUtils.errorOccured(CLASS + "." + "createTopicSession()", Level.SEVERE,
                    new JMSException( "Server side SeverTopicSession already existed. Logic problem." ) );   
            }
        } else {
            JMSUtils.errorOccured(CLASS + "." + "createTopicSession()", Level.SEVERE,
                new JMSException( "Server side SeverTopicConnection could not be located." ) );   
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createTopicSession()" );
        }
        return topicSession;
    }

    /**
     * Closes every server session belonging to the connection and then removes the connection from
     * the registry; an unknown connection is only logged at WARNING, not reported through
     * JMSUtils.
     */
    public static void close( TopicConnectionImpl topicConnection ) throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "close()",
      	          new Object[]{
      	              "\n topicConnection:    " + topicConnection} );
        }
        
        ServerTopicConnection stc = connectionHashtable.get(topicConnection);
        if ( stc != null ) 
        {
            // Entries are not removed from sessionHashtable here; the whole record is dropped with
            // the connection afterwards.
            Enumeration<?> keysSession = stc.sessionHashtable.keys();
            while (keysSession.hasMoreElements())
            {
                TopicSessionImpl topicSession = (TopicSessionImpl) keysSession.nextElement();
                // The server session is found by a global search over connectionHashtable, which
                // is why the connection is removed only after this loop; removing it first would
                // hide this connection's sessions from that search.
                ServerTopicSession serverTopicSession = getServerTopicSession(topicSession);
                serverTopicSession.close();
            }

            // Remove this connection from the pool
            connectionHashtable.remove(topicConnection);
        } else {
            if ( LOGGER.isLoggable(Level.WARNING) ) {
                LOGGER.log(Level.WARNING, 
                    CLASS + "." + "cleanUp()" + "\n" +
                    " Server side SeverTopicConnection could not be located.");
            }
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "close()");
        }
    }
    
    /**
     * Marks the registered connection as started; start and stop only change the flag held by the
     * server record.
     */
    public static void start(TopicConnectionImpl topicConnection) throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "start()" );
        }
        // Get the appropriate connection
        ServerTopicConnection stc = connectionHashtable.get(topicConnection);
        
        // Update the start status on the connection
        if ( stc != null ) {
            stc.setStartStatus(true);
        } else {
            JMSUtils.errorOccured(CLASS + "." + "start()", Level.SEVERE,
                new JMSException( "Server side SeverTopicConnection could not be located." ) );
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "start()" );
        }
    }   
    
    public static void stop(TopicConnectionImpl topicConnection) throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "stop()",
      	          new Object[]{
      	              "\n topicConnection:    " + topicConnection} );
        }
        // Get the appropriate connection
        ServerTopicConnection stc = connectionHashtable.get(topicConnection);
        
        // Update the start status on the connection
        if ( stc != null ) {
            stc.setStartStatus(false);
        } else {
            JMSUtils.errorOccured(CLASS + "." + "stop()", Level.SEVERE,
                new JMSException( "Server side SeverTopicConnection could not be located." ) );
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "stop()" );
        }
    }

    public boolean isStartStatus()
    {
        return startStatus;
    }

    /**
     * Assigns the flag in every case, logging at INFO when the value is unchanged, for example
     * when start is called twice in a row.
     */
    public void setStartStatus(boolean startStatus)
    {
        if ( this.startStatus==startStatus && 
        	 LOGGER.isLoggable(Level.INFO) ) {
          LOGGER.log(Level.INFO, 
            CLASS + "." + "setStartStatus()" + "\n" +
            " Start status already exists in specified state.");
        }
        this.startStatus = startStatus;
    }
    
    /**
     * Direct registry lookup; a miss is reported through JMSUtils.errorOccured before stc is
     * returned.
     */
    public static ServerTopicConnection getServerTopicConnection(TopicConnectionImpl topicConnection) 
      throws JMSException 
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "getServerTopicConnection()",
      	          new Object[]{
      	              "\n topicConnection:    " + topicConnection} ); 
        }
        ServerTopicConnection stc = connectionHashtable.get(topicConnection);
        if (stc==null) {
        	JMSUtils.errorOccured(CLASS + "." + "getServerTopicConnection()", Level.SEVERE, 
        	     new JMSException(" Server side SeverTopicConnection could not be located. " ));
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "getServerTopicConnection()",
      	          "\n stc: " + stc); 
        }
        return stc;
    }

    /**
     * Finds the server session for a client session by scanning every registered connection and,
     * within each one, every session key, comparing with equals. For example, with two connections
     * of three sessions each, up to six comparisons are made before the loop gives up and returns
     * null.
     */
    public static ServerTopicSession getServerTopicSession(TopicSessionImpl inputTopicSession) 
           throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	           CLASS, "getServerTopicSession()",
      	          new Object[]{"\n topicSession:       " + inputTopicSession});      	          
        }
        
        TopicSessionImpl topicSession = null;
        TopicConnectionImpl topicConnection = null;
        ServerTopicSession serverTopicSession = null;
        
        // An empty registry is reported up front; otherwise the loops below would simply find
        // nothing.
        if ( connectionHashtable.isEmpty() ) {
            JMSUtils.errorOccured(CLASS + "." + "getServerTopicSession()", Level.SEVERE, 
       	         new JMSException(" No connections exist. " ));
        }
        
        boolean found = false;
        Enumeration<?> keysConnection = connectionHashtable.keys();
        outerloop:
        while (keysConnection.hasMoreElements())
        {
            topicConnection = (TopicConnectionImpl) keysConnection.nextElement();
            ServerTopicConnection stc = connectionHashtable.get(topicConnection);

            Enumeration<?> keysSession = stc.sessionHashtable.keys();
            while (keysSession.hasMoreElements())
            {
                topicSession = (TopicSessionImpl) keysSession.nextElement();
                if ( topicSession.equals(inputTopicSession) ) {
                    serverTopicSession = stc.sessionHashtable.get(topicSession);
                    found = true;
                    // The labelled break leaves both loops at the first matching session.
                    break outerloop;
                }
            } // end while
        } // end while
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	               CLASS, "getServerTopicSession()",
      	              "\n topicSession:       " + serverTopicSession); 
        }
        return serverTopicSession;
    }

    /**
     * Finds a server connection object given the inputTopicSession
     */
    public static ServerTopicConnection getServerConnectionForTopicSession(TopicSessionImpl inputTopicSession) 
           throws JMSException
    {
        // Uses the same two-level scan as getServerTopicSession but returns the connection whose
        // session map holds an equal key.
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	           CLASS, "getServerConnectionForTopicSession()",
      	          new Object[]{"\n topicSession:       " + inputTopicSession});      	          
        }

        TopicSessionImpl topicSession = null;
        TopicConnectionImpl topicConnection = null;
        ServerTopicConnection serverTopicConnection = null;

        if ( connectionHashtable.isEmpty() ) {
            JMSUtils.errorOccured(CLASS + "." + "getServerConnectionForTopicSession()", Level.SEVERE, 
       	         new JMSException(" No connections exist. " ));
        }

        boolean found = false;
        
        Enumeration<?> keysConnection = connectionHashtable.keys();
        outerloop:
        while (keysConnection.hasMoreElements())
        {
        	topicConnection = (TopicConnectionImpl) keysConnection.nextElement();
            // This variable is reassigned on every outer iteration, so after an unsuccessful scan
            // it holds the last connection examined.
            serverTopicConnection = connectionHashtable.get(topicConnection);

            Enumeration<?> keysSession = serverTopicConnection.sessionHashtable.keys();
            while (keysSession.hasMoreElements())
            {
                topicSession = (TopicSessionImpl) keysSession.nextElement();
                if ( topicSession != null ) {
                	if ( topicSession.equals(inputTopicSession) ) {
                		found = true;
                		break outerloop;
                	}
                }
            } // end while
        } // end while
        
        // Resetting here makes a miss return null rather than the last connection scanned by the
        // loop.
        if ( !found ) {
            serverTopicConnection = null;
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
               CLASS, "getServerConnectionForTopicSession()",
              "\n serverTopicConnection: " + serverTopicConnection); 
        }
        return serverTopicConnection;
    }
    
    /**
     * True when no connection is currently registered.
     */
    public static boolean isEmpty()
    {
        return connectionHashtable.isEmpty();
    }
    
    /**
     * Closes every registered connection, logging and continuing past any JMSException. close
     * removes entries while this walk is running, which does not throw, because Hashtable key
     * enumerations are not fail-fast.
     */
    public static void makeEmpty()
    {
        TopicConnectionImpl topicConnection;
        Enumeration<?> keysConnection = connectionHashtable.keys();
        while (keysConnection.hasMoreElements())
        {
            topicConnection = (TopicConnectionImpl) keysConnection.nextElement();
            try {
                close(topicConnection);
            } catch (JMSException e) {
                // Log the exception and continue
                if ( LOGGER.isLoggable(Level.SEVERE) ) {
                    LOGGER.log(Level.SEVERE, 
        	          CLASS + "." + " makeEmpty()" + "\n" +
        	          " exception:          " + e, e);
                }
            }
        }
        // The fresh table guarantees an empty registry even for connections whose close failed or
        // was skipped.
        connectionHashtable = new Hashtable<TopicConnectionImpl, ServerTopicConnection>(5);
    }

}
