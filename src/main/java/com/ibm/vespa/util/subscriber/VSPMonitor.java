package com.ibm.vespa.util.subscriber;

import java.util.Map;

/**
 * Interface for a subscriber "library" in which a caller can query for
 * the current known things and can signal to the library that they are no longer
 * being referenced.
 *
 * @param <Q> The type of things in which the monitor is interested.
 */
public interface VSPMonitor<Q> {

    /**
     * Gets the things which are currently visible as
     * objects of interest to the monitoring callers.
     *
     * @return Map keyed on string identifier for the thing with an object of type
     * <Q> as value.
     */
    Map<String, Q> getAllNoCopy();

    /**
     * To be called when the host is done executing method calls on the monitor.
     */
    void unhook();

}
