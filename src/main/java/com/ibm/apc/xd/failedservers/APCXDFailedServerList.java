/*
 * Tracks servers whose start failed, with a count of retries left for each, so callers can decide
 * whether to try starting a server again. One instance is shared through the environment's
 * singleton registry, and its constructor loads the configured retry count into a static field
 * that seeds each new record. Repeated addFailedServerStart calls for a server lower its count,
 * and containsServer reports the server as failed only once the count reaches zero.
 * removeFailedServerStart or clearFailedServerStarts forget entries, and every public instance
 * method except tearDown synchronizes on the instance, so the map is only touched under that lock.
 */
package com.ibm.apc.xd.failedservers;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonAbstract;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maintains a list of failed server starts together with the number of
 * retries left for each server. A server counts as failed once no retries
 * are left.
 */
public class APCXDFailedServerList extends VSPSingletonAbstract implements
        VSPSingleton {
	
	private static final String fullClassName = APCXDFailedServerList.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Static retry budget that starts at 1 and is overwritten by each construction with the
	 * configured value, falling back to its current value when unset. Because it is static, it
	 * seeds the retries field of every failure record created afterwards.
	 */
	private static int numberOfFailedServerStartRetries = 1;
	
	
	/**
	 * Per-server record of when the failure was seen, which task failed and how many retries are
	 * left; a detection time of 0 prints as "0" rather than as a date.
	 */
	private static class APCXDFailureInfo {
	    private long failureDetectTimeMS = 0;
	    private long taskId = -1;
	    private int retries = numberOfFailedServerStartRetries;
	    
	    private APCXDFailureInfo(long failureDetectTimeMS) {
	        this.failureDetectTimeMS = failureDetectTimeMS;
	    }
	    
        public String toString() {
            return "failureDetectTime="
                    + (failureDetectTimeMS != 0 ? (new Date(failureDetectTimeMS).toString()) : "0")
                    + " taskID=" + this.taskId
                    + " retries=" + this.retries;
        }
	}
	
	/**
	 * Placeholder record with detection time 0, used only to print an entry whose map value is
	 * null.
	 */
	private final APCXDFailureInfo failureInfoUnknown = new APCXDFailureInfo(0);
	
	private final Map<ServerKey, APCXDFailureInfo> listOfFailedServers = VSPGenericsHelpers.newHashMap();
		
	
	
	/**
	 * Lazily obtains the shared instance from the environment's singleton registry; the factory
	 * calls the private constructor only when the registry has no instance yet.
	 */
	public static APCXDFailedServerList getInstance() {
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(APCXDFailedServerList.class, null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDFailedServerList>() {
			public APCXDFailedServerList create() {
				return new APCXDFailedServerList();
			}
		});
	}

	@Override
	public void tearDown() {
		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, "tearDown");
		
		super.tearDown();
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, "tearDown");
	}

	private APCXDFailedServerList() {
		super(null);

		numberOfFailedServerStartRetries = VSPConfigurationHelpers.getWithDefaultAsInt(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_FAILED_SERVER_STARTS_RETRY_CP, numberOfFailedServerStartRetries);

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, fullClassName, "APCXDFailedServerList", "Failed Server Start Retries=" + numberOfFailedServerStartRetries);

	}


	/**
	 * Each call replaces the server's entry, so the detection time and task id reflect the latest
	 * failure while retries drop by one per repeated failure. With the default of 1, the first
	 * failure stores 1 (containsServer false, a retry is allowed), the second stores 0
	 * (containsServer true), and later failures go below zero and stay failed.
	 */
	public synchronized void addFailedServerStart(ServerKey key, long taskId) {
		int newNumberOfRetries = numberOfFailedServerStartRetries;

		// remove it and then re-add it with a fresh detection time
		
		APCXDFailureInfo fssi = listOfFailedServers.remove(key);
		
		if (null != fssi) {
			newNumberOfRetries = fssi.retries - 1;
		}
		
		fssi = new APCXDFailureInfo(APCEnvironmentHolder.getEnvironment().accessTimeBridge().currentTimeMillis());
		fssi.taskId   = taskId;
		fssi.retries  = newNumberOfRetries;

		String[] msgParam = new String[3];
		msgParam[0] = key.toString();
		msgParam[1] = "" + fssi.taskId;
		// The configured operation timeout is in milliseconds and is shown in whole minutes by
		// integer division, e.g. 600000 gives 10 and 90000 gives 1.
		msgParam[2] = "ServerOperationTimeoutMinutes=" + (VSPConfigurationHelpers.getAsLong(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_EXECER_OPERATION_TIMEOUT_MS_CP) / 60000);

		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_FailedStartAdd", msgParam));
		}

		// The synchronized method keeps remove, rebuild and put together, so no caller sees the
		// server missing between the old and new entry.
		listOfFailedServers.put(key, fssi);
	}

	/**
	 * Drops the server's entry entirely, which resets its retry budget for the next failure; it
	 * logs only when an entry existed, so removing an unknown key is silent.
	 */
	public synchronized void removeFailedServerStart(ServerKey key) {
		APCXDFailureInfo fssi = listOfFailedServers.remove(key);
		
		if ( null != fssi ) {
			String[] msgParam = new String[3];
			msgParam[0] = key.toString();
			msgParam[1] = "" + fssi.taskId;
			msgParam[2] = "";

			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_FailedStartRemove", msgParam));
			}
		}
	}

	/**
	 * True only for a listed server whose retries are zero or less; a listed server with retries
	 * left and an unlisted server both give false.
	 */
	public synchronized boolean containsServer(ServerKey key) {
		if (listOfFailedServers.containsKey(key)) {
			
			if (listOfFailedServers.get(key).retries > 0) {
				// we can retry starting
				return false;
			}
			
			return true;
		}

		return false;
	}

	public synchronized String toString() {
		String retValue = "";
		
		for (Map.Entry<ServerKey, APCXDFailureInfo> entry : listOfFailedServers.entrySet()) {
			retValue += " " + entry.getKey() + " " + ( (null != entry.getValue()) ? entry.getValue().toString() : failureInfoUnknown.toString()) + VSPPrintUtils.NEWLINE;
		}
		
		return retValue;
	}

	public synchronized int size() {
		return listOfFailedServers.size();
	}

	/**
	 * Forgets every failed start, so the controller tries those servers again. Returns the servers that
	 * had no retries left, the ones the maintenance checker put into maintenance mode.
	 */
	public synchronized List<ServerKey> clearFailedServerStarts() {
		List<ServerKey> failed = new ArrayList<ServerKey>();
		for (ServerKey key : listOfFailedServers.keySet()) {
			// Calling the synchronized containsServer here works because Java monitors are
			// reentrant; nothing is removed while iterating, and the map is cleared only after the
			// scan.
			if (containsServer(key)) {
				failed.add(key);
			}
		}
		listOfFailedServers.clear();
		return failed;
	}
}
