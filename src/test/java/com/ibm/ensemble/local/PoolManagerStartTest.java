package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.events.EnsembleEventController;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.usmi.kernel.host.ServerHost;

/** The plug-in started by the server in an OSGi framework. */
class PoolManagerStartTest {

    private static final ServerHost HOST = new ServerHost();

    @BeforeAll
    static void start() throws Exception {
        HOST.start(new File("target/felix-test-cache"));
    }

    @AfterAll
    static void stop() throws Exception {
        HOST.stop();
    }

    @Test
    void bundleIsActiveWithItsControllersRegistered() throws Exception {
        assertEquals(Bundle.ACTIVE, HOST.getPoolBundle().getState());
        for (Class<?> controller : new Class<?>[] {EnsembleDataLayer.class, EnsembleController.class,
                EnsembleMemberController.class, EnsembleVirtualSystemController.class, EnsembleEventController.class}) {
            ServiceTracker tracker = new ServiceTracker(HOST.getContext(), controller.getName(), null);
            tracker.open();
            assertNotNull(tracker.waitForService(30000), controller.getSimpleName() + " not registered");
            tracker.close();
        }
    }
}
