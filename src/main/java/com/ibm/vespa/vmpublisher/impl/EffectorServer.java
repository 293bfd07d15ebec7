/*
 * Runs effector requests by looking up a handler by method name, calling the matching operation on
 * a VVEffector, and reporting each outcome through the abstract send method. The constructor
 * registers this object as a task listener and fills the name-to-handler table. execute finds the
 * handler, and a per-request Data record starts the call. That record keys itself in fTasks by the
 * returned task id and turns the task's final status into a result or failure response. Progress
 * events are relayed as progress responses. TaskInProgress and FileLocked failures are retried on
 * a new thread, up to a configured count and after a configured wait.
 */
package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.BadEndpointStateException;
import com.ibm.venture.vm.BadParameterException;
import com.ibm.venture.vm.FileData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.VirtualizationShimException;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.venture.vm.appliance.VmCacheData;
import com.ibm.venture.vm.appliance.VmRegistrationData;
import com.ibm.vespa.util.task.VSPTaskData;
import com.ibm.vespa.util.task.VSPTaskEvent;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.util.task.VSPTaskStatus;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;
import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply send, which carries every response out: results, failures, progress updates
 * and answers to unsupported names. stop detaches the task listener that the constructor adds.
 */
public abstract class EffectorServer implements VSPTaskListener
{
    /**
     * All tracing here is at FINE. It is guarded by isLoggable, so the StringBuilder messages are
     * only built when FINE is enabled.
     */
    final static Logger fsLog = Logger.getLogger(EffectorServer.class.getName(), null);
    /**
     * Target of every handler in the table. Handlers reach the image, datastore file, snapshot,
     * appliance and ILMT operations through its getters rather than holding them separately.
     */
    VVEffector fEffector = null;
    /**
     * Supplies the configuration read in the constructor, and maps an endpoint id to the ShimData
     * that receives shim failures in Data.done.
     */
    ActivityPublisherImpl fMap = null;
    GlobalConfiguration   fConfig = null;

    /**
     * Retry limit per request. getValue is called at each retry decision, so the value is read
     * then rather than copied into a number here.
     */
    Configuration.LongProperty fRetries = null;
    /**
     * Pause before each retry, passed to Thread.sleep and so in milliseconds. A value of zero or
     * less skips the pause.
     */
    Configuration.LongProperty fWaitTimeForRetry = null;

    // Each entry in the below table consists of a subclass of the following class.
    private abstract class Method<T>
    {
        /**
         * The name is the key used by add and the lookup in execute. It must equal
         * VVEffectorMethod.getMethodName exactly, and the match is case-sensitive.
         */
        private String fName = null;
        public Method(String name)
        {
            fName = name;
        }

        public final String getName() {
            return fName;
        }

        /**
         * Logs, then delegates to run. Being final, no entry can skip the trace line. The handle
         * returned may be null, and Data.execute answers that case with a NullPointerException
         * response.
         */
        public final VSPTaskHandle<T> execute(VVEffectorMethod method) throws VVEffectorException
        {
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Starting to execute ")
                    .append(method)
                    .toString());
            return this.run(method);
        }

