/*
 * Gives the OSGi framework a bundle activator whose start and stop callbacks do nothing.
 */
package com.ibm.apc.brain.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Starting the bundle registers no services or listeners.
     */
    public void start(BundleContext context) throws Exception {
    }

    public void stop(BundleContext context) throws Exception {
    }

}
