// Stand-in for the hypervisor manager behind the virtualization shim SPI (an outside product): see the class comment.
package com.ibm.venture.simshim;

import com.ibm.venture.vm.BadCommandException;
import com.ibm.venture.vm.BadConnectionException;
import com.ibm.venture.vm.BadEndpointStateException;
import com.ibm.venture.vm.BadParameterException;
import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.Constants.ManagementEndpointProperty;
import com.ibm.venture.vm.Constants.PmProperty;
import com.ibm.venture.vm.Constants.PowerState;
import com.ibm.venture.vm.Constants.StorageProperty;
import com.ibm.venture.vm.Constants.VmProperty;
import com.ibm.venture.vm.FileData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.PropertyRequest;
import com.ibm.venture.vm.VirtualizationShimException;
import com.ibm.venture.vm.VmImageData;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.venture.vm.impl.ManagementEndpointDataImpl;
import com.ibm.venture.vm.impl.PmDataImpl;
import com.ibm.venture.vm.impl.StorageDataImpl;
import com.ibm.venture.vm.impl.VmDataImpl;
import com.ibm.venture.vm.impl.VmImageDataImpl;
import com.ibm.venture.vmware.sdk.vim25.FileNotFound;
import com.ibm.venture.vmware.sdk.vim25.TaskInProgress;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the hypervisor manager (the management server a virtualization shim logs in to).
 * It keeps hosts, VMs, data stores with their files and VM snapshots in memory, checks logins, and
 * carries out the power, placement, resource, image, snapshot and file operations on that model;
 * {@link SimulatedPowerManager} switches its hosts on and off.
 * One manager stands per endpoint URL. It is built from the first endpoint configuration naming
 * that URL: {@code userid}, {@code password},
 * {@code hosts=name:cores:mhzPerCore:memoryMB[:datastore+datastore...],...} (a host reaches the data
 * stores named, or all),
 * {@code datastores=name:capacityMB,...} and
 * {@code vms=moid:name:host:datastore:cores:memoryMB:cpuDemandMhz:on|off[:cpuShares],...}; a VM's CPU
 * shares default to the hypervisor's normal level, 1000 per virtual CPU.
 */
public class SimulatedManager {

	/** Told when the manager ends a session. */
	public interface SessionListener {
		void sessionDropped();
	}

	static class Host {
		String fId, fName;
		int fCores, fMhz, fMemoryMB;
		PowerState fPower = PowerState.POWERED_ON;
		/** The names of the data stores the host reaches; null for all. */
		Set<String> fDatastoreNames;

		boolean reaches(Datastore d) {
			return fDatastoreNames == null || fDatastoreNames.contains(d.fName);
		}
	}

	static class Datastore {
		String fId, fName;
		long fCapacityMB;
		final Map<String,byte[]> fFiles = new TreeMap<String,byte[]>();
		final Set<String> fFolders = new TreeSet<String>();
	}

	static class Vm {
		String fId, fName, fFolder, fConfigFile;
		Host fHost;
		Datastore fDatastore;
		int fCores, fMemoryMB, fDemandMhz, fCpuShares;
		int fCpuLimit = -1, fCpuReservation = 0, fMemoryLimit = -1, fMemoryReservation = 0;
		PowerState fPower = PowerState.POWERED_OFF;
		boolean fPaused = false;
		final List<Snapshot> fSnapshots = new ArrayList<Snapshot>();
		Snapshot fCurrent = null;

		boolean isRunning() {
			return fPower == PowerState.POWERED_ON;
		}

		float cpuUsage() {
			if (!isRunning() || fPaused)
				return 0f;
			int mhz = Math.min(fDemandMhz, fCores * fHost.fMhz);
			return fCpuLimit >= 0 ? Math.min(mhz, fCpuLimit) : mhz;
		}

		float memoryUsage() {
			if (!isRunning())
				return 0f;
			return fMemoryLimit >= 0 ? Math.min(fMemoryMB, fMemoryLimit) : fMemoryMB;
		}
	}

	/** One snapshot of a VM: the power state it had and its place in the snapshot tree. */
	public static class Snapshot implements VmSnapshotData {
		private static final long serialVersionUID = 1L;
		public final String fId, fName, fDescription, fVmId, fParentId;
		public final PowerState fPower;
		public final Date fCreated = new Date();

