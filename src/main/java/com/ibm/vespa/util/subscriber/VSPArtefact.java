package com.ibm.vespa.util.subscriber;

/**
 * Marks the things that monitors publish and managers pass on to their listeners.
 */
public interface VSPArtefact {
}
