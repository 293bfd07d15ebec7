// Stand-in for the systems-management server that loads the local pool manager plug-in: starts an
// OSGi framework (Apache Felix), registers the server's services, installs EventAdmin and the
// plug-in's bundle and starts them.
package com.ibm.usmi.kernel.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.ScriptSetting;
import com.ibm.ensemble.test.env.util.PoolDMManager;
import com.ibm.ensemble.test.utils.TestEnvironmentUtils;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.usmi.kernel.cli.CommonUtilities;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.ITaskService;

/** The server process: its services, its framework and the plug-in bundle. */
public class ServerHost {
    /** The plug-in bundle's activator, which tells its manifest from the other jars' manifests. */
    public static final String POOL_ACTIVATOR = "com.ibm.ensemble.local.BundleActivator";
    /** The database of the server (and of the plug-in's persistence unit). */
    public static final String DATABASE_URL = "jdbc:derby:memory:sema;create=true";

    public final ManagedObjectRegistry registry;
    public final ResourceCache resourceCache;
    public final EventRouter eventRouter = new EventRouter();
    public final JobScheduler jobScheduler = new JobScheduler();
    public final TaskRegistry taskRegistry = new TaskRegistry();
    public final VirtualizationService virtualization;
    /** The server's side of the simulated cloud's alerts and user requests (with the simulator). */
    CloudRequests cloudRequests;
    private Framework framework;
    private Bundle poolBundle;

    /** A server with a registry of its own. */
    public ServerHost() {
        this(new ManagedObjectRegistry());
    }

    /** A server whose managed objects are those of the registry (the console's, in the console's process). */
    public ServerHost(ManagedObjectRegistry registry) {
        this.registry = registry;
        resourceCache = new ResourceCache(registry);
        virtualization = new VirtualizationService(registry);
    }

    /**
     * Starts the framework, the server's services and the plug-in. With a simulator, the plug-in's
     * south-bound commands go to the simulated cloud (the pool manager's SouthBoundMock).
     */
    public void start(File storage, boolean simulator) throws Exception {
        java.util.Properties config = com.ibm.ensemble.common.control.services.Configuration.getInstance()
                .getServiceConfigProperties();
        config.setProperty("NorthBoundBrokerService", "com.ibm.vrps.engine.PlacementEngine");
        config.setProperty("VSCRepositoryService", "com.ibm.vrps.engine.PlacementEngine");
        config.setProperty("Domains", "com.ibm.ensemble.local.data.vsi.DataModelHandler,"
                + "com.ibm.ensemble.local.am.handler.AvailabilityHandlerServiceImpl");
        if (simulator) {
            config.setProperty("SouthBoundService", "com.ibm.ensemble.southbound.mock.SouthBoundMock");
        }
        System.setProperty("java.naming.factory.initial", HostNaming.class.getName());
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", new File(storage.getParentFile(), "derby.log").getPath());
        }
        HostNaming.bind("jdbc/ProxyDS", new EmbeddedDataSource(DATABASE_URL, "usmi"));
        CommonUtilities.setManageableElementService(registry);

        Map<String, String> osgi = new HashMap<String, String>();
        osgi.put("org.osgi.framework.storage", storage.getAbsolutePath());
        osgi.put("org.osgi.framework.storage.clean", "onFirstInit");
        // The plug-in and the server share the server's classes, as in the server's own loader.
        osgi.put("org.osgi.framework.bootdelegation", "*");
        osgi.put("org.osgi.framework.bundle.parent", "app");
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(osgi);
        framework.start();
        BundleContext context = framework.getBundleContext();

        URL eventAdmin = ServerHost.class.getClassLoader().getResource("org/apache/felix/eventadmin/impl/Activator.class");
        String jar = eventAdmin.toString().replaceFirst("^jar:", "").replaceFirst("!/.*$", "");
        context.installBundle(jar).start();

        if (simulator) {
            cloudRequests = new CloudRequests(this);
            com.ibm.CloudSimulator.Cloud.getInstance().setRequestHandler(cloudRequests);
        }
        poolBundle = context.installBundle("pool-manager", bundleOf(POOL_ACTIVATOR));
        poolBundle.start();

