package com.ibm.ensemble.local;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.osgi.util.tracker.ServiceTracker;

import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.util.PoolDMManager;
import com.ibm.ensemble.test.utils.TestEnvironmentUtils;
import com.ibm.usmi.kernel.host.ServerHost;

/** The server with the pool manager on the simulator, started once, and pools made from environment files. */
final class PoolHost {

    static final ServerHost HOST = new ServerHost();
    private static boolean started;

    private PoolHost() { }

    /** @return the service, waiting up to 30 s for it */
    static <T> T service(Class<T> type) throws Exception {
        synchronized (PoolHost.class) {
            if (!started) {
                HOST.start(new File("target/felix-jobs-cache"), true);
                started = true;
            }
        }
        ServiceTracker tracker = new ServiceTracker(HOST.getContext(), type.getName(), null);
        tracker.open();
        Object s = tracker.waitForService(30000);
        tracker.close();
        return type.cast(s);
    }

    /** Makes the pools and hosts of the environment file; @return the environment with their ids */
    static synchronized Environment initialize(String resource) throws Exception {
        TestEnvironmentUtils.setDmMgr(new PoolDMManager(service(EnsembleController.class),
                service(EnsembleMemberController.class), HOST.registry));
        return TestEnvironmentUtils.initializeFromEnv(Files.readString(Path.of("samples", resource)));
    }
}
