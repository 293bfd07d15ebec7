/*
 * Ties awakes to configuration changes: the inherited awakee set drives subscription, so a
 * listener is subscribed to the environment's configuration when the first awakee is added and
 * removed when the last one goes. Each change notification calls invokeAwake, which awakes or
 * prods every registered awakee.
 */
package com.ibm.apc.awake.impls;

import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.awake.APCAwakerAbstract;
import com.ibm.apc.awake.constants.APCAwakeConstants;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.environment.APCEnvironmentHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCAwaker which notifies the registered APCAwakee objects when
 * the configuration changes.
 */
public class APCConfigChangeAwaker extends APCAwakerAbstract implements APCAwaker {
    
    /** Class name */
    private static final String fullClassName = APCConfigChangeAwaker.class.getName();

    /** Object Trace message logger. */
    private static final Logger logger = Logger.getLogger( fullClassName, APCAwakeConstants.RESOURCE_BUNDLE_NAME );
    
    /** Space to register for config change events */
    private APCXDConfigConsumer configListen;
    
    /** APCConfiguration object */
    private APCConfiguration apcConfigSensor;
    
    /**
     * Constructor.
     */
    public APCConfigChangeAwaker( ) {
    }

    @Override
    protected void firstAwakeeAdded() {
    	configListen = new APCXDConfigConsumer();
    	// The configuration is fetched again on each first add, so adding after the set has
    	// emptied subscribes a fresh listener.
    	apcConfigSensor = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
    	apcConfigSensor.subscribe(configListen);
    }
    
    @Override
    protected void lastAwakeeRemoved() {
    	// The base class calls this only after the set had members, so both fields were set by
    	// firstAwakeeAdded.
    	apcConfigSensor.unsubscribe(configListen);
    	apcConfigSensor.unhook();
    	configListen = null;
    }
    
    /**
     * Private class to consume configuration change notifications.
     */
    private class APCXDConfigConsumer implements APCConfigurationListener {
        @Override
        public void configChanged( APCConfiguration apcConfig ) {
            final String mtdName = "configChanged";
            if ( logger.isLoggable(Level.FINER)) 
                logger.logp( Level.FINER, fullClassName, mtdName, "Awaking based on Config change");
            // Runs on the notifying thread; invokeAwake copies the awakees under the lock and
            // calls them outside it.
            invokeAwake();
        }
    }
}
