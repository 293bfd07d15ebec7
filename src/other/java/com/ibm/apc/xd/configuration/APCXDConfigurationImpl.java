/*
 * Holds the placement controller's current settings as one shared, reference-counted instance that
 * other code reads through simple getters. Two sensors push configuration objects into the two
 * configChanged methods. The first parses the controller's own fields and custom properties into
 * atomic values and a property map. The second caches the cell's custom properties. Each update
 * clears the combined property cache and starts one thread per registered listener to announce the
 * change. A nested list also records servers whose start failed, keyed by server, with the
 * detection time and any related task id.
 */
package com.ibm.apc.xd.configuration;

import com.ibm.apc.changes.APCTaskID;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.PrintUtils;
import com.ibm.apc.helpers.singleton.APCSingletonHelper;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.changes.changes.APCXDChangeDCAbstract;
import com.ibm.apc.xd.changes.tasks.APCXDActionCreators;
import com.ibm.apc.xd.configuration.constants.APCXDConfigurationConstants;
import com.ibm.apc.xd.helpers.APCXDConfigAPCSensor;
import com.ibm.apc.xd.helpers.APCXDConfigCellSensor;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;
import com.ibm.websphere.models.config.properties.Property;
import com.ibm.websphere.models.config.topology.cell.Cell;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The two sensor consumer interfaces are how configChanged gets called. The unhook callback
 * interface supplies reallyUnhook, which releases both sensors and drops the shared instance.
 */