		Snapshot(String id, String name, String description, String vmId, String parentId, PowerState power) {
			fId = id; fName = name; fDescription = description; fVmId = vmId; fParentId = parentId; fPower = power;
		}

		public String toString() {
			return "{Snapshot " + fId + " name=" + fName + " vm=" + fVmId + " parent=" + fParentId + " power=" + fPower + "}";
		}
	}

	/** One entry of a data store folder listing. */
	public static class FileEntry implements FileData {
		private static final long serialVersionUID = 1L;
		public final String fPath;
		public final Constants.FileType fType;
		public final long fSize;

		FileEntry(String path, Constants.FileType type, long size) {
			fPath = path; fType = type; fSize = size;
		}

		public String toString() {
			return fType + " " + fPath + " (" + fSize + " bytes)";
		}
	}

	private static final Map<String,SimulatedManager> fsManagers = new HashMap<String,SimulatedManager>();

	private final String fUrl;
	private final String fUserId;
	private final String fPassword;
	private final Map<String,Host> fHosts = new LinkedHashMap<String,Host>();
	private final Map<String,Datastore> fDatastores = new LinkedHashMap<String,Datastore>();
	private final Map<String,Vm> fVms = new LinkedHashMap<String,Vm>();
	private final Set<String> fBusy = new HashSet<String>();
	private final Map<Long,SessionListener> fSessions = new HashMap<Long,SessionListener>();
	private long fNextSession = 1, fNextMoid = 5000, fNextSnapshot = 1;
	private boolean fAvailable = true;

	/**
	 * @return the manager for the endpoint's URL, built from these properties if there is none
	 */
	public static synchronized SimulatedManager forEndpoint(Properties props) throws BadParameterException {
		String url = props.getProperty("url");
		if (url == null)
			throw new BadParameterException("Endpoint property url is missing");
		SimulatedManager m = fsManagers.get(url);
		if (m == null) {
			m = new SimulatedManager(url, props);
			fsManagers.put(url, m);
		}
		return m;
	}

	/** @return the managers of all endpoint URLs */
	static synchronized Collection<SimulatedManager> all() {
		return new ArrayList<SimulatedManager>(fsManagers.values());
	}

	/** @return the manager for the URL, or null */
	public static synchronized SimulatedManager get(String url) {
		return fsManagers.get(url);
	}

	SimulatedManager(String url, Properties props) throws BadParameterException {
		fUrl = url;
		fUserId = props.getProperty("userid");
		fPassword = props.getProperty("password");
		try {
			for (String[] f : fields(props.getProperty("hosts"))) {
				Host h = new Host();
				h.fName = f[0];
				h.fId = "H:" + url + "#HostSystem#" + f[0];
				h.fCores = Integer.parseInt(f[1]);
				h.fMhz = Integer.parseInt(f[2]);
				h.fMemoryMB = Integer.parseInt(f[3]);
				if (f.length > 4)
					h.fDatastoreNames = new TreeSet<String>(Arrays.asList(f[4].split("\\+")));
				fHosts.put(h.fId, h);
			}
			for (String[] f : fields(props.getProperty("datastores"))) {
				Datastore d = new Datastore();
				d.fName = f[0];
				d.fId = "D:" + url + "#Datastore#" + f[0];
				d.fCapacityMB = Long.parseLong(f[1]);
				fDatastores.put(d.fId, d);
			}
			for (String[] f : fields(props.getProperty("vms"))) {
				Datastore d = byName(fDatastores.values(), f[3]);
				String config = "displayName=" + f[1] + "\nnumvcpus=" + f[4] + "\nmemsize=" + f[5]
					+ "\ncpuDemand=" + f[6] + "\n" + (f.length > 8 ? "cpuShares=" + f[8] + "\n" : "");
				d.fFolders.add(f[1]);
				d.fFiles.put(f[1] + "/" + f[1] + ".vmx", config.getBytes(StandardCharsets.UTF_8));
				Vm vm = newVm(f[0], d, f[1], f[1] + ".vmx", byName(fHosts.values(), f[2]));
				vm.fPower = "on".equals(f[7]) ? PowerState.POWERED_ON : PowerState.POWERED_OFF;
			}
		} catch (RuntimeException e) {
			throw new BadParameterException("Bad inventory for endpoint " + url, e);
		}
	}

