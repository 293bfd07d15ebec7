/*
 * Turns every effector operation into a VVEffectorMethod and runs it as a task. Covered operations
 * include VM lifecycle, CPU and memory settings, datastore files, images, snapshots, appliances,
 * ILMT id lookups and endpoint properties. Each message holds the operation name, its arguments in
 * a Serializable array and a fresh id from getUniqueId. Each public operation passes its message
 * to sendMessage, which asks the subclass's getCallable for a callable, submits it to the
 * instance's task manager and returns the manager's handle. The support getters return this or
 * small anonymous objects that use the same sendMessage, so all work and all task listeners share
 * one manager per instance.
 */
package com.ibm.ws.vm.runtime.effecter.p2pimpl;

import com.ibm.venture.vm.FileData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.venture.vm.appliance.VmCacheData;
import com.ibm.venture.vm.appliance.VmRegistrationData;
import com.ibm.vespa.util.task.VSPCallableWithProgress;
import com.ibm.vespa.util.task.VSPLocalTaskManager;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.util.task.VSPTaskManager;
import com.ibm.ws.vm.runtime.effecter.DatastoreFileSupport;
import com.ibm.ws.vm.runtime.effecter.ILMTSupport;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;
import com.ibm.ws.vm.runtime.effecter.VirtualApplianceSupport;
import com.ibm.ws.vm.runtime.effecter.VmImageSupport;
import com.ibm.ws.vm.runtime.effecter.VmSnapshotSupport;
import com.ibm.ws.vm.runtime.effecter.inprocess.Utilities;
import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the file, image and snapshot support interfaces itself, so their getters can return
 * this. Subclasses decide only how a message becomes runnable work, through getCallable.
 */
