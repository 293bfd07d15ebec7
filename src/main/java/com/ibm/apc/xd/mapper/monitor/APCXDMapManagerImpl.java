/*
 * Keeps one manager per origin in a static registry and ties it to the shared node, cluster and
 * server monitors, whose events reach its listeners through one forwarder per kind. Long-running
 * jobs take a separate path: the grid side's job list provider pushes changes to an acceptor,
 * which updates a concurrent map and notifies the job listeners directly. A map is built by
 * copying all three monitors' contents and the jobs under a stacked read lock, then running the
 * visitors grouped by modifier type in enum order, for as many types as the caller asks. unhook
 * undoes the registration, subscriptions and visitor hooks.
 */
package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifier.APCModifierType;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.impl.APCXDLRJImpl;
import com.ibm.apc.xd.mapper.impl.APCXDMapImpl;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPListener;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListProvider;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListUpdateAcceptor;
import com.ibm.ws.xd.placement.bizgrid.impl.SortableJobListProviderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The XD map manager of one origin: it listens to the node, cluster and server monitors, hands
 * their events on to its listeners, and makes XD maps from their contents under a lock over all
 * three, applying the environment's map visitors (structure first, then capacity). The grid side's
 * long-running jobs come from the job list provider: each job joins the map as the grid side posts
 * it and leaves it when it ends.
 */
public class APCXDMapManagerImpl implements APCXDMapManager {
	private static final String fullClassName = APCXDMapManagerImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	/**
	 * One thread shared by every manager, so initial call-ups run one at a time in submission
	 * order and never on a caller's thread.
	 */
	private static final java.util.concurrent.ExecutorService callups = java.util.concurrent.Executors.newSingleThreadExecutor(
			new com.ibm.vespa.util.VSPNamedThreadFactory(shortClassName));
	/**
	 * One manager per origin id; getInstance and unhook change it while holding the map's own
	 * monitor.
	 */
	private static final Map<Integer, APCXDMapManagerImpl> instances = new ConcurrentHashMap<Integer, APCXDMapManagerImpl>();

	private final int originID;
	private final APCXDNodeMonitorImplMultiCell nodeMonitor;
	private final APCXDClusterMonitorImplMultiCell clusterMonitor;
	private final APCXDServerMonitorImplMultiCell serverMonitor;
	private final VSPLocker lock;
	private final Forwarder<APCXDNode> nodes = new Forwarder<APCXDNode>();
	private final Forwarder<APCXDCluster> clusters = new Forwarder<APCXDCluster>();
	private final Forwarder<APCXDServer> servers = new Forwarder<APCXDServer>();
	private final List<VSPListener<APCXDLRJ>> lrjListeners = new CopyOnWriteArrayList<VSPListener<APCXDLRJ>>();
	/**
	 * Keyed by each job's full name and written from the job provider's callbacks; being
	 * concurrent, it can be read and copied in build without a lock.
	 */
	private final Map<String, APCXDLRJ> lrjs = new ConcurrentHashMap<String, APCXDLRJ>();
	private Comparator<JobForPlacement> lrjComparator;
	/**
	 * Turns the provider's raw lists into per-job calls: changed jobs are posted, and removed jobs
	 * end by their job ID.
	 */
	private final SortableJobListUpdateAcceptor jobAcceptor = new SortableJobListUpdateAcceptor() {
		public void pushChangedJobs(List jobs) {
			for (Object job : jobs) {
				jobPosted((JobForPlacement) job);
			}
		}

		public void pushRemovedJobs(List jobs) {
			for (Object job : jobs) {
				jobEnded(((JobForPlacement) job).getJobID());
			}
		}
	};
	/**
	 * TreeMap on the enum orders the groups by ordinal, and within a group the visitors keep the
	 * order in which the environment returned them.
	 */
	private final Map<APCModifierType, List<APCModifier<APCXDMap>>> toVisit = new TreeMap<APCModifierType, List<APCModifier<APCXDMap>>>();

