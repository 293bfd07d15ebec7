package com.ibm.venture.vmshimactivitypublisher.messaging.publish;

import com.ibm.venture.vmshimactivitypublisher.messaging.ActivityMessage;
import com.ibm.venture.vmshimactivitypublisher.messaging.MessageListener;
import com.ibm.venture.vmshimactivitypublisher.messaging.MessagingClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An implementation of the Publisher that delivers immediately to all
 * listeners in the same JVM.
 */
public class InProcessPublisher
implements MessagingClient
{
    /**
     * Listeners are delivered to in registration order; all access goes through a lock on this
     * list.
     */
    private Collection<MessageListener> fListeners = new ArrayList<MessageListener>();
    /**
     * Set by the first constructor call only; publishMessage reaches no other instance.
     */
    private static InProcessPublisher fsInstance = null;

    /**
     * Later instances still work on their own listeners but do not replace the shared one.
     */
    public InProcessPublisher()
    {
        synchronized (getClass())
        {
            if (fsInstance == null)
            {
                fsInstance = this;
            }
        }
    }

    /**
     * Returns null until some instance has been constructed.
     */
    public static InProcessPublisher getInstance()
    {
        return fsInstance;
    }

    public void init(String bootHelper, int udpPortNum, int tcpPortNum, String topic) throws IOException
    {
        // Do nothing.
    }

    public void init(String topic) throws IOException
    {
        // Do nothing.
    }

    public void destroy()
    {
        // Do nothing.
    }

    public void registerMessageListener(MessageListener ml)
    {
        synchronized (fListeners)
        {
            fListeners.add(ml);
        }
    }

    public void unregisterMessageListener(MessageListener ml)
    {
        synchronized (fListeners)
        {
            fListeners.remove(ml);
        }
    }

    public void publish(ActivityMessage am)
    {
        am.getData();

        publishSingle(am);
    }

    private void publishSingle(ActivityMessage am)
    {
        Collection<MessageListener> listeners = null;
        // Copy under the lock, then deliver outside it, so a listener's own calls back into this
        // publisher are not blocked.
        synchronized (fListeners)
        {
            listeners = new ArrayList<MessageListener>(fListeners);
        }
        
        // Iterate over a copy so listeners can (un)register while messages are delivered.
        for (MessageListener l : listeners)
        {
            // Runs synchronously on the publishing thread; an exception here skips the remaining
            // listeners.
            l.notifyMessageArrival(am);
        }
    }

    /**
     * Publish through the shared instance, if one has been created; otherwise do nothing.
     */
    public static void publishMessage(ActivityMessage am)
    {
        InProcessPublisher pub = InProcessPublisher.getInstance();
        if (pub != null)
        {
            pub.publish(am);
        }
    }
}