	private static List<String[]> fields(String list) {
		List<String[]> r = new ArrayList<String[]>();
		if (list != null)
			for (String item : list.split(","))
				if (item.trim().length() > 0)
					r.add(item.trim().split(":"));
		return r;
	}

	private static <T> T byName(Collection<T> all, String name) {
		for (T t : all)
			if ((t instanceof Host && ((Host) t).fName.equals(name)) || (t instanceof Datastore && ((Datastore) t).fName.equals(name)))
				return t;
		throw new IllegalArgumentException("Unknown host or data store " + name);
	}

	/** Builds a VM from the configuration file in its folder (numvcpus, memsize, cpuDemand, cpuShares). */
	private Vm newVm(String moid, Datastore d, String folder, String configFile, Host host) {
		Properties cfg = new Properties();
		try {
			cfg.load(new java.io.StringReader(new String(d.fFiles.get(folder + "/" + configFile), StandardCharsets.UTF_8)));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		Vm vm = new Vm();
		vm.fId = "V:" + fUrl + "#VirtualMachine#" + moid;
		vm.fName = cfg.getProperty("displayName", configFile.replaceFirst("\\.[^.]*$", ""));
		vm.fFolder = folder;
		vm.fConfigFile = configFile;
		vm.fDatastore = d;
		vm.fHost = host;
		vm.fCores = Integer.parseInt(cfg.getProperty("numvcpus", "1"));
		vm.fMemoryMB = Integer.parseInt(cfg.getProperty("memsize", "1024"));
		vm.fDemandMhz = Integer.parseInt(cfg.getProperty("cpuDemand", "0"));
		vm.fCpuShares = Integer.parseInt(cfg.getProperty("cpuShares", Integer.toString(1000 * vm.fCores)));
		fVms.put(vm.fId, vm);
		return vm;
	}

	String url() {
		return fUrl;
	}

	// ------------------------------------------------------------------ sessions

	/** Makes the manager reachable or not; while unreachable every login fails. */
	public synchronized void setAvailable(boolean available) {
		fAvailable = available;
	}

	/**
	 * @return the session token
	 */
	synchronized long login(String userId, String password, SessionListener l) throws BadConnectionException {
		if (!fAvailable)
			throw new BadConnectionException("Unable to reach " + fUrl);
		if (!eq(fUserId, userId) || !eq(fPassword, password))
			throw new BadConnectionException("Login to " + fUrl + " refused for user " + userId);
		long token = fNextSession++;
		fSessions.put(token, l);
		return token;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	synchronized void logout(long token) {
		fSessions.remove(token);
	}

	synchronized boolean isValid(long token) {
		return fSessions.containsKey(token);
	}

	/** Ends every session, as the manager does when it restarts; the listeners are told. */
	public void dropSessions() {
		Collection<SessionListener> ls;
		synchronized (this) {
			ls = new ArrayList<SessionListener>(fSessions.values());
			fSessions.clear();
		}
		for (SessionListener l : ls)
			l.sessionDropped();
	}

	// ------------------------------------------------------------------ tasks on VMs

	synchronized Vm vm(String id) throws BadParameterException {
		Vm vm = fVms.get(id);
		if (vm == null)
			throw new BadParameterException("Unknown VM " + id);
		return vm;
	}

	private Host host(String id) throws BadParameterException {
		Host h = fHosts.get(id);
		if (h == null)
			throw new BadParameterException("Unknown host " + id);
		return h;
	}

	/** Marks the VM busy for one task; a second task on it fails with TaskInProgress. */
	synchronized void begin(String vmId) throws VirtualizationShimException {
		vm(vmId);
		if (!fBusy.add(vmId))
			throw new BadEndpointStateException("Another task is running on " + vmId,
				new TaskInProgress(vmId));
	}

	synchronized void end(String vmId) {
		fBusy.remove(vmId);
	}

	private int usedMemory(Host h, Vm except) {
		int used = 0;
		for (Vm vm : fVms.values())
			if (vm.fHost == h && vm != except && vm.isRunning())
				used += Math.max(vm.fMemoryReservation, (int) vm.memoryUsage());
		return used;
	}

	private boolean fits(Vm vm, Host h) {
		// Admission here is strict: a VM whose full configured memory does not fit beside the
		// running VMs' reservations or usage on the host cannot start or migrate, unlike a real
		// hypervisor, which can overcommit host memory and power such a VM on.
		return usedMemory(h, vm) + vm.fMemoryMB <= h.fMemoryMB;
	}

	private static void poweredOn(Host h) throws BadCommandException {
		if (h.fPower != PowerState.POWERED_ON)
			throw new BadCommandException("Host " + h.fId + " is powered off");
	}

	/** @return the ids of the hosts */
	synchronized Collection<String> hostIds() {
		return new ArrayList<String>(fHosts.keySet());
	}

	synchronized PowerState hostPower(String hostId) throws BadParameterException {
		return host(hostId).fPower;
	}

	/** Powers a host on, or off when no VM runs on it. */
	synchronized void setHostPower(String hostId, boolean on) throws VirtualizationShimException {
		Host h = host(hostId);
		for (Vm vm : fVms.values())
			if (!on && vm.fHost == h && vm.isRunning())
				throw new BadCommandException("Host " + hostId + " still runs " + vm.fId);
		h.fPower = on ? PowerState.POWERED_ON : PowerState.POWERED_OFF;
	}

	synchronized void start(String id) throws VirtualizationShimException {
		Vm vm = vm(id);
		if (vm.isRunning() && !vm.fPaused)
			throw new BadCommandException("VM " + id + " is already running");
		poweredOn(vm.fHost);
		if (!vm.isRunning() && !fits(vm, vm.fHost))
			throw new BadCommandException("Not enough memory on " + vm.fHost.fId + " to start " + id);
		vm.fPower = PowerState.POWERED_ON;
		vm.fPaused = false;
	}

	synchronized void suspend(String id) throws VirtualizationShimException {
		Vm vm = running(id);
		vm.fPower = PowerState.SUSPENDED;
		vm.fPaused = false;
	}

	synchronized void pause(String id) throws VirtualizationShimException {
		running(id).fPaused = true;
	}

	synchronized void shutdown(String id, boolean force) throws VirtualizationShimException {
		Vm vm = force ? vm(id) : running(id);
		if (!force && vm.fPaused)
			throw new BadCommandException("VM " + id + " is paused and cannot shut its guest down");
		vm.fPower = PowerState.POWERED_OFF;
		vm.fPaused = false;
	}

	private Vm running(String id) throws VirtualizationShimException {
		Vm vm = vm(id);
		if (!vm.isRunning())
			throw new BadCommandException("VM " + id + " is not running");
		return vm;
	}

	synchronized void migrate(String id, String hostId) throws VirtualizationShimException {
		Vm vm = vm(id);
		Host h = host(hostId);
		if (h == vm.fHost)
			throw new BadParameterException("VM " + id + " already runs on " + hostId);
		if (!h.reaches(vm.fDatastore))
			throw new BadCommandException("Host " + hostId + " does not reach data store " + vm.fDatastore.fId + " of " + id);
		if (vm.isRunning())
			poweredOn(h);
		if (vm.isRunning() && !fits(vm, h))
			throw new BadCommandException("Not enough memory on " + hostId + " for " + id);
		vm.fHost = h;
	}

	synchronized Collection<String> possibleHosts(String id) throws VirtualizationShimException {
		Vm vm = vm(id);
		Collection<String> r = new ArrayList<String>();
		for (Host h : fHosts.values())
			if (fits(vm, h))
				r.add(h.fId);
		return r;
	}

	/** Sets a limit (-1 for none) or reservation of CPU (MHz) or memory (MB). */
	synchronized void setResource(String id, boolean cpu, boolean limit, int value) throws VirtualizationShimException {
		Vm vm = vm(id);
		int capacity = cpu ? vm.fCores * vm.fHost.fMhz : vm.fMemoryMB;
		int reservation = cpu ? vm.fCpuReservation : vm.fMemoryReservation;
		int lim = cpu ? vm.fCpuLimit : vm.fMemoryLimit;
		if (limit ? (value >= 0 && value < reservation) : (value < 0 || value > capacity || (lim >= 0 && value > lim)))
			throw new BadParameterException((limit ? "Limit " : "Reservation ") + value + " does not fit VM " + id);
		if (cpu && limit) vm.fCpuLimit = value;
		else if (cpu) vm.fCpuReservation = value;
		else if (limit) vm.fMemoryLimit = value;
		else vm.fMemoryReservation = value;
	}

	// ------------------------------------------------------------------ images and snapshots

	synchronized String registerVm(String dsId, String folder, String configFile, String hostId) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		if (!d.fFiles.containsKey(path(folder, configFile)))
			throw new BadParameterException("No VM configuration " + path(folder, configFile), new FileNotFound(configFile));
		for (Vm vm : fVms.values())
			if (vm.fDatastore == d && vm.fFolder.equals(path(folder, "")) && vm.fConfigFile.equals(configFile))
				throw new BadCommandException("VM " + vm.fId + " is already registered from " + folder);
		Host h = hostId != null ? host(hostId) : fHosts.values().iterator().next();
		return newVm(Long.toString(fNextMoid++), d, path(folder, ""), configFile, h).fId;
	}

	synchronized void unregisterVm(String id) throws VirtualizationShimException {
		if (vm(id).fPower != PowerState.POWERED_OFF)
			throw new BadCommandException("VM " + id + " must be powered off to be unregistered");
		fVms.remove(id);
	}

	synchronized Collection<VmImageData> imageData() {
		Collection<VmImageData> r = new ArrayList<VmImageData>();
		for (Vm vm : fVms.values()) {
			VmImageDataImpl i = new VmImageDataImpl();
			i.setVmId(vm.fId);
			i.setDatastoreId(vm.fDatastore.fId);
			i.setVmPath(vm.fFolder);
			i.setConfigFileName(vm.fConfigFile);
			r.add(i);
		}
		return r;
	}

	synchronized Snapshot createSnapshot(String id, String name, String description) throws VirtualizationShimException {
		Vm vm = vm(id);
		Snapshot s = new Snapshot("snapshot-" + fNextSnapshot++, name, description, id,
			vm.fCurrent == null ? null : vm.fCurrent.fId, vm.fPower);
		vm.fSnapshots.add(s);
		vm.fCurrent = s;
		return s;
	}

	synchronized Snapshot snapshot(String vmId, String sId) throws VirtualizationShimException {
		for (Snapshot s : vm(vmId).fSnapshots)
			if (s.fId.equals(sId) || s.fName.equals(sId))
				return s;
		throw new BadParameterException("VM " + vmId + " has no snapshot " + sId);
	}

	synchronized Snapshot currentSnapshot(String vmId) throws VirtualizationShimException {
		return vm(vmId).fCurrent;
	}

	/** All snapshots of the VM, or with deep false only those at the root of its tree. */
	synchronized Collection<VmSnapshotData> snapshots(String vmId, boolean deep) throws VirtualizationShimException {
		Collection<VmSnapshotData> r = new ArrayList<VmSnapshotData>();
		for (Snapshot s : vm(vmId).fSnapshots)
			if (deep || s.fParentId == null)
				r.add(s);
		return r;
	}

	/** Deletes the snapshot and, if deep, its descendants; otherwise its children move to its parent. */
	synchronized void deleteSnapshot(String vmId, String sId, boolean deep) throws VirtualizationShimException {
		Vm vm = vm(vmId);
		Snapshot s = snapshot(vmId, sId);
		Set<String> gone = new HashSet<String>();
		gone.add(s.fId);
		for (boolean more = deep; more; ) {
			more = false;
			for (Snapshot c : vm.fSnapshots)
				if (c.fParentId != null && gone.contains(c.fParentId) && gone.add(c.fId))
					more = true;
		}
		for (int i = 0; i < vm.fSnapshots.size(); i++) {
			Snapshot c = vm.fSnapshots.get(i);
			if (!gone.contains(c.fId) && s.fId.equals(c.fParentId))
				vm.fSnapshots.set(i, new Snapshot(c.fId, c.fName, c.fDescription, vmId, s.fParentId, c.fPower));
		}
		vm.fSnapshots.removeIf(c -> gone.contains(c.fId));
		if (vm.fCurrent != null && gone.contains(vm.fCurrent.fId))
			vm.fCurrent = s.fParentId == null ? null : snapshot(vmId, s.fParentId);
	}

	synchronized void deleteAllSnapshots(String vmId) throws VirtualizationShimException {
		Vm vm = vm(vmId);
		vm.fSnapshots.clear();
		vm.fCurrent = null;
	}

	synchronized void revertToSnapshot(String vmId, String sId) throws VirtualizationShimException {
		Vm vm = vm(vmId);
		Snapshot s = snapshot(vmId, sId);
		vm.fPower = s.fPower;
		vm.fPaused = false;
		vm.fCurrent = s;
	}

	// ------------------------------------------------------------------ data store files

	private Datastore datastore(String id) throws BadParameterException {
		Datastore d = fDatastores.get(id);
		if (d == null)
			throw new BadParameterException("Unknown data store " + id);
		return d;
	}

	/** Joins and normalises a unix-style path: no leading, trailing or doubled slashes. */
	static String path(String folder, String name) {
		String p = (folder == null ? "" : folder) + "/" + (name == null ? "" : name);
		return p.replaceAll("/+", "/").replaceAll("^/|/$", "");
	}

	private static void notFound(String dsId, String p) throws BadParameterException {
		throw new BadParameterException("No file " + p + " on " + dsId, new FileNotFound(p));
	}

	private long usedBytes(Datastore d) {
		long used = 0;
		for (byte[] b : d.fFiles.values())
			used += b.length;
		return used;
	}

	synchronized byte[] readFile(String dsId, String path) throws VirtualizationShimException {
		byte[] b = datastore(dsId).fFiles.get(path(path, ""));
		if (b == null)
			notFound(dsId, path);
		return b;
	}

	synchronized void writeFile(String dsId, String path, byte[] content) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		String p = path(path, "");
		byte[] old = d.fFiles.get(p);
		if (usedBytes(d) - (old == null ? 0 : old.length) + content.length > d.fCapacityMB * 1024 * 1024)
			throw new BadCommandException("Data store " + dsId + " is full");
		for (int i = p.indexOf('/'); i > 0; i = p.indexOf('/', i + 1))
			d.fFolders.add(p.substring(0, i));
		d.fFiles.put(p, content);
	}

