// Stand-in for the virtualization shim that drives the hypervisor manager (an outside product): see the class comment.
package com.ibm.venture.simshim;

import com.ibm.venture.vm.BadEndpointStateException;
import com.ibm.venture.vm.BadParameterException;
import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.Constants.ConnectionStatus;
import com.ibm.venture.vm.DatastoreFileSupport;
import com.ibm.venture.vm.EndpointEvent;
import com.ibm.venture.vm.EndpointListener;
import com.ibm.venture.vm.EndpointSupport;
import com.ibm.venture.vm.FileData;
import com.ibm.venture.vm.InventoryData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.PropertyRequest;
import com.ibm.venture.vm.VirtualizationShim;
import com.ibm.venture.vm.VirtualizationShimException;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmImageSupport;
import com.ibm.venture.vm.VmRuntimeControl;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.venture.vm.VmSnapshotSupport;
import com.ibm.venture.vm.impl.InventoryDataImpl;
import com.ibm.venture.vm.impl.PropertyDataImpl;
import com.ibm.vespa.util.task.VSPCallableWithProgress;
import com.ibm.vespa.util.task.VSPLocalTaskManager;
import com.ibm.vespa.util.task.VSPProgressMonitor;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Stand-in for a virtualization shim driving a hypervisor manager: each configured endpoint logs in
 * to a {@link SimulatedManager} (found by the endpoint's url) and every operation runs as a task
 * that takes the endpoint's {@code taskMillis} (default 100) with progress, then changes the
 * manager's model. Endpoint status changes, including a session the manager drops, reach the
 * endpoint listeners. Created through {@link SimulatedShimFactory}.
 */
public class SimulatedShim implements VirtualizationShim, EndpointSupport, VmRuntimeControl,
	VmImageSupport, VmSnapshotSupport, DatastoreFileSupport {

	private static final Logger fsLog = Logger.getLogger(SimulatedShim.class.getName(), null);
	private static final AtomicInteger fsCounter = new AtomicInteger();
	private static final int fsSteps = 4;

	/** One configured endpoint and its session with the manager. */
	private class Endpoint implements SimulatedManager.SessionListener {
		final String fId;
		final Properties fProps;
		final SimulatedManager fManager;
		ConnectionStatus fStatus = ConnectionStatus.DISCONNECTED;
		long fToken = 0;

		Endpoint(String id, Properties props) throws BadParameterException {
			fId = id;
			fProps = props;
			fManager = SimulatedManager.forEndpoint(props);
		}

		long taskMillis() {
			return Long.parseLong(fProps.getProperty("taskMillis", "100"));
		}

		/** Throws unless logged in; a session the manager ended counts as logged out. */
		void check() throws BadEndpointStateException {
			synchronized (SimulatedShim.this) {
				if (fStatus == ConnectionStatus.LOGGED_IN && fManager.isValid(fToken))
					return;
			}
			BadEndpointStateException e = new BadEndpointStateException("Endpoint " + fId + " is not logged in");
			e.setEndpointId(fId);
			e.setShimId(fId);
			throw e;
		}

		public void sessionDropped() {
			setStatus(this, ConnectionStatus.DISCONNECTED);
		}
	}

	/** Work done on the model once the task's time has passed. */
	private interface Op<T> {
		T run(Endpoint ep) throws Exception;
	}

	private String fId = null;
	private boolean fStarted = false;
	private final VSPLocalTaskManager fTasks = new VSPLocalTaskManager("SimulatedShim" + fsCounter.incrementAndGet());
	private final Map<String,Endpoint> fEndpoints = new LinkedHashMap<String,Endpoint>();
	private final Collection<EndpointListener> fListeners = new ArrayList<EndpointListener>();

	public String getId() { return fId; }
	public void setId(String id) { fId = id; }
	public boolean canStart() { return true; }
	public synchronized boolean isStarted() { return fStarted; }
	public synchronized void start() { fStarted = true; }
	public VirtualizationShim getShim() { return this; }

	/** Logs out of every endpoint and ends the task threads. */
	public void stop() {
		Collection<Endpoint> eps;
		synchronized (this) {
			fStarted = false;
			eps = new ArrayList<Endpoint>(fEndpoints.values());
		}
		for (Endpoint ep : eps)
			logout(ep);
		fTasks.shutdown();
	}

	public void addTaskListener(VSPTaskListener listener) { fTasks.addTaskListener(listener); }
	public void removeTaskListener(VSPTaskListener listener) { fTasks.removeTaskListener(listener); }

	public synchronized void addEndpointListener(EndpointListener l) { fListeners.add(l); }
	public synchronized void removeEndpointListener(EndpointListener l) { fListeners.remove(l); }

	private interface Fire { void to(EndpointListener l, EndpointEvent e); }

	private void fire(Fire f, EndpointEvent e) {
		Collection<EndpointListener> ls;
		synchronized (this) {
			ls = new ArrayList<EndpointListener>(fListeners);
		}
		for (EndpointListener l : ls)
			f.to(l, e);
	}

	private void setStatus(Endpoint ep, ConnectionStatus status) {
		synchronized (this) {
			if (ep.fStatus == status)
				return;
			ep.fStatus = status;
		}
		if (fsLog.isLoggable(Level.FINE))
			fsLog.log(Level.FINE, "Endpoint " + ep.fId + " is " + status);
		fire(EndpointListener::statusChanged, new EndpointEvent(this, ep.fId, status));
	}

	private void logout(Endpoint ep) {
		ep.fManager.logout(ep.fToken);
		setStatus(ep, ConnectionStatus.DISCONNECTED);
	}

	// ------------------------------------------------------------------ tasks

	/**
	 * Runs op as a task; with a VM id the VM is held busy from the start,
	 * so a second task on it fails at once.
	 */
	private <T> VSPTaskHandle<T> task(final String what, final Endpoint ep, final String vmId, final Op<T> op) {
		return task(what, ep, vmId, false, op);
	}

	/** With timed, the task takes the endpoint's taskMillis. */
	private <T> VSPTaskHandle<T> task(final String what, final Endpoint ep, final String vmId, final boolean timed, final Op<T> op) {
		return fTasks.submit(new VSPCallableWithProgress<T>() {
			private VSPProgressMonitor fMonitor = null;

			public void setProgressMonitor(VSPProgressMonitor monitor) {
				fMonitor = monitor;
			}

			public T call() throws Exception {
				if (fsLog.isLoggable(Level.FINE))
					fsLog.log(Level.FINE, fId + ": " + what);
				fMonitor.setProgress(0);
				fMonitor.setMessage(what);
				try {
					if (ep != null)
						ep.check();
					if (vmId != null)
						ep.fManager.begin(vmId);
					try {
						long step = timed ? ep.taskMillis() / fsSteps : 0;
						for (int i = 1; i < fsSteps; i++) {
							Thread.sleep(step);
							fMonitor.setProgress(i);
						}
						T r = op.run(ep);
						fMonitor.setProgress(fsSteps);
						return r;
					} finally {
						if (vmId != null)
							ep.fManager.end(vmId);
					}
				} catch (VirtualizationShimException e) {
					if (e.getEndpointId() == null && ep != null)
						e.setEndpointId(ep.fId);
					throw e;
				}
			}
		}, fsSteps);
	}

	private synchronized Endpoint endpoint(String id) throws BadParameterException {
		Endpoint ep = fEndpoints.get(id);
		if (ep == null)
			throw new BadParameterException("Unknown endpoint " + id);
		return ep;
	}

	/** @return the endpoint whose manager holds the entity */
	private synchronized Endpoint owner(String entityId) {
		for (Endpoint ep : fEndpoints.values())
			if (entityId != null && entityId.indexOf(ep.fManager.url() + "#") == 2)
				return ep;
		return null;
	}

	/** A task on the entity's endpoint; an entity no endpoint holds fails the task. */
	private <T> VSPTaskHandle<T> onEntity(String what, final String entityId, boolean vm, Op<T> op) {
		Endpoint ep = owner(entityId);
		if (ep == null)
			return task(what, null, null, e -> {
				throw new BadParameterException("No endpoint of " + fId + " manages " + entityId);
			});
		return task(what, ep, vm ? entityId : null, true, op);
	}

	// ------------------------------------------------------------------ endpoints

	public synchronized java.util.Set<String> getEndpointIds() {
		return new HashSet<String>(fEndpoints.keySet());
	}

	public synchronized ConnectionStatus getConnectionStatus(String endpointId) {
		Endpoint ep = fEndpoints.get(endpointId);
		if (ep == null)
			return ConnectionStatus.DISCONNECTED;
		if (ep.fStatus == ConnectionStatus.LOGGED_IN && !ep.fManager.isValid(ep.fToken))
			return ConnectionStatus.DISCONNECTED;
		return ep.fStatus;
	}

	public synchronized Properties getEndpointProperties(String endpointId) {
		Endpoint ep = fEndpoints.get(endpointId);
		if (ep == null)
			return null;
		Properties p = new Properties();
		p.putAll(ep.fProps);
		return p;
	}

	/** The result tells whether an endpoint already there got new properties. */
	public VSPTaskHandle<Boolean> configureEndpoint(final String endpointId, Properties properties) {
		final Properties props = new Properties();
		props.putAll(properties);
		return task("configureEndpoint " + endpointId, null, null, x -> {
			Endpoint old;
			Endpoint ep = new Endpoint(endpointId, props);
			synchronized (this) {
				old = fEndpoints.get(endpointId);
				if (old != null && old.fProps.equals(props))
					return Boolean.FALSE;
				fEndpoints.put(endpointId, ep);
			}
			if (old == null) {
				fire(EndpointListener::endpointAdded, new EndpointEvent(this, endpointId));
				return Boolean.FALSE;
			}
			logout(old);
			fire(EndpointListener::endpointConfigured, new EndpointEvent(this, endpointId));
			return Boolean.TRUE;
		});
	}

	public VSPTaskHandle<Void> removeEndpoint(final String endpointId) {
		return task("removeEndpoint " + endpointId, null, null, x -> {
			logout(endpoint(endpointId));
			synchronized (this) {
				fEndpoints.remove(endpointId);
			}
			fire(EndpointListener::endpointRemoved, new EndpointEvent(this, endpointId));
			return null;
		});
	}

	/** Logs in with the endpoint's userid and password; a refused login leaves it FAILED. */
	public VSPTaskHandle<Void> connectEndpoint(final String endpointId) {
		return task("connectEndpoint " + endpointId, null, null, x -> {
			Endpoint ep = endpoint(endpointId);
			if (getConnectionStatus(endpointId) == ConnectionStatus.LOGGED_IN)
				return null;
			setStatus(ep, ConnectionStatus.LOGGING_IN);
			try {
				ep.fToken = ep.fManager.login(ep.fProps.getProperty("userid"), ep.fProps.getProperty("password"), ep);
			} catch (VirtualizationShimException e) {
				e.setEndpointId(endpointId);
				setStatus(ep, ConnectionStatus.FAILED);
				throw e;
			}
			setStatus(ep, ConnectionStatus.LOGGED_IN);
			return null;
		});
	}

	public VSPTaskHandle<Void> disconnectEndpoint(final String endpointId) {
		return task("disconnectEndpoint " + endpointId, null, null, x -> {
			logout(endpoint(endpointId));
			return null;
		});
	}

	// ------------------------------------------------------------------ inventory and properties

	private synchronized Collection<Endpoint> loggedIn() {
		Collection<Endpoint> r = new ArrayList<Endpoint>();
		for (Endpoint ep : fEndpoints.values())
			if (getConnectionStatus(ep.fId) == ConnectionStatus.LOGGED_IN)
				r.add(ep);
		return r;
	}

	public VSPTaskHandle<InventoryData> getInventory(boolean detailed) {
		return getInventory(null, detailed);
	}

	public VSPTaskHandle<InventoryData> getInventory(final String entityId, boolean detailed) {
		return task("getInventory " + entityId, null, null, x -> {
			InventoryDataImpl inv = new InventoryDataImpl();
			for (Endpoint ep : loggedIn()) {
				inv.add(Constants.EntityType.MANAGEMENT_ENDPOINT, ep.fId, ep.fManager.url());
				for (Constants.EntityType t : Constants.EntityType.values())
					for (Map.Entry<String,String> e : ep.fManager.names(t).entrySet())
						if (entityId == null || entityId.equals(e.getKey()))
							inv.add(t, e.getKey(), e.getValue());
			}
			return inv;
		});
	}

	public VSPTaskHandle<PropertyData> getPropertyData(final PropertyRequest propRequest) {
		return task("getPropertyData", null, null, x -> {
			PropertyData pd = new PropertyDataImpl();
			for (Endpoint ep : loggedIn())
				ep.fManager.fill(pd, ep.fId, ConnectionStatus.LOGGED_IN, propRequest);
			return pd;
		});
	}

	public VSPTaskHandle<PropertyData> getPropertyData(String endpointId, final PropertyRequest propRequest) {
		Endpoint ep;
		try {
			ep = endpoint(endpointId);
		} catch (BadParameterException e) {
			return task("getPropertyData " + endpointId, null, null, x -> { throw e; });
		}
		return task("getPropertyData " + endpointId, ep, null, e -> {
			PropertyData pd = new PropertyDataImpl();
			e.fManager.fill(pd, e.fId, ConnectionStatus.LOGGED_IN, propRequest);
			return pd;
		});
	}

	// ------------------------------------------------------------------ VM runtime control

	public VSPTaskHandle<Collection<String>> getPossibleHosts(final String id) {
		return onEntity("getPossibleHosts " + id, id, false, ep -> ep.fManager.possibleHosts(id));
	}

	public VSPTaskHandle<Void> setMemoryLimit(final String id, final int mb) {
		return onEntity("setMemoryLimit " + id, id, true, ep -> { ep.fManager.setResource(id, false, true, mb); return null; });
	}

	public VSPTaskHandle<Void> setMemoryReservation(final String id, final int mb) {
		return onEntity("setMemoryReservation " + id, id, true, ep -> { ep.fManager.setResource(id, false, false, mb); return null; });
	}

	public VSPTaskHandle<Void> setCpuReservation(final String id, final int mhz) {
		return onEntity("setCpuReservation " + id, id, true, ep -> { ep.fManager.setResource(id, true, false, mhz); return null; });
	}

	public VSPTaskHandle<Void> setCpuLimit(final String id, final int mhz) {
		return onEntity("setCpuLimit " + id, id, true, ep -> { ep.fManager.setResource(id, true, true, mhz); return null; });
	}

	public VSPTaskHandle<Void> startVm(final String id) {
		return onEntity("startVm " + id, id, true, ep -> { ep.fManager.start(id); return null; });
	}

	public VSPTaskHandle<Void> suspendVm(final String id) {
		return onEntity("suspendVm " + id, id, true, ep -> { ep.fManager.suspend(id); return null; });
	}

	public VSPTaskHandle<Void> pauseVm(final String id) {
		return onEntity("pauseVm " + id, id, true, ep -> { ep.fManager.pause(id); return null; });
	}

	public VSPTaskHandle<Void> shutdownVm(final String id) {
		return onEntity("shutdownVm " + id, id, true, ep -> { ep.fManager.shutdown(id, false); return null; });
	}

	public VSPTaskHandle<Void> forceShutdownVm(final String id) {
		return onEntity("forceShutdownVm " + id, id, true, ep -> { ep.fManager.shutdown(id, true); return null; });
	}

	public VSPTaskHandle<Void> migrateVm(final String id, final String destinationId) {
		return onEntity("migrateVm " + id + " to " + destinationId, id, true, ep -> { ep.fManager.migrate(id, destinationId); return null; });
	}

	// ------------------------------------------------------------------ images

	/** Copies the image folder remotePath of the data store to the local folder localPath. */
	public VSPTaskHandle<Void> getVmImage(final String localPath, final String dataStoreId, final String remotePath) {
		return onEntity("getVmImage " + remotePath, dataStoreId, false, ep -> {
			String root = SimulatedManager.path(remotePath, "");
			for (Map.Entry<String,byte[]> e : ep.fManager.readTree(dataStoreId, remotePath).entrySet()) {
				Path target = Paths.get(localPath, e.getKey().substring(root.length()));
				Files.createDirectories(target.toAbsolutePath().getParent());
				Files.write(target, e.getValue());
			}
			return null;
		});
	}

	/** Copies the local image file or folder localPath into the data store folder remotePath. */
	public VSPTaskHandle<Void> putVmImage(final String localPath, final String dataStoreId, final String remotePath) {
		return onEntity("putVmImage " + localPath, dataStoreId, false, ep -> {
			Path source = Paths.get(localPath);
			List<Path> files = new ArrayList<Path>();
			try (Stream<Path> s = Files.walk(source)) {
				s.filter(Files::isRegularFile).forEach(files::add);
			}
			for (Path f : files) {
				String rel = Files.isDirectory(source) ? source.relativize(f).toString() : f.getFileName().toString();
				ep.fManager.writeFile(dataStoreId, SimulatedManager.path(remotePath, rel.replace('\\', '/')), Files.readAllBytes(f));
			}
			return null;
		});
	}

	public VSPTaskHandle<Void> deleteVmImage(final String datastoreId, final String vmPath) {
		return onEntity("deleteVmImage " + vmPath, datastoreId, false, ep -> { ep.fManager.delete(datastoreId, vmPath, true); return null; });
	}

	public VSPTaskHandle<String> registerVm(final String datastoreId, final String vmPath, final String name, final String host) {
		return onEntity("registerVm " + vmPath, datastoreId, false, ep -> ep.fManager.registerVm(datastoreId, vmPath, name, host));
	}

	public VSPTaskHandle<Void> unregisterVm(final String id) {
		return onEntity("unregisterVm " + id, id, true, ep -> { ep.fManager.unregisterVm(id); return null; });
	}

	public VSPTaskHandle<Collection<VmImageData>> getVmImageData() {
		return task("getVmImageData", null, null, x -> {
			Collection<VmImageData> r = new ArrayList<VmImageData>();
			for (Endpoint ep : loggedIn())
				r.addAll(ep.fManager.imageData());
			return r;
		});
	}

	// ------------------------------------------------------------------ snapshots

	public VSPTaskHandle<VmSnapshotData> getCurrentSnapshot(final String vmId) {
		return onEntity("getCurrentSnapshot " + vmId, vmId, false, ep -> ep.fManager.currentSnapshot(vmId));
	}

	public VSPTaskHandle<Collection<VmSnapshotData>> getAllSnapshots(final String vmId, final boolean deep) {
		return onEntity("getAllSnapshots " + vmId, vmId, false, ep -> ep.fManager.snapshots(vmId, deep));
	}

	public VSPTaskHandle<VmSnapshotData> getSnapshot(final String sId, final String vmId, boolean deep) {
		return onEntity("getSnapshot " + sId, vmId, false, ep -> ep.fManager.snapshot(vmId, sId));
	}

	public VSPTaskHandle<VmSnapshotData> createSnapshot(final String id, final String name, final String description) {
		return onEntity("createSnapshot " + id, id, true, ep -> ep.fManager.createSnapshot(id, name, description));
	}

	public VSPTaskHandle<Void> deleteSnapshot(final String vmId, final String sId, final boolean deep) {
		return onEntity("deleteSnapshot " + sId, vmId, true, ep -> { ep.fManager.deleteSnapshot(vmId, sId, deep); return null; });
	}

	public VSPTaskHandle<Void> deleteAllSnapshots(final String vmId) {
		return onEntity("deleteAllSnapshots " + vmId, vmId, true, ep -> { ep.fManager.deleteAllSnapshots(vmId); return null; });
	}

	public VSPTaskHandle<Void> revertToSnapshot(final String vmId, final String sId) {
		return onEntity("revertToSnapshot " + sId, vmId, true, ep -> { ep.fManager.revertToSnapshot(vmId, sId); return null; });
	}

	// ------------------------------------------------------------------ data store files

	/** Called as (localPath, dataStoreId, remotePath): fetches the data store file to the local path. */
	public VSPTaskHandle<Void> getFile(final String localPath, final String dataStoreId, final String remotePath) {
		return onEntity("getFile " + remotePath, dataStoreId, false, ep -> {
			Path target = Paths.get(localPath);
			byte[] content = ep.fManager.readFile(dataStoreId, remotePath);
			if (target.toAbsolutePath().getParent() != null)
				Files.createDirectories(target.toAbsolutePath().getParent());
			Files.write(target, content);
			return null;
		});
	}

	/** Called as (localPath, dataStoreId, remotePath): stores the local file on the data store. */
	public VSPTaskHandle<Void> putFile(final String localPath, final String dataStoreId, final String remotePath) {
		return onEntity("putFile " + localPath, dataStoreId, false, ep -> {
			byte[] content;
			try {
				content = Files.readAllBytes(Paths.get(localPath));
			} catch (IOException e) {
				throw new BadParameterException("Unable to read " + localPath, e);
			}
			ep.fManager.writeFile(dataStoreId, remotePath, content);
			return null;
		});
	}

	public VSPTaskHandle<Void> copyFile(String targetFileSystemId, String targetPath, String sourcePath) {
		return copyFile(targetFileSystemId, sourcePath, targetFileSystemId, targetPath);
	}

	public VSPTaskHandle<Void> copyFile(final String sourceFileSystemId, final String sourcePath, final String targetFileSystemId, final String targetPath) {
		return onEntity("copyFile " + sourcePath, sourceFileSystemId, false, ep -> {
			Endpoint target = owner(targetFileSystemId);
			if (target == null)
				throw new BadParameterException("No endpoint of " + fId + " manages " + targetFileSystemId);
			target.check();
			target.fManager.writeFile(targetFileSystemId, targetPath, ep.fManager.readFile(sourceFileSystemId, sourcePath));
			return null;
		});
	}

	public VSPTaskHandle<Void> deleteFile(final String fileSystemId, final String target) {
		return onEntity("deleteFile " + target, fileSystemId, false, ep -> { ep.fManager.delete(fileSystemId, target, false); return null; });
	}

	public VSPTaskHandle<List<FileData>> listFiles(final String fileSystemId, final String path) {
		return onEntity("listFiles " + path, fileSystemId, false, ep -> ep.fManager.list(fileSystemId, path));
	}

	public VSPTaskHandle<Boolean> makeFolder(final String fileSystemId, final String path) {
		return onEntity("makeFolder " + path, fileSystemId, false, ep -> ep.fManager.makeFolder(fileSystemId, path));
	}

	public String toString() {
		return "{SimulatedShim " + fId + " endpoints=" + getEndpointIds() + "}";
	}
}
