/*
 * Wraps one VirtualizationShim of a given type, built by the shim factory of a ShimMap, and tracks
 * the endpoint (service) names configured on it. The constructor creates, names and starts the
 * shim, fetches its runtime-control and endpoint interfaces, and registers a listener that
 * forwards status changes. add and remove configure, connect or remove endpoints and block on each
 * returned task handle. Changes in whether the name set is empty trigger the firstService and
 * noServices hooks. doRetry reconnects with a doubling, capped wait. stop must come last, because
 * it clears the shim and most interface fields.
 */
package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.DatastoreFileSupport;
import com.ibm.venture.vm.EndpointEvent;
import com.ibm.venture.vm.EndpointListener;
import com.ibm.venture.vm.EndpointSupport;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.PropertyRequest;
import com.ibm.venture.vm.VirtualizationShim;
import com.ibm.venture.vm.VmImageSupport;
import com.ibm.venture.vm.VmRuntimeControl;
import com.ibm.venture.vm.VmSnapshotSupport;
import com.ibm.venture.vm.appliance.VirtualApplianceSupport;
import com.ibm.venture.vm.ilmt.ILMTSupport;
import com.ibm.venture.vm.impl.PropertyRequestImpl;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.vmpublisher.CreationException;
import com.ibm.vespa.vmpublisher.util.Utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShimWrapper {
	private final static Logger fsLog = Logger.getLogger(ShimWrapper.class.getName(), null);
	
	/**
	 * Used only to reach the shim factory, both in the constructor and for the lazily fetched
	 * support interfaces below.
	 */
	protected ShimMap              		fMap = null;
	protected VirtualizationShim   		fShim = null;
	/**
	 * This field and the next two, with fVirtualApplianceSupport and fILMTSupport, stay null until
	 * their getter first asks the factory for them.
	 */
	protected VmImageSupport       		fVmImageSupport = null;
	protected VmSnapshotSupport 		fVmSnapshotSupport = null;
	protected DatastoreFileSupport 		fDatastoreFileSupport = null;
	protected VmRuntimeControl			fVMRuntimeControl = null;
	protected EndpointSupport			fEndpointSupport = null;
	protected VirtualApplianceSupport	fVirtualApplianceSupport = null;
	protected ILMTSupport				fILMTSupport = null;
	
	private EndpointListener 		fEndpointListener = null;
	/**
	 * Guarded by its own monitor rather than by this object; every read and write below
	 * synchronizes on it.
	 */
	private Collection<String>      fServiceNames = new HashSet<String>();
	private String					fType = null;
	private String					fShimId = null;
	
	/**
	 * Shared by all instances, so ids run Shim1, Shim2 and so on in creation order within one
	 * class loader.
	 */
	private static AtomicInteger fsCounter = new AtomicInteger();
	
	// Configuration timeouts
	protected GlobalConfiguration fConfig = null;
	/**
	 * Holds the property object, so add reads the timeout value each time it is called.
	 */
	protected Configuration.LongProperty fTimeout = null;
	Configuration.LongProperty    fConfigRetryWait = null;
	Configuration.LongProperty    fConfigMaxWait = null;

	public ShimWrapper(String type,
			ShimMap map, 
			GlobalConfiguration config) 
	throws CreationException {
		fConfig = config;
		fTimeout = fConfig.getTimeout();
		
		fConfigRetryWait = fConfig.getConnectionRetryWait();
		fConfigMaxWait = fConfig.getConnectionMaxWait();

		fType = type;
		
		// The first wrapper created gets "Shim1". The id is set on the shim before start is
		// called.
		fShimId = "Shim"+fsCounter.incrementAndGet();

		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, "Creating a limited ShimWrapper, id is "+fShimId+", "+getClass().getName());
		}
		
		fMap = map;
		fShim = fMap.getShimFactory().createShim(fType);
		fShim.setId(fShimId);
		fShim.start();
		fVMRuntimeControl = fMap.getShimFactory().getVmRuntimeControl(fShim);
		fEndpointSupport = fMap.getShimFactory().getEndpointSupport(fShim);
		// Only statusChanged does any work, by forwarding to meStatusChanged; the other endpoint
		// events are ignored.
		fEndpointListener = new EndpointListener() {

			@Override
			public void endpointAdded(EndpointEvent event) {
				
			}

			@Override
			public void endpointConfigured(EndpointEvent event) {
				
			}

			@Override
			public void endpointRemoved(EndpointEvent event) {
				
			}

			@Override
			public void statusChanged(EndpointEvent event) {
				meStatusChanged(event);
			}

			@Override
			public void duplicateEndpoint(EndpointEvent event) {
				
			}

			@Override
			public void overlappingEndpoint(EndpointEvent event) {
			}
			
		};
		fEndpointSupport.addEndpointListener(fEndpointListener);
	}
	
	/**
	 * The listener is removed before the shim stops. After this call, methods that use fShim or
	 * fEndpointSupport throw NullPointerException.
	 */
	public void stop() {
		fEndpointSupport.removeEndpointListener(fEndpointListener);
		fShim.stop();
		fShim = null;
		fVmImageSupport       = null;
		fVmSnapshotSupport    = null;
		fDatastoreFileSupport = null;
		fVMRuntimeControl     = null;
		fEndpointSupport      = null;
		fEndpointListener     = null;
	}
	
	// Add a service
	public void add(String serviceName, Properties config) {

		// props starts as the caller's object. It is replaced by a copy only when a timeout must
		// be added, so the caller's Properties is never given the default timeout.
		Properties props = config;
		try {
			if (!props.containsKey("timeout")) {
				props = new Properties();
				props.putAll(config);
				// With the default configuration this sets "timeout" to "120000".
				String timeout = Long.toString(fTimeout.getValue());
				props.setProperty("timeout", Long.toString(fTimeout.getValue()));
				if (fsLog.isLoggable(Level.FINER)) {
					fsLog.log(Level.FINER, "Added timeout value of "+timeout);
				}
			}
			if (fsLog.isLoggable(Level.FINER)) {
				fsLog.log(Level.FINER, "Configuring endpoint with "+Utilities.toStringNoPW(props));
			}
			// Read before configureEndpoint; a null result marks the endpoint as new, which later
			// forces a connect.
			Properties oldconfig = fEndpointSupport.getEndpointProperties(serviceName);
			boolean changed = false;
			// Blocks until the shim finishes configuring. A null result is treated the same as
			// "not changed".
			Boolean shimChanged = fEndpointSupport.configureEndpoint(serviceName, props).get();
			if (shimChanged == null) {
				changed = false;
			} else {
				changed = shimChanged.booleanValue();
			}
			if (oldconfig == null) {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "Added new endpoint: "+Utilities.toStringNoPW(props));
				}
			} else if (changed) {
					if (fsLog.isLoggable(Level.FINE)) {
						fsLog.log(Level.FINE, "Existing endpoint configuration has changed: "+Utilities.toStringNoPW(props));
					}
			} else {
				if (fsLog.isLoggable(Level.FINE)) {
					fsLog.log(Level.FINE, "add endpoint did not change existing configuration: " + Utilities.toStringNoPW(props));
				}
			}
			// addServiceName returns true only when the set was empty before the add, so
			// firstService runs before the first connect. A repeated name on a non-empty set does
			// not trigger it.
			if (addServiceName(serviceName)) {
				firstService();
			}
			// Connects only for a new or changed endpoint. A connect failure raises
			// ExecutionException, which is logged and handed to process.
			if (oldconfig == null || changed) {
				initConnect(serviceName);
			}
 
		} catch (InterruptedException e) {
			// interrupted; nothing more to do
		} catch (ExecutionException e) {
			if (fsLog.isLoggable(Level.FINE)) {
				fsLog.log(Level.FINE, "Error adding "+serviceName+", "+Utilities.toStringNoPW(props), e);
			}
			process(e);
		}
		// Reached after every outcome, including interruption and failure, so this line does not
		// prove the endpoint was added.
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, fShimId+" Added endpoint "+Utilities.toStringNoPW(props)+" running with "+fServiceNames);
		}
	}
	
	/** Perform initial connection to the shim.  Override to
	 * do other communications, but make sure the initial connect
	 * gets made.
	 * @param serviceName name of the endpoint
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public void initConnect(String serviceName) throws InterruptedException, ExecutionException {
		// Blocks until the connect task completes; a failed connect surfaces as
		// ExecutionException.
		fEndpointSupport.connectEndpoint(serviceName).get();
	}
	/** Get the end point properties and override the changeable items.
	 * @param serviceName
	 * @return the endpoint properties with type and id set
	 */
	public Properties getEndPointProperties(String serviceName) {
		// add treats a null result from getEndpointProperties as a service not yet configured.
		// Here a null would throw NullPointerException, so call this only for configured services.
		Properties epp = fEndpointSupport.getEndpointProperties(serviceName);
		epp.setProperty("type", fType);
		epp.setProperty("id", serviceName);
		return epp;
	}

	/**
	 * Hook for subclasses, run from add when the first name goes into an empty set.
	 */
	protected void firstService() {
		
	}
	
	/**
	 * Hook for subclasses, run from remove whenever the name set is empty afterwards, even if the
	 * name was never present.
	 */
	protected void noServices() {
		
	}
	
	/**
	 * Starts the shim's removal task first, then updates the names and runs noServices, and only
	 * then waits for removal. Returns true when no names remain. Removal failures are only logged.
	 */
	public boolean remove(String serviceName) {
		VSPTaskHandle<Void> handle = fEndpointSupport.removeEndpoint(serviceName);
		boolean rc = removeServiceName(serviceName);
		
		if (rc) {
			noServices();
		}
		
		try {
			handle.get();
		} catch (InterruptedException e) {
			// interrupted while waiting for the removal
		} catch (ExecutionException e) {
			if (fsLog.isLoggable(Level.FINE)) 
				fsLog.log(Level.FINE, "Exception trying to remove service " + serviceName + 
						" from shim", e);
		}
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, fShimId+" Removed endpoint "+serviceName+" running with "+fServiceNames);
		}
		return rc; 
	}

	/**
	 * Goes through toStringShim, so it fails once stop has cleared fShim.
	 */
	public String toString() {
		return "ShimWrapper "+fShimId+" "+toStringShim();
	}

	public String toStringShim() {
		return fShim.toString();
	}

	public VirtualizationShim getShim() {
		return fShim;
	}
	
	public VmRuntimeControl getVmRuntimeControl() { 
		return fVMRuntimeControl; 
	}

	public String getType() {
		return fType;
	}
	
	/**
	 * Returns a snapshot copy, so callers can iterate it without holding the lock.
	 */
	public Collection<String> getServiceNames() {
		ArrayList<String> list;
		synchronized(fServiceNames) {
			list = new ArrayList<String>(fServiceNames);
		}
		return list;
	}

	/**
	 * Returns whether the set was empty before this add, not whether the name was new.
	 */
	protected final boolean addServiceName(String name) {
		boolean rc;
		synchronized(fServiceNames) {
			rc = fServiceNames.isEmpty();
			fServiceNames.add(name);
		}
		return rc;
	}
	
	public boolean contains(String name) {
		synchronized(fServiceNames) {
			return fServiceNames.contains(name);
		}
	}

	public boolean isEmpty() {
		synchronized(fServiceNames) {
			return fServiceNames.isEmpty();
		}
	}

	/**
	 * Returns whether the set is empty after removal, whether or not the name was present.
	 */
	protected final boolean removeServiceName(String name) {
		synchronized(fServiceNames) {
			fServiceNames.remove(name);
			return fServiceNames.isEmpty();
		}
	}

	public String getShimId() {
		return fShimId;
	}
	
	/**
	 * Asks for every property and returns the task handle without waiting for it.
	 */
	public VSPTaskHandle<PropertyData> getPropertyData() {
		PropertyRequest pr = new PropertyRequestImpl();
		pr.includeEverything();
		return fShim.getPropertyData(pr);
	}

	public VmImageSupport getVmImageSupport() {
		// Cached after the first call. The four getters below follow the same pattern for their
		// own interfaces.
		if (fVmImageSupport == null) {
			fVmImageSupport = fMap.getShimFactory().getVmImageSupport(fShim);
		}
		return fVmImageSupport;
	}

	public VmSnapshotSupport getVmSnapshotSupport() {
		if (fVmSnapshotSupport == null) {
			fVmSnapshotSupport = fMap.getShimFactory().getVmSnapshotSupport(fShim);
		}
		return fVmSnapshotSupport;
	}
	
	public DatastoreFileSupport getDatastoreFileSupport() {
		if (fDatastoreFileSupport == null) {
			fDatastoreFileSupport = fMap.getShimFactory().getDatastoreFileSupport(fShim);
		}
		return fDatastoreFileSupport;
	}
	
	public VirtualApplianceSupport getVirtualApplianceSupport() {
		if (null == fVirtualApplianceSupport) {
			fVirtualApplianceSupport = fMap.getShimFactory().getVirtualApplianceSupport(fShim);
		}
		return fVirtualApplianceSupport;
	}

	public ILMTSupport getILMTSupport() {
		if (fILMTSupport == null) {
			fILMTSupport = fMap.getShimFactory().getILMTSupport(fShim);
		}
		return fILMTSupport;
	}
	
	/**
	 * Called by the endpoint listener for every status change; by default it only logs.
	 */
	public void meStatusChanged(EndpointEvent event) {
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, "Status change "+event);
		}
	}
	
	/**
	 * Process an unexpected error raised while adding an endpoint.
	 * Override to re-add endpoints here if necessary.
	 */
	public void process(Throwable t) {

	}
	
	/**
	 * Listeners are registered directly on the shim, so they need a live wrapper that has not been
	 * stopped.
	 */
	public void addTaskListener(VSPTaskListener listener) {
		fShim.addTaskListener(listener);
	}
	
	public void removeTaskListener(VSPTaskListener listener) {
		fShim.removeTaskListener(listener);
	}

	public Constants.ConnectionStatus getConnectionStatus(String endpointid) {
		return fEndpointSupport.getConnectionStatus(endpointid);
	}

	/**
	 * @param endpointId - endpoint to reconnect
	 * @param maxRetry - maximum number of retries at reconnecting to the endpoint
	 * @return true if successful, false if no retry was attempted
	 * @throws ExecutionException - an underlying shim exception from the last retry
	 * @throws InterruptedException - interrupted while waiting between retries
	 */
	public boolean doRetry(String endpointId, int maxRetry) throws ExecutionException, InterruptedException 
	{	
		// Makes up to maxRetry connect attempts. If maxRetry is zero or less, nothing is tried, no
		// exception is thrown, and the result is false. For maxRetry 3 with default settings and
		// every attempt failing, it tries, sleeps 15000, tries, sleeps 30000, tries, and then
		// throws the last ExecutionException.
		int i = 1;
		ExecutionException last = null;
		boolean connectSuccessful = false;
		// The first wait is read once per call, while the cap is reread before each sleep.
		long wait = fConfigRetryWait.getValue();
		while (i <= maxRetry) {
			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, "Shim "+fShim+" Starting retry "+i+"/"+maxRetry+" on endpoint "+endpointId);
			try {
				fEndpointSupport.connectEndpoint(endpointId).get();
				connectSuccessful = true;
				break;
			} catch (ExecutionException e) {
				last = e;
				if (fsLog.isLoggable(Level.FINE))
					fsLog.log(Level.FINE, "Shim "+fShim+" Exception on retry "+i+"/"+maxRetry+" on endpoint "+endpointId+": "+e);
				connectSuccessful = false;
			}
			// No sleep follows the final attempt; the loop ends straight after it.
			if (i >= maxRetry) {
				connectSuccessful = false;
				break;
			} else {
				if (fsLog.isLoggable(Level.FINE))
					fsLog.log(Level.FINE, "Shim "+fShim+" Waiting for next retry "+i+"/"+maxRetry+" on endpoint "+endpointId);
				Thread.sleep(wait);
				// Doubling then capping gives 15000, 30000, 60000, 120000 and 120000 with the
				// defaults.
				wait *= 2;
				long maxWait = fConfigMaxWait.getValue();
				if (wait > maxWait) {
					wait = maxWait;
				}
				i++;
			}
		}
 		// An exception is thrown only after a failed final attempt. An InterruptedException from
 		// the sleep propagates directly.
 		if (!connectSuccessful && last != null) {
			throw last;
		}
		return connectSuccessful;
	}
}
