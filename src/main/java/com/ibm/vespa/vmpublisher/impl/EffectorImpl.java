/*
 * Routes VM, datastore, image, snapshot, appliance and ILMT requests to the shim data that the
 * ActivityPublisherImpl associates with a datastore, VM, physical machine or endpoint. Most
 * methods look up that shim data and pass the call to the matching adapter, throwing
 * VVEffectorException when the shim data or adapter is absent. File copy, get, put and folder
 * creation are instead wrapped as ExecuteOnDatastore callables and submitted to the publisher;
 * each resolves the datastore's endpoint, takes a per-endpoint lock from a MapOfLocks and then
 * runs the operation. Folder creation is serialized per endpoint, while copy, get and put allow up
 * to a configured number of concurrent operations per endpoint. Registration handles are wrapped
 * so that the resulting VM ids are added to the publisher's shim map on the first get().
 */
package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.FileData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.VirtualizationShim;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmRuntimeControl;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.venture.vm.appliance.VirtualApplianceSupport;
import com.ibm.venture.vm.appliance.VmCacheData;
import com.ibm.venture.vm.appliance.VmRegistrationData;
import com.ibm.venture.vm.ilmt.ILMTSupport;
import com.ibm.vespa.util.task.VSPCallableWithProgress;
import com.ibm.vespa.util.task.VSPMutableTaskData;
import com.ibm.vespa.util.task.VSPProgressMonitor;
import com.ibm.vespa.util.task.VSPTaskData;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.util.task.VSPTaskStatus;
import com.ibm.vespa.vmpublisher.CreationException;
import com.ibm.ws.vm.runtime.effecter.DatastoreFileSupport;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;
import com.ibm.ws.vm.runtime.effecter.VmImageSupport;
import com.ibm.ws.vm.runtime.effecter.VmSnapshotSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the effector and its three support interfaces on one object; the getters for those
 * supports return this instance, so every support call lands back in this class.
 */
