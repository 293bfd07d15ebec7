package com.ibm.apc.vv.bb;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides the configuration for the black box thing that we are hosting.
 * The list of hosting PMs is taken from the "BlackBoxPMs" configuration
 * parameter and refreshed whenever the configuration changes.
 */
public class APCVVBBConfigImpl 
implements 
VSPSingletonHelper.VSPSingletonUnhookCallback,
APCConfigurationListener {
	/**
	 * Our full class name.
	 */
	private static final String fullClassName = APCVVBBConfigImpl.class.getName();
	
	/**
	 * Our logger.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Whether to process the VM properties. Currently off.
	 */
	private static final boolean PROCESS_VM_PROPERTIES = false;
	
	/**
	 * Singleton instance of this class
	 */
	private static APCVVBBConfigImpl instance = null;
	
	/**
	 * Singleton helper class for this class
	 */
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

	
	/**
	 * The configuration source. Calls {@link #configChanged(APCConfiguration)}
	 * in response to a change in the configuration parameters.
	 */
	private final APCConfiguration apcConfigSensor;

	/**
	 * The current list of PMs that we are hosting
	 */
	private final Collection<String> currentBBhostingPMs = VSPGenericsHelpers.newHashSet();

	/**
	 * This is used solely to keep the code that checks whether the contents
	 * of the configuration parameter have changed simpler - it will only be
	 * set to a non-null value (equal to the relevant parameter's value)
	 * when said parameter has been processed.
	 */
	private String currentHostingPropValue = null;
	
	/**
	 * The current list of VMs to ignore
	 */
	private final Collection<String> currentIgnoreVMs = VSPGenericsHelpers.newHashSet();

	/**
	 * Ignore-list configuration parameter value that is in place
	 */
	private String currentIgnoreVMsPropValue = null;
	
	/**
	 * The current list of VMs that we are hosting
	 */
	private final Collection<String> currentVMs = VSPGenericsHelpers.newHashSet();

	/**
	 * VM hosting parameter value that is in place
	 */
	private String currentVMsPropValue = null;
	
	/**
	 * Returns the singleton object
	 * 
	 * @return singleton instance
	 */
	public static synchronized APCVVBBConfigImpl getInstance() {
		// The instance is created lazily on first use, and again after reallyUnhook has cleared
		// the field.
		if (instance == null) {
			instance = new APCVVBBConfigImpl();
			singletonHelper.reset(instance);
		}
		// Every call is counted, not just the first, so each caller should balance it with one
		// unhook().
		singletonHelper.inc();
		
		return instance;
	}

	/**
	 * Unhooks the class
	 */
	public void unhook() {
		// This locks the same monitor as the static synchronized getInstance, so inc and dec never
		// interleave.
		synchronized (APCVVBBConfigImpl.class) {
			singletonHelper.dec();
		}
	}

	/**
	 * Really unhooks the class - this is what you call if you are really
	 * really sure.
	 */
	public void reallyUnhook() {
		final String mtdName = "reallyUnhook";

		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, "reallyUnhook");

		// Unsubscribing first means no further configChanged calls arrive from this source once
		// the list below is cleared.
		this.apcConfigSensor.unsubscribe(this);
		this.apcConfigSensor.unhook();
		
		synchronized (this.currentBBhostingPMs) {
			this.currentHostingPropValue = null;
			this.currentBBhostingPMs.clear();
		}

		// With the field null, the next getInstance builds and subscribes a new instance.
		instance = null;
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, "reallyUnhook");
	}
	
	/**
	 * Starts up.
	 */
	private APCVVBBConfigImpl() {
		synchronized (this) {
			final String mtdName = "APCXDBBConfigImpl";
			if (logger.isLoggable(Level.FINER))
				logger.entering(fullClassName, "APCXDBBConfigImpl");

			apcConfigSensor = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
			
			// Subscribing happens before the initial apply, so a change made between the two is
			// not missed.
			apcConfigSensor.subscribe(this);
			
			// apply the initial configuration
			configChanged(apcConfigSensor);
		}
	}
	
	
	/**
	 * Returns the list of PMs that we are hosting.
	 * 
	 * @return see above
	 */
	public Collection<String> getBBhostingPMs() {
		// This returns a copy, so later configuration changes do not alter what the caller holds.
		synchronized (this.currentBBhostingPMs) {
			return Collections.unmodifiableCollection(VSPGenericsHelpers.newArrayList(this.currentBBhostingPMs));
		}
	}

	/**
	 * Returns the list of VMs that we are to ignore.
	 * 
	 * @return see above
	 */
	public Collection<String> getVMsToIgnore() {
		return Collections.unmodifiableCollection(VSPGenericsHelpers.newArrayList(this.currentIgnoreVMs));
	}

	/**
	 * Returns the list of VMs that we are hosting.
	 * 
	 * @return see above
	 */
	public Collection<String> getVMs() {
		return Collections.unmodifiableCollection(VSPGenericsHelpers.newArrayList(this.currentVMs));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.apc.configuration.APCConfigurationListener#configChanged(com.ibm.apc.configuration.APCConfiguration)
	 */
	public void configChanged(APCConfiguration newConfig) {
		final String mtdName = "configChanged";
		final Map<String, String> propList = newConfig.getArbitraryConfigurationParameters();
		
		final String newHostingPropValue = propList.get("BlackBoxPMs");
		String newIgnoreVMsPropValue = null;
		String newVMsPropValue = null;
		
		// The PM set also serves as the lock for currentHostingPropValue, which must change
		// together with it.
		synchronized (this.currentBBhostingPMs) {
			// A null or empty value clears the list, but only if a value was in place. When
			// nothing was in place, nothing changes.
			if ((newHostingPropValue == null || newHostingPropValue.length() == 0)
					&& this.currentHostingPropValue != null ) {
				// specifically empty
				this.currentBBhostingPMs.clear();
				this.currentHostingPropValue = null;

				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, fullClassName, mtdName, "Emptying BB-hosting PM list.");
			} else if ((newHostingPropValue != null && this.currentHostingPropValue == null
					|| (newHostingPropValue != null && this.currentHostingPropValue != null)
					) && newHostingPropValue.length() != 0
					&& !newHostingPropValue.equals(this.currentHostingPropValue)) {
				// processable: comma-separated list of PMs
				final String [] newPropBits = newHostingPropValue.split("[,]");

				// The list is rebuilt from scratch, so PMs missing from the new value are dropped.
				// Entries are kept untrimmed, e.g. "pm1, pm2" gives "pm1" and " pm2".
				this.currentBBhostingPMs.clear();
				for (final String n : newPropBits)
					this.currentBBhostingPMs.add(n);
				
				// The value is remembered so that an identical value on the next call is skipped.
				this.currentHostingPropValue = newHostingPropValue;

				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, fullClassName, mtdName,
							"New BB-hosting PM list: " + this.currentBBhostingPMs);
			}
		}
	}
}
