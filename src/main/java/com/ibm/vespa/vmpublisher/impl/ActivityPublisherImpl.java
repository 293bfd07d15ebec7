package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.EntityData;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmImageSupport;
import com.ibm.vespa.util.task.VSPCallableWithProgress;
import com.ibm.vespa.util.task.VSPLocalTaskManager;
import com.ibm.vespa.util.task.VSPProgressMonitor;
import com.ibm.vespa.util.task.VSPTaskEvent;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.util.task.VSPTaskManager;
import com.ibm.vespa.vmpublisher.ActivityPublisher;
import com.ibm.vespa.vmpublisher.CreationException;
import com.ibm.vespa.vmpublisher.util.Utilities;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main implementation class. Implements calls from the service
 * to the Venture Virtualization interface.  Provides interface
 * to list endpoints, hosts, and VMs.
 *
 */
public class ActivityPublisherImpl implements ActivityPublisher, VSPTaskListener {
    static final Logger fsLog = Logger.getLogger(ActivityPublisherImpl.class.getName(), null);

    public static final String JVM_KEYSTORE_PROPERTY = "javax.net.ssl.trustStore";

    public static final String fsPropType = "type";
    public static final String fsServiceName = "id";

    /**
     * All the global properties.
     */
    private GlobalConfiguration fConfiguration = new GlobalConfiguration();
    /**
     * The configuration interval property.
     */
    Configuration.LongProperty fConfigInterval = fConfiguration.getConfigInterval();
    /**
     * The map of shims.
     */
    ShimMap fShims = new ShimMap();

    private FilterList fPMIdFilter = new FilterList("Id");
    private FilterList fPMDnFilter = new FilterList("Dn");
    
    private PublishFactory fPublishFactory = null;
    private VVEffector fEffector = null;
    
    private Collection<VSPTaskListener> fTaskListeners = new HashSet<VSPTaskListener>();
    private VSPTaskManager fTaskManager = new VSPLocalTaskManager("ActivityPublisher");

    /**
     * Standard constructor.
     */
    public ActivityPublisherImpl() {
        fTaskManager.addTaskListener(this);
    }
    
    /**
     * Keys are sorted by these patterns. The id group in "Shim.<id>.<name>" is greedy and the name
     * has no dots, so "Shim.a.b.type" gives id "a.b" and name "type". PMFilter and PMDNFilter keys
     * match with or without a suffix.
     */
    private static final Pattern fsPatternShimPropertyName = Pattern.compile("Shim\\.(.+)\\.([^.]*)");
    private static final Pattern fsPatternPMFilterPropName = Pattern.compile("PMFilter(?:\\.(.*))?");
    private static final Pattern fsPatternPMDNFilterPropName = Pattern.compile("PMDNFilter(?:\\.(.*))?");
    private static final Pattern fsPatternShimFactory = Pattern.compile("ShimFactory\\.(.+)");
    private static final Pattern fsPatternVShim = Pattern.compile("VShim(?:\\.(.*))?");
    /**
     * Splits one flat property set into per-endpoint sets, PM filters, shim factories and global
     * settings, then applies them. The order of the checks decides the category. A Shim.* key is
     * never a filter or factory key, and a key matching no pattern becomes a global setting.
     */
    public void configureWithProperties(Properties props) throws CreationException {
        Properties global = new Properties();
        Map<String,Properties> endpoints = new HashMap<String,Properties>();
        // PM ids and PM display names to include
        Collection<String> pmfilter = new HashSet<String>();
        Collection<String> pmdnfilter = new HashSet<String>();

        // Set everything that wasn't set directly
        for (Map.Entry<Object, Object> e : props.entrySet()) {
            String key = e.getKey().toString();
            String val = e.getValue().toString();


            // Keys with the same id gather into one Properties. For example, "Shim.esx1.type=X"
            // and "Shim.esx1.host=h" give endpoint esx1 with a type and a host.
            Matcher m = fsPatternShimPropertyName.matcher(key);
            if (m.matches()) {
                String id = m.group(1);
                String name = m.group(2);

                Properties ep = endpoints.get(id);
                if (ep == null) {
                    ep = new Properties();
                    endpoints.put(id,ep);
                }

                ep.setProperty(name,val);
            }
            else if (fsPatternPMFilterPropName.matcher(key).matches()) {
                // Only the value is used. The suffix lets several entries coexist as distinct
                // keys, such as PMFilter.1 and PMFilter.2.
                pmfilter.add(val);
            }
            else if (fsPatternPMDNFilterPropName.matcher(key).matches()) {
                pmdnfilter.add(val);
            }
            else if (fsPatternVShim.matcher(key).matches()) {
                // A VShim factory that cannot be added aborts the whole configuration. A failing
                // ShimFactory entry below is only logged at FINE and skipped.
                try {
                    fShims.getShimFactory().addFactory(val);
                }
                catch (Exception e1) {
                    throw new CreationException("Unable to create factory for " + val,e1);
                }
            }
            else {
                Matcher msf = fsPatternShimFactory.matcher(key);
                if (msf.matches()) {
                    String type = msf.group(1);
                    try {
                        addShimFactory(type,val);
                    }
                    catch (Exception e1) {
                        if (fsLog.isLoggable(Level.FINE))
                            fsLog.log(Level.FINE,"Error trying to add ShimFactory type "
                                      + type + " " + val,e1);
                    }
                }
                else {
                    global.setProperty(key,val);
                }
            }
        }

        // An empty set is not passed on, because adding even an empty collection creates the
        // filter and then no PM counts as managed.
        if (pmfilter.size() > 0) {
            this.addManagedPMs(pmfilter);
        }
        if (pmdnfilter.size() > 0) {
            this.addManagedPMDNs(pmdnfilter);
        }
        // Set global values
        this.set(global);
        // Now add the endpoints
        for (Map.Entry<String,Properties> e : endpoints.entrySet()) {
            String key = e.getKey();
            Properties ep = e.getValue();
            // The id taken from the key overrides any "Shim.<id>.id" entry, so the service name
            // always equals that key segment. Global settings, including the trust store, are
            // already applied when endpoints are added.
            ep.put(fsServiceName, key);
            addEndPoint(ep);
        }
    }

