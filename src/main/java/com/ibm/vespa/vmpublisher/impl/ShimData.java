/*
 * Polls a virtualization shim for property data on a timer thread, publishes the results, and
 * keeps reconnect state for each management endpoint. Each round drains finished requests, issues
 * one asynchronous request per logged-in endpoint that has no pending one, and collects answers
 * for up to one interval. Each result replaces the recorded PM, VM, data store and endpoint id
 * sets, pushing their differences to the shim map, and is then filtered by managed PM ids or names
 * and published. Status events update the logged-in set and the endpoint's METD, which reconnects
 * on its own thread with doubling waits; errors are published against their endpoint.
 */
package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.EndpointEvent;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.PropertyRequest;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VirtualizationShimException;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vm.impl.ManagementEndpointDataImpl;
import com.ibm.venture.vm.impl.PropertyRequestImpl;
import com.ibm.vespa.util.task.VSPTaskData;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.vmpublisher.CreationException;
import com.ibm.vespa.vmpublisher.util.Utilities;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The timer thread, the retry threads and the status callbacks all share this instance, so each
 * shared collection below is guarded by its own lock rather than by one monitor for the whole
 * object.
 */
public class ShimData extends ShimWrapper {
	
	static final Logger fsLog = Logger.getLogger(ShimData.class.getName(), null);		

	private ActivityPublisherImpl			fPublisher = null;
	/**
	 * Last reported PM ids. This and the next three sets are replaced wholesale by
	 * compareAndUpdate, which synchronizes on the set itself while it diffs and refills it.
	 */
	private Collection<String>				fPMIDs = new HashSet<String>();
	private Collection<String>				fVMIDs = new HashSet<String>();
	private Collection<String>				fDSIDs = new HashSet<String>();
	private Collection<String>				fEPIDs = new HashSet<String>();	
	/**
	 * Kept as a property object and read with getValue on every use, so a changed interval takes
	 * effect at the next wait.
	 */
	private Configuration.LongProperty		fRuntimeInterval = null;
	Configuration.LongProperty fConfigMaxRetry = null;
	Configuration.LongProperty fConfigYoYoTimeout = null;
	Configuration.LongProperty fConfigNotifyOnRetry = null;
	
	private Thread							fTimer = null;
	/**
	 * True while no timer thread runs; it starts true so the first startTimer launches one.
	 * getData, getMEIdForEntity, processResults and METD also read it to stop work once the shim
	 * is stopped.
	 */
	boolean fDone = true;
	
	/**
	 * Endpoint ids whose most recent status event was LOGGED_IN; only these endpoints are polled
	 * in a round.
	 */
	private Collection<String>				fLoggedInSet = new HashSet<String>();
	/**
	 * One Poll per endpoint id whose request has not yet been handled. An entry is removed only in
	 * processResults once its task is done, so an endpoint with a pending request is never polled
	 * twice.
	 */
	private Map<String, Poll>				fPollTaskHandle = new HashMap<String, Poll>();
	
	private ActivityPublisherImpl.PublishObject fPO = null;
		
	/**
	 * Property lists for utilization-only requests, filled once in the static block below.
	 */
	private static Collection<Constants.VmProperty>	fsVMUtilProps = new ArrayList<Constants.VmProperty>();
	private static Collection<Constants.PmProperty>	fsPMUtilProps = new ArrayList<Constants.PmProperty>();
	
	/**
	 * Serializes getMEIdForEntity, which blocks on its request while holding this lock.
	 */
	private Object fLockOnGetMEId = new Object();
	
	/**
	 * Held by the timer thread for a whole round, so the poll map is only touched inside it.
	 */
	private Object fPollLock = new Object();
	
	/**
	 * One METD per endpoint id, created lazily by getMETD when the endpoint is added and removed
	 * by remove.
	 */
	private Map<String, METD> fLastErrors = new HashMap<String, METD>();
	
	static {
		// PM polls carry capacity and usage. VM polls also ask for HOST_ID so that publish can
		// match each VM to its host PM when filtering.
		fsPMUtilProps.add(Constants.PmProperty.CPU_CAPACITY);
		fsPMUtilProps.add(Constants.PmProperty.CPU_USAGE);
		fsPMUtilProps.add(Constants.PmProperty.MEMORY_USAGE);
		fsVMUtilProps.add(Constants.VmProperty.CPU_USAGE);
		fsVMUtilProps.add(Constants.VmProperty.MEMORY_USAGE);
		fsVMUtilProps.add(Constants.VmProperty.HOST_ID);
	}
		
