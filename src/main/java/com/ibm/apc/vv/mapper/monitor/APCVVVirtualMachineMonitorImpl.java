/*
 * Mirrors the VMs reported by the virtualisation state sensor in a map of APCVVVirtualMachineImpl
 * objects keyed by VM id, and publishes CREATE, STATE_CHANGE, MODIFY and DELETE events for them to
 * subscribers. VM callbacks from the sensor only queue tasks on a deferred executor. Each task
 * updates the map under this object's write lock, feeds CPU and RAM readings to the one shared
 * predictor, and publishes its event after the lock is released. Configuration changes switch
 * prediction on or off, create or decommission that predictor, and prime it from a file. The
 * monitor is a reference-counted singleton: each getInstance call must be paired with unhook, and
 * reallyUnhook detaches the listeners, shuts the executor down and clears the instance.
 */
package com.ibm.apc.vv.mapper.monitor;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.APCPredictorData;
import com.ibm.apc.predictor.primer.APCPredictorPrimer;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.impl.APCVVVirtualMachineImpl;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps tabs on the {@link VM VM}s under virtualisation management in the
 * cell, and feeds their readings to the predictor when prediction is enabled.
 */
public class APCVVVirtualMachineMonitorImpl extends
		VSPPublisher<VSPSubscriber<APCVVVirtualMachine>, APCVVVirtualMachine>
		implements VSPSingletonHelper.VSPSingletonUnhookCallback,
		VSPMonitor<APCVVVirtualMachineImpl>, VSPLocker,
		APCConfigurationListener, VVStateSensor.Listener,
		VVStateSensor.UtilizationListener {

	private final static String fullClassName = APCVVVirtualMachineMonitorImpl.class
			.getName();

	/**
	 * Keeps the text after the last dot, so the full name yields "APCVVVirtualMachineMonitorImpl";
	 * it names the publisher and prefixes the executor's name.
	 */
	private final static String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private final static Logger logger = Logger.getLogger(fullClassName,
			APCVVMapConstants.RESOURCE_BUNDLE_NAME);

	@Override
	public Logger getLogger()
	{
		return logger;
	}

	@Override
	public String getClassName()
	{
		return fullClassName;
	}

	/**
	 * Guarded by the class monitor; it is null until the first getInstance call and again after
	 * reallyUnhook, so a later call builds a fresh monitor.
	 */
	private static APCVVVirtualMachineMonitorImpl instance;
	/**
	 * Counts outstanding getInstance calls against the current instance; reset binds it to each
	 * newly built monitor.
	 */
	private static VSPSingletonHelper singletonHelper;
	static
	{
		instance = null;
		singletonHelper = new VSPSingletonHelper();
	}

	/**
	 * If successful, this method will increment the singleton instance count,
	 * so it must be followed by an {@link #unhook() unhook} for each
	 * invocation.
	 * 
	 * @return A {@link APCVVVirtualMachineMonitorImpl
	 *         APCVVVirtualMachineMonitorImpl} object.
	 */
	synchronized public static APCVVVirtualMachineMonitorImpl getInstance()
	{
		// The helper is reset before the first inc, so the count for a new instance starts from
		// this call.
		if (instance == null)
		{
			instance = new APCVVVirtualMachineMonitorImpl();
			singletonHelper.reset(instance);
		}
		singletonHelper.inc();
		return instance;
	}

	/**
	 * If successful, this method will increment the singleton instance count,
	 * so it must be followed by an {@link #unhook() unhook} for each
	 * invocation.
	 * 
	 * @param subscriber
	 *            The specified subscriber.
	 * @return A {@link APCVVVirtualMachineMonitorImpl
	 *         APCVVVirtualMachineMonitorImpl} object.
	 */
	synchronized public static APCVVVirtualMachineMonitorImpl getInstance(
			VSPSubscriber<APCVVVirtualMachine> subscriber)
	{
		// Re-entering the static synchronized getInstance on the same class monitor is allowed;
		// the subscriber is added only after the reference count has been taken.
		APCVVVirtualMachineMonitorImpl inst = getInstance();
		inst.addSubscriber(subscriber);
		return inst;
	}

	/**
	 * @see com.ibm.vespa.util.singleton.VSPSingletonHelper.VSPSingletonUnhookCallback#unhook()
	 */
	@Override
	public void unhook()
	{
		// Uses the same class lock as getInstance, so count changes cannot interleave with a
		// concurrent lookup.
		synchronized (APCVVVirtualMachineMonitorImpl.class)
		{
			singletonHelper.dec();
		}
	}

	/**
	 * @see com.ibm.vespa.util.singleton.VSPSingletonHelper.VSPSingletonUnhookCallback#reallyUnhook()
	 */
	@Override
	public void reallyUnhook()
	{
		final String mtdName = "reallyUnhook";
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(fullClassName, mtdName);
		}
		if (vvStateSensor != null)
		{
			// Both listener roles registered in the constructor are removed before this monitor
			// gives up its client registration with the sensor.
			vvStateSensor.remove((VVStateSensor.UtilizationListener) this);
			vvStateSensor.remove((VVStateSensor.Listener) this);
			vvStateSensor.removeClient();
		}
		apcConfigSensor.unsubscribe(this);
		apcConfigSensor.unhook();

		// The executor is shut down only after the sensor listeners and the configuration
		// subscription are detached.
		def.shutdown();

		instance = null;
		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(fullClassName, mtdName);
		}
	}

	/**
	 * Keyed by VM id from getVMId. The deferred tasks mutate it only under the write lock, and
	 * getAllNoCopy hands out this same map.
	 */
	private final Map<String, APCVVVirtualMachineImpl> vms;

	private final VVStateSensor vvStateSensor;

	/**
	 * VM callbacks queue their work here instead of processing it on the caller's thread.
	 */
	private final VSPExecuteDeferred def;

	private final APCConfiguration apcConfigSensor;

	/**
	 * One predictor is shared by every VM. It is null until prediction is first needed and is set
	 * back to null when configChanged decommissions it; it is only read or written inside
	 * write-locked callables.
	 */
	private APCPredictor predictor;

	private APCVVVirtualMachineMonitorImpl()
	{
		super(shortClassName);
		vms = VSPGenericsHelpers.newLinkedHashMap();
		vvStateSensor = APCEnvironmentHolder.getEnvironment()
				.getVVSensor();
		def = new VSPExecuteDeferredImpl(shortClassName
				+ "_DEF");
		predictor = null;

		// The executor is paused while listeners register, so any VM callback that arrives during
		// setup stays queued until the first configChanged has set the prediction flags; finally
		// unpauses it even if registration throws.
		def.pauseEverything();
		try
		{
			vvStateSensor.add((VVStateSensor.Listener) this);
			vvStateSensor.add((VVStateSensor.UtilizationListener) this);
			apcConfigSensor = APCEnvironmentHolder.getEnvironment()
					.getAPCConfiguration();
			apcConfigSensor.subscribe(this);
			// Applies the current configuration once at start, so the flags and the predictor are
			// set before any queued VM task runs.
			configChanged(apcConfigSensor);
		}
		finally
		{
			def.unpauseEverything();
		}
	}

	@Override
	public Map<String, APCVVVirtualMachineImpl> getAllNoCopy()
	{
		// Returns the live map, not a copy; the deferred tasks write to it under the write lock,
		// so reading it without this object's lock can race with them.
		return vms;
	}

	/**
	 * Node callbacks are ignored; only the VM callbacks below do any work.
	 */
	@Override
	public void add(Node node)
	{
	}

	@Override
	public void change(Node node)
	{
	}

	@Override
	public void remove(Node node)
	{
	}

	@Override
	public void add(final VM vvVM)
	{
		// A newly reported VM follows the change path, because vmChangedREAL creates the entry
		// when the id is unknown.
		change(vvVM);
	}

	@Override
	public void change(final VM vvVM)
	{
		def.addTask(new Runnable()
		{
			@Override
			public void run()
			{
				vmChangedREAL(vvVM);
			}
		});
	}

	@Override
	public void update(final VM vvVM)
	{
		// Updates take a separate path that publishes no MODIFY event for a plain reading update.
		def.addTask(new Runnable()
		{
			@Override
			public void run()
			{
				vmUpdatedREAL(vvVM);
			}
		});
	}

	@Override
	public void remove(final VM vvVM)
	{
		def.addTask(new Runnable()
		{
			@Override
			public void run()
			{
				vmRemovedREAL(vvVM);
			}
		});
	}

	/**
	 * Physical machine and storage callbacks are ignored.
	 */
	@Override
	public void add(PM pm)
	{
	}

	@Override
	public void change(PM pm)
	{
	}

	@Override
	public void update(PM pm)
	{
	}

	@Override
	public void remove(PM pm)
	{
	}

	@Override
	public void add(Storage vvStorage)
	{
	}

	@Override
	public void change(Storage vvStorage)
	{
	}

	@Override
	public void update(Storage vvStorage)
	{
	}

	@Override
	public void remove(Storage vvStorage)
	{
	}

	/**
	 * Queues exactly the same work as change(VM).
	 */
	public void vmChanged(final VM vvVM)
	{
		def.addTask(new Runnable()
		{
			@Override
			public void run()
			{
				vmChangedREAL(vvVM);
			}
		});
	}

	/**
	 * Carries results out of the locked callable, so events can be published after the write lock
	 * is released.
	 */
	private static class APCXDVVVMChangeH
	{
		public APCVVVirtualMachineImpl apcVM = null;
		public boolean isNew = false;
		public boolean isStateChange = false;

		public APCXDVVVMChangeH()
		{
		}
	}

	private void vmChangedREAL(final VM vvVM)
	{
		final String mtdName = "vmChangedREAL";
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(fullClassName, mtdName, vvVM);
		}
		final String vvvmName = vvVM.getVMId();
		// Lookup, creation, predictor feeding and the state comparison all run under the write
		// lock; subscribers are notified afterwards.
		ExecuteReturn<APCXDVVVMChangeH> ret = executeUnderLock(
				VSPLockSubtype.WRITE, new Callable<APCXDVVVMChangeH>()
				{
					@Override
					public APCXDVVVMChangeH call() throws Exception
					{
						APCXDVVVMChangeH retVal = new APCXDVVVMChangeH();
						final boolean allUpdatesDone;

						APCVVVirtualMachineImpl apcVM = vms.get(vvvmName);
						if (apcVM == null)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName, "It seems that '" + vvvmName
												+ "' is a new VM.");
							}
							// The entry is built from the reported VM here, so allUpdatesDone
							// skips the changeFromVM call below.
							apcVM = APCVVVirtualMachineImpl.createFromVM(vvVM);
							vms.put(vvvmName, apcVM);
							retVal.isNew = true;
							allUpdatesDone = true;
						}
						else
						{
							allUpdatesDone = false;
						}

						// The prediction flags apply to all VMs, so the predictor is created
						// lazily when the first new VM appears while prediction is on.
						if (retVal.isNew
								&& (amDoingCPUpredictionForVM(vvvmName) || amDoingRAMpredictionForVM(vvvmName)))
						{
							// Make sure a predictor exists for the new VM.
							createPredictorIfNecessary();
						}

						// Manufactured ret var, to capture new state...
						retVal.apcVM = apcVM;
						// State and host are captured before the change is applied, so the
						// comparison below can detect a transition.
						APCThingState oldState = apcVM.getState();
						final String oldContained = apcVM.getContainedBy();
						if (!allUpdatesDone)
						{
							apcVM.changeFromVM(vvVM);
						}
						// Note we feed the predictor even if it's new...
						feedPredictor(apcVM);
						APCThingState newState = apcVM.getState();
						final String newContained = apcVM.getContainedBy();
						// Compares state by reference and the host null-safely: old "h1" with new
						// null, or the reverse, counts as a state change, while both null does
						// not.
						if (newState != oldState
								|| (newContained == null ? oldContained != null
										: !newContained.equals(oldContained)))
						{
							retVal.isStateChange = true;
						}
						return retVal;
					}
				});

		// A failure inside the callable comes back in thrown and is reported to FFDC with this
		// probe id; returnVal may then be null, and no event is published.
		if (ret.thrown != null)
		{
			FFDCShim.processException(ret.thrown, fullClassName, "308");
		}
		APCVVVirtualMachineImpl apcVM = ret.returnVal != null ? ret.returnVal.apcVM
				: null;

		if (apcVM != null)
		{
			final VSPSubscriber.VSPEventType thisEvent;
			// CREATE wins even if the state also moved; otherwise a state or host change gives
			// STATE_CHANGE, and anything else gives MODIFY.
			if (ret.returnVal.isNew)
			{
				thisEvent = VSPSubscriber.VSPEventType.CREATE;
			}
			else if (ret.returnVal.isStateChange)
			{
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else
			{
				thisEvent = VSPSubscriber.VSPEventType.MODIFY;
			}
			if (thisEvent != null)
			{
				invokeEvent(thisEvent, apcVM);
			}
		}

		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(fullClassName, mtdName, apcVM);
		}
	}

	private void vmUpdatedREAL(final VM vvVM)
	{
		final String mtdName = "vmUpdatedREAL";
		final String vvvmName = vvVM.getVMId();
		ExecuteReturn<APCXDVVVMChangeH> ret = executeUnderLock(
				VSPLockSubtype.WRITE, new Callable<APCXDVVVMChangeH>()
				{
					@Override
					public APCXDVVVMChangeH call() throws Exception
					{
						APCXDVVVMChangeH retVal = new APCXDVVVMChangeH();
						boolean needToDoChange;
						final boolean allUpdatesDone;

						APCVVVirtualMachineImpl apcVM = vms.get(vvvmName);
						if (apcVM == null)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName, "It seems that '" + vvvmName
												+ "' is a new VM.");
							}
							apcVM = APCVVVirtualMachineImpl.createFromVM(vvVM);
							vms.put(vvvmName, apcVM);
							retVal.isNew = true;
							needToDoChange = false;
							allUpdatesDone = true;
						}
						else
						{
							allUpdatesDone = false;
							retVal.isNew = false;
							String oldContained = apcVM.getContainedBy();
							// A host move gets the full changeFromVM; anything else gets the
							// lighter updateFromVM. For example, cached "h1" with reported "h2"
							// takes the change path, and a null cached host takes the update path.
							String newContained = vvVM.getHostId().getId();
							if (oldContained != null && newContained != null
									&& !oldContained.equals(newContained))
							{
								needToDoChange = true;
							}
							else
							{
								needToDoChange = false;
							}
						}

						// Manufactured ret var, to capture new state...
						retVal.apcVM = apcVM;
						APCThingState oldState = apcVM.getState();
						String oldContained = apcVM.getContainedBy();
						if (!allUpdatesDone)
						{
							if (needToDoChange)
							{
								apcVM.changeFromVM(vvVM);
							}
							else
							{
								apcVM.updateFromVM(vvVM);
							}
						}
						// Readings are fed on every update, not only on changes.
						feedPredictor(apcVM);
						APCThingState newState = apcVM.getState();
						String newContained = apcVM.getContainedBy();
						if (newState != oldState
								|| (newContained == null ? oldContained != null
										: !newContained.equals(oldContained)))
						{
							retVal.isStateChange = true;
						}
						return retVal;
					}
				});

		if (ret.thrown != null)
		{
			FFDCShim.processException(ret.thrown, fullClassName, "411");
		}
		APCVVVirtualMachineImpl apcVM = ret.returnVal != null ? ret.returnVal.apcVM
				: null;

		if (apcVM != null)
		{
			final VSPSubscriber.VSPEventType thisEvent;
			// Only creation or a state or host transition is published here.
			if (ret.returnVal.isNew)
			{
				thisEvent = VSPSubscriber.VSPEventType.CREATE;
			}
			else if (ret.returnVal.isStateChange)
			{
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else
			{
				// Plain updates are not published.
				thisEvent = null;
			}
			if (thisEvent != null)
			{
				invokeEvent(thisEvent, apcVM);
			}
		}
	}

	private void vmRemovedREAL(final VM vvVM)
	{
		final String mtdName = "vmRemovedREAL";
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(fullClassName, mtdName, vvVM);
		}

		final String vvvmName = vvVM.getVMId();
		ExecuteReturn<APCVVVirtualMachineImpl> ret = executeUnderLock(
				VSPLockSubtype.WRITE, new Callable<APCVVVirtualMachineImpl>()
				{
					@Override
					public APCVVVirtualMachineImpl call() throws Exception
					{
						// remove returns the previous entry, or null for an unknown id, in which
						// case no DELETE event follows.
						APCVVVirtualMachineImpl apcVM = vms.remove(vvvmName);
						if (apcVM == null)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName, "Attempted to remove VM '"
												+ vvvmName
												+ "', but we didn't know about it before.");
							}
						}
						else
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger
										.logp(Level.FINER, fullClassName,
												mtdName, "Removed VM '"
														+ vvvmName + "'.");
							}
						}
						return apcVM;
					}
				});

		if (ret.thrown != null)
		{
			FFDCShim.processException(ret.thrown, fullClassName, "477");
		}
		// DELETE is published only for a VM that was being tracked, after the lock is released.
		APCVVVirtualMachineImpl apcVM = ret.returnVal;
		if (apcVM != null)
		{
			invokeEvent(VSPSubscriber.VSPEventType.DELETE, apcVM);
		}

		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(fullClassName, mtdName, vvvmName);
		}
	}

	private void feedPredictor(APCVVVirtualMachineImpl apcVM)
	{
		final String mtdName = "feedPredictor";
		// Called inside the write-locked callables. Both readings carry the same timestamp from
		// the environment's time bridge and are tagged "CPU" or "RAM"; a reading is skipped when
		// its flag is off or no predictor exists yet.
		String vmFullName = apcVM.getFullName();
		long timeMillis = APCEnvironmentHolder.getEnvironment()
				.accessTimeBridge().currentTimeMillis();

		float cpuFraction = apcVM.getCPUUtilisation();
		if (amDoingCPUpredictionForVM(vmFullName))
		{
			APCPredictor cpuPred = getPredictorForVM(vmFullName);
			if (cpuPred != null)
			{
				cpuPred.pushObservation(new APCPredictorData(vmFullName,
						"CPU", timeMillis,
						cpuFraction));
				if (logger.isLoggable(Level.FINEST))
				{
					logger.logp(Level.FINEST, fullClassName, mtdName,
							"Reading for CPU usage on '" + vmFullName
									+ "' sent to predictor at " + timeMillis
									+ ": " + cpuFraction);
				}
			}
		}

		float ramAbsolute = apcVM.getMemoryUsage();
		if (amDoingRAMpredictionForVM(vmFullName))
		{
			APCPredictor ramPred = getPredictorForVM(vmFullName);
			if (ramPred != null)
			{
				ramPred.pushObservation(new APCPredictorData(vmFullName,
						"RAM", timeMillis, ramAbsolute));
				if (logger.isLoggable(Level.FINEST))
				{
					logger
							.logp(Level.FINEST, fullClassName, mtdName,
									"Reading for RAM usage on '"
											+ vmFullName
											+ "' sent to predictor at "
											+ timeMillis + ": " + ramAbsolute);
				}
			}
		}
	}

	/**
	 * The last applied configuration. These fields are written only in configChanged under the
	 * write lock, and are read by the amDoing methods and feedPredictor.
	 */
	private boolean currCPUpred = APCConfigurationConstants.DEFAULT_USE_VM_CPU_PREDICTOR;
	private boolean currRAMpred = APCConfigurationConstants.DEFAULT_USE_VM_RAM_PREDICTOR;
	private String currPrimeFile = "";

	/**
	 * The VM name is ignored; the flag covers every VM.
	 */
	public boolean amDoingCPUpredictionForVM(String vmFullName)
	{
		return currCPUpred;
	}

	public boolean amDoingRAMpredictionForVM(String vmFullName)
	{
		return currRAMpred;
	}

	public boolean anyPredictionAtAll()
	{
		if (currCPUpred == false && currRAMpred == false)
		{
			return false;
		}
		return true;
	}

	/**
	 * Every VM maps to the same shared predictor, which may be null.
	 */
	public APCPredictor getPredictorForVM(String vmFullName)
	{
		return predictor;
	}

	/**
	 * @return true if we need to prime the predictor, because we just created a
	 *         new one.
	 */
	private boolean createPredictorIfNecessary()
	{
		boolean retVal = false;
		// The method takes no lock itself; both callers run it inside a write-locked callable. It
		// returns true only when it has just built a predictor, which tells configChanged to prime
		// it.
		if (predictor == null)
		{
			predictor = APCEnvironmentHolder.getEnvironment()
					.accessAPCPredictorFactory().create();
			retVal = true;
		}
		return retVal;
	}

	@Override
	public void configChanged(APCConfiguration newConfig)
	{
		final String mtdName = "configChanged";

		Map<String, String> propList = newConfig
				.getArbitraryConfigurationParameters();
		String newCPUpredPropValue = propList
				.get("useCPUpredictorVMs");
		// Boolean.valueOf yields true only for "true" in any case; a missing property or any other
		// text yields false, so an absent key turns prediction off whatever the defaults were.
		final boolean newCPUpred = Boolean.valueOf(newCPUpredPropValue);
		String newRAMpredPropValue = propList
				.get("useRAMpredictorVMs");
		final boolean newRAMpred = Boolean.valueOf(newRAMpredPropValue);

		String _newPrimeFile = newConfig
				.getArbitraryConfigurationParameter("predictorPrimingDataFile");
		if (_newPrimeFile == null)
		{
			// A missing file name becomes "", so newPrimeFile is never null in the comparisons
			// below.
			_newPrimeFile = "";
		}
		final String newPrimeFile = _newPrimeFile;

		ExecuteReturn<Void> ret = executeUnderLock(VSPLockSubtype.WRITE,
				new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{
						// Returns early when both flags and the file name are unchanged, so a
						// repeated configuration leaves the predictor untouched.
						if (currCPUpred == newCPUpred && currRAMpred == newRAMpred
								&& ((currPrimeFile == null && newPrimeFile == null)
								|| ((currPrimeFile != null && newPrimeFile != null) && (currPrimeFile.equals(newPrimeFile)))))
						{
							return null;
						}
						// If the data file has changed then we need to push it into
						// the predictor.
						boolean hasPrimeFileChanged = false;
						// Because newPrimeFile is never null, this is true exactly when the names
						// differ, for example "" to "prime.dat".
						if (currPrimeFile == null && newPrimeFile != null)
						{
							hasPrimeFileChanged = true;
						}
						else if (newPrimeFile != null
								&& !newPrimeFile.equals(currPrimeFile))
						{
							hasPrimeFileChanged = true;
						}
						boolean didCreatePredictor = false;
						if (currCPUpred == false && newCPUpred == true)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Turning on CPU prediction for all VMs.");
							}
							boolean newPredictorJustCreated = createPredictorIfNecessary();
							// Either flag turning on may create the predictor; ORing the results
							// means one creation leads to a single priming.
							didCreatePredictor = didCreatePredictor
									|| newPredictorJustCreated;
						}
						if (currCPUpred == true && newCPUpred == false)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Turning off CPU prediction for all VMs.");
							}
						}
						if (currRAMpred == false && newRAMpred == true)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Turning on RAM prediction for all VMs.");
							}
							boolean newPredictorJustCreated = createPredictorIfNecessary();
							didCreatePredictor = didCreatePredictor
									|| newPredictorJustCreated;
						}
						if (currRAMpred == true && newRAMpred == false)
						{
							if (logger.isLoggable(Level.FINER))
							{
								logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Turning off RAM prediction for all VMs.");
							}
						}
						// With both flags off the predictor is decommissioned and dropped, and
						// feeding stops. Otherwise it is primed when it was just created or the
						// file changed. For example, CPU turning on with RAM off and file ""
						// creates a predictor and primes it with "".
						if (newCPUpred == false && newRAMpred == false)
						{
							if (predictor != null)
							{
								// Decommission...
								predictor.decommission();
								predictor = null;
							}
						}
						else if (didCreatePredictor || hasPrimeFileChanged)
						{
							// Primes with the current time; a false result only means nothing was
							// pushed, and it is logged rather than treated as an error.
							boolean didPushSomething = APCPredictorPrimer
									.primeFromFile(
											newPrimeFile,
											predictor,
											APCEnvironmentHolder
													.getEnvironment()
													.accessTimeBridge()
													.currentTimeMillis());
							if (!didPushSomething)
							{
								if (logger.isLoggable(Level.FINER))
								{
									logger
											.logp(
													Level.FINER,
													fullClassName,
													mtdName,
													"Failed to push anything from the prime data file, that's probably bad.");
								}
							}
						}
						// Update our stored configuration data
						currCPUpred = newCPUpred;
						currRAMpred = newRAMpred;
						currPrimeFile = newPrimeFile;
						return null;
					}
				});
		// If the callable threw before the stored fields were assigned, they keep their previous
		// values, and the next configChanged compares against those.
		if (ret.thrown != null)
		{
			FFDCShim.processException(ret.thrown, fullClassName, "708");
		}
	}
}
