package com.ibm.ws.vm.runtime;

import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.ws.vm.runtime.pub2.VVStateSensorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A state sensor which represents several object sets
 * <ul>
 * <li> {@link Node Node}, the nodes of the cell
 * <li> {@link VM VM} the virtual machines on which the Nodes may run
 * <li> {@link PM PM} the physical machines on which the Nodes and VMs run
 * </ul>
 * Listeners can be registered for changes of nodes, virtual and physical
 * machines and storage, for utilization updates and for management endpoint
 * status changes.
 */
public abstract class VVStateSensor {
	// ====================================================================
	private static final Logger fsLog = Logger.getLogger(
			VVStateSensor.class.getName(), null);
	/**
	 * Holds a single backslash character; the doubled backslash in the literal is only the Java
	 * escape.
	 */
	public static final String ProcessNameDelim = "\\";
	/**
	 * Number of clients registered through addClient minus removeClient, never below 0; reported
	 * by toString.
	 */
	private int fCount = 0;
	private static VVStateSensor fsInstance = null;

	// --------------------------------------------------------------------
	/**
	 * objects who are listening to changes in the state. Private as we only add
	 * and remove them through the add and remove methods
	 */
	private Collection<Listener> fListeners = new ArrayList<Listener>();
	private Collection<UtilizationListener> fUtilListeners = new ArrayList<UtilizationListener>();
	private Collection<ManagementEndpointListener> fMEListeners = new ArrayList<ManagementEndpointListener>();

	// ====================================================================

