package com.ibm.apc.amp.config;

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
 * Implements the ability to read AMP configuration information
 * (the "PowerPMs" property) from the APC configuration.
 * <p>This class expects only one instance to exist,
 * hence it is a singleton class.
 * Use getInstance() rather than calling "new" to get the
 * shared instance,
 * and use {@link #unhook()} to release the instance.
 */
public class APCAMPConfigImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCConfigurationListener {

    /* define a class-level logger */
    private static final String fullClassName = APCAMPConfigImpl.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, null /* using plain strings */);

    /* There is one instance shared by all users, though subscribers
     * come and go and each can react differently to configuration
     * updates.
     */
    private static APCAMPConfigImpl instance = null;
    private static VSPSingletonHelper singletonHelper =
            new VSPSingletonHelper();

    /* The config sensor is used for data retrieval and subscription,
     * and is final for this singleton.
     */
    private final APCConfiguration apcConfigSensor;

    /* Essentially the only data we record */
    private final Collection<String> currentPowerPMs = VSPGenericsHelpers.newHashSet();
    private String currentPowerPMsPropValue = null;

    /* This allows external entities to subscribe and get updates. */
    private final Collection<APCAMPConfigSubscriber> allSubscribers = VSPGenericsHelpers.newArrayList();

    /**
     * Creates the shared instance on the first call only, and counts every call, so each
     * getInstance() must be paired with one unhook().
     */
    public synchronized static APCAMPConfigImpl getInstance() {
        if (instance == null) {
            instance = new APCAMPConfigImpl();
            // The helper is reset to the new instance before counting starts, so a count left over
            // from an instance dropped by reallyUnhook() does not carry over.
            singletonHelper.reset(instance);
        }
        singletonHelper.inc();
        return instance;
    }

    /**
     * Decrements under the class lock, the same lock getInstance() holds, so a decrement never
     * interleaves with creation or an increment.
     */
    public void unhook() {
        synchronized (APCAMPConfigImpl.class) {
            singletonHelper.dec();
        }
    }

    /**
     * Stops configuration updates first, then unhooks the sensor, then empties the cached list
     * under the same lock configChanged() uses.
     */
    public void reallyUnhook() {
        final String mtdName = "reallyUnhook";

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName);
        }

        apcConfigSensor.unsubscribe(this);
        apcConfigSensor.unhook();

        synchronized (currentPowerPMs) {
            currentPowerPMsPropValue = null;
            currentPowerPMs.clear();
        }

        // Clearing the static reference makes the next getInstance() build a fresh object with its
        // own sensor subscription.
        instance = null;

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName);
        }
    }

    /**
     * Subscribing before the first explicit read means a change arriving between the two is still
     * delivered; the explicit read fills the list without waiting for one.
     */
    private APCAMPConfigImpl() {
        synchronized (this) {
            final String mtdName = "APCAMPConfigImpl";

            if (logger.isLoggable(Level.FINER)) {
                logger.entering(fullClassName, mtdName);
            }

            apcConfigSensor = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();

            apcConfigSensor.subscribe(this);

            /* we should at least have this as early as possible */ 
            configChanged(apcConfigSensor);

            if ( logger.isLoggable(Level.FINER)) {
                logger.exiting(fullClassName, mtdName);
            }
        }
    }

    /**
     * The new subscriber gets the current list while the lock is held, so no configChanged()
     * update can slip in between registering and the first callback.
     */
    public void subscribe(APCAMPConfigSubscriber newSubscriber) {
        /* let Java take care of the locking mechanics */
        synchronized (currentPowerPMs) {
            allSubscribers.add(newSubscriber);
            newSubscriber.ampConfigChanged(getPowerPMs());
        }
    }

    /**
     * Removing a subscriber that was never added does nothing.
     */
    public void unsubscribe(APCAMPConfigSubscriber oldSubscriber) {
        /* let Java take care of the locking mechanics */
        synchronized (currentPowerPMs) {
            allSubscribers.remove(oldSubscriber);
        }
    }

    /**
     * Returns a read-only copy, so later updates never show in it. The order follows the internal
     * hash set and is not the property's order.
     */
    public Collection<String> getPowerPMs() {
        synchronized (currentPowerPMs) {
            return Collections.unmodifiableCollection(VSPGenericsHelpers.newArrayList(currentPowerPMs));
        }
    }
    
    /**
     * "PowerPMs" is a comma-separated list. A non-empty value that differs from the held one
     * replaces the list and notifies subscribers. An equal value changes nothing. A missing or
     * empty value while one is held empties the list, forgets the value and notifies subscribers.
     */
    public void configChanged(APCConfiguration newConfig) {
        final String mtdName = "configChanged";

        final String PowerPMsPropNam = "PowerPMs";
        Map<String, String> propList =
                newConfig.getArbitraryConfigurationParameters();
        String newPowerPMsPropValue = propList.get(PowerPMsPropNam);

        synchronized (currentPowerPMs) {
            // When nothing is held yet, this branch is taken even for a missing or empty value;
            // the inner test then decides whether anything is read.
            if ( ( (newPowerPMsPropValue != null) &&
                   (newPowerPMsPropValue.length() != 0) ) ||
                 (currentPowerPMsPropValue == null) ) {
                if( (
                     (newPowerPMsPropValue != null) &&
                     (newPowerPMsPropValue.length() != 0) &&
                     (currentPowerPMsPropValue == null)
                    ) ||
                    (
                     (newPowerPMsPropValue != null) &&
                     (currentPowerPMsPropValue != null) &&
                     (! newPowerPMsPropValue.equals(currentPowerPMsPropValue))
                    ) ) {
                    /* then it needs to be re-read. */

                    String[] newPropBits = newPowerPMsPropValue.split("[,]");
                    // Java's split drops trailing empty parts and nothing is trimmed. For example,
                    // "pm1, pm2,,pm1," gives {"pm1", " pm2", ""}: the repeated pm1 collapses in
                    // the set and the space stays.
                    currentPowerPMs.clear();
                    for(String n : newPropBits) {
                        currentPowerPMs.add(n);
                    }
                    currentPowerPMsPropValue = newPowerPMsPropValue;

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                "New internal PowerPMs list: " + currentPowerPMs);
                    }

                    // Subscribers run while this lock is held; the lock is reentrant, so
                    // callSubscribers() re-entering it is fine.
                    callSubscribers();
                }
            } else {
                /* a missing or empty value after a previous one
                 * empties the list.
                 */
                currentPowerPMs.clear();
                currentPowerPMsPropValue = null;

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            "Emptying internal PowerPMs list.");
                }
                callSubscribers();
            }
        }
    }

    /**
     * Each subscriber receives its own copy of the list, so one subscriber cannot change what the
     * next one sees.
     */
    private void callSubscribers() {
        synchronized(currentPowerPMs) {
            for(APCAMPConfigSubscriber s : allSubscribers) {
                s.ampConfigChanged(getPowerPMs());
            }
        }
    }
}