	/** Hands a monitor's events on to the manager's listeners of that kind. */
	private static class Forwarder<T extends VSPDeepCopyable<T>> implements VSPSubscriber<T> {
		final List<VSPListener<T>> listeners = new CopyOnWriteArrayList<VSPListener<T>>();

		/**
		 * Tells the monitor it needs events only while at least one listener is registered.
		 */
		public VSPEventNeed interested(VSPEventType eventType) {
			return listeners.isEmpty() ? VSPEventNeed.NO : VSPEventNeed.YES;
		}

		public void notification(VSPEvent<T> event) {
			for (VSPListener<T> l : listeners) {
				l.event(event.getEventType(), event.getThing());
			}
		}

		/** The initial call-up runs on the manager's own thread, so no lock of the caller is held while it waits. */
		void subscribe(final VSPListener<T> l, boolean callup, final VSPMonitor<? extends T> monitor, final VSPLocker locker) {
			// The listener is added before the call-up is queued, so changes made while it waits
			// also reach it; a thing may then arrive both as a CREATE from the call-up and as a
			// monitor event.
			listeners.add(l);
			if (callup) {
				callups.submit(new Runnable() {
					public void run() {
						// If the read lock cannot be gained, the listener gets no initial CREATE
						// events at all. The values are copied to a list before any listener call.
						if (locker.gainAccess(VSPLocker.VSPLockSubtype.READ)) {
							try {
								for (T thing : new ArrayList<T>(monitor.getAllNoCopy().values())) {
									l.event(VSPEventType.CREATE, thing);
								}
							} finally {
								locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
							}
						}
					}
				});
			}
		}

		/**
		 * Each listener is told of the disconnection first, and only then is the list emptied.
		 */
		void disconnect() {
			for (VSPListener<T> l : listeners) {
				l.youAreBeingDisconnected();
			}
			listeners.clear();
		}
	}

	public static APCXDMapManagerImpl getInstance(int originID) {
		synchronized (instances) {
			// Inside the lock, the manager is registered before its visitors are collected and its
			// jobs followed, and a second call for the same origin returns the same instance.
			APCXDMapManagerImpl m = instances.get(originID);
			if (null == m) {
				m = new APCXDMapManagerImpl(originID);
				instances.put(originID, m);
				m.collectVisitors();
				m.followJobs();
			}
			return m;
		}
	}

	private APCXDMapManagerImpl(int originID) {
		this.originID = originID;
		// Each getInstance call here also subscribes this manager's forwarder to the shared
		// monitor.
		nodeMonitor = APCXDNodeMonitorImplMultiCell.getInstance(nodes);
		clusterMonitor = APCXDClusterMonitorImplMultiCell.getInstance(clusters);
		serverMonitor = APCXDServerMonitorImplMultiCell.getInstance(servers);
		// Stacks the three monitors, which serve as lockers here, so one lock call covers all
		// three.
		lock = new VSPLockerStackedImpl(shortClassName, serverMonitor, clusterMonitor, nodeMonitor);
	}

	private void collectVisitors() {
		// Groups the environment's visitors by their modifier type; a type with no visitors gets
		// no entry.
		for (APCModifier<APCXDMap> v : APCEnvironmentHolder.getEnvironment().getMapVisitors(this)) {
			List<APCModifier<APCXDMap>> l = toVisit.get(v.getTypeOfModifier());
			if (null == l) {
				l = new ArrayList<APCModifier<APCXDMap>>();
				toVisit.put(v.getTypeOfModifier(), l);
			}
			l.add(v);
		}
	}