public class EffectorImpl implements VVEffector, VmImageSupport, DatastoreFileSupport,
	VmSnapshotSupport {

    /**
     * Allows one operation at a time per endpoint by holding this instance's monitor for the whole
     * run; fMakeDirLocks creates one of these for each endpoint.
     */
    public static class SingleLockForEndpoint implements LockForEndpoint {

	/**
	 * Endpoint id kept only for the FINE log messages.
	 */
	private String fHMEID = null;

	@Override
	public void set(EffectorImpl effectorImpl, String hmeId) {
	    fHMEID = hmeId;
	}

	@Override
	public <T> T executeUnderLock(ExecuteOnDatastore<T> eod, ShimData sd, Properties props) throws InterruptedException,
	    ExecutionException, VVEffectorException, CreationException {
	    T rc = null;
	    // The monitor is held across runUnderLock, including its blocking remote call, so a second
	    // caller for the same endpoint waits until the first returns or throws. Other endpoints
	    // have their own instances and do not block on this one.
	    synchronized (this) {
		if (fsLog.isLoggable(Level.FINE)) {
		    fsLog.log(Level.FINE, new StringBuilder().append("Starting on ").append(fHMEID).toString());
		}
		rc = eod.runUnderLock(sd, props);
		if (fsLog.isLoggable(Level.FINE)) {
		    fsLog.log(Level.FINE, new StringBuilder().append("Ending on ").append(fHMEID).toString());
		}
	    }
	    return rc;
	}
    }

    /**
     * Counting gate built on wait/notify that lets up to the configured concurrent-put limit of
     * operations run at once for one endpoint; fPutFileLocks creates one of these for each
     * endpoint.
     */
    public static class MultipleLockForEndpoint implements LockForEndpoint {

	/**
	 * Number of operations currently admitted for this endpoint; read and changed only while
	 * holding this instance's monitor.
	 */
	private int fActiveCount = 0;

	/**
	 * Limit source read again on every check, so a new configured value applies to the next
	 * admission decision rather than being fixed at creation.
	 */
	private Configuration.LongProperty fConcurrentPutFile = null;

	private String fHMEID = null;

	@Override
	public void set(EffectorImpl effectorImpl, String hmeId) {
	    // Must run before executeUnderLock, since the loop dereferences fConcurrentPutFile;
	    // MapOfLocks.getLockForEndpoint calls it right after creating the instance.
	    fConcurrentPutFile = effectorImpl.fGlobalConfiguration.getConcurrentPutFile();
	    fHMEID = hmeId;
	}

	@Override
	public <T> T executeUnderLock(ExecuteOnDatastore<T> eod, ShimData sd, Properties props) throws InterruptedException,
	    ExecutionException, VVEffectorException, CreationException {
	    boolean counterIncremented = false;
	    synchronized (this) {
		// A loop rather than a single test because a woken thread must recheck: with a limit of 2
		// and 2 active, a third caller waits; when one finishes the count drops to 1, notify wakes
		// one waiter, which sees 1 < 2 and proceeds.
		while (fActiveCount >= fConcurrentPutFile.getValue()) {
		    if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder().append("Waiting on ").append(fHMEID).append(", active ")
			    .append(fActiveCount).append(", max ").append(fConcurrentPutFile.getValue()).toString());
		    }
		    // wait releases the monitor so finishing operations can decrement the count; an
		    // InterruptedException here leaves the method before the count is raised.
		    wait();
		}
		// Set inside the same monitor as the increment, so the finally block undoes the increment
		// only when it really happened.
		counterIncremented = true;
		++fActiveCount;
		if (fsLog.isLoggable(Level.FINE)) {
		    fsLog.log(Level.FINE, new StringBuilder().append("Allowing on ").append(fHMEID).append(", active ")
			.append(fActiveCount).append(", max ").append(fConcurrentPutFile.getValue()).toString());
		}
	    }
	    // The operation runs outside the monitor, which is what lets several callers for the same
	    // endpoint run in parallel up to the limit.
	    try {
		return eod.runUnderLock(sd, props);
	    } finally {
		// Runs in finally so a failing or interrupted operation still frees its slot; without it
		// the count would only grow and later callers would wait forever.
		if (counterIncremented) {
		    synchronized (this) {
			--fActiveCount;
			if (fsLog.isLoggable(Level.FINE)) {
			    fsLog.log(Level.FINE, new StringBuilder().append("Done on ").append(fHMEID).append(", active ")
				.append(fActiveCount).append(", max ").append(fConcurrentPutFile.getValue()).toString());
			}
			// Wakes a single waiter, matching the single slot just freed.
			notify();
		    }
		}
	    }
	}
    }

    /**
     * Wraps a task handle so that processResult runs once, on the first call to get().
     */
    private static abstract class WrapperTaskHandle<T> implements VSPTaskHandle<T> {

	/**
	 * Every method other than the two get variants passes straight to this handle.
	 */
	private VSPTaskHandle<T> fOriginal = null;

	/**
	 * Guarded by the instance monitor through isGotResultAndSet.
	 */
	private boolean fGotResult = false;

	public WrapperTaskHandle(VSPTaskHandle<T> original) {
	    fOriginal = original;
	}

	/**
	 * Hook that receives the task result; called at most once per wrapper.
	 */
	public abstract void processResult(T result);

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
	    return fOriginal.cancel(mayInterruptIfRunning);
	}

	/**
	 * Atomic test-and-set: returns the previous value and leaves the flag true, so when two
	 * threads call get concurrently only the one that sees false runs processResult.
	 */
	private final synchronized boolean isGotResultAndSet() {
	    boolean r = fGotResult;
	    fGotResult = true;
	    return r;
	}

	@Override
	public T get() throws InterruptedException, ExecutionException {
	    // If the underlying get throws, the flag is not touched, so processResult still runs on a
	    // later successful get. The flag is set before processResult runs, so if processResult
	    // throws it is not attempted again.
	    T r = fOriginal.get();
	    if (!isGotResultAndSet()) {
		processResult(r);
	    }
	    return r;
	}

	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
	    // Shares the same flag as get(), so a result processed through one variant is not
	    // processed again through the other.
	    T r = fOriginal.get(timeout, unit);
	    if (!isGotResultAndSet()) {
		processResult(r);
	    }
	    return r;
	}

	@Override
	public VSPTaskData getTaskData() {
	    return fOriginal.getTaskData();
	}

	@Override
	public boolean isCancelled() {
	    return fOriginal.isCancelled();
	}

	@Override
	public boolean isDone() {
	    return fOriginal.isDone();
	}
    }

    /**
     * Copies a file within or between datastores; the shim lookup, endpoint and put-file lock all
     * come from the source datastore, and the target datastore id is only passed on to the copy.
     */
    private class CopyFile extends ExecuteOnDatastore<Void> {

	private String fSourcePath = null;

	private String fTargetPath = null;

	private String fTargetDataStoreId = null;

	public CopyFile(String sourceDataStoreId, String sourcePath, String targetDataStoreId, String targetPath) {
	    // Passing the source id to super makes fDataStoreId the source datastore used by call()
	    // and by the copy itself.
	    super(sourceDataStoreId, fPutFileLocks);
	    fSourcePath = sourcePath;
	    fTargetDataStoreId = targetDataStoreId;
	    fTargetPath = targetPath;
	}

	@Override
	public Void execute(com.ibm.venture.vm.DatastoreFileSupport vs) throws InterruptedException, ExecutionException {
	    // Blocking on get keeps the endpoint slot occupied until the copy completes, so the
	    // concurrency limit counts whole transfers.
	    vs.copyFile(fDataStoreId, fSourcePath, fTargetDataStoreId, fTargetPath).get();
	    return null;
	}

	@Override
	public void logStart() {
	    if (fsLog.isLoggable(Level.FINE)) {
		fsLog.log(Level.FINE, new StringBuilder().append("Starting on copyFile(").append(fDataStoreId).append(",")
		    .append(fSourcePath).append(",").append(fTargetPath).append(")").toString());
	    }
	}
    }

    /**
     * Runs getFile against the datastore under the endpoint's put-file lock, sharing the
     * concurrency limit with copy and put.
     */
    private class GetFile extends ExecuteOnDatastore<Void> {

	private String fLocalPath = null;

	private String fRemotePath = null;

	public GetFile(String localPath, String dataStoreId, String remotePath) {
	    super(dataStoreId, fPutFileLocks);
	    fLocalPath = localPath;
	    fRemotePath = remotePath;
	}

	@Override
	public Void execute(com.ibm.venture.vm.DatastoreFileSupport vs) throws InterruptedException, ExecutionException {
	    // Waits for completion so the lock slot is held for the whole transfer.
	    vs.getFile(fLocalPath, fDataStoreId, fRemotePath).get();
	    return null;
	}

	@Override
	public void logStart() {
	    if (fsLog.isLoggable(Level.FINE)) {
		fsLog.log(Level.FINE, new StringBuilder().append("Starting on getFile(").append(fLocalPath).append(",")
		    .append(fDataStoreId).append(",").append(fRemotePath).append(")").toString());
	    }
	}
    }

    /**
     * Creates a folder on a datastore under the single-operation lock, using a progress scale of 3
     * instead of the default 4.
     */
    private class MakeFolder extends ExecuteOnDatastore<Boolean> {

	private String fPath = null;

	public MakeFolder(String dataStoreId, String path) {
	    // fMakeDirLocks gives one folder creation at a time per endpoint.
	    super(dataStoreId, 3, fMakeDirLocks);
	    fPath = path;
	}

	/**
	 * Uses the shim's existing datastore file support rather than opening a new connection.
	 */
	@Override
	public Boolean runUnderLock(ShimData sd, Properties props) throws InterruptedException, ExecutionException, VVEffectorException,
	    CreationException {
	    // Skips the base runUnderLock, so no new shim wrapper is created or stopped, no login
	    // check or retry happens and progress step 3 is never reported.
	    return execute(sd.getDatastoreFileSupport());
	}

	@Override
	public Boolean execute(com.ibm.venture.vm.DatastoreFileSupport vs) throws InterruptedException, ExecutionException {
	    // Returns the Boolean from makeFolder after blocking for it.
	    return vs.makeFolder(fDataStoreId, fPath).get();
	}

	@Override
	public void logStart() {
	    if (fsLog.isLoggable(Level.FINE)) {
		fsLog.log(Level.FINE, new StringBuilder().append("Starting on makeFolder(").append(fDataStoreId).append(",").append(fPath)
		    .append(")").toString());
	    }
	}
    }

    /**
     * Runs putFile against the datastore under the endpoint's put-file lock, sharing the
     * concurrency limit with copy and get.
     */
    private class PutFile extends ExecuteOnDatastore<Void> {

	private String fLocalPath = null;

	private String fRemotePath = null;

	public PutFile(String localPath, String dataStoreId, String remotePath) {
	    super(dataStoreId, fPutFileLocks);
	    fLocalPath = localPath;
	    fRemotePath = remotePath;
	}

	@Override
	public Void execute(com.ibm.venture.vm.DatastoreFileSupport vs) throws InterruptedException, ExecutionException {
	    // Waits for completion so the lock slot is held for the whole transfer.
	    vs.putFile(fLocalPath, fDataStoreId, fRemotePath).get();
	    return null;
	}

	@Override
	public void logStart() {
	    if (fsLog.isLoggable(Level.FINE)) {
		fsLog.log(Level.FINE, new StringBuilder().append("Starting on putFile(").append(fLocalPath).append(",")
		    .append(fDataStoreId).append(",").append(fRemotePath).append(")").toString());
	    }
	}
    }

    /**
     * Shared by all nested classes for FINE tracing; every message is built only after an
     * isLoggable check.
     */
    static final Logger fsLog = Logger.getLogger(EffectorImpl.class.getName(), null);

    /**
     * Source of all shim lookups, task submission, listener registration, configuration and the
     * shim map.
     */
    ActivityPublisherImpl fPublisher = null;

    GlobalConfiguration fGlobalConfiguration = null;

    /**
     * Static, so task ids from getTaskId are distinct across all instances of this class.
     */
    static AtomicLong fsCounter = new AtomicLong();

    /**
     * Runs an operation on a datastore: looks up the shim and endpoint properties, then executes under the endpoint's lock.
     * 
     * @param <T>
     */
    private abstract class ExecuteOnDatastore<T> implements VSPCallableWithProgress<T> {

	/**
	 * Protected so subclasses use it in execute and logStart; for CopyFile it holds the source
	 * datastore.
	 */
	protected String fDataStoreId = null;

	/**
	 * call() dereferences this without a null check, so setProgressMonitor must run before call.
	 */
	private VSPProgressMonitor fMonitor = null;

	/**
	 * Default of 4 matches the progress steps 1, 2 and 3 set during a full run; MakeFolder passes
	 * 3.
	 */
	private int fScale = 4;

	/**
	 * Chooses the locking policy: fPutFileLocks or fMakeDirLocks.
	 */
	private MapOfLocks fLock = null;

	public ExecuteOnDatastore(String dataStoreId, MapOfLocks lock) {
	    fDataStoreId = dataStoreId;
	    fLock = lock;
	}

	public ExecuteOnDatastore(String dataStoreId, int scale, MapOfLocks lock) {
	    fDataStoreId = dataStoreId;
	    fLock = lock;
	    fScale = scale;
	}

	public int getScale() {
	    return fScale;
	}

	public abstract T execute(com.ibm.venture.vm.DatastoreFileSupport vs) throws InterruptedException, ExecutionException;

	public abstract void logStart();

	/**
	 * Make the object runnable
	 */
	@Override
	public T call() throws Exception {
	    // Progress runs 1 once the shim data is found, 2 once the endpoint id is found and 3 once
	    // the connection is confirmed in runUnderLock.
	    logStart();
	    // Each missing piece below (shim data, endpoint id, endpoint properties) ends the task
	    // with a VVEffectorException naming the datastore.
	    ShimData sd = fPublisher.getShimFromDataStore(fDataStoreId);
	    if (sd != null) {
		fMonitor.setProgress(1);
		String meid = sd.getMEIdForEntity(Constants.EntityType.DATA_STORE, fDataStoreId);
		if (meid != null) {
		    fMonitor.setProgress(2);
		    Properties props = sd.getEndPointProperties(meid);
		    if (props != null) {
			// The lock is picked by endpoint id rather than datastore id, so datastores on the
			// same endpoint share one limit; reflection errors from creating a new lock propagate
			// out of call.
			return fLock.getLockForEndpoint(meid).executeUnderLock(this, sd, props);
		    } else {
			throw new VVEffectorException(new StringBuilder().append("No endpoint properties were found for DataStore ")
			    .append(fDataStoreId).toString());
		    }
		} else {
		    throw new VVEffectorException(new StringBuilder().append("No endpoint was found for DataStore ").append(fDataStoreId).toString());
		}
	    } else {
		throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(fDataStoreId)
		    .toString());
	    }
	}

	/**
	 * Default locked step: opens a fresh shim wrapper for the endpoint, makes sure it is logged
	 * in, runs execute and always stops the wrapper.
	 */
	public T runUnderLock(ShimData sd, Properties props) throws InterruptedException, ExecutionException, VVEffectorException,
	    CreationException {
	    // The endpoint id comes from the "id" property and is used for the status check and the
	    // error text.
	    String endpointId = props.getProperty("id");
	    // A new wrapper per operation, so parallel transfers on one endpoint do not share a
	    // connection.
	    ShimWrapper sw = fPublisher.createShim(props);
	    try {
		// doRetry is only called when the wrapper is not already LOGGED_IN, because of the
		// short-circuit ||; if it also returns false the task fails with the unknown-reason
		// exception.
		if ((Constants.ConnectionStatus.LOGGED_IN == sw.getConnectionStatus(endpointId)) || sw.doRetry(endpointId, 2)) {
		    fMonitor.setProgress(3);
		    com.ibm.venture.vm.DatastoreFileSupport vs = sw.getDatastoreFileSupport();
		    if (vs != null) {
			try {
			    return execute(vs);
			} catch (ExecutionException e) {
			    // Traced at FINE and rethrown unchanged, so callers still see the original
			    // ExecutionException.
			    ExceptionHelper.traceException(fsLog, Level.FINE, e);
			    throw e;
			}
		    } else {
			throw new VVEffectorException(new StringBuilder().append("No DatastoreFileSupport was found for DataStore ")
			    .append(fDataStoreId).toString());
		    }
		} else {
		    throw new VVEffectorException(new StringBuilder().append("Unable to connect to endpoint for an unknown reason, endpoint ID=")
			.append(endpointId).toString());
		}
	    } finally {
		// In finally so the wrapper is stopped after success, a failed execute or a failed
		// connection.
		sw.stop();
	    }

	}

	@Override
	public void setProgressMonitor(VSPProgressMonitor monitor) {
	    fMonitor = monitor;
	}
    }

    /**
     * Lazily creates and caches one lock object per endpoint id, of the class given at
     * construction, so every operation on that endpoint shares the same lock.
     */
    class MapOfLocks {

	/**
	 * Guarded by synchronizing on the map itself.
	 */
	private Map<String, LockForEndpoint> fEndpointLocks = new HashMap<String, LockForEndpoint>();

	private Class<? extends LockForEndpoint> fClass = null;

	public MapOfLocks(Class<? extends LockForEndpoint> cls) {
	    fClass = cls;
	}

	LockForEndpoint getLockForEndpoint(String endpointId) throws IllegalAccessException, InstantiationException {
	    // Without this a race could create two lock objects for one endpoint, and each would
	    // enforce its limit separately.
	    synchronized (fEndpointLocks) {
		LockForEndpoint le = fEndpointLocks.get(endpointId);
		if (le == null) {
		    // Reflection needs an accessible no-argument constructor, which both lock classes have
		    // by default.
		    le = fClass.newInstance();
		    // Configured before being stored and before the map monitor is released, so no caller
		    // receives an unconfigured lock.
		    le.set(EffectorImpl.this, endpointId);
		    fEndpointLocks.put(endpointId, le);
		}
		return le;
	    }
	}
    }

    /**
     * Lock policy for one endpoint: set is called once after creation, then executeUnderLock runs
     * the callable's runUnderLock under that policy.
     */
    private interface LockForEndpoint {

	public void set(EffectorImpl effectorImpl, String hmeId);

	public <T> T executeUnderLock(ExecuteOnDatastore<T> eod, ShimData sd, Properties props) throws InterruptedException, ExecutionException,
	    VVEffectorException, CreationException;

    }

    /**
     * Folder creation runs one at a time per endpoint.
     */
    MapOfLocks fMakeDirLocks = new MapOfLocks(SingleLockForEndpoint.class);

    /**
     * Copy, get and put run up to the configured concurrent-put limit per endpoint.
     */
    MapOfLocks fPutFileLocks = new MapOfLocks(MultipleLockForEndpoint.class);

    public EffectorImpl(ActivityPublisherImpl pub) {
	fPublisher = pub;

	// The configuration is read once here; MultipleLockForEndpoint.set takes its limit property
	// from this field.
	fGlobalConfiguration = fPublisher.getConfiguration();
    }

    @Override
    public void addTaskListener(VSPTaskListener listener) {
	fPublisher.addTaskListener(listener);
    }

    @Override
    public VSPTaskHandle<Void> copyFile(String dataStoreId, String sourcePath,
	String targetPath)
	throws VVEffectorException {
	// The single-datastore form passes the same id as both source and target.
	ExecuteOnDatastore<Void> callable = new CopyFile(dataStoreId, sourcePath, dataStoreId, targetPath);
	// The callable's scale is passed along with it so the task's progress can be measured against
	// its steps.
	return fPublisher.submit(callable, callable.getScale());
    }

    @Override
    public VSPTaskHandle<Void> copyFile(String sourceDataStoreId,
	String sourcePath,
	String targetDataStoreId,
	String targetPath)
	throws VVEffectorException {
	ExecuteOnDatastore<Void> callable = new CopyFile(sourceDataStoreId, sourcePath, targetDataStoreId, targetPath);
	return fPublisher.submit(callable, callable.getScale());
    }

    @Override
    public VSPTaskHandle<Void> deleteFile(String dataStoreId, String remotePath) throws VVEffectorException {
	// Unlike putFile and getFile, this goes straight to the shim's adapter without an endpoint
	// lock or a fresh connection.
	return getDataStoreFileSupportFromDataStore(dataStoreId).deleteFile(dataStoreId, remotePath);
    }

    @Override
    public VSPTaskHandle<Void> deleteVmImage(String dataStoreId, String path) throws VVEffectorException {
	// Image operations also bypass the endpoint locks and call the shim's VmImageSupport directly.
	return getVmImageSupportFromDataStore(dataStoreId).deleteVmImage(dataStoreId, path);
    }

    @Override
    public VSPTaskHandle<Void> forceShutdownVm(String vmId) throws VVEffectorException {
	// Each VM runtime call throws before delegating if the VM has no shim data or runtime control.
	return getVmRuntimeControlFromVM(vmId).forceShutdownVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> getFile(String localPath, String dataStoreId, String remotePath) throws VVEffectorException {
	ExecuteOnDatastore<Void> callable = new GetFile(localPath, dataStoreId, remotePath);
	return fPublisher.submit(callable, callable.getScale());
    }

    @Override
    public VSPTaskHandle<Void> putFile(String localPath, String dataStoreId, String remotePath) throws VVEffectorException {
	ExecuteOnDatastore<Void> callable = new PutFile(localPath, dataStoreId, remotePath);
	return fPublisher.submit(callable, callable.getScale());
    }

    @Override
    public VSPTaskHandle<Void> getVmImage(String localPath, String dataStoreId, String remotePath) throws VVEffectorException {
	return getVmImageSupportFromDataStore(dataStoreId).getVmImage(localPath, dataStoreId, remotePath);
    }

    @Override
    public VSPTaskHandle<Void> putVmImage(String localPath, String dataStoreId, String remotePath) throws VVEffectorException {
	return getVmImageSupportFromDataStore(dataStoreId).putVmImage(localPath, dataStoreId, remotePath);
    }

    @Override
    public VSPTaskHandle<PropertyData> getPropertyDataForEndPoint(Properties props) throws VVEffectorException {
	// Passes straight to the publisher without any shim lookup.
	return fPublisher.getPropertyDataForEndpoint(props);
    }

    @Override
    public VSPTaskHandle<Collection<VmImageData>> getVmImageData() throws VVEffectorException {
	return fPublisher.getVmImageData();
    }

    @Override
    public VSPTaskHandle<List<FileData>> listFiles(String dataStoreId, String remotePath) throws VVEffectorException {
	return getDataStoreFileSupportFromDataStore(dataStoreId).listFiles(dataStoreId, remotePath);
    }

    @Override
    public VSPTaskHandle<Boolean> makeFolder(String dataStoreId, String path) throws VVEffectorException {
	ExecuteOnDatastore<Boolean> callable = new MakeFolder(dataStoreId, path);
	return fPublisher.submit(callable, callable.getScale());
    }

    @Override
    public VSPTaskHandle<Void> migrateVm(String vmId, String targetPmId) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).migrateVm(vmId, targetPmId);
    }

    @Override
    public VSPTaskHandle<Void> pauseVm(String vmId) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).pauseVm(vmId);
    }

    @Override
    public VSPTaskHandle<String> registerVm(
	String dataStoreId,
	String vmPath,
	String configFileName,
	String pmId) throws VVEffectorException {
	// Throws if no shim data is known for the physical machine.
	ShimData sd = getShimDataFromPM(pmId);
	com.ibm.venture.vm.VmImageSupport vs = sd.getVmImageSupport();
	if (vs != null) {
	    // The handle's String result is treated as the new VM id by the wrapper below.
	    VSPTaskHandle<String> th = vs.registerVm(dataStoreId, vmPath, configFileName, pmId);
	    // On the first get, the new VM id is added to the publisher's shim map under this shim
	    // data. A caller that never calls get leaves the map unchanged.
	    WrapperTaskHandle<String> wrapper = new WrapperTaskHandle<String>(th) {

		@Override
		public void processResult(String vmid) {
		    ShimMap map = fPublisher.getShimMap();
		    Collection<String> vms = new ArrayList<String>();
		    vms.add(vmid);
		    if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder().append("Adding VMs to map for ").append(sd).append(": ").append(vms).toString());
		    }
		    map.addVM(vms, sd);
		}
	    };
	    return wrapper;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for PM ").append(pmId).toString());
	}
    }

    @Override
    public void removeTaskListener(VSPTaskListener listener) {
	fPublisher.removeTaskListener(listener);
    }

    @Override
    public VSPTaskHandle<Void> restoreVm(String vmId) throws VVEffectorException {
	// Restoring calls startVm on the runtime control.
	return getVmRuntimeControlFromVM(vmId).startVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> setCpuLimit(String vmId, int hz) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).setCpuLimit(vmId, hz);
    }

    @Override
    public VSPTaskHandle<Void> setCpuReservation(String vmId, int hz) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).setCpuReservation(vmId, hz);
    }

    @Override
    public VSPTaskHandle<Void> setMemoryLimit(String vmId, int mb) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).setMemoryLimit(vmId, mb);
    }

    @Override
    public VSPTaskHandle<Void> setMemoryReservation(String vmId, int mb) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).setMemoryReservation(vmId, mb);
    }

    @Override
    public VSPTaskHandle<Void> shutdownVm(String vmId) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).shutdownVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> startVM(String vmId) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).startVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> suspendVm(String vmId) throws VVEffectorException {
	return getVmRuntimeControlFromVM(vmId).suspendVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> unpauseVm(String vmId) throws VVEffectorException {
	// Unpausing also calls startVm.
	return getVmRuntimeControlFromVM(vmId).startVm(vmId);
    }

    @Override
    public VSPTaskHandle<Void> unregisterVm(String vmId) throws VVEffectorException {
	// Fails if the VM's shim data has no VmImageSupport.
	return getVmImageSupportFromVM(vmId).unregisterVm(vmId);
    }

    /**
     * Both a missing shim data and a shim data without a shim produce the same exception text.
     */
    private VirtualizationShim getShimFromEndPoint(String epId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromEndPoint(epId);
	if (sd != null) {
	    VirtualizationShim vs = sd.getShim();
	    if (vs != null) {
		return vs;
	    } else {
		throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for EndPoint ").append(epId).toString());
	    }
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for EndPoint ").append(epId).toString());
	}

    }

    private VirtualizationShim getShimFromDataStore(String dsId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromDataStore(dsId);
	if (sd != null) {
	    VirtualizationShim vs = sd.getShim();
	    if (vs != null) {
		return vs;
	    } else {
		throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(dsId).toString());
	    }
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(dsId).toString());
	}

    }

    /**
     * getShimDataFromVM already throws when shim data is missing, so only a missing shim is
     * checked here.
     */
    private VirtualizationShim getShimFromVM(String vmId) throws VVEffectorException {
	ShimData sd = getShimDataFromVM(vmId);
	VirtualizationShim vs = sd.getShim();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for VM ").append(vmId).toString());
	}
    }

    /**
     * Package-private; the appliance and ILMT adapters use it too.
     */
    ShimData getShimDataFromVM(String vmId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromVM(vmId);
	if (sd == null) {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for VM ").append(vmId).toString());
	}
	return sd;
    }

    private VmRuntimeControl getVmRuntimeControlFromVM(String vmId) throws VVEffectorException {
	ShimData sd = getShimDataFromVM(vmId);
	VmRuntimeControl vs = sd.getVmRuntimeControl();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for VM ").append(vmId).toString());
	}
    }

    private VirtualizationShim getShimFromPM(String pmId) throws VVEffectorException {
	ShimData sd = getShimDataFromPM(pmId);
	VirtualizationShim vs = sd.getShim();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for PM ").append(pmId).toString());
	}
    }

    /**
     * Shared by registerVm, getShimFromPM and the ILMT adapter.
     */
    ShimData getShimDataFromPM(String pmId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromPM(pmId);
	if (sd == null) {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for PM ").append(pmId).toString());
	}
	return sd;
    }

    /**
     * Used by the appliance adapter to pick a shim from a datastore id.
     */
    ShimData getShimDataFromDataStore(String dsId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromDataStore(dsId);
	if (sd == null) {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(dsId).toString());
	}
	return sd;
    }

    /**
     * Two-level lookup; the same message is used whether the shim data or its VmImageSupport is
     * missing.
     */
    private com.ibm.venture.vm.VmImageSupport getVmImageSupportFromDataStore(String dsId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromDataStore(dsId);
	if (sd != null) {
	    com.ibm.venture.vm.VmImageSupport vs = sd.getVmImageSupport();
	    if (vs != null) {
		return vs;
	    } else {
		throw new VVEffectorException(new StringBuilder().append("No VmImageSupport was found for DataStore ").append(dsId).toString());
	    }
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VmImageSupport was found for DataStore ").append(dsId).toString());
	}
    }

    private com.ibm.venture.vm.VmImageSupport getVmImageSupportFromVM(String vmId) throws VVEffectorException {
	ShimData sd = getShimDataFromVM(vmId);
	com.ibm.venture.vm.VmImageSupport vs = sd.getVmImageSupport();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VmImageSupport was found for VMid ").append(vmId).toString());
	}
    }

    /**
     * Every snapshot method below resolves its adapter through this lookup.
     */
    private com.ibm.venture.vm.VmSnapshotSupport getVmSnapshotSupportFromVM(String vmId) throws VVEffectorException {
	ShimData sd = getShimDataFromVM(vmId);
	com.ibm.venture.vm.VmSnapshotSupport vs = sd.getVmSnapshotSupport();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VmImageSupport was found for VMid ").append(vmId).toString());
	}
    }

    private com.ibm.venture.vm.VmImageSupport getVmImageSupportFromPM(String pmId) throws VVEffectorException {
	ShimData sd = getShimDataFromPM(pmId);
	com.ibm.venture.vm.VmImageSupport vs = sd.getVmImageSupport();
	if (vs != null) {
	    return vs;
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VmImageSupport was found for PMid ").append(pmId).toString());
	}
    }

    /**
     * Used by deleteFile and listFiles, which call the adapter directly without locks.
     */
    private com.ibm.venture.vm.DatastoreFileSupport getDataStoreFileSupportFromDataStore(String dsId) throws VVEffectorException {
	ShimData sd = fPublisher.getShimFromDataStore(dsId);
	if (sd != null) {
	    com.ibm.venture.vm.DatastoreFileSupport vs = sd.getDatastoreFileSupport();
	    if (vs != null) {
		return vs;
	    } else {
		throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(dsId).toString());
	    }
	} else {
	    throw new VVEffectorException(new StringBuilder().append("No VirtualizationShim was found for DataStore ").append(dsId).toString());
	}

    }

    /**
     * Returning this routes DatastoreFileSupport calls to the locked and unlocked file methods
     * above.
     */
    @Override
    public DatastoreFileSupport getDatastoreFileSupport() {
	return this;
    }

    @Override
    public VmImageSupport getVmImageSupport() {
	return this;
    }

    @Override
    public VmSnapshotSupport getVmSnapshotSupport() {
	return this;
    }

    @Override
    public VSPTaskHandle<VmSnapshotData> createSnapshot(String vmId, String name, String description) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).createSnapshot(vmId, name, description);
    }

    @Override
    public VSPTaskHandle<Void> deleteAllSnapshots(String vmId) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).deleteAllSnapshots(vmId);
    }

    @Override
    public VSPTaskHandle<Void> deleteSnapshot(String vmId, String snapshotId, boolean removeChildren) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).deleteSnapshot(vmId, snapshotId, removeChildren);
    }

    @Override
    public VSPTaskHandle<Collection<VmSnapshotData>> getAllSnapshots(String vmId, boolean refresh) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).getAllSnapshots(vmId, refresh);
    }

    @Override
    public VSPTaskHandle<VmSnapshotData> getCurrentSnapshot(String vmId) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).getCurrentSnapshot(vmId);
    }

    @Override
    public VSPTaskHandle<VmSnapshotData> getSnapshot(String vmId, String snapshotId, boolean refresh) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).getSnapshot(snapshotId, vmId, refresh);
    }

    @Override
    public VSPTaskHandle<Void> revertToSnapshot(String vmId, String snapshotId) throws VVEffectorException {
	return getVmSnapshotSupportFromVM(vmId).revertToSnapshot(vmId, snapshotId);
    }

    @Override
    public VSPTaskHandle<Boolean> isSupported(String endpointId) throws VVEffectorException {
	boolean isSupported = false;
	// Returns a handle that is already complete; both get variants yield false whatever endpointId
	// is given, and cancel never succeeds.
	return new VSPTaskHandle<Boolean>() {

	    @Override
	    public boolean isDone() {
		return true;
	    }

	    @Override
	    public boolean isCancelled() {
		return false;
	    }

	    @Override
	    public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return false;
	    }

	    @Override
	    public Boolean get() throws InterruptedException, ExecutionException {
		return false;
	    }

	    @Override
	    public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	    }

	    // Created once per handle with a fresh task id and a total of 1, then marked at progress 1
	    // and COMPLETED with the creation time.
	    VSPMutableTaskData fTaskData = new VSPMutableTaskData(getTaskId(), 1);
	    {
		fTaskData.setProgress(1);
		fTaskData.setStatus(VSPTaskStatus.COMPLETED, System.currentTimeMillis());
	    }

	    @Override
	    public VSPTaskData getTaskData() {
		return fTaskData;
	    }
	};
    }

    /**
     * Returns a new unique ID for a task.
     * 
     * @return id A unique ID starting with "EffectorImpl"
     */
    static String getTaskId() {
	// incrementAndGet is atomic, so concurrent callers get distinct ids: the first call returns
	// "EffectorImpl.1", the next "EffectorImpl.2".
	return new StringBuilder().append("EffectorImpl.").append(fsCounter.incrementAndGet()).toString();
    }

    @Override
    public com.ibm.ws.vm.runtime.effecter.VirtualApplianceSupport getVirtualApplianceSupport() {
	// A new anonymous adapter each call; it keeps no state of its own and resolves the shim on
	// every method.
	return new com.ibm.ws.vm.runtime.effecter.VirtualApplianceSupport() {

	    @Override
	    public VSPTaskHandle<Map<String, String>> register(Map<String, VmRegistrationData> vmToRegDataMap, String applianceOVF, boolean isForRecapture)
		throws VVEffectorException {
		// An empty map is rejected; otherwise the datastore of the first value chosen by the map's
		// iteration order picks the shim, and every VM in the map goes to that one shim's adapter.
		Collection<VmRegistrationData> values = vmToRegDataMap.values();
		if (values.size() == 0) {
		    throw new VVEffectorException("No VMs to register");
		}
		VmRegistrationData data = values.iterator().next();
		String dsid = data.getDatastoreId();
		final ShimData sd = getShimDataFromDataStore(dsid);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		VSPTaskHandle<Map<String, String>> th = vas.register(vmToRegDataMap, applianceOVF, isForRecapture);
		// After the first get, every VM id in the result map is added to the shim map under the
		// chosen shim data.
		WrapperTaskHandle<Map<String, String>> wrapper = new WrapperTaskHandle<Map<String, String>>(th) {

		    @Override
		    public void processResult(Map<String, String> vadd) {
			ShimMap map = fPublisher.getShimMap();
			Collection<String> vms = new ArrayList<String>();
			for (String vmid : vadd.values()) {
			    // Null ids are skipped: a result of {a: "v1", b: null} adds only "v1".
			    if (vmid != null) {
				vms.add(vmid);
			    }
			}
			if (fsLog.isLoggable(Level.FINE)) {
			    fsLog.log(Level.FINE, new StringBuilder().append("Adding VMs to map for ").append(sd).append(": ").append(vms).toString());
			}
			map.addVM(vms, sd);
		    }
		};
		return wrapper;
	    }

	    @Override
	    public VSPTaskHandle<Void> cleanCache(String datastoreId, Collection<String> imagesToKeep) throws VVEffectorException {
		ShimData sd = getShimDataFromDataStore(datastoreId);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		return vas.cleanCache(datastoreId, imagesToKeep);
	    }

	    @Override
	    public VSPTaskHandle<Void> cleanAllCaches(Collection<String> imagesToKeep) throws VVEffectorException {
		// Always throws, since no single shim covers all caches.
		throw new VVEffectorException("Not supported");
	    }

	    @Override
	    public VSPTaskHandle<String> capture(String vmId) throws VVEffectorException {
		ShimData sd = getShimDataFromVM(vmId);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		return vas.capture(vmId);
	    }

	    @Override
	    public VSPTaskHandle<VmCacheData> isCached(Collection<String> datastoresToConsider, String applianceOVF) throws VVEffectorException {
		// An empty collection is rejected; the first datastore in iteration order selects the
		// shim, which receives the whole collection.
		if (datastoresToConsider.size() == 0) {
		    throw new VVEffectorException("No VMs to register");
		}
		String dsid = datastoresToConsider.iterator().next();
		final ShimData sd = getShimDataFromDataStore(dsid);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		return vas.isCached(datastoresToConsider, applianceOVF);
	    }

	    @Override
	    public VSPTaskHandle<Map<String, Boolean>> addToCache(Map<String, String> vmForDatastore, String applianceOVF) throws VVEffectorException {
		Collection<String> values = vmForDatastore.values();
		if (values.size() == 0) {
		    throw new VVEffectorException("No VMs to register");
		}
		// As in register, the first value's datastore picks the shim for the whole map.
		String dsid = values.iterator().next();
		final ShimData sd = getShimDataFromDataStore(dsid);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		return vas.addToCache(vmForDatastore, applianceOVF);
	    }

	    @Override
	    public VSPTaskHandle<Map<String, String>> stage(Map<String, String> vmForDatastore, String applianceOVF, boolean isForRecapture)
		throws VVEffectorException {
		Collection<String> values = vmForDatastore.values();
		if (values.size() == 0) {
		    throw new VVEffectorException("No VMs to register");
		}
		// Same selection rule: the first value's datastore decides which shim stages every entry.
		String dsid = values.iterator().next();
		final ShimData sd = getShimDataFromDataStore(dsid);
		VirtualApplianceSupport vas = getVirtualApplianceSupport(sd);
		return vas.stage(vmForDatastore, applianceOVF, isForRecapture);
	    }
	};
    }

    /**
     * Package-private check shared by the appliance adapter; throws with the shim id when the shim
     * has no appliance support.
     */
    VirtualApplianceSupport getVirtualApplianceSupport(ShimData sd) throws VVEffectorException {
	VirtualApplianceSupport vas = sd.getVirtualApplianceSupport();
	if (vas == null) {
	    throw new VVEffectorException(
		new StringBuilder().append("Shim ").append(sd.getShimId()).append(" does not support VirtualApplianceSupport adapter").toString());
	}
	return vas;
    }

    /**
     * Same check for the ILMT adapter, throwing with the shim id when ILMT support is missing.
     */
    ILMTSupport getILMTSupport(ShimData sd) throws VVEffectorException {
	ILMTSupport vas = sd.getILMTSupport();
	if (vas == null) {
	    throw new VVEffectorException(new StringBuilder().append("Shim ").append(sd.getShimId()).append(" does not support ILMTSupport adapter")
		.toString());
	}
	return vas;
    }

    @Override
    public com.ibm.ws.vm.runtime.effecter.ILMTSupport getILMTSupport() {
	// Resolves the shim by VM or physical machine id, checks for ILMT support and delegates.
	return new com.ibm.ws.vm.runtime.effecter.ILMTSupport() {

	    @Override
	    public VSPTaskHandle<String> getVMIdForILMT(String vmId) throws VVEffectorException {
		ShimData sd = getShimDataFromVM(vmId);
		ILMTSupport is = getILMTSupport(sd);
		return is.getVMIdForILMT(vmId);
	    }

	    @Override
	    public VSPTaskHandle<String> getPMIdForILMT(String pmId) throws VVEffectorException {
		ShimData sd = getShimDataFromPM(pmId);
		ILMTSupport is = getILMTSupport(sd);
		return is.getPMIdForILMT(pmId);
	    }
	};
    }

}
