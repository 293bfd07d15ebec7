/*
 * Simulates a machine sensor and effector in memory as a counted singleton. getMachineData makes
 * up a record for any unknown machine ID and stores it in machineInfos. gainControlOfMachine waits
 * a fixed delay on a worker thread and then marks an existing record as held by this client, and
 * giveUpControlOfMachine marks it free again. Each such change is queued on a deferred executor,
 * which later sends ampMachineChanged to a snapshot of the subscribers. Every read and write of
 * the map and the subscriber set happens while holding the sensor's own monitor.
 */
package com.ibm.amp.statesensor.impl.cheat;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpMutableMachineData;
import com.ibm.amp.AmpService;
import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;
import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.amp.statesensor.clientside.AMPCSensorClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.math.VSPBoundedLinearFunction;
import com.ibm.vespa.util.math.VSPScalarFunction;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMPCCheatSensorImpl implements AMPCEffector, AMPCSensor, VSPSingletonHelper.VSPSingletonUnhookCallback
{
	/**
	 * Worker outcomes: FAIL until the worker finishes, SUCCESS after the full delay, and TIMEOUT
	 * if its sleep is interrupted.
	 */
	private enum AMPCGainClientResult {SUCCESS, FAIL, TIMEOUT};
	
	private static final String fullClassName = AMPCCheatSensorImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger = Logger.getLogger(fullClassName);
	
	private static AMPCCheatSensorImpl instance = null;
	
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
	
	/**
	 * Client ID written into the records this sensor holds; doIOrCouldIControl compares a record's
	 * ID with it to report AMP_MINE.
	 */
	private static final String myClientID = shortClassName;
	
	/**
	 * Receives the notification tasks queued by notifyChange; reallyUnhook shuts it down.
	 */
	private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName + "_DEF");

	private final Collection<AMPCSensorClient> subscribers =
			VSPGenericsHelpers.newHashSet();

	/**
	 * Records keyed by machine ID. Only getMachineData creates them; the gain and give-up methods
	 * then change them in place.
	 */
	private final Map<String, AmpMachineData> machineInfos =
			VSPGenericsHelpers.newHashMap();
	// simulated delay before control of a machine is granted
	private static final long AWOOGA_WAIT_TIME_MS = 60 * 1000;

	/**
	 * The sensor is created, and reset is called on the helper, only on first use or after
	 * reallyUnhook has cleared the instance; inc runs on every call and pairs with dec in unhook.
	 */
	public static synchronized AMPCCheatSensorImpl getInstance()
	{
		if (instance == null)
		{
			instance = new AMPCCheatSensorImpl();
			singletonHelper.reset(instance);
		}

        singletonHelper.inc();

        return instance;
    }
    
	private AMPCCheatSensorImpl()
	{
	}
	
	@Override
    public void unhook()
    {
    	// Locks on the class, the same monitor getInstance holds, so inc and dec never interleave.
    	synchronized (AMPCCheatSensorImpl.class) {
            singletonHelper.dec();
        }
    }

    /**
     * Stops the executor that delivers the deferred change callbacks; the next getInstance makes
     * a new sensor.
     */
    public void reallyUnhook()
    {
    	final String mtdName = "reallyUnhook";    	
    	if (logger.isLoggable(Level.FINER)) {logger.entering(fullClassName, mtdName);}

        def.shutdown();
        instance = null;
    	
        if (logger.isLoggable(Level.FINER)) {logger.exiting(fullClassName, mtdName);}
    }
    

	@Override
	public AmpMachineData gainControlOfMachine(final String machineID)
	{
		final String mtdName = "gainControlOfMachine";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		AmpMachineData retVal = null;
		
		// The worker sleeps AWOOGA_WAIT_TIME_MS (60 * 1000 = 60000 ms), and the caller blocks in
		// join for that whole time, so a gain call takes about a minute.
		AMPCGainClient worker = new AMPCGainClient(machineID, AWOOGA_WAIT_TIME_MS);
		Thread workerThread = new Thread(worker, shortClassName + "_" + machineID);
		workerThread.start();
		
		try {
			workerThread.join();
		} catch (InterruptedException e) {
			// Stop the worker and keep the interrupt status for the caller.
			workerThread.interrupt();
			Thread.currentThread().interrupt();
		}
		
			// Uses only a map lookup, not getMachineData, so an ID that has never been seen has no
			// record and the method returns null even after the wait.
			synchronized (this)
			{
				if (worker.getRetVal() == AMPCGainClientResult.SUCCESS) {
					AmpMachineData q = machineInfos.get(machineID);
	
					if (q != null && q instanceof AmpMutableMachineData) {
						((AmpMutableMachineData) q).setClientId(myClientID);
						((AmpMutableMachineData) q).setAssignable(false);
						// The caller gets a deep copy, while the stored record keeps the new owner
						// and the unassignable flag, which doIOrCouldIControl then reports as
						// AMP_MINE.
						retVal = q.deepCopy();
						if (logger.isLoggable(Level.FINER)) {logger.logp(Level.FINER, fullClassName, mtdName, "Gained control of machine: " + machineID);}
						
						// Queued while the lock is held but delivered later by the executor;
						// clients receive the stored record itself, not the copy.
						notifyChange(q);
					}
				}
				
				
				if (retVal == null) {
					if (logger.isLoggable(Level.FINER)) {logger.logp(Level.FINER, fullClassName, mtdName, "Unable to gain control of machine: " + machineID);}
				}
				
			}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName, retVal);
		}
		return retVal;
	}

	private void notifyChange(final AmpMachineData md) {
		// The task copies the subscriber set under the sensor lock, so clients can subscribe or
		// unsubscribe during delivery without disturbing the loop, and the callbacks run without
		// that lock held.
		this.def.addTask(new Runnable() {
			@Override
			public void run() {
				final Collection<AMPCSensorClient> targets;
				synchronized (AMPCCheatSensorImpl.this) {
					targets = new ArrayList<AMPCSensorClient>(subscribers);
				}
				for (AMPCSensorClient client : targets)
				{
					client.ampMachineChanged(md);
				}
				
			}
		});
	}

	@Override
	public void giveUpControlOfMachine(final String machineID)
	{
		final String mtdName = "giveUpControlOfMachine";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName, machineID);
		}

		synchronized (this) {
			AmpMachineData q = machineInfos.get(machineID);
			// An unknown ID is first created through getMachineData, so releasing a machine never
			// seen before still yields a free record and a change notification.
			if (q == null) {
				getMachineData(machineID);
				q = machineInfos.get(machineID);
			}
			
			if (q != null && q instanceof AmpMutableMachineData) {
				((AmpMutableMachineData) q).setClientId(null);
				((AmpMutableMachineData) q).setAssignable(true);
				if (logger.isLoggable(Level.FINER)) {logger.logp(Level.FINER, fullClassName, mtdName, "Released machine: " + machineID);}
				notifyChange(q);
			} else {
				if (logger.isLoggable(Level.FINER)) {logger.logp(Level.FINER, fullClassName, mtdName, "Unable to release control of machine: " + machineID);}
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public AMPCSensorControlState doIOrCouldIControl(final String machineID)
	{
		final String mtdName = "doIOrCouldIControl";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName, machineID);
		}

		AMPCSensorControlState retVal;
		synchronized (this) {
			// getMachineData creates a record for any unknown ID, marked unassignable and owned by
			// this sensor, so the first query about a new machine returns AMP_MINE.
			AmpMachineData md = getMachineData(machineID);

			if (md != null) {
				Boolean isAssignable = md.isAssignable();
				String mdClientID = md.getClientId();

				// Cases: assignable true gives AMP_AVAILABLE whatever the owner; assignable false
				// or null with a null owner also gives AMP_AVAILABLE; an owner equal to myClientID
				// gives AMP_MINE; any other owner gives AMP_SOMEONE_ELSE.
				if (isAssignable != null && isAssignable) {
					retVal = AMPCSensorControlState.AMP_AVAILABLE;
				} else {
					if (mdClientID == null) {
						retVal = AMPCSensorControlState.AMP_AVAILABLE;
					} else if (mdClientID.equals(myClientID)) {
						retVal = AMPCSensorControlState.AMP_MINE;
					} else {
						retVal = AMPCSensorControlState.AMP_SOMEONE_ELSE;
					}
				}
			} else {
				// Reached only when getMachineData returns null.
				retVal = AMPCSensorControlState.NOT_AMP;
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName, retVal);
		}
		return retVal;
	}

	@Override
	public String getMyClientID() {
		// Returns the same value as myClientID, the simple class name.
		return shortClassName;
	}
	
	private static class AMPCGainClient implements Runnable
	{
		private final String machineID;
		private final long sleepTimeMS;
		/**
		 * The calling thread reads this after join, and join makes the worker's last write visible
		 * to that thread.
		 */
		private AMPCGainClientResult retVal;
		
		private AMPCGainClient(String machineID, long sleepTimeMS) {
			this.retVal = AMPCGainClientResult.FAIL;
			this.machineID = machineID;
			this.sleepTimeMS = sleepTimeMS;
		}
		
		public AMPCGainClientResult getRetVal() {
			return this.retVal;
		}
		
		@Override
		public void run()
		{
			String mtdName = "run_" + this.machineID;
			if (logger.isLoggable(Level.FINER)) {
				logger.entering(fullClassName, mtdName);
			}
			try {
				// An interrupt sent by gainControlOfMachine ends the sleep early and gives
				// TIMEOUT.
				Thread.sleep(this.sleepTimeMS);
				this.retVal = AMPCGainClientResult.SUCCESS;
			} catch (InterruptedException ie)  {
				this.retVal = AMPCGainClientResult.TIMEOUT;
			}
			
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(fullClassName, mtdName, this.retVal);
			}
			
		}
		
	}

	@Override
	public void subscribe(AMPCSensorClient client, boolean initialStateCallback)
	{
		final String mtdName = "subscribe";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName, client);
		}

		synchronized (this) {
			subscribers.add(client);

			// The initial callbacks run right here on the caller's thread while the sensor lock is
			// held, and they pass the stored records, not copies; only machines that
			// getMachineData has already created are reported.
			if (initialStateCallback) {
				for (AmpMachineData machineInfo : machineInfos.values()) {
					client.ampMachineChanged(machineInfo);
				}
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}

	@Override
	public void unsubscribe(AMPCSensorClient client)
	{
		final String mtdName = "unsubscribe";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName, client);
		}

		synchronized (this) {
			subscribers.remove(client);
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}

	@Override
	public AmpMachineData getMachineData(final String machineID)
	{
		final String mtdName = "getMachineData";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName, machineID);
		}

		AmpMachineData retVal;
		
		synchronized (this)
		{
			AmpMachineData q = machineInfos.get(machineID);
			if (q == null) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"Faking machine info for: " + machineID);
				}

				// Made-up record: the display name and DNS name both equal the ID, and the machine
				// starts out held by this sensor (unassignable, with clientId set to myClientID).
				AmpMutableMachineData md = new AmpMutableMachineData(machineID);

				md.setDisplayName(machineID);
				md.setDnsName(machineID);
				md.setCpuCapacity(10000f);
				md.setMemorySize(4096f);
				md.setEstimatedPrepTime(60);
				md.setAssignable(false);
				md.setClientId(myClientID);
				
				final float fakeCPUCapacityForCostFunctionSlope = 2400f;

				// Built from zero, the CPU capacity of 10000 set above, and two fixed constants.
				final VSPScalarFunction costF = new VSPBoundedLinearFunction(
						0d, md.getCpuCapacity().floatValue(),
						0.008333333767950535, 80d);

				md.setCostFunction(costF);
				
				machineInfos.put(machineID, md);
				q = md;

			}

			// Callers get the result of deepCopy; the map keeps the mutable original that the gain
			// and give-up methods change.
			retVal = q.deepCopy();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName, retVal);
		}
		return retVal;
	}

	/**
	 * This sensor provides no service agent, so callers always get null.
	 */
	@Override
	public AmpService getServiceAgent()
	{
		return null;
	}

}