    /**
     * Properties.load on a stream reads the file as ISO 8859-1 with escapes.
     */
    public void configureWithProperties(String propfilename)
        throws CreationException, IOException {
        InputStream r = new FileInputStream(propfilename);
        Properties props = new Properties();
        try {
            props.load(r);

            configureWithProperties(props);
        }
        finally {
            r.close();
        }
    }

    /**
     * The trust store system property is set again after each batch, so a changed key store value
     * reaches the JVM.
     */
    public void set(Properties props) {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Setting global configuration "
                     + Utilities.toStringNoPW(props));
        fConfiguration.set(props);
        setKeyStore();
    }

    /**
     * addType takes the class name first and the type second.
     */
    public void addShimFactory(String type, String factoryClassName)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        fShims.getShimFactory().addType(factoryClassName,type);
    }
    
    /**
     * A null configured value leaves the JVM trust store setting unchanged.
     */
    private void setKeyStore() {
        String keystore = fConfiguration.getKeyStore().getValue();
        setKeyStore(keystore);
    }
    
    /**
     * Sets the javax.net.ssl.trustStore system property to the given
     * value.
     *
     * @param keystore the value for the property or null to leave
     * the property unchanged.
     */
    public static void setKeyStore(String keystore) {
        if (keystore != null) {
            System.setProperty(JVM_KEYSTORE_PROPERTY, keystore);
        }
    }

    /**
     * Adds a new endpoint to the list of monitored endpoints by name of
     * the configuration file.
     * 
     * @param propFilename the name of the properties file
     *
     *
     * @throws CreationException if there was an error creating all
     * necessary support.
     * @throws IOException if a property set that is specified
     * by filename could not be read.
     */
    public void addEndPoint(String propFilename)
        throws CreationException, IOException {
        InputStream r = new FileInputStream(propFilename);
        Properties props = new Properties();
        try {
            props.load(r);
            addEndPoint(props);
        }
        finally {
            r.close();
        }
    }

    /**
     * Keys wrappers by both type and service name, so each service gets its own ShimData.
     */
    public synchronized void addEndPointOld(Properties props)
        throws CreationException {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Adding end point "
                     + Utilities.toStringNoPW(props));

        String type = props.getProperty(fsPropType);
        if (type.equals("**Ignore**"))
            return;
        String serviceName = props.getProperty(fsServiceName);
        ShimData sd = fShims.getWrappersByTypeAndService(type,serviceName);
        boolean addListener = false;
        if (sd == null) {
            sd = new ShimData(type,fShims,fConfiguration,this);
            fShims.addWrapper(sd);
            addListener = true;
        }
        

        sd.add(serviceName, props);
        if (addListener)
            sd.addTaskListener(this);
    }

    
    /**
     * Keeps one ShimData per type. The first endpoint of a type creates it and registers this
     * object as its listener. Later endpoints of that type join the first wrapper found, whatever
     * their service name. Type "**Ignore**" skips the endpoint.
     */
    public synchronized void addEndPoint(Properties props)
        throws CreationException {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Adding end point "
                     + Utilities.toStringNoPW(props));

        String type = props.getProperty(fsPropType);
        if (type.equals("**Ignore**"))
            return;
        String serviceName = props.getProperty(fsServiceName);
        Collection<ShimData> shims = fShims.getWrappersByType(type);
        ShimData sd = null;
        boolean addListener = false;

        if (shims.size() == 0) {
            sd = new ShimData(type,fShims,fConfiguration,this);
            fShims.addWrapper(sd);
            addListener = true;
        }
        else
            sd = shims.iterator().next();
        
        sd.add(serviceName,props);
        if (addListener)
            sd.addTaskListener(this);
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Done adding end point "
                     + Utilities.toStringNoPW(props));

    }

    /**
     * Looks up the shim registered for the type and service name
     * given in the properties.
     *
     *
     * @return the matching shim or null if there is none.
     */
    public ShimData queryShim(Properties props)
        throws CreationException {
        String type = props.getProperty(fsPropType);
        String serviceName = props.getProperty(fsServiceName);
        return fShims.getWrappersByTypeAndService(type,serviceName);
    }

    /**
     * Builds a ShimWrapper that is neither put in the shim map nor given a listener. The caller
     * must stop it, as getPropertyDataForEndpoint does.
     */
    public ShimWrapper createShim(Properties props)
        throws CreationException {
        String type = props.getProperty(fsPropType);
        String serviceName = props.getProperty(fsServiceName);
        ShimWrapper sd = new ShimWrapper(type,fShims,fConfiguration);
        sd.add(serviceName,props);

        return sd;
    }
                
    public void removeEndPoint(Properties props) {
        String type = props.getProperty(fsPropType);
        String serviceName = props.getProperty(fsServiceName);
        ShimData sd = fShims.getWrappersByTypeAndService(type,serviceName);

        if (sd != null) {
            removeService(sd,serviceName);
        }
    }

    /**
     * Removes the service from every wrapper holding it, not just the first.
     */
    public void removeEndPoint(String serviceName) {
        for (ShimData sw : fShims.getAllWrappers())
            if (sw.contains(serviceName))
                removeService(sw,serviceName);
    }
        
    /**
     * When remove reports true, the wrapper itself is dropped along with its listener.
     */
    private synchronized void removeService(ShimData sw,String serviceName) {
        if (sw.remove(serviceName))
            removeWrapper(sw);
    }
    
    /**
     * Removes a wrapper, assuming there are no more endpoints for it.
     * Does not do the check.
     */
    private void removeWrapper(ShimData sw) {
        sw.removeTaskListener(this);
        fShims.removeWrapper(sw);
    }
    
    public void setPublishFactory(PublishFactory pf) {
        fPublishFactory = pf;
    }
    
    /**
     * fPublishFactory starts null and is set only through setPublishFactory.
     */
    public final PublishObject getPublishObject() {
        return fPublishFactory.create();
    }
    
    /**
     * Adds the given pm ids to the filter list
     * 
     * @param pms managed PMs
     */
    public void addManagedPMs(Collection<String> pms) {
        fPMIdFilter.addManagedPMs(pms);
    }

    /**
     * Removes the specified PMs from the filter list.
     *
     * @param pms the list of pms to remove from consideration.
     */
    public void removeManagedPMs(Collection<String> pms) {
        fPMIdFilter.removeManagedPMs(pms);
    }
    
    /**
     * Get the list of managed PMs.
     *
     *
     * @return null if there is no filter or the list of managed
     * PMs.
     */
    public Collection<String> getManagedPMs() {
        return fPMIdFilter.getManagedPMs();
    }

    /**
     * Returns true if the given PM id is one that is managed.
     *
     * @param pmid the pm of interest
     *
     * @return true if it either is in the list of managed PMs or if
     * there is no filter (all managed).
     */
    public boolean isManaged(String pmid) {
        return fPMIdFilter.isManaged(pmid);
    }

    /**
     * Adds the given pm's display names (DNs) to the filter list
     * 
     * @param pmdns managed PMs
     */
    public void addManagedPMDNs(Collection<String> pmdns) {
        fPMDnFilter.addManagedPMs(pmdns);
    }

    /**
     * Removes the specified PMs from the filter list.
     *
     * @param pmdns the list of pms to remove from consideration.
     */
    public void removeManagedPMDNs(Collection<String> pmdns) {
        fPMDnFilter.removeManagedPMs(pmdns);
    }
    
    /**
     * Get the list of managed PMs DNs.
     *
     *
     * @return null if there is no filter or the list of managed
     * PMs DNs.
     */
    public Collection<String> getManagedPMDNs() {
        return fPMDnFilter.getManagedPMs();
    }

    /**
     * Returns true if the given PM display name is one that is managed.
     *
     * @param pmdn the pm of interest
     *
     * @return true if it either is in the list of managed PMs or if
     * there is no filter (all managed).
     */
    public boolean isManagedPMDN(String pmdn) {
        return fPMDnFilter.isManaged(pmdn);
    }

    /**
     * Returns the effector, creating it on first use.
     *
     * @return returns an implementation of the effector.
     */
    public VVEffector getEffector() {
        if (fEffector == null)
            fEffector = new EffectorImpl(this);
        return fEffector;
    }

    public void addTaskListener(VSPTaskListener listener) {
        synchronized (fTaskListeners) {
            fTaskListeners.add(listener);
        }
    }

    public void removeTaskListener(VSPTaskListener listener) {
        synchronized (fTaskListeners) {
            fTaskListeners.remove(listener);
        }
    }

    /**
     * Listeners are copied under the lock and called outside it. A listener can then add or remove
     * listeners during the callback without a ConcurrentModificationException.
     */
    public void statusChanged(VSPTaskEvent data) {
        Collection<VSPTaskListener> ls = null;

        synchronized (fTaskListeners) {
            ls = new ArrayList<VSPTaskListener>(fTaskListeners);
        }

        for (VSPTaskListener l : ls)
            l.statusChanged(data);
    }

    public void progressChanged(VSPTaskEvent data) {
        Collection<VSPTaskListener> ls = null;

        synchronized (fTaskListeners) {
            ls = new ArrayList<VSPTaskListener>(fTaskListeners);
        }

        for (VSPTaskListener l : ls)
            l.progressChanged(data);
    }
    public ShimData getShimFromEndPoint(String epid) {
        return fShims.getWrapperForEndPoint(epid);
    }

    public ShimData getShimFromDataStore(String dsid) {
        return fShims.getWrapperForDataStore(dsid);
    }

    public ShimData getShimFromVM(String vmid) {
        return fShims.getWrapperForVM(vmid);
    }

    public ShimData getShimFromPM(String pmid) {
        return fShims.getWrapperForPM(pmid);
    }

    public ShimData getShimFromUnknown(String id) {
        return fShims.getWrapperForUnknown(id);
    }

    ShimMap getShimMap() {
        return fShims;
    }
    
    /**
     * Stops any processing that might interfere with
     * any shutdown.
     */
    public void stop() {
        // Detaches from the task manager first, then unhooks each shim before stopping it. The
        // task manager is shut down last.
        fTaskManager.removeTaskListener(this);
        for (ShimData sd : fShims.stop()) {
            sd.removeTaskListener(this);
            sd.stop();
        }
        fTaskManager.shutdown();
    }
    

    public VSPTaskHandle<PropertyData>
        getPropertyDataForEndpoint(final Properties props) {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"In ActivityPublisherImpl.getPropertyDataForEndpoint("
                     + Utilities.toStringNoPW(props) + ")");

        // Submitted with a progress scale of 2; progress 1 is set once the temporary shim exists.
        VSPCallableWithProgress<PropertyData> callable =
            new VSPCallableWithProgress<PropertyData>() {
                private VSPProgressMonitor fMonitor = null;
                
                public PropertyData call() throws Exception {
                    if (fsLog.isLoggable(Level.FINE))
                        fsLog.log(Level.FINE,"Starting on getPropertyDataForEndpoint("
                                 + Utilities.toStringNoPW(props) + ")");
                    ShimWrapper sw = createShim(props);
                    try {
                        fMonitor.setProgress(1);
                        return sw.getPropertyData().get();
                    }
                    finally {
                        // The temporary shim is stopped even when fetching the data fails.
                        sw.stop();
                    }
                }

                public void setProgressMonitor(VSPProgressMonitor monitor) {
                    fMonitor = monitor;
                }
            };

        return fTaskManager.submit(callable,2);
    }

    public <T> VSPTaskHandle<T> 
        submit(VSPCallableWithProgress<T> callable,
               int progressScale) {

        return fTaskManager.submit(callable,progressScale);
    }
    
    public GlobalConfiguration getConfiguration() {
        return fConfiguration;
    }

    public VSPTaskHandle<Collection<VmImageData>>
        getVmImageData()
        throws VVEffectorException {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"In ActivityPublisherImpl.getVmImageData()");

        // Starts one image query per wrapper, then waits on each handle in turn. Progress reaches
        // 1 of 2 once all queries are started, and no wrappers yields an empty list.
        VSPCallableWithProgress<Collection<VmImageData>> callable =
            new VSPCallableWithProgress<Collection<VmImageData>>() {
                private VSPProgressMonitor fMonitor = null;
                
                public Collection<VmImageData> call() throws Exception {
                    if (fsLog.isLoggable(Level.FINE))
                        fsLog.log(Level.FINE,"Starting on getVmImageData()");

                    Collection<ShimData> wrappers = fShims.getAllWrappers();
                    Collection<VSPTaskHandle<Collection<VmImageData>>> fromShim =
                        new ArrayList<VSPTaskHandle<Collection<VmImageData>>>();

                    for (ShimData wrapper : wrappers) {
                        VmImageSupport support = wrapper.getVmImageSupport();
                        fromShim.add(support.getVmImageData());
                    }
                    
                    fMonitor.setProgress(1);

                    Collection<VmImageData> ret = new ArrayList<VmImageData>();
                    for (VSPTaskHandle<Collection<VmImageData>> handle : fromShim) {
                        Collection<VmImageData> r = handle.get();
                        ret.addAll(r);
                    }

                    return ret;
                }
                
                public void setProgressMonitor(VSPProgressMonitor monitor) {
                    fMonitor = monitor;
                }
            };

        return fTaskManager.submit(callable, 2);
    }
    
    /**
     * Unlike removeService, this never drops wrappers or their listeners; emptied wrappers stay in
     * the map.
     */
    public void removeAllEndPoints() {
        for (ShimData sw : new ArrayList<ShimData>(fShims.getAllWrappers()))
            for (String sn : sw.getServiceNames())
                sw.remove(sn);
    }

    public void reattemptFailedConnections() {
        for (ShimData sw : new ArrayList<ShimData>(fShims.getAllWrappers()))
            sw.kickRetryingEndPoints();
    }
    
    
    public interface PublishFactory {
        PublishObject create();
    }
    
    public interface PublishObject {
        public interface PublishInstance {
            void reset(boolean firstTry);
            void addEP(ManagementEndpointData state);
            void addPM(PmData state);
            void addVM(VmData state, EntityData host, PmData pm);
            void addStorage(StorageData state);
            void publish();
        }
        PublishInstance getPublishInstance(boolean firstTry);

        /**
         * This is called when both the transaction data and
         * the configuration have no data;
         */
        void publishEmpty(String type);
        
        void publishMEError(ManagementEndpointTransferData state);
        boolean isPublishConfig();

    }
    
}