        // The server publishes its own services once the plug-in has loaded its data layer.
        ServiceTracker dataLayer = new ServiceTracker(context, "com.ibm.ensemble.local.data.EnsembleDataLayer", null);
        dataLayer.open();
        if (dataLayer.waitForService(60000) == null) {
            throw new IllegalStateException("The pool manager did not publish its data layer");
        }
        dataLayer.close();
        context.registerService(IJobService.class.getName(), jobScheduler, null);
        context.registerService(IEventRouterService.class.getName(), eventRouter, null);
        context.registerService(IManageableElementService.class.getName(), registry, null);
        // A service of its own: the plug-in tells its services apart by type.
        context.registerService(IManageableEndpointService.class.getName(), new IManageableEndpointService() { }, null);
        context.registerService(ResourceCachingService.class.getName(), resourceCache, null);
        context.registerService(ITaskService.class.getName(), taskRegistry, null);
        context.registerService(IVirtualizationService.class.getName(), virtualization, null);
        if (simulator) {
            context.registerService(com.ibm.usmi.client.remotesession.IRemoteSessionService.class.getName(),
                    new SimulatedRemoteSessions(), null);
            context.registerService(com.ibm.director.vmc.relocation.client.IVmcRelocationService.class.getName(),
                    new SimulatedRelocation(), null);
            context.registerService(com.ibm.director.im.common.interfaces.service.ImageService.class.getName(),
                    new SimulatedImages(registry), null);
        }

    }

    public BundleContext getContext() { return framework.getBundleContext(); }

    /** @return the service of that type, waiting up to 30 s for the plug-in to register it */
    <T> T service(Class<T> type) throws InterruptedException {
        ServiceTracker tracker = new ServiceTracker(getContext(), type.getName(), null);
        tracker.open();
        Object service = tracker.waitForService(30000);
        tracker.close();
        return type.cast(service);
    }

    /**
     * Makes the pools, hosts and collections of an environment file in the server, the simulator and
     * the pool, then runs the file's script at the console (collections deployed from the OVFs beside
     * the file); @return the lines printed for the script's steps
     */
    public List<String> runEnvironment(File file, PrintStream out) throws Exception {
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        PoolDMManager dm = new PoolDMManager(service(EnsembleController.class), service(EnsembleMemberController.class),
                registry);
        TestEnvironmentUtils.setDmMgr(dm);
        Environment made = TestEnvironmentUtils.initializeFromEnv(xml);
        for (EnsembleSetting pool : made.getEnvironmentSetting().getEnsembles().values()) {
            for (HostSetting h : pool.getHosts().values()) {
                out.println("pool " + pool.getEnsembleName() + " (" + pool.getEnsembleId() + "): host " + h.getHostName()
                        + " (" + h.getHostId() + ") running " + h.getVirtualServers().size() + " virtual system(s)");
            }
        }
        out.println("The pools' data and the simulated cloud agree: " + Cloud.compareEnvs());
        ScriptSetting script = new Environment(xml).getEnvironmentSetting().getScriptSetting();
        return new ScriptConsole(this, dm, file.getAbsoluteFile().getParentFile()).run(script, out);
    }

    public Bundle getPoolBundle() { return poolBundle; }

    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    /** @return a bundle holding only the manifest on the class path whose Bundle-Activator is the given class */
    private static InputStream bundleOf(String activator) throws IOException {
        Enumeration<URL> manifests = ServerHost.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            Manifest mf;
            try (InputStream in = manifests.nextElement().openStream()) {
                mf = new Manifest(in);
            }
            if (activator.equals(mf.getMainAttributes().getValue("Bundle-Activator"))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new JarOutputStream(bytes, mf).close();
                return new ByteArrayInputStream(bytes.toByteArray());
            }
        }
        throw new IOException("No bundle manifest with Bundle-Activator " + activator + " on the class path");
    }

    /**
     * Starts the server with the plug-in; "--simulator" puts the simulated cloud behind it,
     * "--environment FILE" then makes the pools, hosts and collections of an environment file and runs
     * its script (an environment that cannot be made ends the server with status 1), "--check" stops
     * again once the plug-in is up.
     */
    public static void main(String[] args) throws Exception {
        ServerHost host = new ServerHost(com.ibm.usmi.console.navigator.model.ext.UsmiService.ManageableElement);
        host.start(new File("target/felix-cache"), java.util.Arrays.asList(args).contains("--simulator"));
        System.out.println("Pool manager bundle " + host.poolBundle.getSymbolicName() + ": state " + host.poolBundle.getState());
        int environment = java.util.Arrays.asList(args).indexOf("--environment");
        if (environment >= 0) {
            try {
                host.runEnvironment(new File(args[environment + 1]), System.out);
            } catch (Exception e) {
                System.err.println("The environment could not be made: " + e);
                e.printStackTrace();
                host.stop();
                System.exit(1);
            }
        }
        if (java.util.Arrays.asList(args).contains("--check")) {
            Thread.sleep(5000);
            for (org.osgi.framework.ServiceReference ref : host.poolBundle.getRegisteredServices()) {
                System.out.println("registered: " + java.util.Arrays.toString((String[]) ref.getProperty("objectClass")));
            }
            host.stop();
            System.exit(0);
        }
    }
}