public class APCXDConfigurationImpl implements 
    APCSingletonHelper.APCSingletonUnhookCallback, APCConfiguration, APCConfigurationWrite, 
    APCXDConfigAPCSensor.APCXDConfigAPCConsumer, APCXDConfigCellSensor.APCXDConfigCellConsumer {

    ////////////////////////////////////////////////////////////////////////////
    // Class Variables
    ////////////////////////////////////////////////////////////////////////////
    private static final String fullClassName = APCXDConfigurationImpl.class.getName();
    private static final String className = null;

    private static final Logger logger = Logger.getLogger(fullClassName,
            APCXDConfigurationConstants.RESOURCE_BUNDLE_NAME);

    private static final boolean DEFAULT_APC_ENABLED = true;
    private static final int DEFAULT_APPROVAL_TIMEOUT_MS = 60000;  // 60 seconds
    private static final int DEFAULT_OPERATION_TIMEOUT_MS = 60000;  // 60 seconds
    private static final int DEFAULT_AFTER_CHANGE_SLEEP_MS = 300000;  // 300 seconds
    /**
     * Negative, so the first non-negative sleep value given to setAfterChangeSleepMS or
     * setInterCycleSleepMS exceeds it and becomes the maximum.
     */
    private static final int DEFAULT_MAX_INTER_CYCLE_SLEEP_MS = -1000;

    /**
     * The shared instance is created lazily in getInstance and cleared in reallyUnhook.
     * getInstance and unhook both run under the class lock.
     */
    private static APCXDConfigurationImpl instance = null;
    /**
     * Counts the holders of the instance: getInstance increments it and unhook decrements it.
     */
    private static APCSingletonHelper singletonHelper = new APCSingletonHelper();
    
    ////////////////////////////////////////////////////////////////////////////
    // Non-volatile Variables
    ////////////////////////////////////////////////////////////////////////////
    private final AtomicLong interCycleSleepTimeMS = new AtomicLong(DEFAULT_APPROVAL_TIMEOUT_MS);
    private final AtomicBoolean apcEnabled = new AtomicBoolean(DEFAULT_APC_ENABLED);
    private final AtomicLong operationTimeoutMS = new AtomicLong(DEFAULT_OPERATION_TIMEOUT_MS);
    /**
     * The three last-value fields let a timeout or sleep setter log its INFO message only when the
     * value differs from the last logged one. They are plain longs, written only inside those
     * setters.
     */
    private long lastOperationTimeoutMS = 0;  // to protect against multiple gratuitous messages
    private final AtomicLong vvoperationTimeoutMS = new AtomicLong(600000);
    private final AtomicLong approvalTimeoutMS = new AtomicLong(DEFAULT_APPROVAL_TIMEOUT_MS);
    private long lastApprovalTimeoutMS = 0;  // to protect agains multiple gratuitous messages
    private final AtomicLong afterChangeSleepTimeMS = new AtomicLong(DEFAULT_AFTER_CHANGE_SLEEP_MS);
    private long lastAfterChangeSleepTimeMS = 0;  // to protect against multiple gratuitious messages
    private final AtomicLong configChangeWindowLengthMS = new AtomicLong(5000);
    private final AtomicLong maxInterCycleSleepMS = new AtomicLong(DEFAULT_MAX_INTER_CYCLE_SLEEP_MS);
    private final AtomicBoolean considerPower = new AtomicBoolean(false);
    private final AtomicBoolean maintAfterStartFail = new AtomicBoolean(APCXDConfigurationConstants.DEFAULT_MAINT_MODE_ON_OP_FAIL.booleanValue());
    private final AtomicBoolean unsetMaintModeAfterStartDetected = new AtomicBoolean(APCXDConfigurationConstants.DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED.booleanValue());

    /**
     * Holds the APC custom properties that configChanged(AppPlacementController) does not
     * recognise by name. It is cleared and refilled on every APC update.
     */
    private final Map<String /* propertyName */,String /* propertyValue */> miscAPCProperties =  GenericsHelpers.newConcurrentHashMap();
    /**
     * Holds every cell custom property, unfiltered. It is cleared and refilled on every cell
     * update.
     */
    private final Map<String /* propertyName */,String /* propertyValue */> miscCellProperties = GenericsHelpers.newConcurrentHashMap();
    /**
     * Lazily built union of the two maps above. Both configChanged methods reset it to null so
     * that the next getArbitraryConfigurationParameters call rebuilds it.
     */
    private Map<String /* propertyName */,String /* propertyValue */> miscCombinedProperties = null;

    private final APCXDConfigAPCSensor apcConfigSensor;
    private final APCXDConfigCellSensor cellConfigSensor;

    /**
     * One list of failed server starts per configuration instance, handed out by
     * getListOfFailedServers.
     */
    private final ListOfFailedServerStarts listOfFailedServerStarts = new ListOfFailedServerStarts();

    /**
     * A set, so adding the same listener twice registers it once. Access is guarded by locking the
     * set itself.
     */
    private final Collection<APCConfigurationListener> confListeners = GenericsHelpers.newHashSet();

    private final APCMsgFormatter msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();

    ////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////
    public synchronized static APCXDConfigurationImpl getInstance() {
        // On the first call, or the first call after reallyUnhook has cleared the instance, a new
        // object is built and passed to the helper. Every call, including the first, then
        // increments the helper's count.
        if (null == instance) {
            instance = new APCXDConfigurationImpl();
            singletonHelper.reset(instance);
        }
        singletonHelper.inc();
        return instance;
    }
    
    /**
     * Only decrements the shared count. Sensor subscriptions and listeners stay in place until
     * reallyUnhook runs.
     */
    public void unhook()
    {
        synchronized (APCXDConfigurationImpl.class){
            singletonHelper.dec();
        }
    }

    public void reallyUnhook() {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(className, "reallyUnhook");
        }
        // Unsubscribes before unhooking each sensor, so that no further configChanged callbacks
        // reach this object.
        apcConfigSensor.unsubscribe(this);
        apcConfigSensor.unhook();
        cellConfigSensor.unsubscribe(this);
        cellConfigSensor.unhook();
        synchronized (confListeners) {
            confListeners.clear();
        }
        // Clearing the field makes the next getInstance build a fresh instance that subscribes to
        // the sensors again.
        instance = null;
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(className, "reallyUnhook");
        }
    }

    private APCXDConfigurationImpl() {
        synchronized (this) {
            // The whole constructor runs while holding this object's lock. Sensor callbacks are
            // synchronized too, so a callback arriving after subscribe waits until the initial
            // state is loaded.
            apcConfigSensor = APCXDConfigAPCSensor.getInstance();
            apcConfigSensor.subscribe(this);
            cellConfigSensor = APCXDConfigCellSensor.getInstance();
            cellConfigSensor.subscribe(this);
            // notify ourselves about the current state of the configuration to
            // initialize our state
            configChanged(APCXDConfigAPCSensor.getAPCConfig());
            // Pulling both current configurations right after subscribing fills every field
            // without waiting for a change event. At this point no listeners exist yet, so the
            // notifications reach no one.
            configChanged(APCXDConfigCellSensor.getCellConfig());
        }
    }

    /**
     * Each call rebuilds all derived settings from the given object. Any recognised property
     * missing from it falls back to its default, rather than keeping its earlier value.
     */
    public synchronized void configChanged(AppPlacementController apcConf) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(className, "configChanged", "apc");
        }
        
        // Order matters for the maximum sleep: the after-change sleep is set first, then the
        // inter-cycle sleep, and each can only raise maxInterCycleSleepMS.
        setIsAPCEnabled(apcConf.isEnable());
        // The minimum time between placement changes is multiplied by the factor for its own unit
        // code. For example, 5 with unit code 2 (minutes) gives 5 * 60000 = 300000 ms.
        setAfterChangeSleepMS(apcConf
                .getMinTimeBetweenPlacementChange()
                * getTimeUnitMultiplierToMS(apcConf.getMinTimeBetweenPlacementChangeUnits()));
        // Both timeouts are read as minutes. For example, a server operation timeout of 2 becomes
        // 120000 ms.
        setXDOperationTimeoutMS(apcConf.getServerOperationTimeOut()
                * getTimeUnitMultiplierToMS(2));  // minutes
        setApprovalTimeoutMS(apcConf.getApprovalTimeOut()
                * getTimeUnitMultiplierToMS(2));  // minutes
        
        // These locals start at their defaults and are overwritten only by recognised, parseable
        // properties. They are applied after the loop.
        long minControlCycleLengthMS = 60000L;
        long configChangeWindowLengthMS = 5000L;
        long vvoperationTimeoutMS = 600000L;
        boolean considerPowerFlag = false;
        boolean maintModeOnStartFail = APCXDConfigurationConstants.DEFAULT_MAINT_MODE_ON_OP_FAIL;  
        boolean maintModeOffStartDetected = APCXDConfigurationConstants.DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED;

        // clear our misc cache
        this.miscAPCProperties.clear();        

        // Each custom property goes to exactly one place: a recognised name updates a local, and
        // any other name goes into miscAPCProperties. Recognised names therefore never show up in
        // getArbitraryConfigurationParameter.
        for (Iterator iter = apcConf.getProperties().iterator(); iter.hasNext();) {
            Property property = (Property)iter.next();
            String propName = property.getName();
            String propValue = property.getValue();
            if (propName.equals("minControlCycleLength")) {
                try {
                    // The value is in minutes, so "2" becomes 120000 ms. A value that is not a
                    // number leaves the 60000 ms default in place and is logged only at FINER.
                    minControlCycleLengthMS = Long.parseLong(propValue) * getTimeUnitMultiplierToMS(2);
                } catch (NumberFormatException e) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER,className,"configChanged","Could not parse "+propName+" '"+propValue+"' to Long.");
                    }
                }
            } else if (propName.equals("configChangeWindowSeconds")) {
                try {
                    // The value is in seconds, so "10" becomes 10000 ms. A value that is not a
                    // number keeps the 5000 ms default.
                    configChangeWindowLengthMS = Long.parseLong(propValue) * getTimeUnitMultiplierToMS(1);
                } catch (NumberFormatException e) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER,className,"configChanged","Could not parse "+propName+" '"+propValue+"' to Long.");
                    }
                }
            } 
            else if (propName.equals("vvOperationTimeoutSeconds")){
                try{
                    vvoperationTimeoutMS = Long.parseLong(propValue) * getTimeUnitMultiplierToMS(1);
                }
                catch (NumberFormatException e) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER,className,"configChanged","Could not parse "+propName+" '"+propValue+"' to Long.");
                    }
                }
                
            }
            else if (propName.equals("considerPower")) {
                // Boolean.parseBoolean yields true only for "true", ignoring case. Any other text,
                // including "yes" or "1", gives false.
                considerPowerFlag = Boolean.parseBoolean(propValue);
            }
            else if (propName.equals("maintenanceModeOnOperationFail")) {
                maintModeOnStartFail = Boolean.parseBoolean(propValue);
            }
            else if (propName.equals("unsetMaintenanceModeAfterStart")) {
                maintModeOffStartDetected = Boolean.parseBoolean(propValue);
            }
            
            else {
                // add misc property to the cache (note we might overwrite an existing misc one)
                this.miscAPCProperties.put(propName,propValue);
                // If the same name appears more than once, the later value replaces the earlier
                // one in the cache.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER,className,"configChanged","Caching miscellaneous APC custom property: "+propName+" == "+propValue);
                }
            }
        }
        // The inter-cycle sleep is applied here, after the after-change sleep was set above, so
        // the maximum ends up at whichever of the two is larger, unless it was already larger.
        setInterCycleSleepMS(minControlCycleLengthMS);
        setConfigChangeWindowLengthMS(configChangeWindowLengthMS);
        setConsiderPower(considerPowerFlag);
        setXDVVOperationTimeoutMS(vvoperationTimeoutMS);
        setMaintModeOnStartFail(maintModeOnStartFail);
        setMaintModeOffStartDetected(maintModeOffStartDetected);
        
        // invalidate cache
        this.miscCombinedProperties = null;

        // Listeners are told only after every field and the cache reset are done, so they never
        // observe a partly applied update.
        notifySubscribers();

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(className, "configChanged");
        }
    }
    
    
    // Config also consumes cell, so implementing two methods
    public synchronized void configChanged(Cell cell) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(className, "configChanged", "cell");
        }

        // The cell map is cleared first, so properties removed from the cell vanish from the
        // cache. Nothing here touches the APC-derived settings.
        this.miscCellProperties.clear();
        for (Iterator iter = cell.getProperties().iterator(); iter.hasNext();) {
            Property property = (Property)iter.next();
            String propName = property.getName();
            String propValue = property.getValue();
            // cache cell property for future access
            this.miscCellProperties.put(propName,propValue);
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER,className,"configChanged","Caching miscellaneous CELL custom property: "+propName+" == "+propValue);
            }
        }
        // Resetting the combined cache is what lets getArbitraryConfigurationParameters pick up
        // the new cell values.
        this.miscCombinedProperties = null;
        notifySubscribers();

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(className, "configChanged");
        }
    }
    
    /**
     * Stores the no-change sleep between control cycles. It also raises the shared maximum when
     * the new value is larger.
     */
    private void setInterCycleSleepMS(long interCycleSleepTimeMS) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER,className,"setInterCycleSleepMS","Setting no-change inter-cycle sleep time to: "+PrintUtils.getPrintableInterval(interCycleSleepTimeMS));
        }

        this.interCycleSleepTimeMS.set(interCycleSleepTimeMS);
        
        // The maximum only grows. A later, smaller sleep value never lowers it.
        if (interCycleSleepTimeMS > getMaxInterCycleSleepMS())
            setMaxInterCycleSleepMS(interCycleSleepTimeMS);
    }
    
    public long getInterCycleSleepMS() {
        return this.interCycleSleepTimeMS.get();
    }
    
    private void setIsAPCEnabled(boolean apcEnabled) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER,className,"setIsAPCEnabled","Setting APC enabled flag to: "+apcEnabled);
        }

        this.apcEnabled.set(apcEnabled);
    }
    
    public boolean getIsAPCEnabled() {
        return this.apcEnabled.get();
    }
    
    private void setConsiderPower(boolean considerPower) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER,className,"setConsiderPower","Setting consider power flag to: "+considerPower);
        }

        this.considerPower.set(considerPower);
    }
    
    public boolean considerPower() {
        return this.considerPower.get();
    }
    
    /**
     * Public, so callers outside configChanged can also change the approval timeout.
     */
    public void setApprovalTimeoutMS(long approvalTimeoutMS) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, className, "setApprovalTimeoutMS",
                      "Setting approval timeout to: "
                              + PrintUtils.getPrintableInterval(approvalTimeoutMS));
        }

        // The INFO message reports whole minutes through integer division, so 90000 ms is shown as
        // 1. The last value is recorded only when INFO logging is on, so with INFO off the
        // comparison always uses the earlier recorded value.
        if (approvalTimeoutMS != lastApprovalTimeoutMS) {
            if (logger.isLoggable(Level.INFO)) {
              logger.log(Level.INFO, msgFormatter
                  .formatMessage("PC_Config3I"), ""
                  + (approvalTimeoutMS / 60000L));
              lastApprovalTimeoutMS = approvalTimeoutMS;
            }
        }
        this.approvalTimeoutMS.set(approvalTimeoutMS);
    }

    public long getApprovalTimeoutMS() {
        return this.approvalTimeoutMS.get();
    }
    
    
    /**
     * Written only by the two sleep setters, and only when their value is greater than the current
     * maximum.
     */
    private void setMaxInterCycleSleepMS(long maxInterCycleSleepMS) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER,className,"setMaxInterCycleSleepMS","Setting max inter-cycle sleep time to: "+PrintUtils.getPrintableInterval(maxInterCycleSleepMS));
        }

        this.maxInterCycleSleepMS.set(maxInterCycleSleepMS);
    }

    public long getMaxInterCycleSleepMS() {
        return this.maxInterCycleSleepMS.get();
    }
    
    
    /**
     * Stores the sleep taken after a placement change. It logs through PC_Config1I under the same
     * last-value rule as the approval timeout, and may raise the maximum inter-cycle sleep.
     */
    public void setAfterChangeSleepMS(long afterChangeSleepTimeMS) {
        if (logger.isLoggable(Level.FINER)) {
          logger
              .logp(
                  Level.FINER,
                  className,
                  "setAfterChangeSleepMS",
                  "Setting post-change inter-cycle sleep time to: "
                          + PrintUtils
                              .getPrintableInterval(afterChangeSleepTimeMS));
        }

        if (afterChangeSleepTimeMS != lastAfterChangeSleepTimeMS) {
            if (logger.isLoggable(Level.INFO)) {
              logger.log(Level.INFO, msgFormatter
                  .formatMessage("PC_Config1I"), ""
                  + (afterChangeSleepTimeMS / 60000L));
              lastAfterChangeSleepTimeMS = afterChangeSleepTimeMS;
            }
        }

        this.afterChangeSleepTimeMS.set(afterChangeSleepTimeMS);
        
        // For example, with the maximum at -1000 and a new value of 300000 ms, the maximum becomes
        // 300000 ms.
        if (afterChangeSleepTimeMS > getMaxInterCycleSleepMS())
            setMaxInterCycleSleepMS(afterChangeSleepTimeMS);
    }

    public long getAfterChangeSleepMS() {
        return this.afterChangeSleepTimeMS.get();
    }

    /**
     * Stores the server operation timeout and logs through PC_Config2I when it differs from the
     * last logged value. addFailedServerStart also reads it to report the timeout in minutes.
     */
    public void setXDOperationTimeoutMS(long operationTimeoutMS) {
        if (logger.isLoggable(Level.FINER)) {
            logger
                    .logp(
                            Level.FINER,
                            className,
                            "setXDOperationTimeoutMS",
                            "Setting operation timeout to: "
                                    + PrintUtils
                                            .getPrintableInterval(operationTimeoutMS));
        }

        if (operationTimeoutMS != lastOperationTimeoutMS) {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, msgFormatter
                        .formatMessage("PC_Config2I"), ""
                        + (operationTimeoutMS / 60000L));
                lastOperationTimeoutMS = operationTimeoutMS;
            }
        }

        this.operationTimeoutMS.set(operationTimeoutMS);
    }

    public long getXDOperationTimeoutMS() {
        return this.operationTimeoutMS.get();
    }
    
    
    /**
     * Comes only from the vvOperationTimeoutSeconds custom property. It defaults to 600000 ms when
     * that property is absent or not a number.
     */
    private void setXDVVOperationTimeoutMS(long vvoperationTimeoutMS)
    {
        if (logger.isLoggable(Level.FINER)) {
            logger
                    .logp(
                            Level.FINER,
                            className,
                            "setXDVVOperationTimeoutMS",
                            "Setting VV operation timeout to: "
                                    + PrintUtils
                                            .getPrintableInterval(vvoperationTimeoutMS));
        }
        this.vvoperationTimeoutMS.set(vvoperationTimeoutMS);
    }

    public long getXDVVOperationTimeoutMS()
    {
        return this.vvoperationTimeoutMS.get();
    }
      

    /**
     * Comes only from the configChangeWindowSeconds custom property, so the stored value is
     * seconds times 1000.
     */
    private void setConfigChangeWindowLengthMS(long configChangeWindowLengthMS) {
        if (logger.isLoggable(Level.FINER)) {
            logger
                    .logp(
                            Level.FINER,
                            className,
                            "setConfigChangeWindowLengthMS",
                            "Setting configuration change window length to: "
                                    + PrintUtils
                                            .getPrintableInterval(configChangeWindowLengthMS));
        }

        this.configChangeWindowLengthMS.set(configChangeWindowLengthMS);
    }

    public long getConfigChangeWindowLengthMS() {
        return this.configChangeWindowLengthMS.get();
    }

    // APC properties take precedence; fall back to the cell property if not found
    public synchronized String getArbitraryConfigurationParameter(String name) {
        // An APC property with the same name hides the cell property. The result is null when
        // neither map has the name.
        String propVal = this.miscAPCProperties.get(name);
        if (null == propVal) {
            propVal = this.miscCellProperties.get(name);
        }
        return propVal;
    }
    
    /**
     * The combined map is built by copying the cell properties first and then writing the APC
     * properties over them, so APC values win on shared names. It is rebuilt at most once per
     * configuration change.
     */
    public synchronized Map<String, String> getArbitraryConfigurationParameters() {
        if (null == this.miscCombinedProperties) {
            this.miscCombinedProperties = GenericsHelpers.newConcurrentHashMap(this.miscCellProperties);
            this.miscCombinedProperties.putAll(this.miscAPCProperties);
        }
        // Callers get a read-only view of the cached map. A later rebuild replaces that map rather
        // than changing the one already returned.
        return Collections.unmodifiableMap(this.miscCombinedProperties);
    }

    public String getMBeanName() {
        return "PlacementControllerMBean";
    }
    
    /**
     * Builds an MBean query pattern for the given cell. The wildcard key allows any other key
     * properties to match.
     */
    public String getAPCMbeanString(String cellName) {
        return "WebSphere:*,type="+getMBeanName()+",cell="+cellName;
    }
    
    /**
     * For example, cell "c1" gives "PC [c1]".
     */
    public String getAPCNameForMsgs(String cellName) {
        return "PC"+" [" + cellName + "]";
    }
    
    /**
     * Public, although configChanged also overwrites it on every APC update, from the
     * maintenanceModeOnOperationFail property or the default.
     */
    public void setMaintModeOnStartFail(boolean maintModeOnOpFailCfg)
    {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "setMaintModeOnStartFail",
                    "Setting maint-mode-on-start-fail to: "+maintModeOnOpFailCfg);
        }
        this.maintAfterStartFail.set(maintModeOnOpFailCfg);
    }
    
    public boolean getMaintModeOnStartFail()
    {
        return this.maintAfterStartFail.get();
    }

    /**
     * Like the previous setter, a later APC update resets this from the
     * unsetMaintenanceModeAfterStart property or the default.
     */
    public void setMaintModeOffStartDetected(boolean maintModeOffStartDetected)
    {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "setMaintModeOffStartDetected",
                    "Setting maint-mode-off-start-detected to: "+maintModeOffStartDetected);
        }
        this.unsetMaintModeAfterStartDetected.set(maintModeOffStartDetected);
    }
    
    public boolean getMaintModeOffStartDetected()
    {
        return this.unsetMaintModeAfterStartDetected.get();
    }
    
    /**
     * Maps a unit code to a millisecond factor. Codes 1 to 4 stand for seconds, minutes, hours and
     * days. For example, code 3 returns 3600000.
     */
    public static int getTimeUnitMultiplierToMS(int unit) {
        int multiplier = 0;
        switch (unit) {
            case 1:  // seconds
                multiplier = 1000;
                break;
            case 2:  // minutes
                multiplier = 60000;
                break;
            case 3:  // hours
                multiplier = 3600000;
                break;
            case 4:  // days
                multiplier = 86400000;
                break;
            // Any other code, including 0 and negative codes, returns 1, so the value is used
            // unchanged.
            default:
                multiplier = 1;
        }
        return multiplier;
    }
    
    /**
     * Each listener gets its own new thread, so the caller does not wait for listeners, and their
     * callbacks may run in any order and overlap with later updates. The set lock is held only
     * while the threads are started.
     */
    private void notifySubscribers() {
        synchronized(confListeners) {
            for (final APCConfigurationListener listener : confListeners) {
                new Thread(new Runnable() {
                    public void run() {
                        // Listeners receive the whole configuration object and read whatever
                        // values it holds when the thread runs, which may already include a later
                        // update.
                        listener.configChanged(APCXDConfigurationImpl.this);
                    }
                }).start();
            }
        }
    }
    
    /**
     * Adding while a notification loop runs waits for the set lock, so the new listener is first
     * notified on the next change.
     */
    public void subscribe(APCConfigurationListener listener) {
        synchronized(confListeners) {
            confListeners.add(listener);
        }
    }

    public void unsubscribe(APCConfigurationListener listener) {
        synchronized(confListeners) {
            confListeners.remove(listener);
        }
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    // List of failed server starts
    ////////////////////////////////////////////////////////////////////////////

    public ListOfFailedServerStarts getListOfFailedServers() {
        // Always returns the same list object, which keeps its entries across configuration
        // changes.
        return listOfFailedServerStarts;
    }

    /**
     * An inner class, so it can read the operation timeout, logger and message formatter of its
     * enclosing configuration. Every public method locks the list object itself.
     */
    public class ListOfFailedServerStarts {
        
        /**
         * Records when a failed start was detected and which task it belongs to. A task id of -1
         * means none was known.
         */
        private class FailureInfo {
            private long failureDetectTimeMS = 0;
            private long taskId = -1L;

            /**
             * A detection time of 0 is printed as "0" instead of as a date.
             */
            private FailureInfo(long detectTimeMS) {
                failureDetectTimeMS = detectTimeMS;
            }

            @Override
            public String toString() {
                return "failureDetectTime=" + (failureDetectTimeMS != 0 ? (new Date(failureDetectTimeMS)).toString() : "0")+" taskID="+taskId;
            }
        }

        /**
         * Placeholder text used by toString when a key maps to a null value.
         */
        FailureInfo failureInfoUnknown = new FailureInfo(0);
        /**
         * Keyed by server, so each server has at most one entry, and a repeat failure replaces the
         * older one.
         */
        final HashMap<ServerKey, FailureInfo> listOfFailedServers = GenericsHelpers.newHashMap();

        public ListOfFailedServerStarts() {
            failureInfoUnknown.failureDetectTimeMS = 0;
        }

        /**
         * The changeDC may be null, or may lack a wrapped plan or a task id. In each of those
         * cases the new entry keeps task id -1.
         */
        public synchronized void addFailedServerStart(ServerKey server, APCXDChangeDCAbstract changeDC)
        {
            // The old entry is removed and the new one is put back at the end, so the stored
            // detection time is always that of the latest failure.
            FailureInfo fi = listOfFailedServers.remove(server);  // get the server; need remove to ensure we update the list when put is called
            // The detection time is the wall-clock time of this call, not the time the start
            // actually failed.
            FailureInfo fi_new = new FailureInfo(System.currentTimeMillis());

            if (changeDC != null) // if we are restarting this server because of some task that is executing
            {
                APCXDActionCreators.APCXDWrappedTaskActionPlan xdwTAP = changeDC.getWrappedTAP();
                if (xdwTAP!=null)
                {
                    APCTaskID taskID = xdwTAP.taskID;
                    if (taskID!=null)
                    {
                        fi_new.taskId = taskID.getRealTaskID();
                    }
                }
            }
            // Reported in whole minutes. For example, an operation timeout of 120000 ms appears as
            // ServerOperationTimeoutMinutes=2.
            String operationTimeout = "ServerOperationTimeoutMinutes=" + (getXDOperationTimeoutMS() / 60000L);
            String[] data = new String[] { server.toString(), "" + fi_new.taskId, operationTimeout };
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, msgFormatter.formatMessage("PC_FailedStartAdd", data));
            }
            // The entry is added whether or not INFO logging is on.
            listOfFailedServers.put(server, fi_new);  // add server or replace with new timestamp
        }

        /**
         * The INFO message is logged only when the server was actually in the list. Removing an
         * unknown server does nothing.
         */
        public synchronized void removeFailedServerStart(ServerKey server)
        {
            FailureInfo fi = listOfFailedServers.remove(server);
            if (fi != null)
            {
                String[] data = new String[] { server.toString(), "" + fi.taskId, ""};
                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, msgFormatter.formatMessage("PC_FailedStartRemove", data));
                }
            }
        }
        
        /**
         * Lets callers check whether a server has a recorded failed start that has not yet been
         * removed.
         */
        public synchronized boolean containsServer(ServerKey server) {
            return listOfFailedServers.containsKey(server);
        }

        @Override
        public synchronized String toString() {
            // Produces one line per server: a space, the server key, a space, then its failure
            // info, ending in a newline. An empty list gives an empty string. The order follows
            // the HashMap and is not fixed.
            String result = "";
            for (ServerKey key : listOfFailedServers.keySet()) {
                final FailureInfo failureInfo = listOfFailedServers.get(key);
                result += " " + key.toString() + " "
                        + (failureInfo != null ? failureInfo.toString() : failureInfoUnknown.toString()) + "\n";
            }
            return result;
        }

    }

}