	/**
	 * Fetches the publish object once; the runtime interval and retry settings are kept as
	 * property objects, so later configuration changes are seen on each read.
	 */
	public ShimData(String type, ShimMap map, GlobalConfiguration config, ActivityPublisherImpl publisher) throws CreationException {
		super(type, map, config);
		fPublisher = publisher;
		fPO = fPublisher.getPublishObject();
		
		fRuntimeInterval = fConfig.getRuntimeInterval();			
		
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder("Creating a full ShimData, id is ").append(getShimId()).append(", ").append(getShim().getClass().getName()).toString());
		}
		
		fConfigMaxRetry = fConfig.getConnectionMaxRetry();
		fConfigYoYoTimeout = fConfig.getYoYoTimeout();
		fConfigNotifyOnRetry = fConfig.getNotifyOnRetry();
	}
	
	/**
	 * Passing four empty lists makes compareAndUpdate report every recorded id as removed to the
	 * shim map before the timer and the wrapped shim are stopped.
	 */
	public void stop() {
		
		set(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
		stopTimer();
		super.stop();
	}
	
	@Override
	protected void firstService() {
		startTimer();
	}
	
	@Override
	protected void noServices() {
		stopTimer();
	}
	
	/**
	 * Starts a thread only when a publisher exists and no timer is running. The thread is a
	 * daemon, so it does not keep the JVM alive.
	 */
	private void startTimer() {
		
		if ((fPublisher != null) && fDone) {
			fDone = false;
			fTimer = new Thread(new StringBuilder(String.valueOf(getShimId())).append("Timer(").append(getType()).append(")").toString()) {
				public void run() {
					timerThread();
				}
			};
			fTimer.setDaemon(true);
			fTimer.start();
		}
	}
	
	/**
	 * The timer waits on its own Thread object, so notifying that object ends the wait early.
	 * Clearing fTimer makes the old loop's fTimer != self check fail even if a new timer starts at
	 * once.
	 */
	private void stopTimer() {
		
		if (!fDone) {
			fDone = true;
			synchronized(fTimer) {
				fTimer.notify();
			}
			fTimer = null;
		}		
	}
	
	/**
	 * Does nothing unless add has already created a METD for the service; a failed first connect
	 * hands the endpoint to the retry thread.
	 */
	public void initConnect(String serviceName) throws InterruptedException, ExecutionException {
		
		METD metd = accessMETD(serviceName);
		if (metd != null) {
			metd.initialConnection();
		}		
	}
	
	/**
	 * Runs on the timer thread until fDone is set. An exception from a round is only logged and
	 * the loop carries on; an InterruptedException ends the thread.
	 */
	void timerThread() {
		try {
			while (!fDone) {						
				long interval = fRuntimeInterval.getValue();
				Thread self = Thread.currentThread();
				synchronized(self) {
					self.wait(interval);
				}
				// Re-checked after the wait because stopTimer wakes the thread early, and a
				// restart replaces fTimer with a new thread.
				if (fDone || fTimer != self) break;
				
				try {
					synchronized(fPollLock) {
						// Checked again under the lock because stopTimer may have run while this
						// thread was blocked on fPollLock.
						if (fDone || fTimer != self) break;
						timerPopped();
					}
				} catch (Exception e) {
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, "Uncaught exception in timerPopped: ", e);
					}
				}
			}
		} catch (InterruptedException i) {
			//Ignore
		}
	}
	
	/**
	 * Returns a copy made under the lock, so callers can iterate while status events keep changing
	 * the set.
	 */
	public Collection<String> getLoggedIn() {
		
		ArrayList<String> list;
		synchronized(fLoggedInSet) {
			list = new ArrayList<String>(fLoggedInSet);
		}
		return list;				
	}
	
	/**
	 * Runs one round: first drains results left from the last round, then polls each logged-in
	 * endpoint that has no pending request, then checks for answers once a second until all are in
	 * or one interval has passed. With a 60000 ms interval starting at t=0, checks happen at about
	 * 0, 1 s, 2 s and so on, and stop once 60000 ms is reached; requests still pending stay in the
	 * map for the next round.
	 */
	private void timerPopped() throws InterruptedException {
		
		
		// Read once so every request in this round uses the same mode; false means only
		// utilization data is requested.
		boolean publishConfig = fPO.isPublishConfig();
		
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder(String.valueOf(getShimId())).append(": Timer popped, publishConfig=").append(publishConfig).toString());
		}
		
		if (!fPollTaskHandle.isEmpty()) {
			if (fsLog.isLoggable(Level.FINER)) {
				fsLog.log(Level.FINER, "Checking for results from last run");
			}
			processResults();						
		}
		
		Collection<String> hmeids = getLoggedIn();
		
		if (fsLog.isLoggable(Level.FINER)) {
			fsLog.log(Level.FINER, new StringBuilder("Logged in HMEs: ").append(hmeids).toString());
		}
		
		boolean onlyUtilData = !publishConfig;

		for (String hmeid : hmeids) {
			
			// check only increments the poll's counter and returns false, and both branches
			// continue, so an endpoint whose earlier request is still pending is skipped this
			// round.
			Poll p = fPollTaskHandle.get(hmeid);
			if (p != null) {
				//Host is already polling in background
				if (p.check()) {
					//Host timed out
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, new StringBuilder("Terminating poll request to ").append(p).toString());
					}
					continue;
				} else {
					//Host has an outstanding request - skip it
					if (fsLog.isLoggable(Level.FINER)) {
						fsLog.log(Level.FINER, new StringBuilder("Outstanding poll on ").append(p).toString());
					}
					continue;
				}
			} else {
				//Host is not yet polling in background, set up a new poll
				if (fsLog.isLoggable(Level.FINER)) {
					fsLog.log(Level.FINER, new StringBuilder("Polling ").append(hmeid).toString());
				}
			}

			// getData returns null when the shim is stopped or the request cannot be made; the
			// error has already been passed to process, and the endpoint is tried again next
			// round.
			VSPTaskHandle<PropertyData> handle = getData(hmeid, onlyUtilData);
			if (handle == null) continue;
			p = new Poll(hmeid, handle, publishConfig);
			fPollTaskHandle.put(hmeid, p);
		}
		
		long interval = fRuntimeInterval.getValue();
		long currentTime = System.currentTimeMillis();
		long endTime = currentTime + interval;
		
		if (fsLog.isLoggable(Level.FINER)) {
			fsLog.log(Level.FINER, new StringBuilder("Starting to look for results, current=").append(currentTime).append(", end=").append(endTime).toString());
		}
		
		while (currentTime <= endTime) {
			
			processResults();
			
			if (fPollTaskHandle.isEmpty()) {
				//No remaining outstanding requests. We are done
				break;
			}
			
			// Checked after processing so the loop does not sleep another second once the end time
			// has passed.
			if (System.currentTimeMillis() >= endTime) {
				//We've passed the end time, so we stop looking for responses
				break;
			}
			
			//Wait a bit (1 second)
			synchronized(Thread.currentThread()) {
				Thread.currentThread().wait(1000);
			}
			// Leaves early if stopTimer ran or a new timer thread replaced this one during the
			// wait.
			if (fDone || fTimer != Thread.currentThread()) break;
		}	
		
		if (!fPollTaskHandle.isEmpty() && fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder("Some endpoints did not respond to the poll: ").append(fPollTaskHandle).toString());
		}
			
	}
	
	
	/**
	 * Removes each finished poll through the iterator, which is allowed during iteration. A failed
	 * task goes to process, which records the error on the endpoint's METD; a null result is
	 * dropped. Unfinished polls stay in the map.
	 */
	private void processResults() {
		
		Iterator<Poll> it = fPollTaskHandle.values().iterator();
		while (it.hasNext()) {
			
			Poll p = it.next();
			
			if (p.isDone()) {
				it.remove();
				PropertyData r;
				try {
					r = p.get();
					if (r != null) {
						if (fsLog.isLoggable(Level.FINEST)) {
							fsLog.log(Level.FINEST, new StringBuilder(String.valueOf(getShimId())).append(": Got propertydata for ").append(p.getHMEID()).append(", publishConfig=").append(p.isPublishConfig()).append(": ").append(r.toVerboseString("")).toString());
						}
						// Skipped after stop, so late results neither refill the id sets that stop
						// just cleared nor get published.
						if (!fDone) {
							// A full result replaces all four id sets from its own maps.
							if (p.isPublishConfig()) {
								processData(r);
							} else {
								// Utilization-only results carry no data stores, so the recorded ones are kept.
								Collection<String> dss;
								// A copy is needed because compareAndUpdate clears the old set
								// before reading the new ids; passing fDSIDs itself would empty
								// it. The copy leaves the data stores unchanged.
								synchronized(fDSIDs) {
									dss = new ArrayList<String>(fDSIDs);
								}
								set(r.getPmDataMap().keySet(), r.getVmDataMap().keySet(), dss, r.getManagementEndpointDataMap().keySet());
							}
							publish(p.isPublishConfig(), r);
						}
					}						
				} catch (ExecutionException e) {
					process(e);
				} catch (InterruptedException ie) {
				}
			} else {
				//Did not get a response for this request.
				if (fsLog.isLoggable(Level.FINER)) {
					fsLog.log(Level.FINER, new StringBuilder("Did not get response for ").append(p).toString());
				}
			}
		}
	}
	
	/**
	 * Resets the publish instance for the mode, adds every endpoint, then the PMs that pass the
	 * filter together with their storage ids, the VMs whose host passes, and the stores referenced
	 * by kept PMs, and publishes the batch.
	 */
	private void publish(boolean publishConfig, PropertyData pd) {
		ActivityPublisherImpl.PublishObject.PublishInstance pi = fPO.getPublishInstance(publishConfig);
		
		pi.reset(publishConfig);
		
		Filter pmFilter = null;
		
		Collection<String> pmFilterList = fPublisher.getManagedPMs();
		Collection<String> pmDnFilterList = fPublisher.getManagedPMDNs();
		
		// The managed id list and display name list each may be null: neither gives a pass-all
		// filter, one gives a filter on that list, and both accept a PM that matches either list.
		if (pmFilterList == null) {
			if (pmDnFilterList == null) {
				pmFilter  = new Filter();
			} else {
				pmFilter = new FilterFromDnList(pmDnFilterList);
			}
		} else {
			if (pmDnFilterList == null) {
				pmFilter = new FilterFromIdList(pmFilterList);
			} else {
				pmFilter = new FilterFromIdDnList(pmFilterList, pmDnFilterList);
			}
		}
		
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder(String.valueOf(getShimId())).append(" PM Filter is ").append(pmFilter).toString());
		}
		
		// Endpoints are never filtered.
		for (ManagementEndpointData me : pd.getManagementEndpointDataMap().values()) {
			pi.addEP(me);
		}
		
		// A set, so a store shared by several kept PMs is added once.
		Collection<String> dataStores = new HashSet<String>();
		
		for (PmData pm : pd.getPmDataMap().values()) {
			if (pmFilter.usePM(pm)) {
				pi.addPM(pm);
				List<String> ids = pm.getStorageIds();
				if (ids != null) dataStores.addAll(ids);
			}
		}
		
		for (VmData vm : pd.getVmDataMap().values()) {
			PmData pm = getVMHost(pd, vm);
			// A VM whose host id is missing or whose host is not in this result is kept only when
			// no filter list is configured. With the id list {"pm1"}, a VM on pm2 and a VM with no
			// host are both dropped.
			if ((pm != null) ? pmFilter.usePM(pm) : ((pmFilterList == null) && (pmDnFilterList == null))) pi.addVM(vm, pm, pm);
		}
		
		Map<String, StorageData> stores = pd.getStorageDataMap();
		for (String sdid : dataStores) {
			StorageData sd = stores.get(sdid);
			pi.addStorage(sd);
		}
		
		pi.publish();
	}
	
	/**
	 * Accepts every PM; the subclasses narrow it by id or display name.
	 */
	private class Filter {
		
		public Filter() {
			super();
		}
		
		public boolean usePM(PmData pm) {return true;}
		
		public String toString() {return "<No PM filter>";}
	}
	
	/**
	 * Accepts a PM when its display name is in the list.
	 */
	private class FilterFromDnList extends Filter {
		private Collection<String> fPmFilter = null;
		
		public FilterFromDnList(Collection<String> list) {
			super();
			fPmFilter = list;
		}
		
		public boolean usePM(PmData pm) {
			
			if (fPmFilter.contains(pm.getDisplayName())) return true;			
			return false;
		}
		
		public String toString() {return new StringBuilder("<DN,").append(fPmFilter.toString()).append(">").toString();}
	}
	
	/**
	 * Accepts a PM when its id is in the list.
	 */
	private class FilterFromIdList extends Filter {
		private Collection<String> fPmFilter = null;
		
		public FilterFromIdList(Collection<String> list) {
			super();
			fPmFilter = list;
		}
		
		public boolean usePM(PmData pm) {
			
			if (fPmFilter.contains(pm.getId())) return true;			
			return false;
		}
		
		public String toString() {return new StringBuilder("<ID,").append(fPmFilter.toString()).append(">").toString();}
	}
	
	/**
	 * Accepts a PM that matches the id list or, failing that, the display name list.
	 */
	private class FilterFromIdDnList extends FilterFromIdList {
		private Collection<String> fPmDnFilter = null;
		
		public FilterFromIdDnList(Collection<String> ids, Collection<String> dns) {
			super(ids);
			fPmDnFilter = dns;
		}
		
		public boolean usePM(PmData pm) {
			
			if (super.usePM(pm)) return true;			
			if (fPmDnFilter.contains(pm.getDisplayName())) return true;			
			return false;
		}
		
		public String toString() {return new StringBuilder("<").append(super.toString()).append("<DN,").append(fPmDnFilter.toString()).append(">>").toString();}
		
	}
	
	/**
	 * Returns null when the VM has no host id or its host is not in this result.
	 */
	private PmData getVMHost(PropertyData pd, VmData vm) {
		PmData pm = null;
		String hostId = vm.getHostId();
		if (hostId != null) {
			pm = pd.getPmData(hostId);
		}
		return pm;
	}
			
	private void publishEmpty(String endpointId) {
		fPO.publishEmpty(endpointId);
	}
	
	/**
	 * The METD is stopped before the endpoint is removed from the shim, so a retry thread stops
	 * reconnecting. After the removal it is dropped from the map and stopped again, which also
	 * stops one created by add in between. Finally an empty result is published for the endpoint.
	 */
	public final boolean remove(String serviceName) {
		METD metd = accessMETD(serviceName);
		if (metd != null) metd.done();
		boolean rc = super.remove(serviceName);
		metd = removeMETD(serviceName);
		if (metd != null) metd.done();
		publishEmpty(serviceName);
		return rc;
	}		
	
	/**
	 * Refills old with newIds and reports the differences, all while holding old's lock. With old
	 * {a,b} and new {b,c}, old becomes {b,c}, remove gets {a} and add gets {c}. newIds must hold
	 * no duplicates, since a repeated id already in old would also be reported as added, and it
	 * must not be old itself, because old is cleared first.
	 */
	private void compareAndUpdate(Collection<String> old, Collection<String> newIds, Updater update) {
		synchronized(old) {
			Collection<String> keysToRemove = new HashSet<String>(old);
			Collection<String> keysToAdd = new HashSet<String>();
			//clear out list so we can repopulate it with the new ids
			old.clear();
			for (Iterator<String> it = newIds.iterator(); it.hasNext(); ) {
				String id = it.next();
				old.add(id);
				boolean removed = keysToRemove.remove(id);
				if (!removed) keysToAdd.add(id);
			}
			update.remove(keysToRemove);
			update.add(keysToAdd);
		}
	}
	
	/**
	 * Does nothing when there is no shim map. Each of the four sets is diffed separately, and its
	 * removals are reported before its additions.
	 */
	protected void set(Collection<String> pms, Collection<String> vms, Collection<String> dss, Collection<String> eps) {
		
		if (fMap != null) {

			compareAndUpdate(fPMIDs, pms, new Updater() {
				public void remove(Collection<String> ids) { fMap.removePM(ids, ShimData.this);}
				public void add(Collection<String> ids) { fMap.addPM(ids, ShimData.this);}
			});
			
			compareAndUpdate(fVMIDs, vms, new Updater() {
				public void remove(Collection<String> ids) { fMap.removeVM(ids, ShimData.this);}
				public void add(Collection<String> ids) { fMap.addVM(ids, ShimData.this);}
			});
			
			compareAndUpdate(fDSIDs, dss, new Updater() {
				public void remove(Collection<String> ids) { fMap.removeDataStore(ids, ShimData.this);}
				public void add(Collection<String> ids) { fMap.addDataStore(ids, ShimData.this);}
			});
			
			compareAndUpdate(fEPIDs, eps, new Updater() {
				public void remove(Collection<String> ids) { fMap.removeEndPoint(ids, ShimData.this);}
				public void add(Collection<String> ids) { fMap.addEndPoint(ids, ShimData.this);}
			});
		}
	}
	
	/**
	 * Receives the ids that left and the ids that joined one recorded set.
	 */
	private interface Updater {
		void add(Collection<String> ids);
		void remove(Collection<String> ids);
	}
		
	public String toString() {return new StringBuilder("ShimData ").append(getShimId()).append(" ").append(toStringShim()).toString();}
	
	/**
	 * A utilization request asks for all endpoints, PMs and VMs, every endpoint property, only the
	 * listed PM and VM properties, and no storage entities; otherwise everything is requested. The
	 * handle is returned without waiting; any exception goes to process and null is returned.
	 */
	public VSPTaskHandle<PropertyData> getData(String hmeId, boolean onlyUtilData) {
		
		if (fDone) return null;
		
		PropertyRequest pr = new PropertyRequestImpl();
		
		if (onlyUtilData) {
			if (fsLog.isLoggable(Level.FINEST)) {
				fsLog.log(Level.FINEST, new StringBuilder(String.valueOf(getShimId())).append(": Only getting utilization data").toString());
			}
			pr.includeAllEntities(Constants.EntityType.MANAGEMENT_ENDPOINT);
			pr.includeAllEntities(Constants.EntityType.PM);
			pr.includeAllEntities(Constants.EntityType.VM);
			pr.includeAllProperties(Constants.EntityType.MANAGEMENT_ENDPOINT);			
			pr.setPmProperties(fsPMUtilProps);
			pr.setVmProperties(fsVMUtilProps);
		} else {
			if (fsLog.isLoggable(Level.FINEST)) {
				fsLog.log(Level.FINEST, new StringBuilder(String.valueOf(getShimId())).append(": Getting everything").toString());
			}
			pr.includeEverything();
		}
		
		try {
			
			return fShim.getPropertyData(hmeId, pr);
		} catch (Exception e) {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, "Error getting property data:", e);
			}
			process(e);
		}
		
		return null;
	}
	
	/**
	 * Blocks on a request for one entity while holding fLockOnGetMEId. It returns null when the
	 * shim is stopped, the entity is not in the result, the type is not VM, PM or DATA_STORE, or
	 * any failure other than an interrupt occurs; those failures are only logged, while an
	 * interrupt is rethrown.
	 */
	public String getMEIdForEntity(Constants.EntityType type, String entityId) throws InterruptedException {
		
		if (fDone) return null;
		
		PropertyRequest pr = new PropertyRequestImpl();
		Collection<String> ids = new ArrayList<String>();
		ids.add(entityId);			
		pr.setEntityIds(type, ids);
		
		Collection<Constants.StorageProperty> properties = new ArrayList<Constants.StorageProperty>();
		properties.add(Constants.StorageProperty.MANAGEMENT_ENDPOINT_ID);
		pr.setStorageProperties(properties);
		
		String ep = null;
		PropertyData r = null;
		try {
			synchronized(fLockOnGetMEId) {
				r = fShim.getPropertyData(pr).get();
			}
			switch (type) {
			case VM:
				VmData vd = r.getVmData(entityId);
				if (vd != null) ep = vd.getManagementEndpointId();
				break;
				
			case PM:
				PmData pd = r.getPmData(entityId);
				if (pd != null) ep = pd.getManagementEndpointId();
				break;
				
			case DATA_STORE:
				StorageData sd = r.getStorageData(entityId);
				if (sd != null) ep = sd.getManagementEndpointId();
				break;

			default:
				break;
			}
		} catch (InterruptedException i) {
			throw i;
		} catch (Exception e) {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, "Error getting property data:", e);
			}
		}				
		return ep;
	}
	
	/**
	 * Replaces all four recorded id sets with the ids in a full result.
	 */
	private void processData(PropertyData r) {
		//Keep track of all the entity ids that were reported
		
		set(r.getPmDataMap().keySet(),
			r.getVmDataMap().keySet(),
			r.getStorageDataMap().keySet(),
			r.getManagementEndpointDataMap().keySet());		
	}
	
	/**
	 * Wraps one asynchronous request for an endpoint together with the mode it was made in, so
	 * processResults knows whether to replace every id set or only some.
	 */
	class Poll {
		private String fHMEID = null;
		private VSPTaskHandle<PropertyData> fHandle = null;
		private int fCounter = 0;
		private String fTaskId = null;
		private boolean fPublishConfig = false;
		
		public Poll(String hmeid, VSPTaskHandle<PropertyData> handle, boolean publishConfig) {
			fHMEID = hmeid;
			fHandle = handle;
			fTaskId = handle.getTaskData().getId();
			fPublishConfig = publishConfig;
		}
		
		/**
		 * Bumps the counter shown by toString; the result is always false.
		 */
		public boolean check() {
			fCounter++;
			return false;
		}
		
		public boolean isDone() {return fHandle.isDone();}

		public boolean cancel(boolean mayInterruptIfRunning) {
			return fHandle.cancel(mayInterruptIfRunning);
		}

		public PropertyData get() throws InterruptedException, ExecutionException {
			return fHandle.get();
		}

		public PropertyData get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
			return fHandle.get(timeout, unit);
		}

		public VSPTaskData getTaskData() {
			return fHandle.getTaskData();
		}
		
		public String getTaskId() {return fTaskId;}

		public boolean isCancelled() {
			return fHandle.isCancelled();
		}

		public String getHMEID() {return fHMEID;}
		
		public String toString() {return new StringBuilder(String.valueOf(fHMEID)).append(",publishConfig=").append(fPublishConfig).append(",counter=").append(fCounter).toString();}

		public boolean isPublishConfig() {
			return fPublishConfig;
		}
		
		
	}
	
	//METD used to track individual connect problems
	public METD getMETD(String epid) {
		synchronized(fLastErrors) {
			METD found = fLastErrors.get(epid);
			if (found == null)  {
				found = new METD(epid);
				fLastErrors.put(epid, found);
			}
			return found;
		}		
	}
	//METD used to track individual connect problems
	public METD removeMETD(String epid) {
		synchronized(fLastErrors) {
			return fLastErrors.remove(epid);
		}
	}
	//METD used to track individual connect problems
	public METD accessMETD(String epid) {
		synchronized(fLastErrors) {
			return fLastErrors.get(epid);
		}
	}
	
	public void kickRetryingEndPoints() {
		synchronized(fLastErrors) {
			for (Iterator<METD> it = fLastErrors.values().iterator(); it.hasNext(); ) {
				it.next().kick();
			}
		}
		
	}
	
	public void add(String serviceName, Properties props) {
		//Go through METD so that configuration changes for an endpoint are serialized
		METD metd = getMETD(serviceName);
		metd.configure(props);
	}
	
	void addPrivate(String serviceName, Properties props) {
		super.add(serviceName, props);
	}
	
	/**
	 * Per-endpoint connection state: it serializes configuration changes, runs at most one retry
	 * thread, and holds the transfer object used to publish status and the last error. Its
	 * synchronized methods use the METD monitor; fWaitLock is separate so done and kick can wake a
	 * retry thread that is sleeping outside that monitor.
	 */
	private class METD {
		public String fEndpointID = null;
		/**
		 * Reused for every publish; fData keeps the last published status, which statusChange
		 * compares against to detect a LOGGED_IN endpoint that dropped.
		 */
		public ManagementEndpointTransferData fTransfer = null;
		
		//Active flag
		private boolean fConnected = true;		
		
		//These are only touched when fIsWorking is true
		private boolean fIsWorking = false;
		private int fRetryNumber = 0;
		private boolean fMETDDone = false;
		private Object fWaitLock = new Object();
		
		//Add transaction support
		private boolean fIsAddActive = false;
		private Properties fNewConfig = null;
		
		
		/**
		 * Time of the last successful retry connect; 0 means none yet, which turns the yo-yo check
		 * off.
		 */
		private long fLastConnectTime = 0;

		public METD(String epid) {
			super();
			fEndpointID = epid;
			fTransfer = new ManagementEndpointTransferData();
			fTransfer.fEndpointId = fEndpointID;
		}
		
		public boolean isConnected() {return fConnected;}
		
		//Checks whether connection maintenance should be restarted or not
		public void checkIfConnectionLost() {
			// Called by process after an endpoint error; only a status other than LOGGED_IN leads
			// to checkForReconnect.
			Constants.ConnectionStatus currentStatus = getCurrentStatus();
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, new StringBuilder("Current status of endpoint ").append(fEndpointID).append(" is ").append(currentStatus).toString());
			}
			if (currentStatus != Constants.ConnectionStatus.LOGGED_IN) {
				checkForReconnect(currentStatus, false);
			}
		}
		
		//lostConnection is true if the endpoint was logged in and no longer is.
		public synchronized void checkForReconnect(Constants.ConnectionStatus currentStatus, boolean lostConnection) {
			// Ignored once this METD is done or the shim is stopped. A logged-in endpoint resets
			// the retry count; anything else, including LOGGED_IN with lostConnection true, starts
			// retries, which is a no-op while a retry thread already runs.
			if (fMETDDone || fDone) return;
			boolean isConnected = (currentStatus == Constants.ConnectionStatus.LOGGED_IN) && !lostConnection;

			if (isConnected) {
				fConnected = isConnected;
				fRetryNumber = 0;
			} else {
				//Need to start a reconnect process if it isn't already active, and the ShimData instance hasn't been stopped
				startRetries();
			}
		}
		
		//Stop itself and cleanup - called when the endpoint is removed
		public synchronized void done() {
			// The flag is set under fWaitLock and notified, so a retry thread sleeping in
			// waitForTimeout wakes and sees it at the top of its loop. The flag is never cleared,
			// so this METD stops reconnecting and configuring for good.
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, new StringBuilder("Stopping retries on endpoint ").append(fEndpointID).toString());
			}
			synchronized(fWaitLock) {
				fMETDDone = true;
				fWaitLock.notify();
			}
		}
		
		public boolean isDone() {return fMETDDone;}

		//Only one retry thread runs at a time for an endpoint
		private synchronized void startRetries() {
			// fIsWorking is guarded by the METD monitor and cleared by doRetry when it ends, so at
			// most one retry thread runs per endpoint.
			if (fIsWorking) return;
			fIsWorking = true;
			
			new Thread(new StringBuilder("Retry ").append(fEndpointID).toString()) {
				public void run() {
					doRetry();
				}
			}.start();
		}
		
		public void initialConnection() throws InterruptedException {
			// connect blocks until the connect task finishes. On failure, process may already have
			// started retries through checkIfConnectionLost, in which case this startRetries
			// returns at once.
			if (!connect()) {
				//The initial connect failed (note that there is no active retry in play)
				startRetries();
			}
		}
		
		public final long getMaxRetry() {
			return fConfigMaxRetry.getValue();
		}
		
		public void publishCurrentStatus() {
			// Publishes a fresh status from the endpoint support together with whatever last error
			// is stored on fTransfer.
			ManagementEndpointDataImpl medi = new ManagementEndpointDataImpl(fEndpointID);
			medi.setConnectionStatus(getCurrentStatus());
			fTransfer.fData = medi;
			publishMEError(fTransfer);
		}
		
		void doRetry() {
			
			try {
				
				//Used to detect yoyo scenarios. If the last successful connect happened within
				//the configured yoyo timeout, publish the current status of the connection.
				long yoyotimeout = fConfigYoYoTimeout.getValue();
				long currentTime = System.currentTimeMillis();
				// A yo-yo is a drop within the timeout after a successful reconnect. With a 60000
				// ms timeout, a reconnect at 100000 and a retry starting at 130000, 160000 exceeds
				// 130000, so the status is published before retrying.
				if ((fLastConnectTime > 0) && (fLastConnectTime + yoyotimeout > currentTime)) {
					//detected a yo-yo
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, new StringBuilder("I've got a yoyo, currentTime=").append(currentTime).append(", fLastConnectTime=").append(fLastConnectTime).append(", yoyotimeout=").append(yoyotimeout).append(", ").append(this).toString());
					}
					publishCurrentStatus();
				}
				
				for(;;) {
					
					//Check for end
					if (fMETDDone) {
						if (fsLog.isLoggable(Level.FINE)) {
							fsLog.log(Level.FINE, new StringBuilder("Stopping retries on ").append(fEndpointID).toString());
						}
						break;
					}
					
					fRetryNumber++;
					
					long maxretry = getMaxRetry();
					// A negative maximum means retry without limit. With a maximum of 3, attempts
					// 1 to 3 connect, and on the fourth pass the count reaches 4, so the status is
					// published and the thread stops.
					if (maxretry < 0) maxretry = Long.MAX_VALUE;
					if (fRetryNumber > maxretry) {
						if (fsLog.isLoggable(Level.FINE)) {
							fsLog.log(Level.FINE, new StringBuilder("Unable to reconnect to endpoint after ").append(maxretry).append(" retries: ").append(fEndpointID).toString());
						}
						//Giving up, but publish the current status
						publishCurrentStatus();
						break;
					}
					
					boolean rc = connect();
					
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, new StringBuilder("Connect on retry ").append(fRetryNumber).append("/").append(maxretry).append(" returned ").append(rc).append(" on endpoint ").append(fEndpointID).toString());
					}
					
					if (rc) {
						
						//connect succeeded
						synchronized(this) {
							fConnected = rc;
							fRetryNumber = 0;
							fIsWorking = false;
							fLastConnectTime = System.currentTimeMillis();
							return;
						}
					}
					
					//Still no luck - verify still active then sleep
					if (fMETDDone) {
						if (fsLog.isLoggable(Level.FINE)) {
							fsLog.log(Level.FINE, new StringBuilder("Stopping retries on ").append(fEndpointID).toString());
						}
						break;
					}
					
					// connect already publishes each error through process; this extra status
					// publish starts once the count reaches the threshold. With a threshold of 3,
					// attempts 1 and 2 sleep without it and later attempts publish before
					// sleeping.
					long notifyOnRetry = fConfigNotifyOnRetry.getValue();
					
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, new StringBuilder("Starting wait after retry ").append(fRetryNumber).append("/").append(maxretry).append(", notify on ").append(notifyOnRetry).append(" on endpoint ").append(fEndpointID).toString());
					}
					
					//Before waiting, publish the connection failure if we are at the notify point
					if (fRetryNumber >= notifyOnRetry) {
						publishCurrentStatus();
					}
					
					waitForTimeout();
					
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, new StringBuilder("Done waiting after retry ").append(fRetryNumber).append("/").append(maxretry).append(" on endpoint ").append(fEndpointID).toString());
					}
				}
			} catch (InterruptedException e) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "Got interrupted", e);
				}
			}
			
			//All done, mark as available for someone else to start a thread
			synchronized(this) {
				fIsWorking = false;
			}
		}
		
		/**
		 * The base wait doubles once per earlier attempt and is capped at the maximum. With base
		 * 5000 and maximum 60000, attempts 1 to 5 wait 5000, 10000, 20000, 40000 and 60000; on
		 * attempt 1 the loop does not run, so the base is used even if it exceeds the maximum. A
		 * kick or done ends the wait early.
		 */
		private void waitForTimeout() throws InterruptedException {
			long timeout = fConfigRetryWait.getValue();
			long maxtimeout = fConfigMaxWait.getValue();
			for(int i = 1; i < fRetryNumber; i++) {
				timeout = timeout + timeout;
				if (timeout >= maxtimeout) {
					timeout = maxtimeout;
					break;
				}
			}
			
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, new StringBuilder("Waiting for ").append(timeout).append(" on endpoint ").append(fEndpointID).toString());
			}
			
			synchronized(fWaitLock) {
				fWaitLock.wait(timeout);
			}
		}
		
		//Wakes up a waiting retry so that it tries again right away
		public void kick() {
			if (fIsWorking) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, new StringBuilder("Kicking endpoint ").append(fEndpointID).toString());
				}
				synchronized(fWaitLock) {
					fWaitLock.notify();
				}
			}
		}
		
		/**
		 * Blocks until the connect task completes. Only an ExecutionException counts as a failure;
		 * it is passed to process, which records and publishes it against the endpoint.
		 */
		private boolean connect() throws InterruptedException {
			
			try {
				fEndpointSupport.connectEndpoint(fEndpointID).get();
				return true;
			} catch (ExecutionException e) {
				if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Error connecting to ").append(fEndpointID).toString(), e);
				process(e); //Publishes the error
				return false;
			}
		}
		
		/**
		 * Applies configuration changes one at a time. A caller arriving while another change is
		 * being applied just stores its properties and returns, so only the newest pending set is
		 * applied: if p2 and then p3 arrive while p1 runs, p3 follows p1 and p2 is never applied.
		 * The applying thread loops until nothing is pending and then rethrows the most recent
		 * exception of the run, even if a later set applied without error.
		 */
		public void configure(Properties config) {
			
			Properties p = null;
			RuntimeException lastException;
			
			synchronized(this) {
				if (fIsAddActive) {
					//Is active, save config and leave
					fNewConfig = config;
					return;
				}
				
				//Nothing to process, set active and go
				p = config;
				fIsAddActive = true;
				lastException = null;
			}
			
			for(;;) {
				
				if (fMETDDone) return;
				
				try {
					ShimData.this.addPrivate(fEndpointID, p);
				} catch (RuntimeException e) {
					if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, new StringBuilder("Exception configuring ").append(fEndpointID).append(", props=").append(Utilities.toStringNoPW(p)).toString(), e);
					lastException = e;
				} 
				
				synchronized(this) {
					p = fNewConfig;
					fNewConfig = null;
					if (p != null) continue;
					
					//We have processed all config changes - bail out
					fIsAddActive = false;
				}
				
				if (lastException != null) throw lastException;
				
				return;
			}
			
		}
		
		/**
		 * Compares the new status with the last one published on fTransfer. LOGGED_IN is published
		 * at once. A drop from LOGGED_IN asks the endpoint support for the real status and passes
		 * lostConnection true, so retries start even if the endpoint reports LOGGED_IN again.
		 */
		public void statusChange(Constants.ConnectionStatus newstatus) {
			
			boolean lostConnection = false;
			
			ManagementEndpointDataImpl olddata = (ManagementEndpointDataImpl) fTransfer.fData;
			if (olddata != null) {
				Constants.ConnectionStatus oldstatus = olddata.getConnectionStatus();
				
				if ((oldstatus == Constants.ConnectionStatus.LOGGED_IN) && (newstatus != Constants.ConnectionStatus.LOGGED_IN)) {
					lostConnection = true;
				}
			}
			
			if (newstatus == Constants.ConnectionStatus.LOGGED_IN) {
									
				//If connection succeeded, publish the successful status change immediately
				ManagementEndpointDataImpl medi = new ManagementEndpointDataImpl(fEndpointID);
				medi.setConnectionStatus(newstatus);
				fTransfer.fData = medi;
				ShimData.this.publishMEError(fTransfer);
			}
			
			if (lostConnection) {
				
				//Check with the shim for the real connection status
				Constants.ConnectionStatus currentStatus = getCurrentStatus();
				checkForReconnect(currentStatus, lostConnection);
			}
		}

		//Returns the current connection status for the endpoint.
		private Constants.ConnectionStatus getCurrentStatus() {
			return fEndpointSupport.getConnectionStatus(fEndpointID);
		}

		public String toString() {return new StringBuilder("{METD: id=").append(fEndpointID).append(", connected=").append(fConnected).append(", fIsWorking=").append(fIsWorking).append(", fLastConnectTime=").append(fLastConnectTime).append("}").toString();}	
	}
	
	/**
	 * Synchronized on the ShimData, so status events are handled one at a time. The logged-in set
	 * decides whether the endpoint is polled in the next round; the METD is told only if add
	 * created one for this endpoint.
	 */
	public synchronized void meStatusChanged(EndpointEvent event) {
		
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, new StringBuilder("Status change ").append(event).toString());
		}
		String epid = event.getEndpointId();
		Constants.ConnectionStatus newstatus = event.getStatus();
		
		//Update the logged in set
		if (newstatus == Constants.ConnectionStatus.LOGGED_IN) {
			synchronized(fLoggedInSet) {
				fLoggedInSet.add(epid);
			}
		} else {
			synchronized(fLoggedInSet) {
				fLoggedInSet.remove(epid);
			}
		}
		
		//Call any handlers
		METD metd = accessMETD(epid);
		if (metd != null) metd.statusChange(newstatus);
	}
	
	/**
	 * Shared by status publishing and error publishing, which both go through the publish object.
	 */
	void publishMEError(ManagementEndpointTransferData transfer) {
		fPO.publishMEError(transfer);		
	}	

	/**
	 * Synchronized on the ShimData. Only a VirtualizationShimException, possibly wrapped in nested
	 * ExecutionExceptions, is stored and published against its endpoint's METD; other errors are
	 * only logged. The second FINER log attaches a new exception just to record the caller's
	 * stack.
	 */
	public synchronized void process(Throwable e) {
		//Save the error on the endpoint's METD
		
		if (fsLog.isLoggable(Level.FINER)) {
			fsLog.log(Level.FINER, new StringBuilder(String.valueOf(getShimId())).append(": saving lasterror").toString(), e);
			fsLog.log(Level.FINER, new StringBuilder(String.valueOf(getShimId())).append(": called from").toString(), new Exception("no error"));
		}
		
		Throwable t;
		// For ExecutionException(ExecutionException(VirtualizationShimException)) the loop stops
		// at the inner exception; a null cause stops it with t null, which matches no type, so
		// nothing is stored.
		for (t = e; t instanceof ExecutionException; t = t.getCause()) {
			//Unwrap nested execution exceptions
		}
		
		if (t instanceof VirtualizationShimException) {
			//Need to get endpointId, get METD, and save the exception
			VirtualizationShimException vse = (VirtualizationShimException) t;
			String epid = vse.getEndpointId();
			METD metd = accessMETD(epid);
			if ((metd != null) && !metd.isDone()) {
				// The error and its time go on the shared transfer object before publishing, and
				// then the endpoint's status is checked to decide whether reconnecting is needed.
				metd.fTransfer.fLastError = t;
				metd.fTransfer.fLastErrorTimestamp = new Date();
				publishMEError(metd.fTransfer);
				metd.checkIfConnectionLost();
			}
			
			//The above call checks whether a reconnect is needed
		}
	}

}