	/** Takes the jobs the grid side has posted so far, and hears of the later ones. */
	private void followJobs() {
		SortableJobListProvider provider = SortableJobListProviderImpl.getInstance();
		// The acceptor is registered before the current list is read, so no job posted in between
		// is lost; a job seen both ways is simply posted twice, the second time as a MODIFY.
		provider.registerUpdateAcceptor(jobAcceptor);
		SortableJobListProvider.SortableJobList jobList = provider.getJobList();
		// The comparator of the list read now is kept and passed to every later map.
		lrjComparator = jobList.getComparator();
		jobAcceptor.pushChangedJobs(jobList.getJobList());
	}

	/** A job the grid side posted joins the map, or replaces its older self (GAPMediator reports a completed one as removed). */
	private void jobPosted(JobForPlacement job) {
		List<JobProfile.Stage> stages = job.getJobProfile().getJobStages();
		// The job's memory is its first stage's, cut to an int (512.9 becomes 512), or 0 when the
		// profile has no stages.
		APCXDLRJ lrj = new APCXDLRJImpl(originID, job, stages.isEmpty() ? 0 : (int) stages.get(0).getMemory());
		// put returns the replaced job, if any, which decides between CREATE and MODIFY; only a
		// first posting is logged.
		APCXDLRJ old = lrjs.put(lrj.getFullName(), lrj);
		if (null == old) {
			logger.logp(Level.INFO, fullClassName, "jobPosted", "Long-running job " + lrj.getFullName() + " joins the map: importance "
					+ job.getImportanceLevel() + ", " + job.getState() + ", may run on " + job.getPermittedNodes());
		}
		for (VSPListener<APCXDLRJ> l : lrjListeners) {
			l.event(null == old ? VSPSubscriber.VSPEventType.CREATE : VSPSubscriber.VSPEventType.MODIFY, lrj);
		}
	}

	private void jobEnded(String jobID) {
		// Listeners hear DELETE only if the key was present, so ending a job twice, or one never
		// posted, is silent.
		APCXDLRJ old = lrjs.remove(jobID);
		if (null != old) {
			logger.logp(Level.INFO, fullClassName, "jobEnded", "Long-running job " + jobID + " leaves the map");
			for (VSPListener<APCXDLRJ> l : lrjListeners) {
				l.event(VSPSubscriber.VSPEventType.DELETE, old);
			}
		}
	}

	public String getThingIdentifier() {
		return shortClassName + "_" + originID;
	}

	public int getOriginID() {
		return originID;
	}

	public Class<APCXDMap> getMapType() {
		return APCXDMap.class;
	}

	public APCXDMap applyMapVisitors() {
		// Passes the count of all modifier types, so every group is applied;
		// applyMapStructureOnlyVisitors passes 1 and applyNoVisitors passes 0.
		return build(APCModifierType.values().length);
	}

	public APCXDMap applyMapStructureOnlyVisitors() {
		return build(1);
	}

	public APCXDMap applyNoVisitors() {
		return build(0);
	}

