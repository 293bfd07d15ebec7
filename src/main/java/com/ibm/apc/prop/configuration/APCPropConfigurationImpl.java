package com.ibm.apc.prop.configuration;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.prop.configuration.constants.APCPropConfigurationConstants;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.configs.VSPConfigBoolean;
import com.ibm.vespa.util.configs.VSPConfigLong;
import com.ibm.vespa.util.configs.VSPConfigOption;
import com.ibm.vespa.util.configuration.VSPConfigurationListener;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.filechange.VSPFileChangeCallback;
import com.ibm.vespa.util.filechange.VSPFileChangeMonitor;
import com.ibm.vespa.util.filechange.VSPFileChangeMonitorFactory;
import com.ibm.vespa.util.properties.VSPPropertyUtils;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements APCConfiguration using a file of name-value pairs. It uses the VESPA
 * VSPFileChangeMonitor mechanism to check for file modification, and will alert any subscribers
 * in the event that the configuration file changes.
 * 
 */
public class APCPropConfigurationImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCConfiguration, APCConfigurationWrite, VSPFileChangeCallback {
	
	private static final String fullClassName = APCPropConfigurationImpl.class.getName();
	
	private static final Logger logger = Logger.getLogger(fullClassName,null);
	
	private static final String PROP_NAME_DEF = "apc.properties";
	
	// Singleton plumbing
	private static APCPropConfigurationImpl instance = null;
	
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
	
	/**
	 * Retrieves the singleton instance of this class. The first caller's properties file
	 * name wins. If the propName parameter is null or empty, then PROP_NAME_DEF 
	 * is used instead. This method will fail fast if the
	 * properties file can't be subscribed to.
	 */
	synchronized public static APCPropConfigurationImpl getInstance(String propName) {
		return getInstanceFile(propName);
	}
	
	/**
	 * Retrieves the singleton instance of this class. The first caller's properties file
	 * name wins. If the propName parameter is null or empty, then PROP_NAME_DEF 
	 * is used instead. This method will fail fast if the
	 * properties file can't be subscribed to.
	 */
	synchronized public static APCPropConfigurationImpl getInstanceFile(String propName) {
		if(instance == null) {
			String toUse = null;
			if(propName == null || propName.length() == 0)
				toUse = PROP_NAME_DEF;
			else 
				toUse = propName;
			
			instance = new APCPropConfigurationImpl(toUse);
			
			singletonHelper.reset(instance);
		}
		
		// inc() runs on every call, not only when the instance is created, so each getInstance
		// call should be matched by one unhook().
		singletonHelper.inc();
		
		return instance;
	}	
	
	/**
	 * Retrieves the singleton instance of this class, reading the
	 * properties from propURL.
	 * This method will behave in exactly the same way as getInstanceFile()
	 * if the propURL parameter is null.
	 */
	synchronized public static APCPropConfigurationImpl getInstanceURL(URL propURL) {
		if (propURL == null)
			return getInstanceFile(null);
		
		// If an instance already exists, the URL is ignored and the existing instance is returned,
		// whichever source built it.
		if(instance == null) {
			instance = new APCPropConfigurationImpl(propURL);
			singletonHelper.reset(instance);
		}
		
		singletonHelper.inc();
		
		return instance;
	}
	
	public void unhook() {
		// Uses the same class lock as the static getInstance methods, so dec() never interleaves
		// with inc() or reset().
		synchronized(APCPropConfigurationImpl.class) {
			singletonHelper.dec();
		}
	}

	public void reallyUnhook() {
		String mtdName = "reallyUnhook";
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"reallyUnhook");
		
		// remove this class from the file change monitor list
		if(fileMonitor != null)
			fileMonitor.unsubscribe(propertiesFileName, this);
		
