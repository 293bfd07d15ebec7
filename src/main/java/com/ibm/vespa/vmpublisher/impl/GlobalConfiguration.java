/*
 * Registers a fixed set of named settings, each with a default value, in the constructor. Each
 * setting is then exposed through a typed getter that looks it up by the same name constant.
 * Because each getter casts to the property type created for its key, a key's property type and
 * its getter's cast must change together. ShimWrapper reads Timeout, ConnectionRetryWait and
 * ConnectionMaxWait from this configuration.
 */
package com.ibm.vespa.vmpublisher.impl;

public class GlobalConfiguration extends Configuration {

	/**
	 * These strings are the keys used both to register a property and to fetch it, so changing one
	 * alters the key on both sides.
	 */
	public static final String fsRuntimeInterval = "RuntimeInterval";
	public static final String fsConfigInterval = "ConfigInterval";
	public static final String fsConcurrentPutFile = "ConcurrentPutFile";
	public static final String fsYoYoTimeout = "YoYoTimeout";
	public static final String fsNotifyOnRetry = "NotifyOnRetry";
	public static final String fsKeyStore = "KeyStore";
	public static final String fsRetry = "Retry";
	public static final String fsWaitTimeForRetry = "WaitTimeForRetry";
	public static final String fsConnectionMaxRetry = "ConnectionMaxRetry";
	public static final String fsConnectionRetryWait = "ConnectionRetryWait";
	public static final String fsConnectionMaxWait = "ConnectionMaxWait";
	public static final String fsTimeout = "Timeout";
	
	public GlobalConfiguration() {
		super();

        addProperty(new LongProperty(fsRuntimeInterval, 15000));
        addProperty(new LongProperty(fsConfigInterval, 60000));
        addProperty(new LongProperty(fsConcurrentPutFile, 2));
        // KeyStore is the only string setting here, and it has no default value.
        addProperty(new StringProperty(fsKeyStore, null));
        addProperty(new LongProperty(fsRetry, 3));
        addProperty(new LongProperty(fsWaitTimeForRetry, 15000));
        addProperty(new LongProperty(fsConnectionMaxRetry, -1)); 
        // ShimWrapper.doRetry sleeps this long before its second connect attempt and doubles the
        // wait after each later failure.
        addProperty(new LongProperty(fsConnectionRetryWait, 15000)); // Wait one-quarter minute.
        // Caps the doubled retry wait, so the defaults give sleeps of 15000, 30000, 60000, 120000
        // and then 120000 again.
        addProperty(new LongProperty(fsConnectionMaxWait, 120000)); // Wait up to 2 minutes.
        addProperty(new LongProperty(fsTimeout, 120000)); // Time out after 2 minutes.
        addProperty(new LongProperty(fsYoYoTimeout, 60000));
        addProperty(new LongProperty(fsNotifyOnRetry, 1));
	}

	/**
	 * Each getter returns the property object rather than its value, so callers that keep it read
	 * the value when they use it.
	 */
	public LongProperty getRuntimeInterval() {
		return (LongProperty) getProperty(fsRuntimeInterval);
	}
	
	public LongProperty getConfigInterval() {
		return (LongProperty) getProperty(fsConfigInterval);
	}
	
	public StringProperty getKeyStore() {
		return (StringProperty) getProperty(fsKeyStore);
	}
	
	public LongProperty getConcurrentPutFile() {
		return (LongProperty) getProperty(fsConcurrentPutFile);
	}

	public LongProperty getRetry() {
		return (LongProperty) getProperty(fsRetry);
	}
	
	public LongProperty getWaitTimeForRetry() {
		return (LongProperty) getProperty(fsWaitTimeForRetry);
	}
	
	public LongProperty getConnectionMaxRetry() {
		return (LongProperty) getProperty(fsConnectionMaxRetry);
	}
	
	public LongProperty getConnectionRetryWait() {
		return (LongProperty) getProperty(fsConnectionRetryWait);
	}
	
	public LongProperty getConnectionMaxWait() {
		return (LongProperty) getProperty(fsConnectionMaxWait);
	}

	public LongProperty getYoYoTimeout() {
		return (LongProperty) getProperty(fsYoYoTimeout);
	}
	
	public LongProperty getNotifyOnRetry() {
		return (LongProperty) getProperty(fsNotifyOnRetry);
	}
	
	public LongProperty getTimeout() {
		return (LongProperty) getProperty(fsTimeout);
	}
}
