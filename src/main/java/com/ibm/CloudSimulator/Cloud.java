/*
 * Simulates a cloud of ensembles of hosts and virtual machines for tests, behind one shared
 * instance returned by getInstance. Each operation looks up its ensemble through getEnsemble,
 * which raises that ensemble's user count, does its work, then calls free on the ensemble.
 * removeEnsemble marks an ensemble for deletion and waits for that count to reach zero before
 * taking it out of ensemblesMap. VM and host-command operations first pass through delay, which
 * sleeps for a configured response time, and then doFail, which numbers operations and fails the
 * chosen numbers. init loads ensembles from an EnvironmentSetting, getEnvironmentSetting rebuilds
 * one from the current state, and injected user and HPFA requests run later on a fixed thread pool
 * through the registered IRequestHandler.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.ConstraintSetting;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.EnvironmentSetting;
import com.ibm.ensemble.test.env.HostResourceSetting;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.MetricsGeneratorSetting;
import com.ibm.ensemble.test.env.VMResourceSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;
import com.ibm.ensemble.test.utils.TestEnvironmentUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Cloud {
	
	/**
	 * Keyed by ensemble id. Most methods guard it with its own monitor, while clear and
	 * getEnvironmentSetting reach it under the Cloud monitor instead.
	 */
	private Map<String, Ensemble> ensemblesMap = new HashMap<String, Ensemble>(); // ensemble id, ensemble
	
	// returns null if ensemble doesn't exist
	private Ensemble getEnsemble(String ensembleId, String METHOD) {
		// Returns an ensemble only when it exists and is not marked for deletion, and raises its
		// user count under the map lock. removeEnsemble therefore cannot drop it until the caller
		// calls free. Every caller in this class pairs a non-null result with one call to free.
		synchronized (ensemblesMap) {
			if (!ensemblesMap.containsKey(ensembleId)) {
				System.err.println(new StringBuilder("Failed to ").append(METHOD).append(": ensembleId = ")
															.append(ensembleId).append(" was not found").toString());
				// Index 0 of the trace is getStackTrace itself and index 1 is the current method,
				// so starting at 2 prints only the callers; the same loop appears throughout the
				// class.
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
				return null;
			} 
			Ensemble ensemble = ensemblesMap.get(ensembleId);
			// An ensemble already marked for deletion is reported as not found, so no new user can
			// join while removeEnsemble waits for the existing ones.
			if (ensemble.isToBeDeleted()) {
				System.err.println(new StringBuilder("Failed to ").append(METHOD).append(": ensembleId = ")
						.append(ensembleId).append(" was not found").toString());
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
				return null;
			}
			// The count is raised inside the map lock, the same lock under which removeEnsemble
			// calls setToBeDeleted, so an ensemble cannot gain a user after it has been marked.
			ensemble.incUsersNum();
			return ensemble;
		}
	}
	
	/**
	 * Returns null without changing the map when the id is already present, including an ensemble
	 * still waiting to be removed. Otherwise the new ensemble is stored and returned without a
	 * user count being taken.
	 */
	public Ensemble createEnsemble(String ensembleId, EnsembleType type, String name) {
		final String METHOD = "createEnsemble";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, ensembleId);
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId).toString());
		synchronized (ensemblesMap) {
			if (ensemblesMap.containsKey(ensembleId)) {
				System.err.println(new StringBuilder("Failed to createEnsemble: ensembleId = ").append(ensembleId).append(" allready exists").toString());
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
				return null;
			} else {
				Ensemble ensemble = new Ensemble(ensembleId, type, name);
				ensemblesMap.put(ensembleId, ensemble);
				return ensemble;
			}
		}
	}
	
	/**
	 * Works in three steps. It marks the ensemble under the map lock so getEnsemble stops handing
	 * it out, waits outside that lock until current users have called free, then removes the
	 * entry. Returns false if the id is unknown or a removal is already under way; logs use the
	 * name deleteEnsemble.
	 */
	public boolean removeEnsemble(String ensembleId) {
		final String METHOD = "deleteEnsemble";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, ensembleId);
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId).toString());
		Ensemble ensemble = null;
		synchronized (ensemblesMap) {
			if (!ensemblesMap.containsKey(ensembleId)) {
				System.err.println(new StringBuilder("Failed to ").append(METHOD).append(": ensembleId = ")
						.append(ensembleId).append(" was not found").toString());
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
				return false;
			}
			ensemble = ensemblesMap.get(ensembleId);
			if (ensemble.isToBeDeleted()) {
				System.err.println(new StringBuilder("Failed to ").append(METHOD).append(": ensembleId = ")
						.append(ensembleId).append(" allready to be deleted").toString());
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
				return false;
			}
			ensemble.setToBeDeleted();
		}
		// The wait holds only the ensemble's monitor, not the map lock, so other ensembles stay
		// usable meanwhile. The loop rechecks the count after every wakeup, and interrupts are
		// ignored, so it returns only once the count reads zero.
		synchronized (ensemble) {
			while (ensemble.getUsersNum() > 0) {
				try {
					ensemble.wait();
				} catch (InterruptedException e) {}
			}
		}
		// Until this runs the id stays in the map, so createEnsemble with the same id still
		// returns null.
		synchronized (ensemblesMap) {
			ensemblesMap.remove(ensembleId);
		}
		return true;
	}
	
	/**
	 * Host creation is neither delayed nor counted by doFail; the result comes straight from
	 * Ensemble.createHost, and the ensemble is released on both outcomes.
	 */
	public boolean createHost(String ensembleId, HostSetting hostSetting) {
		final String METHOD = "createHost";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(hostSetting.getHostId()).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
									.append(" hostId = ").append(hostSetting.getHostId()).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		boolean created = ensemble.createHost(hostSetting);
		if (! created) {
			System.err.println(new StringBuilder("Failed to ").append(METHOD).append(" hostId = ").append(hostSetting.getHostId())
																		.append(" not created in ensemble").toString());
		}
		ensemble.free();
		return created;
	}
	
	/**
	 * Like createHost, this is not delayed or counted. A failure prints the caller trace and still
	 * releases the ensemble before returning false.
	 */
	public boolean removeHost(String ensembleId, String hostId) {
		final String METHOD = "deleteHost";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(hostId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		boolean deleted = ensemble.deleteHost(hostId);
		if (!deleted) {
			System.err.println(new StringBuilder("Failed to ").append(METHOD).append(": hostId = ").append(hostId)
					.append(" is not a memeber of the ensemble").toString());
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
		}
		ensemble.free();
		return deleted;
	}

	private final String CLASS_NAME = "Cloud"; 
	Logger logger = Logger.getLogger(Cloud.class.getName());

	
	// Singelton construction
	private Cloud() {
		
	}
	private static Cloud instance = null;
	/**
	 * Creates the single instance lazily; because the method is synchronized, concurrent first
	 * calls share one object.
	 */
	public static synchronized Cloud getInstance() {
		if (instance == null) {
			instance = new Cloud();
		}
		return instance;
	}
	
	/**
	 * testName is not used; returns the same shared instance as getInstance().
	 */
	public static synchronized Cloud getInstance(String testName) {
		if (instance == null) {
			instance = new Cloud();
		}
		return instance;
	}
	
	/**
	 * Overridden to throw, so no second instance can be produced by cloning.
	 */
	@Override
	public Object clone() {
		throw new UnsupportedOperationException("singleton"); 
	}
	
	/**
	 * Initialize cloud using environment
	 * @param env - environment
	 * @return true iff init succeeded
	 */
	public synchronized boolean init(Environment env) {
		// Delegates to the EnvironmentSetting overload while already holding the Cloud monitor.
		return init(env.getEnvironmentSetting());
	}

	/**
	 * Initialize cloud using environment
	 * @param environmentSetting
	 * @return true iff init succeeded
	 */
	public synchronized boolean init(EnvironmentSetting environmentSetting) {
		// A negative cycle falls back to DEFAULT_METRICS_CYCLE, e.g. -1 becomes 1000 ms; zero is
		// kept as given.
		long cycleInMiliSeconds = environmentSetting.getMetricsCycle(); 
		if (cycleInMiliSeconds < 0) {
			cycleInMiliSeconds = DEFAULT_METRICS_CYCLE;
		} 
		this.metricsCycle = cycleInMiliSeconds;
		// Existing ensembles are dropped at once, without the wait for active users that
		// removeEnsemble performs.
		ensemblesMap.clear();
		for (EnsembleSetting ensembleSetting : environmentSetting.getEnsembles().values()) {
			 Ensemble ensemble = createEnsemble(ensembleSetting.getEnsembleId(), ensembleSetting.getEnsembleType(), ensembleSetting.getEnsembleName()); 
			 // Stops at the first ensemble whose init fails and returns false; ensembles created
			 // before it stay in the map.
			 if (!ensemble.init(ensembleSetting)) {
				 return false;
			 }
		}
		return true;
	}
	
	/**
	 * Like init, this empties the map directly and skips the user-count wait of removeEnsemble.
	 */
	public synchronized void clear() {
		ensemblesMap.clear();
	}
	
	/***********************     Failure/Delay Simulation    **************************/
	// operations counter
	private Long operationsCounter = 0L;
	// response time default and by request
	private Map<EMCommand, Long> defaultDelayMap = new HashMap<EMCommand, Long>();
	/**
	 * Per command, maps a job id to its response time in milliseconds; delay consults it before
	 * defaultDelayMap.
	 */
	private Map<EMCommand, Map<Long, Long>> delayMap = new HashMap<EMCommand, Map<Long, Long>>();
	// maximal response time
	private final Long MAX_RESPONSE_TIME = 1000l * 60 * 60; 
	/**
	 * Final fallback used by delay when neither map has an entry; at 0 no sleep takes place.
	 */
	private Long defaultDefaultResponseTime = 0l;
	// failures
	private Set<Long> doFailOperationNumSet = new HashSet<Long>();
	
	/**
	 * Sets the number of the operation that should fail 
	 * @param doFailOperationNum - operation number to fail
	 */
	public void setDoFailOperationNum(Set<Long> doFailOperationNum) {
		// Replacing the fail set restarts the count, so its numbers refer to doFail calls made
		// after this point; e.g. {1, 3} fails the first and third counted operations. The set is
		// kept by reference, not copied.
		this.operationsCounter = 0l;
		doFailOperationNumSet = doFailOperationNum;
	}
	
	public void resetOperationsCounter() {
		this.operationsCounter = 0l;
	}
	public Long getOperationsCounter() {
		return operationsCounter;
	}
	
	/**
	 * Every call raises the counter, including calls that then fail, so numbering is global across
	 * all ensembles and commands. Callers reach it only after their ensemble and VM checks pass,
	 * so rejected requests are not numbered. Returns true when the new count is in
	 * doFailOperationNumSet.
	 */
	private synchronized boolean doFail(final String METHOD, String ensembleId, String hostId, String vmId) {
		operationsCounter++;
		if (doFailOperationNumSet.contains(operationsCounter)) {
			System.out.println(new StringBuilder("Failed at ").append(METHOD).append(" ensembleId = ").append(ensembleId)
					.append(" hostId = ").append(hostId).append(" vmId = ").append(vmId)
					.append(" operations counter = ").append(operationsCounter).toString());
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the default response time for one command in milliseconds. The accepted range is 0 to
	 * MAX_RESPONSE_TIME, 3,600,000 ms, inclusive; a null responseTime throws NullPointerException
	 * on unboxing.
	 */
	public boolean setReasponseTime(EMCommand method, Long responseTime) {
		if (responseTime < 0) {
			System.err.println("Failed to set  setReasponseTime: smaller than zero");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		} else if (responseTime > MAX_RESPONSE_TIME) {
			System.err.println("Failed to set  setReasponseTime: greater than hour");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		} else {
			synchronized (defaultDelayMap) {
				defaultDelayMap.put(method, responseTime);
			}
		}
		return true;
	}
	
	/**
	 * Applies the same range check as the default overload, but the time covers only operations
	 * carrying this jobId, and delay prefers it over the command default.
	 */
	public boolean setReasponseTime(EMCommand method, long jobId, Long responseTime) {
		if (responseTime < 0) {
			System.err.println("Failed to set  setReasponseTime: smaller than zero");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		} else if (responseTime > MAX_RESPONSE_TIME) {
			System.err.println("Failed to set  setReasponseTime: greater than hour");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		} else {
			Map<Long, Long> job2DelayMap;
			// The per-command job map is created on first use under the delayMap lock, so two
			// callers cannot install separate maps for one command.
			synchronized (delayMap) {
				if (delayMap.containsKey(method)) {
					job2DelayMap = delayMap.get(method);
				} else {
					job2DelayMap = new HashMap<Long, Long>();
					delayMap.put(method, job2DelayMap);
				}
				job2DelayMap.put(jobId, responseTime);
			}
		}
		return true;
	}
	
	/**
	 * Resolves the response time in this order: job entry, then command default, then
	 * defaultDefaultResponseTime. For example, with a DELETE default of 500 and job 7 set to 2000,
	 * job 7 sleeps 2000 ms and job 8 sleeps 500 ms. Each lookup holds only the lock of its own
	 * map.
	 */
	private void delay(EMCommand method, long jobId) {
		Long responseTime = null;
		synchronized (delayMap) {
			 Map<Long, Long> job2DelayMap = delayMap.get(method);
			 if (job2DelayMap != null) {
				 responseTime = job2DelayMap.get(jobId);
			 }
		}
		if (responseTime == null) {
			synchronized (defaultDelayMap) {
				responseTime = defaultDelayMap.get(method);
			}
		}
		if (responseTime == null) {
			responseTime = defaultDefaultResponseTime;
		}
		
		// An interrupted sleep is logged and the operation goes on at once; the thread's interrupt
		// status is not restored.
		if (responseTime > 0) {
			try {
				Thread.sleep(responseTime);
			} catch (InterruptedException e) {
				System.err.println(e.toString());
				StackTraceElement []s = Thread.currentThread().getStackTrace();
				for(int n=2;n<s.length;n++){
					System.err.println(s[n]);
				}
			} 
		}
	}

	/***************************************************************************/
	public boolean createVM(String ensembleId, String hostId, VirtualServerSetting virtualServerSetting, OperationalState initState, long jobId) {
		final String METHOD = "createVM";
		// The VM object is built before the ensemble lookup so its id can be logged; it joins the
		// ensemble only at the end, through ensemble.createVM.
		VM vm = new VM(virtualServerSetting, hostId);
		String vmId = vm.getId();
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(hostId).append(" , ").append(vmId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
										.append(" hostId = ")	.append(hostId).append(" vmId ").append(vmId).append(" init state ").append(initState).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		// Every early return below releases the ensemble first, so removeEnsemble is not left
		// waiting.
		if (!vm.isEncapsulated()) { // transient or precreated VM, cannot be created manually
			ensemble.free();
			return false;
		}
		// Delay and failure come after the validity checks, so a rejected request neither sleeps
		// nor advances the operation counter.
		delay(EMCommand.CREATE, jobId);
		if (doFail(METHOD, ensembleId, hostId, vmId)) { ensemble.free(); return false; }
		vm.setVmOperationalState(initState);
		// Metrics settings registered by VM name through setVmMetricsGenerator(String, Map) are
		// applied before insertion. If applying them fails, the VM is not created and the method
		// returns false.
		Map<ResourceType, MetricsGeneratorSetting> metricsInfo = vmNames2MetricsInfo.get(vm.getName());
		boolean result = false;
		if (metricsInfo != null) {
			if (vm.setVmMetricsGenerator(metricsInfo)) {
				result = ensemble.createVM(hostId, vm);
			}
		} else {
			result = ensemble.createVM(hostId, vm);
		}
		ensemble.free();
		return result;
	}
	public boolean deleteVM(String ensembleId, String hostId, String vmId, long jobId) {
		final String METHOD = "deleteVM";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(hostId).append(" , ").append(vmId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
																	.append(" hostId = ").append(hostId).append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		// The VM is looked up on the given host, so a VM on another host gives false.
		VM vm = ensemble.getVM(hostId, vmId);
		if (vm == null || !vm.isEncapsulated()) { // transient or precreated VM, cannot be deleted manually
			ensemble.free();
			return false;
		}
		delay(EMCommand.DELETE, jobId);
		if (doFail(METHOD, ensembleId, hostId, vmId)) { ensemble.free(); return false; }
		boolean result = ensemble.deleteVM(hostId, vmId);
		ensemble.free();
		return result;
	}
	public boolean setVmOperationalState(String ensembleId, String hostId, String vmId, OperationalState vmOperationalState, long jobId) {
		final String METHOD = "setVmOperationalState";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, 
				new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(hostId).append(" , ").append(vmId).append(" , ").append(vmOperationalState).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
																	.append(" hostId = ").append(hostId).append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		VM vm = ensemble.getVM(hostId, vmId);
		if (vm == null || !vm.isEncapsulated()) { // transient or precreated VM, cannot change it's state
			ensemble.free();
			return false;
		}
		delay(EMCommand.SET_STATE, jobId);
		if (doFail(METHOD, ensembleId, hostId, vmId)) { ensemble.free(); return false; }
		boolean result = ensemble.setVmOperationalState(hostId, vmId, vmOperationalState);
		ensemble.free();
		return result;
	}
	
	public boolean migrateVM(String ensembleId, String sourceId, String vmId, String destId, boolean live
			, OperationalState vmOperationalState, long jobId) {
		final String METHOD = "migrateVM";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, 
				new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(sourceId).append(" , ").append(destId).append(" , ").append(vmId).append(" , ").append(vmOperationalState).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
																	.append(" sourceId = ").append(sourceId).append(" destId = ").append(destId)
																		.append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		// The VM must be found on the source host, while the failure log names the destination as
		// the host.
		VM vm = ensemble.getVM(sourceId, vmId);
		if (vm == null || !vm.isEncapsulated()) { // cannot migrate transient or precreated VM
			ensemble.free();
			return false;
		}
		delay(EMCommand.RELOCATE, jobId);
		if (doFail(METHOD, ensembleId, destId, vmId)) { ensemble.free(); return false; }
		boolean result =  ensemble.migrateVM(sourceId, vmId, destId, live, vmOperationalState);
		ensemble.free();
		return result;
	}

	public boolean restartVM(String ensembleId, String vmId, long jobId) {
		final String METHOD = "restartVM";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(vmId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
								.append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		// Restart and modify find the VM by id across the whole ensemble, with no host id.
		VM vm = ensemble.getVM(vmId);
		if (vm == null || !vm.isEncapsulated()) {
			ensemble.free();
			return false;
		}
		delay(EMCommand.RESTART, jobId);
		if (doFail(METHOD, ensembleId, null, vmId)) { ensemble.free(); return false; }
		boolean result = ensemble.restartVM(vmId);
		ensemble.free();
		return result;
	}

	public boolean modifyVM(String ensembleId, String vmId, long jobId) {
		final String METHOD = "modifyVM";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(vmId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
																			.append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		VM vm = ensemble.getVM(vmId);
		if (vm == null || !vm.isEncapsulated()) { // cannot modify transient or precreated VM
			ensemble.free();
			return false;
		}
		delay(EMCommand.MODIFY, jobId);
		if (doFail(METHOD, ensembleId, null, vmId)) { ensemble.free(); return false; }
		boolean result = ensemble.modifyVM(vmId);
		ensemble.free();
		return result;
	}

	/**
	 * Returns null when the ensemble is missing or the simulated failure triggers. There is no
	 * encapsulation check, and the host id is passed in the vmId slot of the failure log.
	 */
	public String execHostCommand(String ensembleId, String hostId, String command, long jobId) {
		final String METHOD = "execHostCommand";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(hostId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD)
								.append(" ensembleId = ").append(ensembleId).append(" hostId ").append(hostId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return null;
		delay(EMCommand.EXEC_HOST_COMMAND, jobId);
		if (doFail(METHOD, ensembleId, null, hostId)) { ensemble.free(); return null; }
		String result = ensemble.execHostCommand(hostId, command);
		ensemble.free();
		return result;
	}

	/**
	 * Not delayed or counted; returns true whenever the ensemble is found.
	 */
	public boolean addConstraint(String ensembleId, ConstraintSetting constraint) {
		final String METHOD = "addConstraint";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, ensembleId);
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		ensemble.addConstraint(constraint);
		ensemble.free();
		return true;
	}

	/****************************  Metrics  *************************/
	private final static long DEFAULT_METRICS_CYCLE = 1000l;
	/**
	 * In milliseconds; init overwrites it, and until then it is 1000.
	 */
	private long metricsCycle = DEFAULT_METRICS_CYCLE; // in miliseconds
	
	/**
	 * Metric reads are not logged, delayed or counted by doFail; null means the ensemble is
	 * missing or marked for deletion.
	 */
	public Map<ResourceType, long[]> getHostMetrics(String ensembleId, String hostId, long upTo, long period) {
		final String METHOD = "getHostMetrics";
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return null;
		Map<ResourceType, long[]> result = ensemble.getHostMetrics(hostId, upTo, period);
		ensemble.free();
		return result;
	}
	
	public Map<ResourceType, long[]> getVMMetrics(String ensembleId, String vmId, long upTo, long period) {
		final String METHOD = "getVMMetrics";
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return null;
		Map<ResourceType, long[]> result = ensemble.getVMMetrics(vmId, upTo, period);
		ensemble.free();
		return result;
	}
	
	public long getMetricsCycle() {
		return metricsCycle;
	}
	
	/**
	 * Set begin time for metrics for all generators
	 * @param timeInMiliSeconds - time in milliseconds from now
	 */
	public void setMetricsBeginTime(long timeInMiliSeconds) {
		// Reaches every ensemble in the map, including ones marked for deletion, without taking a
		// user count.
		synchronized (ensemblesMap) {
			for (Ensemble ensemble : ensemblesMap.values()) {
				ensemble.setMetricsBeginTime(timeInMiliSeconds);
			}
		}
	}
	
	/**
	 * Acts on a VM that already exists in the ensemble; the overload below instead stores settings
	 * for VMs created later.
	 */
	public boolean setVmMetricsGenerator(String ensembleId, String vmId, Map<ResourceType, MetricsGeneratorSetting> metricsGenerators) {
		final String METHOD = "setVmMetricsGenerator";
		logger.logp(Level.INFO, CLASS_NAME, METHOD, new StringBuilder(String.valueOf(ensembleId)).append(" , ").append(vmId).toString());
		System.out.println(new StringBuilder("Simulator:").append(METHOD).append(" ensembleId = ").append(ensembleId)
																	.append(" vmId ").append(vmId).toString());
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return false;
		boolean result = ensemble.setVmMetricsGenerator(vmId, metricsGenerators);
		ensemble.free();
		return result;
	}
	/**
	 * Keyed by VM name, not id; createVM reads it without locking.
	 */
	private Map<String, Map<ResourceType, MetricsGeneratorSetting>> vmNames2MetricsInfo = new HashMap<String, Map<ResourceType, MetricsGeneratorSetting>>(); 

	/**
	 * Set metrics info for newly created vm
	 * @param vmName
	 * @param metricsGenerators
	 */
	public void setVmMetricsGenerator(String vmName, Map<ResourceType, MetricsGeneratorSetting> metricsGenerators) {
		// Replaces any earlier entry for the same name; the map is not synchronized.
		vmNames2MetricsInfo.put(vmName, metricsGenerators);
	}
	
	/**
	 * Returns null when building the Environment throws; the exception itself is not printed, only
	 * the current call stack.
	 */
	public synchronized Environment getEnvironment() {
		try {
			return new Environment(getEnvironmentSetting());
		} catch (Exception e) {
			System.err.println("Simulator: Failed getEnvironment");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return null;
		}
	}
	
	/**
	 * Builds a fresh snapshot of every ensemble, host, host resource, VM and VM resource in the
	 * map, including ensembles marked for deletion. It holds the Cloud monitor, not the
	 * ensemblesMap lock.
	 */
	public synchronized EnvironmentSetting getEnvironmentSetting() {
		EnvironmentSetting env = new EnvironmentSetting();
		for (Ensemble ensemble : ensemblesMap.values()) {
			EnsembleSetting ensembleSetting = new EnsembleSetting();
			ensembleSetting.setEnsembleId(ensemble.getId());
			ensembleSetting.setEnsembleType(ensemble.getType());
			ensembleSetting.setEnsembleName(ensemble.getName());
			env.addEnsemble(ensembleSetting);

			Map<String, Host> hostMap = ensemble.getHostsMap();
			for (Host host : hostMap.values()) {
				HostSetting hostSetting = new HostSetting();
				hostSetting.setHostId(host.getHostId());
				hostSetting.setHostName(host.getHostName());
				hostSetting.setCoreNum(host.getCoreNum());
				
				Map<ResourceType, HostResource> hostResourcesMap = host.getHostResourcesMap();
				for (HostResource hostResource : hostResourcesMap.values()) {
					HostResourceSetting hostResourceSetting = new HostResourceSetting();
					hostResourceSetting.setResourceType(hostResource.getId());
					hostResourceSetting.setAllocationUnits(hostResource.getUnits());
					hostResourceSetting.setTotal(hostResource.getTotal());
					hostSetting.addHostResource(hostResourceSetting);
				}
				
				Set<VM> vmSet = host.getVmsSet();
				for (VM vm : vmSet) {
					VirtualServerSetting vmSetting = new VirtualServerSetting();
					vmSetting.setVirtualServerId(vm.getId());
					vmSetting.setVirtualServerName(vm.getName());
					vmSetting.setNumOfCPUs(vm
							.getNumOfCPUs());
					vmSetting.setEncapsulated(vm.isEncapsulated());
					vmSetting.setSecurityLabel(vm.getSecLabel());
					vmSetting.setOperationalState(vm.getVmOperationalState());
					hostSetting.addVirtualServer(vmSetting);
					Map<ResourceType, VMResource> vmResourceMap = vm.getResourcesMap();
					for (VMResource vmResource : vmResourceMap.values()) {
						VMResourceSetting vmResourceSetting = new VMResourceSetting();
						vmResourceSetting.setResourceType(vmResource.getType());
						vmResourceSetting.setAllocationUnits(vmResource.getUnits());
						vmResourceSetting.setReservation(vmResource.getReservation());
						vmResourceSetting.setLimit(vmResource.getLimit());
						vmResourceSetting.setShares(vmResource.getShares());
						vmSetting.addVmResources(vmResourceSetting);					
					}
				}				
				ensembleSetting.addHost(hostSetting);
			}
		}
		return env;
	}

	/**
	 * Null when the ensemble is missing or marked for deletion; otherwise the ensemble's placement
	 * map.
	 */
	public Map<String, String> getPlacement(String ensembleId) {
		final String METHOD = "getPlacement";
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return null;
		Map<String, String> result = ensemble.getPlacement();
		ensemble.free();
		return result;
	}
	
	public Map<String, Integer> getVmNumPerHost(String ensembleId) {
		final String METHOD = "getVmNumPerHost";
		Ensemble ensemble = getEnsemble(ensembleId, METHOD);
		if (ensemble == null) return null;
		Map<String, Integer> result = ensemble.getVmNumPerHost();
		ensemble.free();
		return result;
	}
	
	
	
	
	/**
	 * Number of injected requests submitted and not yet finished; it is raised before submit and
	 * lowered at the end of each task.
	 */
	private int runningRequestsNum = 0;
	private final static int REQUEST_EXECUTER_POOL_SIZE = 20;
	/**
	 * The injection methods refuse new requests once runningRequestsNum reaches this pool size, so
	 * an accepted task does not normally queue behind another task's sleep.
	 */
	ExecutorService requestsExecutor = Executors.newFixedThreadPool(REQUEST_EXECUTER_POOL_SIZE);
	/**
	 * Both injection methods return false while this is null, so setRequestHandler must be called
	 * before injecting.
	 */
	private IRequestHandler	requestHandler = null;
	
	public void setRequestHandler(IRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}
	
	private synchronized void changeRunningRequestsNum(int delta) {
		runningRequestsNum += delta;
	}
	
	/**
	 * Checks the oid set, the delay and the handler in that order and returns false on the first
	 * that fails. At the concurrency cap it prints an error and returns true without submitting
	 * anything. Otherwise the request is handed to the handler after injectTime ms on a pool
	 * thread.
	 */
	public boolean injectUserRequest(String ensembleId, Set<String> oidSet, String action, long injectTime) {
		if (oidSet.isEmpty()) {
			System.err.println("Failed to injectUserRequest: oid set cannot be empty");
			StackTraceElement []s = Thread.currentThread().getStackTrace(); 
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}
		if (injectTime < 0) {
			System.err.println("Failed to injectUserRequest: inject time cannot be negative");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}

		if (requestHandler == null) {
			System.err.println("injectHPFA: failed injecting hpfa, request handler was not set up");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}

		if (runningRequestsNum >= REQUEST_EXECUTER_POOL_SIZE) {
			System.err.println("RequestScheduler: Failed to inject user request. Maximal concurrent requests = " + REQUEST_EXECUTER_POOL_SIZE);
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return true;

		}
		
		UserRequest userRequest = new UserRequest(ensembleId, oidSet, action, injectTime);
		// The counter is raised before submit, so calls that follow quickly already see the slot
		// as taken.
		changeRunningRequestsNum(1);
		requestsExecutor.submit(new UserTask(userRequest));
				
		return true;
	}
	
	/**
	 * Checks run in the order keys, injectTime, timeToFailure, handler, concurrency cap. As in
	 * injectUserRequest, hitting the cap returns true without scheduling.
	 */
	public boolean injectHPFA(String ensembleId, String hostId, Set<String> keySet, String action, long injectTime, long timeToFailure) {
		if (keySet.isEmpty()) {
			System.err.println("Failed to injectHPFA: key set cannot be empty");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}
		if (injectTime < 0) {
			System.err.println("Failed to injectHPFA: inject time cannot be negative");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}
		if (timeToFailure < 0) {
			System.err.println("Failed to injectHPFA: failure time cannot be negative");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}
		if (requestHandler == null) {
			System.err.println("injectHPFA: failed injecting hpfa, request handler was not set up");
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return false;
		}

		if (runningRequestsNum >= REQUEST_EXECUTER_POOL_SIZE) {
			System.err.println("RequestScheduler: Failed to inject AM request. Maximal concurrent requests = " + REQUEST_EXECUTER_POOL_SIZE);
			StackTraceElement []s = Thread.currentThread().getStackTrace();
			for(int n=2;n<s.length;n++){
				System.err.println(s[n]);
			}
			return true;

		}
		// The out-of-service time is absolute: now plus the injection delay plus the time to
		// failure. For example, injectTime 2000 and timeToFailure 5000 put the host out of service
		// 7000 ms after this call.
		long currTime = System.currentTimeMillis();
		HPFA hpfa = new HPFA(ensembleId, hostId, keySet, action, injectTime);
		// This lookup comes after all the checks; an unknown or deleting ensemble returns false
		// and nothing is submitted.
		Ensemble ens = getEnsemble(ensembleId, "injectHPFA");
		if (ens == null) return false;
		ens.setOutOfServiceTime(hostId, currTime + injectTime + timeToFailure);
		ens.free();
		changeRunningRequestsNum(1);
		requestsExecutor.submit(new HpfaTask(hpfa));
				
		return true;
	}
	
	/**
	 * Runs on the request pool. It sleeps injectTime ms from when the task starts, passes the HPFA
	 * to the handler, then frees its concurrency slot.
	 */
	class HpfaTask implements Runnable {
		private HPFA hpfa;
		
		HpfaTask(HPFA hpfa) {
			this.hpfa = hpfa;
		}
		
	
		public void run() {
			try {
				Thread.sleep(hpfa.getInjectTime());
			} catch (InterruptedException e){
				// An interrupted sleep still delivers the request, only earlier than planned.
				System.out.println("Simulator - HpfaTask: Thread sleep was interrupted");
			}
			requestHandler.handleAmRequest(hpfa);
			changeRunningRequestsNum(-1);
		}
	}
	/**
	 * Follows the same flow as HpfaTask, but for user requests through handleUserRequest.
	 */
	class UserTask implements Runnable {
		private UserRequest userRequest;
		
		UserTask(UserRequest userRequest) {
			this.userRequest = userRequest;
		}
		
	
		public void run() {
			try {
				Thread.sleep(userRequest.getInjectTime());
			} catch (InterruptedException e){
				System.out.println("Simulator - UserTask: Thread sleep was interrupted");
			}
			requestHandler.handleUserRequest(userRequest);
			changeRunningRequestsNum(-1);
		}
	}
	

	/**
	 * Compares the simulator's current snapshot with a snapshot of the data model taken by
	 * TestEnvironmentUtils and returns the result of consistentWith; exceptions from taking the
	 * snapshot propagate.
	 */
	public static boolean compareEnvs() throws Exception{
		EnvironmentSetting simEnv = Cloud.getInstance().getEnvironmentSetting();
		EnvironmentSetting dmEnv = TestEnvironmentUtils.snapshotDataModel();
		return simEnv.consistentWith(dmEnv);
	}
}
