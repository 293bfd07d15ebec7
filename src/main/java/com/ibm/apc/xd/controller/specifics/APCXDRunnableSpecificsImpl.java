/*
 * Supplies the XD-specific hooks that the controller's run loop calls at fixed points: at
 * construction, per run, per loop, around each sleep, and after each placement decision. topOfRun
 * fetches the map manager, a task notification handler and the outbound map modifiers, and
 * bottomOfRun releases them in turn. createAwakers needs that map manager, so it must run after
 * topOfRun. It wires awakers to the two awakees and records them in two sets that the inhibit,
 * permit and destroy methods walk. The gate network comes from a comma-separated custom property
 * on the placement controller config, with one JMX interactor built per listed name, all tagged
 * with this process's local APC ID.
 */
package com.ibm.apc.xd.controller.specifics;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.awake.impls.APCConfigChangeAwaker;
import com.ibm.apc.controller.APCBrainOnRamp;
import com.ibm.apc.controller.APCChangeMaker;
import com.ibm.apc.controller.gate.APCGateClient;
import com.ibm.apc.controller.gate.APCGateHelpers;
import com.ibm.apc.controller.gate.APCGateInteractor;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.controller.mapbuild.APCConstraintPruner;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsAbstract;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.ffdc.FFDCShim;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.xd.awake.APCXDChangeAwaker;
import com.ibm.apc.xd.awake.APCXDLSAwaker;
import com.ibm.apc.xd.awake.APCXDMPAwaker;
import com.ibm.apc.xd.controller.constants.APCXDControllerConstants;
import com.ibm.apc.xd.controller.gate.APCGateInteractorJMXImpl;
import com.ibm.apc.xd.helpers.APCXDConfigAPCSensor;
import com.ibm.apc.xd.helpers.APCXDDiscoveryHelper;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.helpers.APCXDMapHelper;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.stats.sender.APCXDPlaceStatsSender;
import com.ibm.apc.xd.task.APCXDTaskNotificationHandler;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDRunnableSpecificsImpl extends APCRunnableSpecificsAbstract implements APCRunnableSpecifics
{
	private static final String fullClassName = APCXDRunnableSpecificsImpl.class.getName(); 
	private static final String className = "APCXDRunnableSpecificsImpl";
    private static final Logger logger = Logger.getLogger(fullClassName, APCXDControllerConstants.RESOURCE_BUNDLE_NAME);


	private final APCMsgFormatter msgFormatter;


	/** name of the custom the property for defining gate network
	 * members. Member name are comma separated without spaces
	 */
	private static final String GATE_NETWORK_CP = "OverlappingCells";


	/**
	 * Built once per class load from the hosting cell name, an underscore and a random number, so
	 * every instance and both gate endpoints share it; a cell named cellA with a random draw of
	 * 4321 gives cellA_4321.
	 */
	private static final String localAPCID = APCXDHelpers.getHostingCellName()+ "_" + APCGateHelpers.getRandom(0, 100000);
	public static String getLocalAPCID() {
		return localAPCID;
	}

	/**
	 * Both are created lazily by their getters, each with a null first argument and the local APC
	 * ID.
	 */
	private APCGateClient myGateNetClient = null;
	private APCGateServer myGateNetServer = null;


    /**
     * Filled by addAwaker and read only in createAwakers, so an awaker added after that call is
     * not wired to any awakee until createAwakers runs again.
     */
    private final Collection<APCAwaker> customAwakers = GenericsHelpers.newHashSet();

    /**
     * allAwakers holds every awaker created and is what destroyAwakers walks. blackedOutAwakers is
     * the subset that inhibitAwakes and permitAwakes toggle, and it leaves out the load spreader
     * awaker.
     */
    final Collection<APCAwaker> allAwakers = GenericsHelpers.newHashSet();
    final Collection<APCAwaker> blackedOutAwakers = GenericsHelpers.newHashSet();

    /**
     * These three are set in topOfRun and cleared to null in bottomOfRun, which null-checks each
     * before releasing it.
     */
    private APCXDTaskNotificationHandler apcXDTaskHandler = null;

    private APCXDMapManager xdMapManager = null;

    private Collection<APCModifier<APCBrainOnRamp>> outXDMods = null;


	private APCXDDiscoveryHelper discoHelper;

	public APCXDRunnableSpecificsImpl()
	{
		// Discovery activation failures are caught and reported, so construction always completes.
		// stopRequested later deactivates whatever helper was obtained here.
		this.msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();

		// Begin discovery helper
		try {
			discoHelper = APCXDDiscoveryHelper.getInstance();
			if (discoHelper != null) {
				discoHelper.activate();
			}
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST))
            	logger.logp(Level.FINEST, className, "CTOR",
            			"Caught exception registering with Discovery mbean; exception=" + t, t);
            FFDCShim.processException(t, fullClassName, "283");

		}
	}

	/**
	 * Allows custom APCAwaker to be registered prior to APC run.
	 *
	 * @param awaker
	 */
	public void addAwaker(APCAwaker awaker) {
		// Must be called before createAwakers to take effect; see customAwakers.
		this.customAwakers.add(awaker);
	}

	public APCGateServer getGateNetServer() {
		if (null == myGateNetServer)
			myGateNetServer = new APCGateServer(null, getLocalAPCID());

		return myGateNetServer;
	}
	public APCGateClient getGateNetClient() {
		if (null == myGateNetClient)
			myGateNetClient = new APCGateClient(null, getLocalAPCID());
		
		return myGateNetClient;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#topOfRun()
	 */
	public void topOfRun()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "topOfRun");

		this.xdMapManager = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();

	    // Create notification handler.
        try {
	    this.apcXDTaskHandler = new APCXDTaskNotificationHandler(1);
	    this.apcXDTaskHandler.enable();
        } catch (Throwable t) {
        	// If creation or enable throws, the handler field may stay null or hold a handler that
        	// was never enabled; bottomOfRun copes with both since it only null-checks.
        	FFDCShim.processException(t, fullClassName, "282" );
        }

        // Uses the map manager fetched above, so the order of these two fetches matters.
        this.outXDMods = APCEnvironmentHolder.getEnvironment().getXDOutboundMapVisitors(this.xdMapManager);

        if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "topOfRun");
	}



	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#createAwakers(com.ibm.apc.awake.APCAwakee, com.ibm.apc.awake.APCAwakee)
	 */
	public void createAwakers(APCAwakee lsAwakee, APCAwakee changeAwakee)
	{

	    if (logger.isLoggable(Level.FINER))
			logger.entering(className, "createAwakers");

	    // Change awaker.
	    APCAwaker changeAwaker = new APCXDChangeAwaker(this.xdMapManager);
	    // The change, config-change and managed-process awakers all wake changeAwakee and join the
	    // blackout set, so inhibitAwakes silences all three.
	    changeAwaker.addAwakee(changeAwakee);
	    allAwakers.add(changeAwaker);
	    blackedOutAwakers.add(changeAwaker);

	    // Config change awaker.
	    APCAwaker configAwaker = new APCConfigChangeAwaker();
	    configAwaker.addAwakee(changeAwakee);
	    allAwakers.add(configAwaker);
	    blackedOutAwakers.add(configAwaker);

	    // Managed process awaker.
	    APCAwaker mpAwaker = new APCXDMPAwaker(this.xdMapManager);
	    mpAwaker.addAwakee(changeAwakee);
	    allAwakers.add(mpAwaker);
	    blackedOutAwakers.add(mpAwaker);

	    // Load spreader awaker.
	    APCAwaker lsAwaker = new APCXDLSAwaker(this.xdMapManager);
	    // The load spreader awaker wakes lsAwakee and is deliberately kept out of
	    // blackedOutAwakers, so it still fires while the others are inhibited.
	    lsAwaker.addAwakee(lsAwakee);
	    allAwakers.add(lsAwaker);

	    // Special custom awakes - to provide awakees for custom awakers as
	    // they are added.
	    for (APCAwaker customAwaker : this.customAwakers) {
	    	// Custom awakers wake lsAwakee like the load spreader awaker, but unlike it they are
	    	// blacked out along with the change awakers.
	    	customAwaker.addAwakee(lsAwakee);
			allAwakers.add(customAwaker);
			blackedOutAwakers.add(customAwaker);
	    }

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "createAwakers");
	}


	public void inhibitAwakes()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "inhibitAwakes");

		// Touches only the blackout subset; permitAwakes undoes this over the same set.
		for (APCAwaker blackedOutAwaker : blackedOutAwakers)
		{
			blackedOutAwaker.inhibitAwake();
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "inhibitAwakes");
	}

	public void permitAwakes()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "permitAwakes");

		for (APCAwaker blackedOutAwaker : blackedOutAwakers)
		{
			blackedOutAwaker.permitAwake();
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "permitAwakes");
	}

	public void destroyAwakers()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "destroyAwakers");
		for (APCAwaker awaker : allAwakers)
		{
			// Only detaches awakees; the awakers stay in both sets.
			awaker.removeAllAwakees();
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "destroyAwakers");
	}


	public void bottomOfRun()	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "bottomOfRun");

	    try {

	    	// Dispose of the task handler.
	        if (null != this.apcXDTaskHandler) {
		        // If disable throws, the field keeps its reference, but the catch is local so the
		        // map manager and modifiers below are still released.
		        this.apcXDTaskHandler.disable();
		        this.apcXDTaskHandler = null;
	        }
	    } catch (Throwable t) {
        	FFDCShim.processException(t, fullClassName, "248");
	    }
	    if (null != this.xdMapManager)
	    {
	        this.xdMapManager.unhook();
	        this.xdMapManager = null;
	    }

	    if (null != this.outXDMods)
	    {
	        // Each outbound modifier is unhooked on its own, skipping null entries, before the
	        // collection reference is dropped.
	        for (Iterator<APCModifier<APCBrainOnRamp>> iter = this.outXDMods.iterator(); iter.hasNext();)
	        {
	            APCModifier<APCBrainOnRamp> modifier = iter.next();
	            if (null != modifier)
	                modifier.unhook();
	        }
	        this.outXDMods = null;
	    }

	    if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "bottomOfRun");
	}

	public Collection<APCGateInteractor> getGateInteractors()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "getGateInteractors");

		// Yields an empty list when no config or no property is found, giving no interactors. It
		// reads myGateNetClient directly rather than through getGateNetClient, so the client must
		// already exist. For example, the value cellB,cellC gives two interactors.
		List<String> gateNetworkSpec = getGateNetworkSpec();
		List<APCGateInteractor> gateNetwork = GenericsHelpers.newArrayList();

		for (String gate : gateNetworkSpec) {
			gateNetwork.add(new APCGateInteractorJMXImpl(myGateNetClient.getMyAPCID(), gate));
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "getGateInteractors", gateNetwork);
		return gateNetwork;
	}

	public void topOfLoop()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "topOfLoop");

		// Always need to refresh things that are time based
		APCConstraintPruner.refreshAll();

		//TODO instrument something useful
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINEST, className, "topOfLoop", "APCXDTaskProgressTracker=" +
						APCEnvironmentHolder.getEnvironment().accessTaskProgressTracker());


		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "topOfLoop");
	}
	/**
	 * A value of -1 means no sleep is being tracked; startingBetweenCycleSleep sets all three and
	 * endingBetweenCycleSleep resets them.
	 */
	private long sleepStartTime = -1;
	private long sleepTimeMS = -1;
	private boolean isFirstSleep = false;
	public void startingBetweenCycleSleep(long timeOutInMillis, boolean isFirst)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "startingBetweenCycleSleep");
		this.sleepStartTime = System.currentTimeMillis();
		this.sleepTimeMS = timeOutInMillis;
		this.isFirstSleep = isFirst;
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "startingBetweenCycleSleep");
	}
	public long endingBetweenCycleSleep(boolean wasWoken) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "endingBetweenCycleSleep");
		// Stays 0 throughout, so the reset below runs on every call and the method returns 0.
		long remainingSleepTime = 0;
		
		if (wasWoken) {
			// Only acts when a matching startingBetweenCycleSleep recorded a start time and a
			// timeout; a wake on the first sleep logs nothing.
			if (sleepStartTime >= 0 && sleepTimeMS >=0) {
				if (isFirstSleep) {
					// Don't log message on start
					// TODO Could output message of first sleep
				} else {
					// Logs the real-time wake message when more than 180000 ms have passed since
					// the sleep began, or when the planned sleep was under 180000 ms. With a
					// 600000 ms sleep woken after 60000 ms, neither test holds and nothing is
					// logged. The same sleep woken after 200000 ms logs, and so does a 120000 ms
					// sleep woken after any time.
					if ((System.currentTimeMillis() - sleepStartTime) > (3 * 60 * 1000) ||
							sleepTimeMS < (3 * 60 * 1000)) {
						if (logger.isLoggable(Level.INFO))
							logger.log(Level.INFO, this.msgFormatter.formatMessage("PC_RealTimeWakeUp"), new Object[0]);
					}
				}
			}
		}
		
		if (remainingSleepTime <= 0) {
			sleepStartTime = -1;
			sleepTimeMS = -1;
			isFirstSleep = false;
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "endingBetweenCycleSleep", remainingSleepTime);

		return remainingSleepTime;
	}

	public void stopRequested()
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "stopRequested");
		try {
			if (discoHelper != null) {
				// Failures are caught and reported so a stop request always returns normally.
				this.discoHelper.deactivate();
			}
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST))
            	logger.logp(Level.FINEST, className, "stopRequested",
            			"Caught exception calling DiscoveryHelper.deactivate(); exception=" + t, t);
        	FFDCShim.processException(t, fullClassName, "284");
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "stopRequested");
	}

	public void awakeRequested()
	{
		// No-op.
	}

	public void justAfterBrain(PlaceMap inputMap, PlaceMap outputMap) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "justAfterBrain");

		// A fresh sender is made per cycle from the map manager obtained in topOfRun.
		final APCXDPlaceStatsSender statsSender = new APCXDPlaceStatsSender(xdMapManager);
		statsSender.sendStats(inputMap, outputMap);

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "justAfterBrain");
	}

	public void changesAreNecessary(PlaceMap inputMap, PlaceMap outputMap, Pretexts debugAnnotations, APCChangeMaker changeMaker)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "changesAreNecessary");
		try {
	        // Dumping and placement logging sit in separate try blocks, so a failure in one still
	        // lets the other run and neither reaches the caller.
	        APCXDMapHelper helper = APCXDMapHelper.getInstance();
	        if (helper.isDumpEnabled()) {
	            helper.dumpFormattedMap(inputMap, "Input");
		        helper.dumpFormattedMap(outputMap, "Output");
	        }
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST)) {
            	logger.logp(Level.FINEST, className, "changesAreNecessary",
            			"Caught exception dumping formatted place map; exception=" + t, t);
            }
            FFDCShim.processException(t, fullClassName, "126" );
		}

		try {
	        APCXDMapHelper pllogHelper = APCXDMapHelper.getInstance();
	        if (pllogHelper.isPlacementLogEnabled()) {
		        pllogHelper.logPlacementInput(inputMap, className, "changesAreNecessary");
		        pllogHelper.logPlacementOutput(outputMap, debugAnnotations,
		        								className, "changesAreNecessary");
		    }
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST)) {
            	logger.logp(Level.FINEST, className, "changesAreNecessary",
            			"Caught exception dumping to placement log; exception=" + t, t);
            }
            FFDCShim.processException(t, fullClassName, "127" );
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "changesAreNecessary");

	}

	public void noChangesAreNecessary(PlaceMap inputMap, PlaceMap outputMap, APCChangeMaker changeMaker)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "noChangesAreNecessary");

		try {
	        APCXDMapHelper helper = APCXDMapHelper.getInstance();
	        if (helper.isDumpEnabled()) {
	            helper.dumpFormattedMap(inputMap, "Input");
		        // With no changes there is no output map to show, so null is passed for the Output
		        // dump.
		        helper.dumpFormattedMap(null, "Output");
	        }
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST)) {
            	logger.logp(Level.FINEST, className, "noChangesAreNecessary",
            			"Caught exception dumping formatted place map; exception=" + t, t);
            }
            FFDCShim.processException(t, fullClassName, "126" );
		}

		try {
	        APCXDMapHelper pllogHelper = APCXDMapHelper.getInstance();
	        if (pllogHelper.isPlacementLogEnabled()) {
		        pllogHelper.logPlacementInput(inputMap, className, "noChangesAreNecessary");
		        // Records that this cycle produced no placement changes, in place of the output
		        // map and annotations logged by changesAreNecessary.
		        pllogHelper.logPlacementOutputNoChanges(className, "noChangesAreNecessary");
			}
		} catch (Throwable t) {
            if (logger.isLoggable(Level.FINEST)) {
            	logger.logp(Level.FINEST, className, "noChangesAreNecessary",
            			"Caught exception dumping to placement log; exception=" + t, t);
            }
            FFDCShim.processException(t, fullClassName, "128" );
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "noChangesAreNecessary");

	}


	private List<String> getGateNetworkSpec() {
		List<String> gateNetwork = GenericsHelpers.newArrayList();

		AppPlacementController controller = null;
		try {
			// If reading the config throws, controller stays null and the method returns an empty
			// list.
			controller = APCXDConfigAPCSensor.getAPCConfig();
        } catch (Exception e) {
			FFDCShim.processException(e, fullClassName, "125" );

        }
		if (null != controller) {
			// We've got a controller
			String cpValue = APCXDConfigAPCSensor.getCustomProperty(controller, GATE_NETWORK_CP, null);
			if (null != cpValue && cpValue.length() > 0) {
				// We got it
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINEST, className, "getGateNetworkSpec",
					" Got gate network members property value: " + cpValue);

				// Split on commas with no trimming, so cellB, cellC yields a second entry with a
				// leading space. String.split also drops trailing empty entries, while an empty
				// entry between two commas is kept.
				String[] list = cpValue.split(",");

				for (int pos = 0; pos < list.length; pos++) {
					gateNetwork.add(list[pos]);
				}
			} else {
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINEST, className, "getGateNetworkSpec",
						" No remote gates configured.");
			}

		}

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINEST, className, "getGateNetworkSpec",
					" Got gate network members: " + gateNetwork.toString());

		return gateNetwork;
	}
}
