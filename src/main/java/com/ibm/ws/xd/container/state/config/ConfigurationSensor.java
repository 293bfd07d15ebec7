/*
 * Lets subclasses read top-level configuration documents by URI and keep their consumers, and each
 * new sensor registers itself with the configuration repository, which reaches it through
 * onChangeCompletion.
 */
package com.ibm.ws.xd.container.state.config;

import com.ibm.websphere.management.exception.DocumentNotFoundException;
import com.ibm.websphere.management.exception.RepositoryException;
import com.ibm.websphere.management.repository.ConfigRepository;
import com.ibm.websphere.management.repository.ConfigRepositoryEvent;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the configuration sensors: a sensor reads top-level objects from the configuration repository and
 * hears of every saved change.
 */
public abstract class ConfigurationSensor {
    /** A consumer of a sensor's configuration. */
    public interface ConfigConsumer {
    }

    /**
     * Copy-on-write list, so iterating over the consumers while one registers or deregisters sees
     * a fixed snapshot and never throws ConcurrentModificationException.
     */
    protected final Collection<ConfigConsumer> consumers = new CopyOnWriteArrayList<ConfigConsumer>();

    protected ConfigurationSensor() {
        ConfigRepository.addSensor(this);
    }

    public static Object getTopLevelWCCMObject(String uri) throws DocumentNotFoundException, RepositoryException, IOException {
        Object doc = ConfigRepository.get(uri);
        // A null lookup becomes a DocumentNotFoundException naming the URI, so callers never get
        // null back.
        if (doc == null) {
            throw new DocumentNotFoundException(uri);
        }
        return doc;
    }

    protected void registerConsumer(ConfigConsumer c) {
        consumers.add(c);
    }

    protected void deregisterConsumer(ConfigConsumer c) {
        consumers.remove(c);
    }

    public abstract void onChangeCompletion(ConfigRepositoryEvent event);
}