        /**
         * Implementations unpack positional parameters by casting. A wrong type, a missing index
         * or a null boxed value throws an unchecked exception. That exception is not a
         * VVEffectorException, so it passes through Data.execute and save and is sent as a failure
         * by the outer execute.
         */
        protected abstract VSPTaskHandle<T> run(VVEffectorMethod method) throws VVEffectorException;
    }

    /**
     * Table construction
     */
    private Map<String,Method<?> > fMethods = new HashMap<String,Method<?>>();
    /**
     * A later entry with the same name replaces an earlier one in the map.
     */
    private void add(Method<?> m)
    {
        fMethods.put(m.getName(),m);
    }

    /**
     * Note that we create an anonymous class for each and every method.
     */
    private void addMethods()
    {
        // Every entry reads its arguments by position, through getParams()[i] or getParam(i), so
        // callers must send them in that order. For example, migrateVm expects [vmId, targetPmId]
        // and setCpuLimit expects [vmId, Integer mHz]. Note the mixed case of the keys: "startVM"
        // but "pauseVm".
        add(new Method<Void>("forceShutdownVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                    throws VVEffectorException {
                String vmid = (String)method.getParams()[0];
                return fEffector.forceShutdownVm(vmid);}
    });
        add(new Method<Void>("migrateVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                String targetPmId = (String) method.getParams()[1];
                return fEffector.migrateVm(vmid,targetPmId);
            }
        });
        add(new Method<String>("registerVm") {
            protected VSPTaskHandle<String> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                // registerVm expects four strings in the order datastore id, VM path, config file
                // name, PM id. It is routed to the image support object, and its handle yields a
                // String.
                String dataStoreId = (String)method.getParams()[0];
                String vmPath = (String)method.getParams()[1];
                String configFileName = (String)method.getParams()[2];
                String pmId = (String)method.getParams()[3];
                return fEffector.getVmImageSupport().registerVm(dataStoreId,vmPath,configFileName,pmId);
            }
        });
        add(new Method<Void>("pauseVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.pauseVm(vmid);
            }
        });
        add(new Method<Void>("restoreVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.restoreVm(vmid);
            }
        });
        add(new Method<Void>("setCpuLimit") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                // The Integer is unboxed. A null or non-Integer second parameter throws here, and
                // the outer execute sends that exception as the failure.
                int mHz = ((Integer)method.getParams()[1]).intValue();
                return fEffector.setCpuLimit(vmid,mHz);
            }
        });
        add(new Method<Void>("setCpuReservation") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                int mHz = ((Integer)method.getParams()[1]).intValue();
                return fEffector.setCpuReservation(vmid,mHz);
            }
        });
        add(new Method<Void>("setMemoryLimit") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                int mB = ((Integer)method.getParams()[1]).intValue();
                return fEffector.setMemoryLimit(vmid,mB);
            }
        });
        add(new Method<Void>("setMemoryReservation") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                int mB = ((Integer)method.getParams()[1]).intValue();
                return fEffector.setMemoryReservation(vmid,mB);
            }
        });
        add(new Method<Void>("shutdownVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.shutdownVm(vmid);
            }
        });
        add(new Method<Void>("startVM") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.startVM(vmid);
            }
        });
        add(new Method<Void>("suspendVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.suspendVm(vmid);
            }
        });
        add(new Method<Void>("unpauseVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.unpauseVm(vmid);
            }
        });
        add(new Method<Void>("unregisterVm") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmid = (String)method.getParams()[0];
                return fEffector.getVmImageSupport().unregisterVm(vmid);
            }
        });
        add(new Method<Void>("deleteVmImage") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String datastoreId = (String)method.getParams()[0];
                String path = (String)method.getParams()[1];
                return fEffector.getVmImageSupport().deleteVmImage(datastoreId,path);
            }
        });
        add(new Method<Void>("putVmImage") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String localPath = (String)method.getParams()[0];
                String dataStoreId = (String)method.getParams()[1];
                String remotePath = (String)method.getParams()[2];
                return fEffector.getVmImageSupport().putVmImage(localPath,dataStoreId,remotePath);
            }
        });
        add(new Method<Void>("getVmImage") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String localPath = (String)method.getParams()[0];
                String dataStoreId = (String)method.getParams()[1];
                String remotePath = (String)method.getParams()[2];
                return fEffector.getVmImageSupport().getVmImage(localPath,dataStoreId,remotePath);
            }
        });
        add(new Method<PropertyData>("getPropertyDataForEndPoint") {
            protected VSPTaskHandle<PropertyData> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                // The single parameter must be a java.util.Properties instance. Any other Map
                // fails the cast.
                Properties map = (Properties)method.getParams()[0];
                return fEffector.getPropertyDataForEndPoint(map);
            }
        });
        add(new Method<Void>("copyFile") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String sourceDataStoreId = (String) method.getParams()[0];
                String sourcePath = (String) method.getParams()[1];
                String targetDataStoreId = (String) method.getParams()[2];
                String targetPath = (String) method.getParams()[3];
                // Parameter order is source datastore, source path, target datastore, target path.
                return fEffector.getDatastoreFileSupport().copyFile(sourceDataStoreId, sourcePath,
                                                                    targetDataStoreId, targetPath);
            }
        });
        add(new Method<Void>("deleteFile") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String dataStoreId = (String) method.getParams()[0];
                String remotePath = (String) method.getParams()[1];
                return fEffector.getDatastoreFileSupport().deleteFile(dataStoreId, remotePath);
            }
        });
        add(new Method<Void>("getFile") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String localPath = (String) method.getParams()[0];
                String dataStoreId = (String) method.getParams()[1];
                String remotePath = (String) method.getParams()[2];
                return fEffector.getDatastoreFileSupport().getFile(localPath, dataStoreId, remotePath);
            }
        });
        // The handle yields a List of FileData. A failure of this operation is the one that
        // Data.done can treat as quiet when the cause is a FileNotFound.
        add(new Method<List<FileData>>("listFiles") {
            protected VSPTaskHandle<List<FileData>> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String dataStoreId = (String) method.getParams()[0];
                String remotePath = (String) method.getParams()[1];
                return fEffector.getDatastoreFileSupport().listFiles(dataStoreId, remotePath);
            }
        });
        add(new Method<Void>("putFile") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String localPath = (String) method.getParams()[0];
                String dataStoreId = (String) method.getParams()[1];
                String remotePath = (String) method.getParams()[2];
                return fEffector.getDatastoreFileSupport().putFile(localPath, dataStoreId, remotePath);
            }
        });
        add(new Method<Boolean>("makeFolder") {
            protected VSPTaskHandle<Boolean> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String dataStoreId = (String) method.getParams()[0];
                String path = (String) method.getParams()[1];
                return fEffector.getDatastoreFileSupport().makeFolder(dataStoreId, path);
            }
        });
        add(new Method<Collection<VmImageData>>("getVmImageData") {
            protected VSPTaskHandle<Collection<VmImageData>> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                // Takes no parameters. Whatever the request carries is ignored.
                return fEffector.getVmImageSupport().getVmImageData();
            }
        });
        add(new Method<VmSnapshotData>("getCurrentSnapshot") {
            protected VSPTaskHandle<VmSnapshotData> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                return fEffector.getVmSnapshotSupport().getCurrentSnapshot(vmId);
            }
        });
        add(new Method<Collection<VmSnapshotData>>("getAllSnapshots") {
            protected VSPTaskHandle<Collection<VmSnapshotData>> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                // The Boolean is unboxed into a primitive, so a null third element would throw
                // here rather than default to false.
                boolean refresh = (Boolean) method.getParams()[1];
                return fEffector.getVmSnapshotSupport().getAllSnapshots(vmId, refresh);
            }
        });
        add(new Method<VmSnapshotData>("getSnapshot") {
            protected VSPTaskHandle<VmSnapshotData> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                String snapshotId = (String) method.getParams()[1];
                boolean refresh = (Boolean) method.getParams()[2];
                return fEffector.getVmSnapshotSupport().getSnapshot(vmId, snapshotId, refresh);
            }
        });
        add(new Method<VmSnapshotData>("createSnapshot") {
            protected VSPTaskHandle<VmSnapshotData> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                String name = (String) method.getParams()[1];
                String description = (String) method.getParams()[2];
                return fEffector.getVmSnapshotSupport().createSnapshot(vmId, name, description);
            }
        });
        add(new Method<Void>("deleteSnapshot") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                String snapshotId = (String) method.getParams()[1];
                boolean removeChildren = (Boolean) method.getParams()[2];
                return fEffector.getVmSnapshotSupport().deleteSnapshot(vmId, snapshotId, removeChildren);
            }
        });
        add(new Method<Void>("deleteAllSnapshots") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                return fEffector.getVmSnapshotSupport().deleteAllSnapshots(vmId);
            }
        });
        add(new Method<Void>("revertToSnapshot") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParams()[0];
                String snapshotId = (String) method.getParams()[1];
                return fEffector.getVmSnapshotSupport().revertToSnapshot(vmId, snapshotId);
            }
        });
        // Keys with the "VirtualApplianceSupport." prefix are routed to
        // getVirtualApplianceSupport. The map cast is unchecked, so the key and value types inside
        // the map are not verified at this point.
        add(new Method<Map<String,String> >("VirtualApplianceSupport.register") {
            protected VSPTaskHandle<Map<String,String> > run(VVEffectorMethod method)
                throws VVEffectorException
            {
                Map<String,VmRegistrationData> vmToRegDataMap =
                        (Map<String,VmRegistrationData>) method.getParam(0);
                String applianceOVF = (String)method.getParam(1);
                Boolean isForRecapture = (Boolean)method.getParam(2);
                return fEffector.getVirtualApplianceSupport().register(vmToRegDataMap,applianceOVF,isForRecapture);
            }
        });
        add(new Method<VmCacheData >("VirtualApplianceSupport.isCached") {
            protected VSPTaskHandle<VmCacheData> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                // The collection's element type is unchecked here too. A collection holding
                // non-String elements only fails later, where an element is used as a String.
                Collection<String> datastoresToConsider =
                        (Collection<String>) method.getParam(0);
                String applianceOVF = (String)method.getParam(1);

                return fEffector.getVirtualApplianceSupport().isCached(datastoresToConsider,applianceOVF);
            }
        });
        add(new Method<Map<String,String> >("VirtualApplianceSupport.stage") {
            protected VSPTaskHandle<Map<String,String> > run(VVEffectorMethod method)
                throws VVEffectorException
            {
                Map<String,String> vmForDatastore =
                        (Map<String,String>) method.getParam(0);
                String applianceOVF = (String)method.getParam(1);
                Boolean isForRecapture = (Boolean)method.getParam(2);

                return fEffector.getVirtualApplianceSupport().stage(vmForDatastore,applianceOVF,isForRecapture);
            }
        });
        // Expects [datastoreId, imagesToKeep]. The entry after it takes imagesToKeep alone and
        // applies it to every cache.
        add(new Method<Void >("VirtualApplianceSupport.cleanCache") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String datastoreId = (String) method.getParam(0);
                Collection<String> imagesToKeep = (Collection<String>) method.getParam(1);
                return fEffector.getVirtualApplianceSupport().cleanCache(datastoreId, imagesToKeep);
            }
        });
        add(new Method<Void >("VirtualApplianceSupport.cleanAllCaches") {
            protected VSPTaskHandle<Void> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                Collection<String> imagesToKeep = (Collection<String>) method.getParam(0);
                return fEffector.getVirtualApplianceSupport().cleanAllCaches(imagesToKeep);
            }
        });
        add(new Method<String>("VirtualApplianceSupport.capture") {
            protected VSPTaskHandle<String> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParam(0);
                return fEffector.getVirtualApplianceSupport().capture(vmId);
            }
        });
        add(new Method<Map<String,Boolean> >("VirtualApplianceSupport.addToCache") {
            protected VSPTaskHandle<Map<String,Boolean> > run(VVEffectorMethod method)
                throws VVEffectorException
            {
                Map<String,String> vmForDatastore =
                        (Map<String,String>) method.getParam(0);
                String applianceOVF =
                        (String) method.getParam(1);
                return fEffector.getVirtualApplianceSupport().addToCache(vmForDatastore,applianceOVF);
            }
        });
        // Both ILMTSupport entries take one id string and yield a String from the ILMT support
        // object.
        add(new Method<String>("ILMTSupport.getVMIdForILMT") {
            protected VSPTaskHandle<String> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String vmId = (String) method.getParam(0);
                return fEffector.getILMTSupport().getVMIdForILMT(vmId);
            }
        });
        add(new Method<String>("ILMTSupport.getPMIdForILMT") {
            protected VSPTaskHandle<String> run(VVEffectorMethod method)
                throws VVEffectorException
            {
                String pmId = (String) method.getParam(0);
                return fEffector.getILMTSupport().getPMIdForILMT(pmId);
            }
        });
    }

    /**
     * Per-request record, created in save. It is keyed in fTasks by task id once the effector
     * returns a handle, and it stays there until done sends a final response or retryCommand
     * starts a new attempt.
     */
    private class Data<T> {
        /**
         * Null until execute gets a handle. It is reset to null by retryCommand, because each
         * attempt gets a different task id from its new handle.
         */
        public String fId;
        public VVEffectorMethod fRequest = null;
        public VSPTaskHandle<T>    fHandle = null;
        public Method<T> fMethod = null;
        /**
         * Guards against sending two final responses. statusChanged and checkDone both test it
         * under this object's lock, so only the first to see a finished task runs done.
         */
        private boolean fDone = false;
        public Data(VVEffectorMethod m, Method<T> method)
        {
            fRequest = m;
            fHandle  = null;
            fMethod = method;
            fId = null;
            //The ID will be generated later.
        }
        public String getKey() {
            return fId;
        }
        /**
         * Reached through the outer statusChanged. Events for unfinished tasks are only logged.
         * Only a status whose isDone is true leads to done.
         */
        public synchronized void statusChanged(VSPTaskEvent data)
        {
            VSPTaskData taskData = data.getTaskData();
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("For task ")
                    .append(fId)
                    .append(", fDone=")
                    .append(fDone)
                    .append(", statusChanged ")
                    .append(taskData)
                    .toString());
            if (!fDone) {
                VSPTaskStatus status = taskData.getStatus();
                if (status.isDone()) {
                    done();
                }
            }
        }

        /**
         * Covers a task that finished before execute put this record in fTasks. Its done event
         * then found no entry and was dropped, so the handle itself is asked.
         */
        public synchronized void checkDone()
        {
            if (!fDone) {
                // We do this so that if we have already "missed the boat", we will also satisfy our request.
                if (fHandle.isDone()) {
                    done();
                }
            }
        }

        /**
         * Runs only from the synchronized statusChanged and checkDone, so it holds this record's
         * lock throughout, including while it sends and calls retryCommand.
         */
        private void done()
        {
            // Set first so any later event for the same task is ignored. retryCommand sets it back
            // to false when it schedules another attempt.
            fDone = true;
            VVEffectorMethod resp = null;
            try {
                // A failed task surfaces here as an ExecutionException, handled below. Any other
                // exception, including the ClassCastException from a non-Serializable result,
                // falls to the last catch and is sent as a failure.
                T result = fHandle.get();
                // Here we translate a "Success" to serializable values.
                Serializable s[] = new Serializable[1];
                // A null result is still sent as a one-element array holding null, so the receiver
                // always finds exactly one value.
                if (result == null) {
                    s[0] = null;
                } else {
                    s[0] = (Serializable)result;
                }
                resp = new VVEffectorMethod(fRequest,s);
            } catch (ExecutionException e) {
                // When true, the failure counts as expected. It is not traced, the flag goes into
                // the response, and no endpoint is notified.
                boolean eat = false;

                // Hack to handle the listFiles operation
                if (fRequest.getMethodName().equals("listFiles")) {
                    // Nested ExecutionExceptions are peeled off first.
                    // ExecutionException(ExecutionException(BadParameterException(FileNotFound)))
                    // ends with cause set to the FileNotFound instance, so eat becomes true.
                    Throwable cause = e;
                    while (cause instanceof ExecutionException) {
                        cause = cause.getCause();
                    }
                    if (cause instanceof BadParameterException) {
                        cause = cause.getCause();
                        if (cause != null) {
                            // The cause is compared by fully qualified class name, accepting
                            // either of the two package variants.
                            String clsname = cause.getClass().getName();
                            if (clsname.equals("com.ibm.venture.vmware.sdk.vim25.FileNotFound") ||
                                clsname.equals("com.ibm.venture.vmware.sdk.vim2.FileNotFound")) {
                                eat = true;
                            }
                        }
                    }
                }
                if (!eat) ExceptionHelper.traceException(fsLog, Level.FINE, e);
                resp = new VVEffectorMethod(fRequest,e,eat);
                // The cause chain is unwrapped again for the retry and endpoint checks. This time
                // it starts from e's cause, which reaches the same innermost throwable as the
                // listFiles loop.
                Throwable t = e.getCause();
                while (t instanceof ExecutionException) {
                    t = t.getCause();
                }
                // A shim failure that names an endpoint is handed to that endpoint's ShimData. An
                // id unknown to fMap is only logged.
                if (t instanceof VirtualizationShimException && !eat) {
                    VirtualizationShimException vse = (VirtualizationShimException) t;
                    String epid = vse.getEndpointId();
                    if (epid != null) {
                        ShimData data = fMap.getShimFromEndPoint(epid);
                        if (data == null) {
                            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, "Oops");
                        } else {
                            data.process(e);
                        }
                    }
                }
                // A TaskInProgress under BadEndpointStateException and a FileLocked under
                // VirtualizationShimException are the two causes that trigger a retry. Every other
                // failure is answered at once.
                if (t instanceof BadEndpointStateException) {
                    BadEndpointStateException bese = (BadEndpointStateException) t;
                    Throwable cause = bese.getCause();
                    if (cause != null) {
                        String clsname = cause.getClass().getName();
                        if (clsname.equals("com.ibm.venture.vmware.sdk.vim25.TaskInProgress") ||
                            clsname.equals("com.ibm.venture.vmware.sdk.vim2.TaskInProgress")) {
                            // When a retry is scheduled, this returns without sending resp. The
                            // caller then only sees the outcome of the last attempt, and the
                            // record stays alive for the retry thread.
                            if (retryCommand(clsname)) {
                                return;
                            }
                        }
                    }
                } else if (t instanceof VirtualizationShimException) {
                    VirtualizationShimException vse = (VirtualizationShimException) t;
                    Throwable cause = vse.getCause();
                    if (cause != null) {
                        String clsname = cause.getClass().getName();
                        if (clsname.equals("com.ibm.venture.vmware.sdk.vim25.FileLocked") ||
                            clsname.equals("com.ibm.venture.vmware.sdk.vim2.FileLocked")) {
                            if (retryCommand(clsname)) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches the exceptions not wrapped in ExecutionException, such as a failing cast
                // of the result to Serializable.
                ExceptionHelper.traceException(fsLog, Level.FINE, e);
                resp = new VVEffectorMethod(fRequest,e);
            }

            // After the send, the entry is removed. Later events carrying this task id find
            // nothing and are only logged by the outer statusChanged.
            send(resp);
            synchronized (fTasks) {
                fTasks.remove(fId);
            }
        }

        /**
         * Counts retries for this request and is never reset. With a limit of 3, the command runs
         * at most 4 times: the first attempt plus three retries.
         */
        private long fCurrentRetry = 0;
        public synchronized boolean retryCommand(String reason)
        {
            boolean rc = false;
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Received ").append(reason)
                    .append(" for ").append(fRequest).toString());
            // With maxRetry 2, the first failure gives 0<2 and a retry with the count at 1. The
            // second gives 1<2 and the count at 2. The third gives 2<2, which is false, so the
            // caller goes on to send the failure.
            long maxRetry = fRetries.getValue();
            rc = (fCurrentRetry < maxRetry);
            if (rc) {
                // fDone is cleared so the next attempt's completion can run done again. The old id
                // is removed from fTasks and fId is nulled because the new handle brings a new
                // task id.
                fDone = false;
                ++fCurrentRetry;
                synchronized (fTasks) {
                    fTasks.remove(fId);
                }
                fId = null;
                if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE,
                        new StringBuilder("Retry ")
                            .append(fCurrentRetry)
                            .append("/")
                            .append(maxRetry)
                            .append(" ")
                            .append(fRequest).toString());
                // The sleep and the new call run on their own thread. retryCommand is reached
                // while this record's lock is held inside done, so the calling thread and the lock
                // are not held for the wait.
                new Thread() {
                    public void run()
                    {
                        retryThread();
                    }
                }.start();
            }
            else if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("No more retries ")
                .append(fCurrentRetry)
                .append("/")
                .append(maxRetry)
                .append(" ")
                .append(fRequest).toString());
            return rc;
        }

        /**
         * An interrupt during the wait is logged and the retry proceeds at once. The attempt count
         * is not affected.
         */
        void retryThread()
        {
            long waitTime = fWaitTimeForRetry.getValue();
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, "Interrupted", e);
                }
            }
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Retrying ").append(fRequest).toString());
            this.execute();
        }

        /**
         * Called once from save for the first attempt and again from retryThread for each retry.
         * Only VVEffectorException is caught here. Other exceptions from argument unpacking
         * propagate to the caller.
         */
        public void execute()
        {
            try {
                fHandle = fMethod.execute(fRequest);
                // A null handle cannot be tracked, so the request is answered with a
                // NullPointerException response. fId is normally null at this point, and the
                // removal only applies if an id was set.
                if (fHandle == null) {
                    VVEffectorMethod resp = new VVEffectorMethod(fRequest,
                            new NullPointerException(new StringBuilder().append("Shim call returned null for ")
                            .append(fRequest.getMethodName())
                            .toString()));
                    send(resp);
                    if (fId != null) {
                        synchronized (fTasks) {
                            fTasks.remove(fId);
                        }
                    }
                } else {
                    // Registration happens only after the id is known. Any status event that
                    // arrives before the put is not matched, and checkDone below makes up for it.
                    fId = fHandle.getTaskData().getId();
                    synchronized (fTasks) {
                        fTasks.put(fId,this);
                    }
                    if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("task handle ")
                            .append(fId).append(" from request ").append(fRequest)
                            .toString());

                    checkDone();
                }
            } catch (VVEffectorException e) {
                VVEffectorMethod resp = new VVEffectorMethod(fRequest,e);
                send(resp);
                if (fId != null) {
                    synchronized (fTasks) {
                        fTasks.remove(fId);
                    }
                }
            }
        }
        /**
         * Not synchronized and not gated on fDone. Every progress event for a registered task
         * becomes a progress response with the task's scale, progress value and message.
         */
        public void progressChanged(VSPTaskEvent data)
        {
            VSPTaskData taskData = data.getTaskData();
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE,
                    new StringBuilder(String.valueOf(fRequest.getID()))
                    .append(": For task ")
                    .append(fId)
                    .append(", fDone=")
                    .append(fDone)
                    .append(", progressChanged ")
                    .append(taskData).toString());
            VVEffectorMethod resp = null;
            resp = new VVEffectorMethod(
                    fRequest,
                    taskData.getProgressScale(),
                    taskData.getProgress(),
                    taskData.getMessage());
            send(resp);
        }
    }

    /**
     * Maps task id to its request record. It is shared by request threads, task-event callbacks
     * and retry threads, and every access in this class locks on the map itself.
     */
    Map<String,Data<?>> fTasks = new HashMap<String,Data<?>>();
    /**
     * Builds the record and starts it. The record adds itself to fTasks only once execute has a
     * task id. VVEffectorException is already caught inside Data.execute.
     */
    private <ResultType> void save(VVEffectorMethod em, Method<ResultType> m)
            throws VVEffectorException
    {
        Data<ResultType> d = new Data<ResultType>(em,m);

        // We did not add the d to the table yet because we don't know our
        // key/id; execute() registers it once the task handle is known.
        d.execute();
    }

    /**
     * Registers as a listener before the configuration and table are set up. Events arriving
     * before any request is saved find an empty fTasks and are dropped.
     */
    public EffectorServer(VVEffector effector, ActivityPublisherImpl map)
    {
        fEffector = effector;
        fEffector.addTaskListener(this);
        fMap = map;
        fConfig = fMap.getConfiguration();
        fRetries = fConfig.getRetry();
        fWaitTimeForRetry = fConfig.getWaitTimeForRetry();

        addMethods();
    }

    /**
     * An unknown name is answered immediately with an UnsupportedOperationException response. For
     * known names, the response comes later from the Data record, except for exceptions escaping
     * save, which are sent here.
     */
    public void execute(VVEffectorMethod em)
    {
        Method<?> m = fMethods.get(em.getMethodName());
        VVEffectorMethod resp = null;
        if (m == null) {
            // We don't support this operation
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Unsupported operation ").append(em).toString());
            resp = new VVEffectorMethod(em,
                        new UnsupportedOperationException(new StringBuilder()
                        .append("Method ")
                        .append(em.getMethodName())
                        .append(" is not supported")
                        .toString()));
            send(resp);
            return;
        }
        try {
            save(em,m);
        } catch (Exception e) {
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Exception executing ").append(em).toString(), e);
            resp = new VVEffectorMethod(em,e);
            send(resp);
        }
    }

    /**
     * The lookup holds the fTasks lock only for the get, and the record is called outside it.
     * Events for unknown ids are ignored without logging.
     */
    public void progressChanged(VSPTaskEvent data)
    {
        String id = data.getTaskData().getId();
        Data<?> d;
        synchronized (fTasks) {
            d = fTasks.get(id);
        }
        if (d != null) {
            d.progressChanged(data);
        }
    }
    /**
     * Same lookup as progressChanged, but an unmatched id is logged. That happens for tasks not
     * started through this object and for ids already removed after completion or before a retry.
     */
    public void statusChanged(VSPTaskEvent data)
    {
        String id = data.getTaskData().getId();
        Data<?> d;
        synchronized (fTasks) {
            d = fTasks.get(id);
        }
        if (d != null) {
            d.statusChanged(data);
        } else {
            if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Did not find task for ")
                    .append(id).toString());
        }
    }
    /**
     * May be called on the thread that submitted the request, on a thread delivering task events,
     * or on a retry thread, and in some cases while a Data record's lock is held.
     */
    public abstract void send(VVEffectorMethod response);

    /**
     * Only detaches the listener. Records still in fTasks receive no further events, so their
     * requests get no final response from this object.
     */
    public void stop()
    {
        fEffector.removeTaskListener(this);
    }
}