	public synchronized static VVStateSensor getInstance() {
		// On a failed create the failure is only logged at FINE and null is returned; the field
		// stays null, so the next call tries again.
		if (fsInstance == null) {
			try {
				fsInstance = VVStateSensorFactory.create();
			} catch (Exception ee) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "Unable to create StateSensor", ee);
				}
			}
		}
		return fsInstance;
	}

	/** Sets a pre-existing instance if none is set yet. */
	public synchronized static void setInstance(VVStateSensor vv) {
		// The first instance set wins, whether it came from here, getInstance or getTestInstance;
		// later calls are ignored apart from a FINE log entry.
		if (fsInstance == null) {
			fsInstance = vv;
		} else {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, "VVStateSensor instance already set");
			}
		}
	}

	protected void init() throws Exception {
	}

	/**
	 * Creates a VVStateSensor for the specified cell name if no instance
	 * exists yet.
	 * 
	 * @param cellName
	 * @return sensor
	 */
	public synchronized static VVStateSensor getTestInstance(String cellName) {

		// If an instance already exists it is returned unchanged, even if it was built for a
		// different cell name.
		if (fsInstance == null) {
			try {
				VVStateSensorImpl vvStateSensorTmp = new VVStateSensorImpl(
						cellName);
				fsInstance = vvStateSensorTmp;
			} catch (Exception ee) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "Unable to create StateSensor", ee);
				}
			}
		}
		return fsInstance;
	}

	// ====================================================================
	/**
	 * Test the id to see if this is a physical machine ID or not, by looking
	 * it up as a PM.
	 * 
	 * @deprecated
	 * @param id
	 *            suspect
	 * @return true if this is a physical machine ID.
	 */
	@Deprecated
	public static boolean isPhysicalMachineID(final String id) {
		final VVStateSensor sensor = getInstance();
		if (sensor == null)
			return false;
		// True only when getPM finds an entry for the id.
		final PM pm = sensor.getPM(id);
		if (pm != null)
			return true;
		return false;
	}

	// ====================================================================
	/**
	 * Test the id to see if this is a virtual machine ID or not, by looking it
	 * up as a VM.
	 * 
	 * @deprecated
	 * @param id
	 *            suspect
	 * @return true if this is a virtual machine ID.
	 */
	@Deprecated
	public static boolean isVirtualMachineID(final String id) {
		final VVStateSensor sensor = getInstance();
		if (sensor == null)
			return false;
		final VM vm = sensor.getVM(id);
		if (vm != null)
			return true;
		return false;
	}

	// ====================================================================

	/**
	 * Derive the Node Key from the node and cell names.
	 */
	public final static String getNodeKey(final String cellName,
			final String nodeName) {
		// String.valueOf and append both render null as "null", so this never throws; "cellA" and
		// "node1" give "cellA:node1".
		return new StringBuilder(String.valueOf(cellName)).append(":").append(nodeName)
				.toString();
	}

	// ====================================================================

	/**
	 * Return the physical machine that is the root of the given VM chain, if
	 * we can find it.
	 * 
	 * @param vmid
	 * @return the backing physical machine for this VM
	 */
	public abstract PM getPMWithVMs(final String vmid);

	// ====================================================================
	/** @return VM for the given id */
	public abstract VM getVM(final String id);

	/** @return Node for the given id */
	public abstract Node getNode(final String fqNodeName);

	/**
	 * Find the physical machine for this node name. If this is not available,
	 * check the hosting VM and scan up its VM chain until we find the hosting
	 * PM or not.
	 * 
	 * @param fqNodeName
	 * @return PM or null if not found/present
	 */
	public synchronized PM getPMForNode(final String fqNodeName) {
		PM pm = null;
		final Node node = getNode(fqNodeName);
		if (node != null) {
			pm = node.getPM();
			if (pm == null) {
				// if not hosted on a pm, hunt up the VM chain
				final VM vm = node.getVM();
				// Walk up the chain of hosting VMs until one reports a PM host; if a hosting VM
				// cannot be looked up, ptr becomes null and null is returned.
				VM ptr = vm;
				while (ptr != null) {
					final ContainerId container = ptr.getHostId();
					if (container.isPM()) {
						pm = getPM(container.getId());
						break;
					}
					if (container.isVM()) {
						ptr = getVM(container.getId());
					}
				}
			}
		}
		return pm;
	}

	/** @return the pm for the given server */
	public PM getPMForServer(final String cell, final String node,
			final String server) {
		// The server name does not affect the lookup; the key is built from cell and node only.
		return getPMForNode(getNodeKey(cell, node));
	}

	/**
	 * Find the VM for this node name. Returns null if the node is hosted
	 * directly on a PM.
	 * 
	 * @param fqNodeName
	 * @return VM or null if not found/present
	 */
	public synchronized VM getVMForNode(final String fqNodeName) {
		VM vmret = null;
		final Node node = getNode(fqNodeName);
		if (node != null) {
			final PM pm = node.getPM();
			// A node hosted directly on a PM yields null here even if it also reports a VM.
			if (pm == null) {
				final VM vm = node.getVM();
				vmret = vm;

			}
		}
		return vmret;
	}

	/** @return the vm for the given server */
	public VM getVMForServer(final String cell, final String node,
			final String server) {
		return getVMForNode(getNodeKey(cell, node));
	}

	// ====================================================================
	/**
	 * @return the description of the physical, virtual or implied physical
	 *         machine for the given id
	 */
	public abstract PM getReal(final String id);

	/**
	 * @return the PM for the given id
	 */
	public abstract PM getPM(final String pmid);

	/** @return the storage unit for the given ID */
	public abstract Storage getStorage(final String id);

	// ====================================================================
	/** @return all the storage units for a physical machine */
	public synchronized Collection<Storage> getAllStorageForPM(
			final String vvpmid) {
		final PM pm = getPM(vvpmid);
		if (pm != null) {
			return getAllStorageForPM(pm);
		}
		// Unknown PM ids yield a new empty list rather than null.
		return new ArrayList<Storage>();
	}

	/** @return all the storage units for a physical machine */
	public synchronized Collection<Storage> getAllStorageForPM(final PM pm) {
		final Collection<Storage> r = new ArrayList<Storage>();
		final Collection<String> sids = pm.getStorageIds();
		// Storage ids that no longer resolve are skipped, so the result may be shorter than the id
		// list.
		if (sids != null) {
			for (final String id : sids) {
				final Storage s = getStorage(id);
				if (s != null) {
					r.add(s);
				}
			}
			return r;
		}
		return r;
	}

	// ====================================================================
	/**
	 * @return the list of nodes in the current state
	 */
	public abstract Collection<Node> getAllNodes();

	/**
	 * @return the list of Virtual machines in the current state
	 */
	public abstract Collection<VM> getAllVMs();

	/** @return true if this environment has VMs anywhere */
	public abstract boolean hasVMs();

	// ====================================================================
	/**
	 * Contains all the entities that define the environment. This may be a
	 * large amount of data.
	 */
	public static class Entities {
		/**
		 * Null until getAll fills them.
		 */
		public Collection<Node> fNodes = null;
		public Collection<VM> fVMs = null;
		public Collection<PM> fPMs = null;
	}

	// ====================================================================
	/** Receives notifications when entities are added, changed or removed. */
	public static interface Listener {
		void add(final Node node);

		void add(final VM vm);

		void add(final Storage storage);

		void add(final PM pm);

		void change(final Node node);

		void change(final VM vm);

		void change(final Storage storage);

		void change(final PM pm);

		void remove(final Node node);

		void remove(final VM vm);

		void remove(final Storage storage);

		void remove(final PM pm);
	} // end interface Listener{}

	// --------------------------------------------------------------------
	public interface UtilizationListener {
		void update(final VM vm);

		void update(final PM pm);

		void update(final Storage storage);
	} // end interface UtilizationListener{}

	// ====================================================================
	/**
	 * @return all Entities and dependencies. Be prepared for large amounts of
	 *         data
	 */
	public synchronized Entities getAll() {
		// Each collection is fetched separately while holding the sensor lock.
		final Entities e = new Entities();
		e.fNodes = getAllNodes();
		e.fVMs = getAllVMs();
		e.fPMs = getAllPMs();
		return e;
	}

	public abstract Collection<PM> getAllPMs();

	/** @return all the storage units */
	public abstract Collection<Storage> getAllStorages();

	/**
	 * Hook for implementation specific node creation.
	 * 
	 * @param nodeName
	 * @param cellName
	 * @param hostId
	 * @param storageIds
	 * @param utilization
	 * @param lastSeen
	 * @return node
	 */
	protected abstract Node createNode(final String nodeName,
			final String cellName, final String hostId,
			final Collection<String> storageIds, final float utilization,
			final long lastSeen);

	// --------------------------------------------------------------------
	/** line separator used in the toString output */
	public static final String fsCRLF = System.getProperty("line.separator");

	// --------------------------------------------------------------------

	public synchronized String toString() {
		final StringBuilder b = new StringBuilder();
		toString(b);
		return b.toString();
	}

	// --------------------------------------------------------------------
	/**
	 * covers all the entities managed by the VVStateSensor
	 * 
	 * @param b
	 */
	protected StringBuilder toString(final StringBuilder b) {
		b.append("VVStateSensor:").append(fsCRLF);
		b.append("Client count=").append(fCount).append(fsCRLF);

		// Copies keyed by id; followContainerChain removes every PM and VM it visits, so what
		// remains afterwards is printed in the "with no nodes" sections.
		final Map<String, PM> allPMs = new HashMap<String, PM>();
		for (final PM pm : getAllPMs()) {
			allPMs.put(pm.getPMId(), pm);
		}

		final Map<String, VM> allVMs = new HashMap<String, VM>();
		for (final VM vm : getAllVMs()) {
			allVMs.put(vm.getVMId(), vm);
		}

		// -- containers with nodes
		b.append(" Nodes:").append(fsCRLF);
		// Built before any chain is followed so that every visited host can be removed from the
		// maps.
		for (final Node node : getAllNodes()) {
			final String nodeID = node.getNodeName();
			b.append("  ").append(nodeID);
			final ContainerId container = node.getHostId();
			if (container != null) {
				followContainerChain(b, container, allPMs, allVMs);
			}
			b.append(fsCRLF);
		}

		// -- VMs with no nodes
		b.append(" VMs with no nodes:").append(fsCRLF);
		for (final VM vm : allVMs.values()) {
			b.append("  ").append(vm.getMyID());
			// Null for the VM map because allVMs is being iterated; removing from it here would
			// throw ConcurrentModificationException. PMs reached from these VMs are still removed.
			followContainerChain(b, vm.getHostId(), allPMs, null);
			b.append(fsCRLF);
		}

		// -- PMs with no nodes or VMs
		b.append(" PMs with no nodes or VMs:").append(fsCRLF);
		for (final PM pm : allPMs.values()) {
			b.append("  ").append(pm.getMyID()).append(fsCRLF);
		}

		// -- Nodes
		b.append(" Nodes").append(fsCRLF);
		for (final Node node : getAllNodes()) {
			b.append("  ").append(node).append(fsCRLF);
		}

		// -- VMs
		b.append(" VMs").append(fsCRLF);
		for (final VM vm : getAllVMs()) {
			b.append("  ").append(vm).append(fsCRLF);
		}

		// -- PMs
		b.append(" PhysicalMachines").append(fsCRLF);
		for (final PM pm : getAllPMs()) {
			b.append("  ").append(pm).append(fsCRLF);
		}

		// -- Storage
		b.append(" Storage").append(fsCRLF);
		for (final Storage s : getAllStorages()) {
			b.append("  ").append(s).append(fsCRLF);
		}

		// -- Management Endpoints
		b.append(" ManagementEndpoints").append(fsCRLF);
		for (final ManagementEndpoint me : getAllManagementEndpoints()) {
			b.append("  ").append(me).append(fsCRLF);
		}

		return b;
	}

	// --------------------------------------------------------------------
	private void followContainerChain(final StringBuilder b,
			ContainerId container, final Map<String, PM> allPMs,
			final Map<String, VM> allVMs) {
		// A PM ends the chain, a known VM continues with its own host, and an id that cannot be
		// looked up is marked as unknown and ends the chain.
		while (container != null) {
			if (container.isPM()) {
				final PM pm = getPM(container.getId());
				if (pm != null) {
					if (allPMs != null) {
						allPMs.remove(pm.getPMId());
					}
					b.append(" -> ").append(pm.getMyID());
					container = null;
					continue;
				} else {
					b.append(" -> ").append(container).append(" *PMUnknown*");
					container = null;
					continue;
				}
			}
			if (container.isVM()) {
				final VM vm = getVM(container.getId());
				if (vm != null) {
					if (allVMs != null) {
						allVMs.remove(vm.getVMId());
					}
					b.append(" -> ").append(vm.getMyID());
					container = vm.getHostId();
					continue;
				} else {
					b.append(" -> ").append(container).append(" *VMUnknown*");
					container = null;
					continue;
				}
			}
		}

	}

	// ====================================================================
	/**
	 * add a listener to the listener list and notify it of all current
	 * entities
	 * 
	 * @param l
	 */
	public synchronized void add(final Listener l) {
		// Registration and the initial replay both run under the sensor lock, so the listener
		// receives the current state before returning.
		fListeners.add(l);
		initNotifyListener(l);
	}

	// --------------------------------------------------------------------
	private void initNotifyListener(final Listener l) {

		// Replays PMs, then storage, then VMs, then nodes, so hosts are reported before the
		// entities placed on them.
		for (final PM pm : getAllPMs()) {
			try {
				// Each failure is recorded through FFDCShim with a call-site tag and the replay
				// continues with the next entity.
				l.add(pm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".initNotifyListener", "765");
			}
		}

		for (final Storage s : getAllStorages()) {
			try {
				l.add(s);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".initNotifyListener", "776");
			}
		}

		for (final VM vm : getAllVMs()) {
			try {
				l.add(vm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".initNotifyListener", "787");
			}
		}

		for (final Node node : getAllNodes()) {
			try {
				l.add(node);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".initNotifyListener", "798");
			}
		}
	}

	/**
	 * Removes the listener
	 * 
	 * @param l
	 */
	public synchronized void remove(final Listener l) {
		fListeners.remove(l);
	}

	/**
	 * @post listeners are notified of add
	 * @param node
	 */
	protected void notifyAdd(final Node node) {

		// A listener that throws is recorded and skipped so the remaining listeners are still
		// notified.
		for (final Listener l : fListeners) {

			try {
				l.add(node);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyAdd", "827");
			}
		}
	}

	/**
	 * @post listeners are notified of add
	 * @param vm
	 */
	protected void notifyAdd(final VM vm) {

		for (final Listener l : fListeners) {

			try {
				l.add(vm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyAdd", "846");
			}
		}
	}

	/**
	 * @post listeners are notified of add
	 * @param pm
	 */
	protected void notifyAdd(final PM pm) {

		for (final Listener l : fListeners) {

			try {
				l.add(pm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyAdd", "865");
			}
		}
	}

	/**
	 * @post listeners are notified of add
	 * @param sd
	 */
	protected void notifyAdd(final Storage sd) {

		for (final Listener l : fListeners) {

			try {
				l.add(sd);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyAdd", "884");
			}
		}
	}

	/**
	 * @post listeners are notified of change
	 * @param node
	 */
	protected void notifyChange(final Node node) {
		for (final Listener l : fListeners) {

			try {
				l.change(node);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyChange", "903");
			}
		}
	}

	/**
	 * @post listeners are notified of change
	 * @param vm
	 */
	protected void notifyChange(final VM vm) {
		for (final Listener l : fListeners) {

			try {
				l.change(vm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyChange", "922");
			}
		}
	}

	/**
	 * @post listeners are notified of change
	 * @param pm
	 */
	protected void notifyChange(final PM pm) {
		for (final Listener l : fListeners) {

			try {
				l.change(pm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyChange", "941");
			}
		}
	}

	/**
	 * @post listeners are notified of change
	 * @param sd
	 */
	protected void notifyChange(final Storage sd) {
		for (final Listener l : fListeners) {

			try {
				l.change(sd);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyChange", "960");
			}
		}
	}

	/**
	 * @post listeners are notified of remove
	 * @param node
	 */
	protected void notifyRemove(final Node node) {
		for (final Listener l : fListeners) {

			try {
				l.remove(node);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyRemove", "979");
			}
		}
	}

	/**
	 * @post listeners are notified of remove
	 * @param vm
	 */
	protected void notifyRemove(final VM vm) {
		for (final Listener l : fListeners) {

			try {
				l.remove(vm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyRemove", "998");
			}
		}
	}

	/**
	 * @post listeners are notified of remove
	 * @param pm
	 */
	protected void notifyRemove(final PM pm) {
		for (final Listener l : fListeners) {

			try {
				l.remove(pm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyRemove", "1017");
			}
		}
	}

	/**
	 * @post listeners are notified of remove
	 * @param sd
	 */
	protected void notifyRemove(final Storage sd) {
		for (final Listener l : fListeners) {
			try {
				l.remove(sd);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyRemove", "1036");
			}
		}
	}

	// ====================================================================
	/**
	 * Add a client. The first client starts the sensor.
	 * 
	 * @post the client is added to the instance. the underlying resource are
	 *       allocated.
	 */
	public synchronized void addClient() {
		// Only the 0 to 1 transition starts the sensor; later clients just raise the count.
		fCount++;
		if (fCount == 1) {
			try {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE,
							new StringBuilder(
									"Starting VVStateSensor, count=").append(
									fCount).toString());
				}
				// If init throws, the failure is only logged at FINE and the count stays raised,
				// so init is not attempted again until the count has dropped back to 0.
				init();
			} catch (Exception ee) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "Unable to start VVStateSensor", ee);
				}
			}
		} else {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(
						Level.FINE,
						new StringBuilder("adding client to VVStateSensor, count=").append(
								fCount).toString());
			}
		}
	}

	/**
	 * Remove a client and destroy the underlying services when no clients
	 * are left.
	 * 
	 * @post the client is removed from the server. the underlying resource are
	 *       deallocated.
	 */
	public synchronized void removeClient() {
		fCount--;
		// The count is clamped at 0, so a surplus removeClient does not go negative but still
		// calls destroy again.
		if (fCount <= 0) {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE,
						new StringBuilder("Stopping VVStateSensor, count=")
								.append(fCount).toString());
			}
			fCount = 0;
			destroy();
		} else {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(
						Level.FINE,
						new StringBuilder("removing client from VVStateSensor, count=")
								.append(fCount).toString());
			}
		}
	}

	/**
	 * Add a utilization listener.
	 */
	public synchronized void add(final UtilizationListener l) {
		// No replay of current values: a utilization listener hears nothing until the next
		// notifyUtil.
		fUtilListeners.add(l);
	}

	/**
	 * Remove a utilization listener
	 */
	public synchronized void remove(final UtilizationListener l) {
		fUtilListeners.remove(l);
	}

	/**
	 * update utilization for a VM
	 * 
	 * @param vm
	 */
	protected void notifyUtil(final VM vm) {
		for (final UtilizationListener l : fUtilListeners) {
			try {
				l.update(vm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyUtil", "1134");
			}
		}
	}

	/**
	 * update utilization for a PM
	 * 
	 * @param pm
	 */
	protected void notifyUtil(final PM pm) {
		for (final UtilizationListener l : fUtilListeners) {
			try {
				l.update(pm);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyUtil", "1153");
			}
		}
	}

	/**
	 * update utilization for a storage instance
	 * 
	 * @param sd
	 */
	protected void notifyUtil(final Storage sd) {
		for (final UtilizationListener l : fUtilListeners) {
			try {
				l.update(sd);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyUtil", "1172");
			}
		}
	}

	// --------------------------------------------------------------------
	protected synchronized void destroy() {
	}

	// ====================================================================
	public synchronized void add(final ManagementEndpointListener l) {
		fMEListeners.add(l);
		// Replays the status of every current endpoint to the new listener while the lock is held.
		initNotifyListener(l);
	}

	public abstract Collection<ManagementEndpoint> getAllManagementEndpoints();

	public abstract ManagementEndpoint getManagementEndpoint(final String id);

	private void initNotifyListener(final ManagementEndpointListener l) {
		for (final ManagementEndpoint me : getAllManagementEndpoints()) {
			try {
				l.statusChange(me);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".initNotifyListener", "1232");
			}
		}
	}

	protected void notifyMEStatus(final ManagementEndpoint me) {
		for (final ManagementEndpointListener l : fMEListeners) {

			try {
				l.statusChange(me);
			} catch (Exception ee) {
				FFDCShim.processException(ee, VVStateSensor.class.getName()
						+ ".notifyMEStatus", "1251");
			}
		}
	}

	public synchronized void remove(final ManagementEndpointListener l) {
		fMEListeners.remove(l);
	}

	/**
	 * Calculate CPU utilization for the virtual machine. The utilization is
	 * scaled by the ratio of the core count of each container to the core
	 * count of the machine it hosts, up the container chain to the physical
	 * machine.
	 * 
	 * @param vmid
	 *            - the id of the virtual machine
	 */
	public synchronized double getAdjustedCPUForVM(final String vmid) {
		final VM vm = getVM(vmid);
		// Stays 0.0 when the VM id is unknown.
		double cpuutil = 0.0F;
		double rawcpuutil = 0.0F;
		if (vm != null) {
			cpuutil = vm.getCpuUtil();
			rawcpuutil = cpuutil;
			int corecount = vm.getCoreCount();
			ContainerId containerid = vm.getHostId();
			// Each step scales by the host's core count over the guest's: 0.5 on a 2-core VM
			// hosted on an 8-core VM gives 0.5 * 8 / 2 = 2.0; a 16-core PM above that then gives
			// 2.0 * 16 / 8 = 4.0.
			while (containerid.isVM()) {
				final VM container = getVM(containerid.getId());
				// A hosting VM that cannot be looked up stops the walk and keeps the value scaled
				// so far.
				if (container == null) {
					break;
				}
				final int containercorecount = container.getCoreCount();
				// A zero core count on either side skips the scaling step to avoid dividing by
				// zero, but the walk still moves on to the host's count.
				if (corecount != 0 && containercorecount != 0) {
					cpuutil = (cpuutil * containercorecount) / corecount;
				}
				corecount = containercorecount;
				containerid = container.getHostId();
			}
			if (containerid.isPM()) {
				final PM container = getPM(containerid.getId());
				if (container != null) {
					final int containercorecount = container.getCoreCount();
					if (corecount != 0 && containercorecount != 0) {
						cpuutil = (cpuutil * containercorecount) / corecount;
					}
				}
			}
		}
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(
					Level.FINE,
					new StringBuilder("VM ").append(vmid).append(
							": adjustedCPU=").append(cpuutil).append(
							", rawCPU=").append(rawcpuutil).toString());
		}
		return cpuutil;
	}

} // end class VVStateSensor{}