public abstract class VVEffectorBase implements VVEffector,
		DatastoreFileSupport, VmImageSupport, VmSnapshotSupport {

	/**
	 * The resource bundle name is null, so messages are logged exactly as the strings built here.
	 */
	private static final Logger fsLog = Logger
			.getLogger(VVEffectorBase.class.getName(), null);

	/**
	 * One manager per effector instance. Every handle returned by the operations and every
	 * listener added through addTaskListener belong to this manager.
	 */
	VSPTaskManager fManager = new VSPLocalTaskManager();

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> forceShutdownVm(String vmId)
			throws VVEffectorException {
		// The name string and the order of the argument array are all the callable receives, so
		// changing either changes what getCallable must handle.
		VVEffectorMethod method = new VVEffectorMethod("forceShutdownVm",
				new Serializable[] { vmId }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> migrateVm(String vmId, String targetPmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("migrateVm", new Serializable[] {
						vmId, targetPmId }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> pauseVm(String vmId) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("pauseVm", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> restoreVm(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("restoreVm", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> setCpuLimit(String vmId, int hz)
			throws VVEffectorException {
		// The argument array holds objects only, so the int is boxed, for example hz 2000 becomes
		// Integer 2000 at index 1 after vmId.
		VVEffectorMethod method = new VVEffectorMethod("setCpuLimit", new Serializable[] {
						vmId, new Integer(hz) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> setCpuReservation(String vmId, int hz)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("setCpuReservation", new Serializable[] {
						vmId, new Integer(hz) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> setMemoryLimit(String vmId, int mb)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("setMemoryLimit", new Serializable[] {
						vmId, new Integer(mb) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> setMemoryReservation(String vmId, int mb)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("setMemoryReservation", new Serializable[] {
						vmId, new Integer(mb) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> shutdownVm(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("shutdownVm", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> startVM(String vmId) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("startVM", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> suspendVm(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("suspendVm", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> unpauseVm(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("unpauseVm", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> deleteVmImage(String dataStoreId,
			String datastoreRelativePath) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("deleteVmImage",
				new Serializable[] {
						dataStoreId, datastoreRelativePath }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> putVmImage(String sourceImageName,
			String dataStoreId, String datastoreRelativePath)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("putVmImage",
				new Serializable[] {
						sourceImageName, dataStoreId, datastoreRelativePath },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<String> registerVm(String dataStoreId,
			String relativeVMPath, String configName,
			String initialPmIdIfKnown) throws VVEffectorException {
		// The handle carries a String result. initialPmIdIfKnown is put into the array as passed,
		// so a null stays null in the message.
		VVEffectorMethod method = new VVEffectorMethod("registerVm",
				new Serializable[] {
						dataStoreId, relativeVMPath, configName,
						initialPmIdIfKnown }, getUniqueId());

		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> unregisterVm(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("unregisterVm",
				new Serializable[] { vmId }, getUniqueId());

		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Collection<VmImageData>> getVmImageData()
			throws VVEffectorException {
		// No arguments, so an empty array is sent rather than null.
		VVEffectorMethod method = new VVEffectorMethod("getVmImageData",
				new Serializable[] {}, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> getVmImage(String targetLocation,
			String dataStoreId, String datastoreRelativePath)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("getVmImage",
				new Serializable[] {
						targetLocation, dataStoreId, datastoreRelativePath },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> copyFile(String dataStoreId,
			String datastoreRelativeSource, String datastoreRelativeTarget)
			throws VVEffectorException {
		// Sends the same four-argument copyFile message as the overload below, repeating
		// dataStoreId as both source and target datastore. For example, ("ds1", "a.vmdk",
		// "b.vmdk") goes out as ["ds1", "a.vmdk", "ds1", "b.vmdk"].
		VVEffectorMethod method = new VVEffectorMethod("copyFile",
				new Serializable[] {
						dataStoreId, datastoreRelativeSource, dataStoreId,
						datastoreRelativeTarget }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> copyFile(String sourceDatastoreId,
			String datastoreRelativeSource, String targetDatastoreId,
			String datastoreRelativeTarget) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("copyFile",
				new Serializable[] {
						sourceDatastoreId, datastoreRelativeSource,
						targetDatastoreId, datastoreRelativeTarget },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> deleteFile(String dataStoreId,
			String datastoreRelativePath) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("deleteFile",
				new Serializable[] {
						dataStoreId, datastoreRelativePath }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> getFile(String targetLocation,
			String dataStoreId, String datastoreRelativePath)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("getFile",
				new Serializable[] {
						targetLocation, dataStoreId, datastoreRelativePath },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<List<FileData>> listFiles(String datastoreId,
			String datastoreRelativePath) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("listFiles", new Serializable[] {
						datastoreId, datastoreRelativePath }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Boolean> makeFolder(String datastoreId,
			String datastoreRelativePath) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("makeFolder",
				new Serializable[] {
						datastoreId, datastoreRelativePath }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> putFile(String sourceFile, String dataStoreId,
			String datastoreRelativePath) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("putFile",
				new Serializable[] {
						sourceFile, dataStoreId, datastoreRelativePath },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public DatastoreFileSupport getDatastoreFileSupport() {
		// Returns this because the class implements DatastoreFileSupport, so file calls go through
		// this instance's manager.
		return this;
	}

	/** {@inheritDoc} */
	public VmImageSupport getVmImageSupport() {
		return this;
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<VmSnapshotData> createSnapshot(String vmId, String name,
			String description) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("createSnapshot", new Serializable[] {
						vmId, name, description }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> deleteAllSnapshots(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("deleteAllSnapshots", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> deleteSnapshot(String vmId, String snapshotId,
			boolean includeChildren) throws VVEffectorException {
		// The boolean is boxed with Boolean.valueOf, which reuses the two shared Boolean
		// instances.
		VVEffectorMethod method = new VVEffectorMethod("deleteSnapshot", new Serializable[] {
						vmId, snapshotId,
						Boolean.valueOf(includeChildren) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Collection<VmSnapshotData>> getAllSnapshots(
			String vmId, boolean refresh) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("getAllSnapshots", new Serializable[] {
						vmId, Boolean.valueOf(refresh) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<VmSnapshotData> getCurrentSnapshot(String vmId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("getCurrentSnapshot", new Serializable[] { vmId },
				getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<VmSnapshotData> getSnapshot(String vmId,
			String snapshotId, boolean refresh) throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("getSnapshot", new Serializable[] {
						vmId, snapshotId, Boolean.valueOf(refresh) }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Void> revertToSnapshot(String vmId, String snapshotId)
			throws VVEffectorException {
		VVEffectorMethod method = new VVEffectorMethod("revertToSnapshot", new Serializable[] {
						vmId, snapshotId }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VmSnapshotSupport getVmSnapshotSupport() {
		return this;
	}

	/** {@inheritDoc} */
	public VSPTaskHandle<Boolean> isSupported(String type) {
		// The message name carries the same "VirtualApplianceSupport." prefix as the appliance
		// operations below, even though this method is declared on this class. Unlike most
		// operations here, it declares no VVEffectorException.
		VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.isSupported",
				new Serializable[] { type }, getUniqueId());
		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public VirtualApplianceSupport getVirtualApplianceSupport() {
		// Each call builds a new anonymous object with no state of its own. Its methods use the
		// enclosing instance's getUniqueId and sendMessage, so their tasks land in the same
		// manager.
		return (new VirtualApplianceSupport() {
			/**
			 * Takes either a Map, checks if it is Serializable, if yes then
			 * just returns the same object. If it is not Serializable, then
			 * creates a new HashMap from the given Map and returns the new
			 * Serializable Map
			 */
			private <K, V> Serializable getSerializable(Map<K, V> map) {
				// Only the container is replaced when a copy is made. The keys and values in the
				// new HashMap are the same objects as in the caller's map.
				Serializable s;
				if (map instanceof Serializable) {
					s = (Serializable) map;
				} else {
					s = new HashMap<K, V>(map);
				}
				return s;
			}

			/**
			 * Takes either a Collection, checks if it is Serializable, if yes
			 * then just returns the same object. If it is not Serializable,
			 * then creates a new ArrayList from the given Collection and
			 * returns the new Serializable Collection
			 */
			private <V> Serializable getSerializable(Collection<V> map) {
				// As with the map overload, a copy holds the same element objects in the
				// collection's iteration order.
				Serializable s;
				if (map instanceof Serializable) {
					s = (Serializable) map;
				} else {
					s = new ArrayList<V>(map);
				}
				return s;
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<Map<String, String>> register(
					Map<String, VmRegistrationData> vmToRegDataMap,
					String applianceOVF, boolean forCapture)
					throws VVEffectorException {
				// Map and Collection parameters are not Serializable as declared types, so each
				// goes through getSerializable before it enters the argument array.
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.register",
						new Serializable[] {
								getSerializable(vmToRegDataMap), applianceOVF,
								Boolean.valueOf(forCapture) }, getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<VmCacheData> isCached(
					Collection<String> endpointIds, String applianceOVF)
					throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.isCached",
						new Serializable[] {
								getSerializable(endpointIds), applianceOVF },
						getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<Map<String, String>> stage(
					Map<String, String> endpointIds, String applianceOVF,
					boolean forCapture) throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.stage",
						new Serializable[] {
								getSerializable(endpointIds), applianceOVF,
								Boolean.valueOf(forCapture) }, getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<Void> cleanCache(String endpointId,
					Collection<String> images) throws VVEffectorException {
				// images goes in at index 1, after endpointId, and is wrapped the same way as the
				// other collections.
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.cleanCache",
						new Serializable[] {
								endpointId, getSerializable(images) },
						getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<Void> cleanAllCaches(Collection<String> images)
					throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.cleanAllCaches",
						new Serializable[] { getSerializable(images) },
						getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<String> capture(String vmId)
					throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.capture",
						new Serializable[] { vmId }, getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<Map<String, Boolean>> addToCache(
					Map<String, String> endpointForDatastore, String applianceOVF)
					throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("VirtualApplianceSupport.addToCache",
						new Serializable[] {
								getSerializable(endpointForDatastore),
								applianceOVF }, getUniqueId());
				return sendMessage(method);
			}
		});
	}

	/** {@inheritDoc} */
	public ILMTSupport getILMTSupport() {
		// Like the appliance support, this is a new stateless object per call that sends its
		// messages through the enclosing instance.
		return (new ILMTSupport() {

			/** {@inheritDoc} */
			public VSPTaskHandle<String> getVMIdForILMT(String vmId)
					throws VVEffectorException {
				// The "ILMTSupport." prefix keeps these names apart from the top-level operation
				// names.
				VVEffectorMethod method = new VVEffectorMethod("ILMTSupport.getVMIdForILMT", new Serializable[] { vmId },
						getUniqueId());
				return sendMessage(method);
			}

			/** {@inheritDoc} */
			public VSPTaskHandle<String> getPMIdForILMT(String pmId)
					throws VVEffectorException {
				VVEffectorMethod method = new VVEffectorMethod("ILMTSupport.getPMIdForILMT", new Serializable[] { pmId },
						getUniqueId());
				return sendMessage(method);
			}
		});
	}

	/**
	 * Changes only how the properties print. Storage, lookup and serialization are inherited from
	 * Properties unchanged.
	 */
	public static class NoPwProperties extends Properties {
		private static final long serialVersionUID = 1L;

		@Override
		public synchronized String toString() {
			// Text comes from Utilities.toStringNoPW. The method is synchronized, matching the
			// synchronized toString it overrides.
			return Utilities.toStringNoPW(this);
		}
	}

	@Override
	public VSPTaskHandle<PropertyData> getPropertyDataForEndPoint(
			Properties props) throws VVEffectorException {
		// The properties are copied into a NoPwProperties so that any toString on the argument
		// goes through toStringNoPW. The message then holds this copy, not the caller's object.
		Properties p = new NoPwProperties();
		// putAll copies only the entries stored directly in props. Defaults that props only sees
		// through getProperty are not copied.
		p.putAll(props);
		VVEffectorMethod method = new VVEffectorMethod("getPropertyDataForEndPoint", new Serializable[] { p },
				getUniqueId());

		return sendMessage(method);
	}

	/** {@inheritDoc} */
	public void addTaskListener(VSPTaskListener listener) {
		// Listeners hear about the tasks that sendMessage submits to this instance's manager.
		fManager.addTaskListener(listener);
	}

	/** {@inheritDoc} */
	public void removeTaskListener(VSPTaskListener listener) {
		fManager.removeTaskListener(listener);
	}

	/**
	 * This is the only extension point. It receives each message built above and must return the
	 * work whose result type matches the handle the calling operation declares.
	 */
	protected abstract <T> VSPCallableWithProgress<T> getCallable(
			VVEffectorMethod method);

	/**
	 * Convert an effector method into a callable and start it. Return the
	 * resulting task handle.
	 */
	<T> VSPTaskHandle<T> sendMessage(VVEffectorMethod e) {
		// The message text is written only when FINEST logging is enabled.
		if (fsLog.isLoggable(Level.FINEST))
			fsLog.log(Level.FINE, e.toString());

		// getCallable runs before anything is submitted, so a failure there leaves no task in the
		// manager.
		VSPCallableWithProgress<T> c = getCallable(e);
		// The same value, 1000, is passed with every submission, whatever the operation.
		VSPTaskHandle<T> r = fManager.submit(c, 1000);

		// Logged after submit so the entry links the manager's task id with the message that
		// produced it.
		if (fsLog.isLoggable(Level.FINE))
			fsLog.log(Level.FINE, "Handle " + r.getTaskData().getId() + ": "
					+ e);

		return r;
	}

	/**
	 * The counter is static, so it is shared by all instances of every subclass. Two ids made in
	 * the same millisecond still differ in their counter part.
	 */
	private static AtomicLong fsCounter = new AtomicLong();

	/**
	 * Builds "ID" + counter + "_" + current millis. For example, the third call at time 5000 gives
	 * "ID3_5000". incrementAndGet wraps to negative only after Long.MAX_VALUE calls.
	 */
	protected String getUniqueId() {
		long t = System.currentTimeMillis();
		long c = fsCounter.incrementAndGet();
		return "ID" + c + "_" + t;
	}
}