	/** A map of the monitors' current contents, visited by the first kinds of visitors. */
	private APCXDMap build(final int kindsOfVisitors) {
		// The read lock over all three monitors gives one consistent view while their objects are
		// deep-copied; the visitors run after it is released.
		ExecuteReturn<APCXDMap> r = executeUnderLock(VSPLockSubtype.READ, new Callable<APCXDMap>() {
			public APCXDMap call() {
				return new APCXDMapImpl(originID, nodeMonitor.getAllNoCopy().values(), clusterMonitor.getAllNoCopy()
						.values(), serverMonitor.getAllNoCopy().values(), new ArrayList<APCXDLRJ>(lrjs.values()), lrjComparator);
			}
		});
		APCXDMap map = r.returnVal;
		for (APCModifierType type : APCModifierType.values()) {
			// Stops at the first type whose ordinal reaches the count: with 1 only ordinal 0 runs,
			// and with 0 none does. A null map is returned as is, without visits.
			if (type.ordinal() >= kindsOfVisitors || null == map) {
				break;
			}
			List<APCModifier<APCXDMap>> visitors = toVisit.get(type);
			for (APCModifier<APCXDMap> v : null == visitors ? new ArrayList<APCModifier<APCXDMap>>() : visitors) {
				// Each visitor gets the previous one's result and may return a different map,
				// which the next visitor then receives.
				map = v.visitMap(map);
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, fullClassName, "build", "after " + v.getName() + ": " + map);
				}
			}
		}
		return map;
	}

	public void subscribeCluster(VSPListener<APCXDCluster> listener, boolean sendCurrentMapState) {
		clusters.subscribe(listener, sendCurrentMapState, clusterMonitor, clusterMonitor);
	}

	public void subscribeLRJ(VSPListener<APCXDLRJ> listener, boolean sendCurrentMapState) {
		lrjListeners.add(listener);
		// Unlike the monitor kinds, the initial CREATE events for jobs are sent at once on the
		// caller's thread, without taking the lock.
		for (APCXDLRJ lrj : sendCurrentMapState ? new ArrayList<APCXDLRJ>(lrjs.values()) : new ArrayList<APCXDLRJ>()) {
			listener.event(VSPSubscriber.VSPEventType.CREATE, lrj);
		}
	}

	public void subscribeNode(VSPListener<APCXDNode> listener, boolean sendCurrentMapState) {
		nodes.subscribe(listener, sendCurrentMapState, nodeMonitor, nodeMonitor);
	}

	public void subscribeServer(VSPListener<APCXDServer> listener, boolean sendCurrentMapState) {
		servers.subscribe(listener, sendCurrentMapState, serverMonitor, serverMonitor);
	}

	public void unsubscribeCluster(VSPListener<APCXDCluster> listener) {
		clusters.listeners.remove(listener);
	}

	public void unsubscribeLRJ(VSPListener<APCXDLRJ> listener) {
		lrjListeners.remove(listener);
	}

	public void unsubscribeNode(VSPListener<APCXDNode> listener) {
		nodes.listeners.remove(listener);
	}

	public void unsubscribeServer(VSPListener<APCXDServer> listener) {
		servers.listeners.remove(listener);
	}

	public void unhook() {
		synchronized (instances) {
			// Removing the entry first means a later getInstance for this origin builds a new
			// manager.
			instances.remove(originID);
		}
		// Monitor and provider subscriptions are dropped before the listeners are told of
		// disconnection.
		nodeMonitor.removeSubscriber(nodes);
		clusterMonitor.removeSubscriber(clusters);
		serverMonitor.removeSubscriber(servers);
		SortableJobListProviderImpl.getInstance().deregisterUpdateAcceptor(jobAcceptor);
		for (List<APCModifier<APCXDMap>> l : toVisit.values()) {
			for (APCModifier<APCXDMap> v : l) {
				v.unhook();
			}
		}
		nodes.disconnect();
		clusters.disconnect();
		servers.disconnect();
		for (VSPListener<APCXDLRJ> l : lrjListeners) {
			l.youAreBeingDisconnected();
		}
		lrjListeners.clear();
	}

	public String getMediatorName() {
		return lock.getMediatorName();
	}

	public boolean gainAccess(VSPLockSubtype lockSubType) {
		return lock.gainAccess(lockSubType);
	}

	public boolean gainAccess(VSPLockSubtype lockSubType, long timeout, TimeUnit unit) {
		return lock.gainAccess(lockSubType, timeout, unit);
	}

	public boolean relinquishAccess(VSPLockSubtype lockSubType) {
		return lock.relinquishAccess(lockSubType);
	}

	public boolean doesCurrentThreadHaveWriteAccess() {
		return lock.doesCurrentThreadHaveWriteAccess();
	}

	public boolean degradeWriteToReadLock() {
		return lock.degradeWriteToReadLock();
	}

	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		return lock.degradeWriteToReadLock(timeout, unit);
	}

	public <R> ExecuteReturn<R> executeUnderLock(VSPLockSubtype lockSubType, Callable<R> callable) {
		return lock.executeUnderLock(lockSubType, callable);
	}
}
