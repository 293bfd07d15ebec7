/*
 * OSGi bundle activator whose start and stop are both empty, so the bundle does no work when
 * started or stopped.
 */
package com.ibm.amp.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    public Activator() {
    }

    public void start(BundleContext context) throws Exception {
    }

    public void stop(BundleContext context) throws Exception {
    }
}