	/** @return the files under the path (the file itself if it is one), keyed by path */
	synchronized Map<String,byte[]> readTree(String dsId, String path) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		String p = path(path, "");
		Map<String,byte[]> r = new TreeMap<String,byte[]>();
		for (Map.Entry<String,byte[]> e : d.fFiles.entrySet())
			if (e.getKey().equals(p) || p.isEmpty() || e.getKey().startsWith(p + "/"))
				r.put(e.getKey(), e.getValue());
		if (r.isEmpty() && !d.fFolders.contains(p))
			notFound(dsId, path);
		return r;
	}

	/** Deletes a file or an empty folder, or with recursive a whole folder. */
	synchronized void delete(String dsId, String path, boolean recursive) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		String p = path(path, "");
		if (d.fFiles.remove(p) != null)
			return;
		if (!d.fFolders.contains(p))
			notFound(dsId, path);
		for (Vm vm : fVms.values())
			if (vm.fDatastore == d && (vm.fFolder.equals(p) || vm.fFolder.startsWith(p + "/")))
				throw new BadCommandException("Folder " + p + " holds registered VM " + vm.fId);
		boolean empty = true;
		for (String f : d.fFiles.keySet())
			empty &= !f.startsWith(p + "/");
		for (String f : d.fFolders)
			empty &= !f.startsWith(p + "/");
		if (!empty && !recursive)
			throw new BadCommandException("Folder " + p + " on " + dsId + " is not empty");
		d.fFiles.keySet().removeIf(f -> f.startsWith(p + "/"));
		d.fFolders.removeIf(f -> f.equals(p) || f.startsWith(p + "/"));
	}

	/** @return true if the folder was made, false if it was there already */
	synchronized boolean makeFolder(String dsId, String path) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		String p = path(path, "");
		if (d.fFiles.containsKey(p))
			throw new BadCommandException(p + " on " + dsId + " is a file");
		boolean made = !d.fFolders.contains(p);
		writeFolders(d, p);
		return made;
	}

	private static void writeFolders(Datastore d, String p) {
		for (int i = p.indexOf('/'); i > 0; i = p.indexOf('/', i + 1))
			d.fFolders.add(p.substring(0, i));
		d.fFolders.add(p);
	}

	/** Lists the direct children of a folder. */
	synchronized List<FileData> list(String dsId, String path) throws VirtualizationShimException {
		Datastore d = datastore(dsId);
		String p = path(path, "");
		if (!p.isEmpty() && !d.fFolders.contains(p))
			notFound(dsId, path);
		String prefix = p.isEmpty() ? "" : p + "/";
		List<FileData> r = new ArrayList<FileData>();
		for (String f : d.fFolders)
			if (f.startsWith(prefix) && f.length() > prefix.length() && f.indexOf('/', prefix.length()) < 0)
				r.add(new FileEntry(f, Constants.FileType.FOLDER, 0));
		for (Map.Entry<String,byte[]> e : d.fFiles.entrySet())
			if (e.getKey().startsWith(prefix) && e.getKey().indexOf('/', prefix.length()) < 0)
				r.add(new FileEntry(e.getKey(), Constants.FileType.FILE, e.getValue().length));
		return r;
	}

	// ------------------------------------------------------------------ inventory and properties

	/** Adds what the request asks for to the data, for one endpoint of this manager. */
	synchronized void fill(PropertyData pd, String endpointId, Constants.ConnectionStatus status, PropertyRequest req) {
		Date now = new Date();
		Collection<ManagementEndpointProperty> mp = req.getManagementEndpointProperties();
		if (wanted(req, Constants.EntityType.MANAGEMENT_ENDPOINT, endpointId)) {
			ManagementEndpointDataImpl me = new ManagementEndpointDataImpl(endpointId, pick(mp, ManagementEndpointProperty.DISPLAY_NAME, fUrl), now);
			me.setConnectionStatus(pick(mp, ManagementEndpointProperty.CONNECTION_STATUS, status));
			me.setMultiplePmsSupported(pick(mp, ManagementEndpointProperty.MULTIPLE_PMS_SUPPORTED, Boolean.TRUE));
			pd.add(me);
		}
		Collection<PmProperty> pp = req.getPmProperties();
		for (Host h : fHosts.values()) {
			if (!wanted(req, Constants.EntityType.PM, h.fId))
				continue;
			float cpu = 0, mem = 0;
			List<String> vms = new ArrayList<String>();
			for (Vm vm : fVms.values())
				if (vm.fHost == h) {
					cpu += vm.cpuUsage();
					mem += vm.memoryUsage();
					vms.add(vm.fId);
				}
			PmDataImpl p = new PmDataImpl(h.fId, pick(pp, PmProperty.DISPLAY_NAME, h.fName), now);
			p.setPowerState(pick(pp, PmProperty.POWER_STATE, h.fPower));
			p.setDnsName(pick(pp, PmProperty.DNS_NAME, h.fName));
			p.setManagementEndpointId(pick(pp, PmProperty.MANAGEMENT_ENDPOINT_ID, endpointId));
			// Maintenance mode is always reported as false in this stub, while a real host reports
			// whether it is actually in maintenance mode.
			p.setMaintenanceMode(pick(pp, PmProperty.MAINTENANCE_MODE, Boolean.FALSE));
			p.setCoreCount(pick(pp, PmProperty.CORE_COUNT, h.fCores));
			// The CPU package count is fixed at 1 whatever the host's core count, where a real
			// host reports its actual number of sockets.
			p.setCpuPackageCount(pick(pp, PmProperty.CPU_PACKAGE_COUNT, 1));
			p.setCpuCapacity(pick(pp, PmProperty.CPU_CAPACITY, (float) (h.fCores * h.fMhz)));
			p.setCpuUsage(pick(pp, PmProperty.CPU_USAGE, cpu));
			p.setMemoryCapacity(pick(pp, PmProperty.MEMORY_CAPACITY, (float) h.fMemoryMB));
			p.setMemoryUsage(pick(pp, PmProperty.MEMORY_USAGE, mem));
			p.setHyperthreadingActive(pick(pp, PmProperty.HYPERTHREADING_ACTIVE, Boolean.FALSE));
			List<String> reached = new ArrayList<String>();
			for (Datastore d : fDatastores.values())
				if (h.reaches(d))
					reached.add(d.fId);
			p.setStorageIds(pick(pp, PmProperty.STORAGE_IDS, reached));
			p.setVmIds(pick(pp, PmProperty.VM_IDS, vms));
			p.setUUID(pick(pp, PmProperty.UUID, uuid(h.fId)));
			p.setVmMigrationSupported(pick(pp, PmProperty.VM_MIGRATION_SUPPORTED, Boolean.TRUE));
			pd.add(p);
		}
		Collection<VmProperty> vp = req.getVmProperties();
		for (Vm vm : fVms.values()) {
			if (!wanted(req, Constants.EntityType.VM, vm.fId))
				continue;
			VmDataImpl v = new VmDataImpl(vm.fId, pick(vp, VmProperty.DISPLAY_NAME, vm.fName), now);
			v.setHostId(pick(vp, VmProperty.HOST_ID, vm.fHost.fId));
			v.setPowerState(pick(vp, VmProperty.POWER_STATE, vm.fPower));
			v.setManagementEndpointId(pick(vp, VmProperty.MANAGEMENT_ENDPOINT_ID, endpointId));
			v.setDnsName(pick(vp, VmProperty.DNS_NAME, vm.fName));
			List<String> macs = new ArrayList<String>();
			// The MAC address is built from the hash of the VM id, not read from any network
			// adapter, so each VM reports exactly one MAC. A real hypervisor reports the addresses
			// of the VM's configured adapters.
			macs.add(String.format("00:50:56:%02x:%02x:%02x", (vm.fId.hashCode() >> 16) & 255, (vm.fId.hashCode() >> 8) & 255, vm.fId.hashCode() & 255));
			v.setMacAddresses(pick(vp, VmProperty.MAC_ADDRESSES, macs));
			v.setCoreCount(pick(vp, VmProperty.CORE_COUNT, vm.fCores));
			v.setCpuLimit(pick(vp, VmProperty.CPU_LIMIT, (float) vm.fCpuLimit));
			v.setCpuReservation(pick(vp, VmProperty.CPU_RESERVATION, (float) vm.fCpuReservation));
			v.setCpuShares(pick(vp, VmProperty.CPU_SHARES, vm.fCpuShares));
			v.setCpuUsage(pick(vp, VmProperty.CPU_USAGE, vm.cpuUsage()));
			v.setMemoryCapacity(pick(vp, VmProperty.MEMORY_CAPACITY, (float) vm.fMemoryMB));
			v.setMemoryLimit(pick(vp, VmProperty.MEMORY_LIMIT, (float) vm.fMemoryLimit));
			v.setMemoryReservation(pick(vp, VmProperty.MEMORY_RESERVATION, (float) vm.fMemoryReservation));
			v.setMemoryUsage(pick(vp, VmProperty.MEMORY_USAGE, vm.memoryUsage()));
			v.setUUID(pick(vp, VmProperty.UUID, uuid(vm.fId)));
			pd.add(v);
		}
		Collection<StorageProperty> sp = req.getStorageProperties();
		for (Datastore d : fDatastores.values()) {
			if (!wanted(req, Constants.EntityType.DATA_STORE, d.fId))
				continue;
			StorageDataImpl s = new StorageDataImpl(d.fId, pick(sp, StorageProperty.DISPLAY_NAME, d.fName), now);
			s.setCapacity(pick(sp, StorageProperty.CAPACITY, (float) d.fCapacityMB));
			s.setFreeSpace(pick(sp, StorageProperty.FREE_SPACE, d.fCapacityMB - usedBytes(d) / (1024f * 1024f)));
			s.setManagementEndpointId(pick(sp, StorageProperty.MANAGEMENT_ENDPOINT_ID, endpointId));
			// Every data store reports the fixed type "simulated" rather than the file system type
			// a real data store has.
			s.setStorageType(pick(sp, StorageProperty.STORAGE_TYPE, "simulated"));
			s.setUUID(pick(sp, StorageProperty.UUID, uuid(d.fId)));
			pd.add(s);
		}
	}

	/** @return the display names of the inventory (all of it, or the one entity) */
	synchronized Map<String,String> names(Constants.EntityType type) {
		Map<String,String> r = new LinkedHashMap<String,String>();
		if (type == Constants.EntityType.PM)
			for (Host h : fHosts.values()) r.put(h.fId, h.fName);
		else if (type == Constants.EntityType.VM)
			for (Vm vm : fVms.values()) r.put(vm.fId, vm.fName);
		else if (type == Constants.EntityType.DATA_STORE)
			for (Datastore d : fDatastores.values()) r.put(d.fId, d.fName);
		return r;
	}

	private static boolean wanted(PropertyRequest req, Constants.EntityType type, String id) {
		return req.allEntitiesIncluded(type) || req.getEntityIds(type).contains(id);
	}

	private static <T> T pick(Collection<?> wanted, Object property, T value) {
		return wanted.contains(property) ? value : null;
	}

	private static String uuid(String id) {
		return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
	}

	public String toString() {
		return "{SimulatedManager " + fUrl + " hosts=" + fHosts.size() + " vms=" + fVms.size() + " datastores=" + fDatastores.size() + "}";
	}
}