		synchronized(confListeners) {
			confListeners.clear();
			propListeners.clear();
		}
		// Clearing the static lets the next getInstance call build a fresh instance and re-read
		// its source.
		instance = null;
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"reallyUnhook");
	}

	private final VSPFileChangeMonitor fileMonitor;
	
	private final String propertiesFileName;
	
	private final Properties defaultProperties;
	
	private final Map<String, VSPConfigOption<?>> configOptions = VSPGenericsHelpers.newHashMap();
	
	private final Collection<APCConfigurationListener> confListeners = VSPGenericsHelpers.newHashSet();
	
	/**
	 * Told of each changed property, under the lock of confListeners.
	 */
	private final Collection<VSPConfigurationListener> propListeners = VSPGenericsHelpers.newHashSet();
	
	/**
	 * For properties which do not correspond to any known configuration option.
	 */
	private final Map<String, String> miscProperties = VSPGenericsHelpers.newConcurrentHashMap();
	
	/**
	 * Registers the known configuration options and fills defaultProperties
	 * with their default values.
	 */
	private void sharedConstructor() {
		// These names are also the keys expected in the properties file, and they differ from the
		// getter names. For example, "minControlCycleLength" backs getInterCycleSleepMS, whose
		// default is 60000.
		Collection<VSPConfigOption<?>> tmpHelper = VSPGenericsHelpers.newHashSet();
		
		// Add seeds
		tmpHelper.add(new VSPConfigBoolean("considerPower",false));
		
		tmpHelper.add(new VSPConfigLong("configChangeWindowSeconds", APCConfigurationConstants.DEFAULT_CONFIG_CHANGE_WINDOW_LENGTH_MS));
		
		tmpHelper.add(new VSPConfigLong("minControlCycleLength", APCConfigurationConstants.DEFAULT_INTER_CYCLE_SLEEP_MS));
		
		tmpHelper.add(new VSPConfigLong("vvOperationTimeoutSeconds", APCConfigurationConstants.DEFAULT_VV_OPERATION_TIMEOUT_MS));

		tmpHelper.add(new VSPConfigBoolean("maintenanceModeOnOperationFail",APCConfigurationConstants.DEFAULT_MAINT_MODE_ON_OP_FAIL));
		
		tmpHelper.add(new VSPConfigBoolean("unsetMaintenanceModeAfterStart",APCConfigurationConstants.DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED));
		
		tmpHelper.add(new VSPConfigBoolean("neverChangeAnything",APCConfigurationConstants.DEFAULT_NEVER_CHANGE_ANYTHING));
		
		tmpHelper.add(new VSPConfigBoolean("isEnabled",true));

		tmpHelper.add(new VSPConfigLong("afterChangeControlCycleLength", APCPropConfigurationConstants.DEFAULT_AFTER_CHANGE_SLEEP_MS));

		tmpHelper.add(new VSPConfigLong("xdOperationTimeout", APCPropConfigurationConstants.DEFAULT_XD_OPERATION_TIMEOUT_MS));

		tmpHelper.add(new VSPConfigLong("approvalTimeout", APCPropConfigurationConstants.DEFAULT_APPROVAL_TIMEOUT_MS));

		for(VSPConfigOption<?> o : tmpHelper) {
			configOptions.put(o.getName(), o);
		}
		
		// Stash a defaults-filled Properties to act as a defaults base.
		for(VSPConfigOption<?> o : configOptions.values()) {
			// Used both as the defaults layer for loaded Properties and as the input to
			// resetToDefaults.
			defaultProperties.setProperty(o.getName(), o.getDefaultAsString());
		}
	}
		
	private APCPropConfigurationImpl(String propName) {
		defaultProperties = new Properties();
		
		// Options and defaults must exist before subscribing, because a file event processes
		// properties against configOptions.
		sharedConstructor();

		// fileSystemEvent also locks this, so a callback on another thread waits until
		// propertiesFileName is assigned.
		synchronized(this) {
			
			fileMonitor = VSPFileChangeMonitorFactory.getFileChangeMonitor(APCEnvironmentHolder.getEnvironment().accessTimeBridge());
			fileMonitor.checkEveryS(10);
					
			try {
				propertiesFileName = fileMonitor.subscribe(propName, this);
			} catch (IOException ie) {
				// The exception escapes before instance is assigned, so getInstance fails and a
				// later call retries construction.
				throw new RuntimeException(ie);
			}
		}
	}
	
	private APCPropConfigurationImpl(URL propURL) {
		defaultProperties = new Properties();
		
		sharedConstructor();

		// A URL source is read once. With no monitor, later changes to it are never picked up.
		Map<String, String> before = snapshotProperties();
		reInhalePropertiesURL(propURL);
		
		this.fileMonitor = null;
		this.propertiesFileName = null;
		
		// This runs on a brand-new instance, so no listener can be subscribed yet and no thread is
		// started.
		notifySubscribers(before);
	}
	
	/**
	 * The getters lock this, like fileSystemEvent, so they never read an option while a reload is
	 * updating it.
	 */
	public synchronized boolean considerPower() {
		// We can do this because we init'd the bools in the sharedConstructor()
		return (Boolean) configOptions.get("considerPower").get();
	}

	public synchronized long getConfigChangeWindowLengthMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("configChangeWindowSeconds").get();
	}

	public synchronized long getInterCycleSleepMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("minControlCycleLength").get();
	}

	public synchronized long getXDVVOperationTimeoutMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("vvOperationTimeoutSeconds").get();
	}
	
	public synchronized boolean getMaintModeOnStartFail() {
		// We can do this because we init'd the bools in the sharedConstructor()
		return (Boolean) configOptions.get("maintenanceModeOnOperationFail").get();
	}

	public synchronized boolean getMaintModeOffStartDetected() {
		// We can do this because we init'd the bools in the sharedConstructor()
		return (Boolean) configOptions.get("unsetMaintenanceModeAfterStart").get();
	}
	
	public synchronized boolean getNeverChangeAnything() {
		// We can do this because we init'd the bools in the sharedConstructor()
		return (Boolean) configOptions.get("neverChangeAnything").get();
	}

	public synchronized long getAfterChangeSleepMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("afterChangeControlCycleLength").get();
	}

	public synchronized long getApprovalTimeoutMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("approvalTimeout").get();
	}
	
	public synchronized boolean getIsAPCEnabled() {
		// We can do this because we init'd the bools in the sharedConstructor()
		return (Boolean) configOptions.get("isEnabled").get();
	}

	public synchronized long getXDOperationTimeoutMS() {
		// We can do this because we init'd the longs in the sharedConstructor()
		return (Long) configOptions.get("xdOperationTimeout").get();
	}

	/**
	 * The value goes through its string form, the same path a file value takes. A later reload
	 * whose file contains this key replaces it.
	 */
	public synchronized void setAfterChangeSleepMS(long newMS) {
		configOptions.get("afterChangeControlCycleLength").setFromString(Long.valueOf(newMS).toString());
	}

	public synchronized void setApprovalTimeoutMS(long newMS) {
		configOptions.get("approvalTimeout").setFromString(Long.valueOf(newMS).toString());
	}

	public synchronized void setMaintModeOnStartFail(boolean newMaint) {
		configOptions.get("maintenanceModeOnOperationFail").setFromString(Boolean.valueOf(newMaint).toString());
	}
	
    public synchronized void setXDOperationTimeoutMS(long newMS) {
		configOptions.get("xdOperationTimeout").setFromString(Long.valueOf(newMS).toString());
	}
    
    /**
     * miscProperties is concurrent, so no lock is taken here. The returned view is live, and
     * during a reload a reader can briefly see it empty or partly refilled.
     */
    public String getArbitraryConfigurationParameter(String paramName) {
    	return miscProperties.get(paramName);
    }
    
    public Map<String, String> getArbitraryConfigurationParameters() {
    	return Collections.unmodifiableMap(miscProperties);
    }

	public long getMaxInterCycleSleepMS() {
		// We make this simple now.
		long one = getInterCycleSleepMS();
		long two = getAfterChangeSleepMS();
		
		return Math.max(one, two);
	}

	public String getAPCMbeanString(String cellName) {
		return "WebSphere:*,type=" + getMBeanName() + ",cell=" + cellName;
	}
	
	public String getAPCNameForMsgs(String cellName) {
		return "PC [" + cellName + "]";
	}

	
	public String getMBeanName() {
		return "PlacementControllerMBean";
	}
	
	public synchronized void fileSystemEvent(String name, File f, VSPFileChangeCallback.VSPFileChangeType type) {
		String mtdName = "fileSystemEvent";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"fileSystemEvent",type); 
		
		// XXX -- I'm not filtering on type because I don't know why I would.
		
		// Try to inhale the file contents
		Map<String, String> before = snapshotProperties();
		boolean didChangeAnything = reInhalePropertiesFile(f);
		
		if(didChangeAnything) {
			if(logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER,fullClassName,mtdName,"Configuration changes detected, notifying subscribers.");
			
			notifySubscribers(before);
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"fileSystemEvent");		
	}

	private boolean reInhalePropertiesFile(File f) {
		String mtdName = "reInhalePropertiesFile";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"reInhalePropertiesFile"); 
		
		boolean retVal = false;
		
		// A deleted or unreadable file puts every known option back to its default.
		if(!f.canRead()) {
			retVal = resetToDefaults();
		} else {
			boolean inhaled = false;
			// Layered over defaultProperties, so getProperty falls back to defaults for keys
			// missing from the file.
			Properties props = new Properties(defaultProperties);
			try {
				InputStream is = new FileInputStream(f);
				inhaled = reInhalePropertiesStream(is, props);
			} catch (IOException ioe) {
				FFDCShim.processException(ioe,fullClassName,"248");
			}
			
			if(!inhaled) {
				if(logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER,fullClassName,mtdName,"Could not read " + f.getAbsolutePath() + ", resetting to defaults.");
				retVal = resetToDefaults();
			} else {
				retVal = processProperties(props);
			}
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"reInhalePropertiesFile", retVal);
		
		return retVal;
	}
	
	/**
	 * Inhales properties from a URL.
	 * This is used during the construction of a new instance.
	 * @param url	a non-null URL from which to inhale properties
	 * @return	the result of processing the inhaled (or default) properties
	 */
	private boolean reInhalePropertiesURL(URL url) {
		String mtdName = "reInhalePropertiesURL";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"reInhalePropertiesURL"); 
		
		boolean retVal = false;
		boolean inhaled = false;
		Properties props = new Properties(defaultProperties);
		try {
			InputStream is = url.openConnection().getInputStream();
			inhaled = reInhalePropertiesStream(is, props);
		} catch (IOException ioe) {
			FFDCShim.processException(ioe,fullClassName,"248");
		}
		
		if(!inhaled) {
			if(logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER,fullClassName,mtdName,"Could not read " + url.toString() + ", resetting to defaults.");
			retVal = resetToDefaults();
		} else {
			retVal = processProperties(props);
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"reInhalePropertiesURL", retVal);
		
		return retVal;
	}
	
	private boolean reInhalePropertiesStream(InputStream is, Properties props) {
		String mtdName = "reInhalePropertiesStream";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"reInhalePropertiesStream"); 
		
		boolean retVal = false;
		
		try {
			// The stream is closed here on both success and failure, so callers hand over
			// ownership of it.
			props.load(is);
			retVal = true;
		} catch (IOException ioe) {
			FFDCShim.processException(ioe, fullClassName, "248");
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException ioe2) {}
			}
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"reInhalePropertiesStream", retVal);		
		
		return retVal;
	}
	

	private boolean resetToDefaults() {
		String mtdName = "resetToDefaults";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"resetToDefaults"); 
		
		// defaultProperties holds only known option keys, so a reset also empties miscProperties.
		boolean retVal = processProperties(defaultProperties);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"resetToDefaults", retVal);
		
		return retVal;
	}


	private boolean processProperties(Properties props) {
		String mtdName = "processProperties";
		
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"processProperties"); 
		
		boolean retVal = true;
		
		// Cleared before refilling, so keys removed from the file disappear from the arbitrary
		// parameters.
		miscProperties.clear();
		
		// entrySet holds only keys loaded directly, not the defaults layer. A known option absent
		// from the file therefore keeps its current value.
		for(Map.Entry<Object, Object> e : props.entrySet()){
			// Non-String keys or values are skipped. Properties.load itself yields only strings.
			if(e.getKey() instanceof String && e.getValue() instanceof String) {
				String propName = (String) e.getKey();
				String propVal = (String) e.getValue();
				
				VSPConfigOption<?> conf = configOptions.get(propName);

				if (conf != null) {				
					conf.setFromString(propVal);
				} else {	
					try {
						miscProperties.put(propName, propVal);
						if(logger.isLoggable(Level.FINER))
							logger.logp(Level.FINER,fullClassName,mtdName,"Caching miscellaneous APC property: " + propName + " == " + propVal);
					} catch (NumberFormatException nfe) {
						if(logger.isLoggable(Level.FINER))
							logger.logp(Level.FINER,fullClassName,mtdName,"Caught NFE trying to set '" + e.getKey() + "' to: " + e.getValue());
					}
				}
			}
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"processProperties", retVal);
		
		return retVal;
	}
		
	/**
	 * @return every property's current value: the known options and the miscellaneous ones
	 */
	private synchronized Map<String, String> snapshotProperties() {
		Map<String, String> retVal = VSPGenericsHelpers.newHashMap(miscProperties);
		for(VSPConfigOption<?> o : configOptions.values()) {
			retVal.put(o.getName(), String.valueOf(o.get()));
		}
		return retVal;
	}

	private void notifySubscribers(Map<String, String> before) {
		final Map<String, String> after = snapshotProperties();
		final Map<String, String> changed = VSPGenericsHelpers.newHashMap();
		for(String key : before.keySet()) {
			if(!after.containsKey(key))
				changed.put(key, null);
		}
		for(Map.Entry<String, String> e : after.entrySet()) {
			if(!e.getValue().equals(before.get(e.getKey())))
				changed.put(e.getKey(), e.getValue());
		}
		synchronized(confListeners) {
			for(final VSPConfigurationListener listener : propListeners) {
				// Like the listeners below, each is told on its own thread.
				new Thread(new Runnable() {
					public void run() {
						for(Map.Entry<String, String> e : changed.entrySet()) {
							listener.configChanged(APCPropConfigurationImpl.this, e.getKey(), e.getValue());
						}
					}
				}).start();
			}
			for(final APCConfigurationListener listener : confListeners) {
				// Each listener gets its own thread, so a slow listener cannot hold confListeners
				// or block the reload. Listeners may run in any order, and possibly after a later
				// reload.
				new Thread(new Runnable() {
					public void run() {
						listener.configChanged(APCPropConfigurationImpl.this);
					}
				}).start();
			}
		}
	}
	
	public void subscribe(APCConfigurationListener listener) {
		synchronized(confListeners) {
			// A set, so subscribing an equal listener twice registers it once and it is notified
			// once.
			confListeners.add(listener);
		}
	}

	public void unsubscribe(APCConfigurationListener listener) {
		synchronized(confListeners) {
			confListeners.remove(listener);
		}
	}

	public void subscribe(VSPConfigurationListener listener) {
		synchronized(confListeners) {
			propListeners.add(listener);
		}
	}

	/**
	 * @return the value of a known option, else the miscellaneous property, else null
	 */
	public synchronized String getProperty(String key) {
		VSPConfigOption<?> o = configOptions.get(key);
		return o != null ? String.valueOf(o.get()) : miscProperties.get(key);
	}

	public Collection<String> getKeysInNameSpace(String namespace) {
		Collection<String> retVal = VSPGenericsHelpers.newArrayList();
		for(String key : snapshotProperties().keySet()) {
			if(VSPPropertyUtils.isPropertyInNamespace(key, namespace))
				retVal.add(key);
		}
		return retVal;
	}
	
}
