package com.ibm.apc.environment;

import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.dp.mapper.APCDPMapManager;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.apc.mapper.APCMap;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Collection;

/**
 * Provide the environment APC runs in. 
 * This environment changes depending on the node on which APC is run.
 * When a new environment is provided to APC, APC will use it to run its decision cycles.
 */
public interface APCEnvironment {

	/**
	 * Provide the Time bridge used to get the time from the environment
	 * @return Time bridge used to get the time from the environment
	 */
	public VSPTimeBridge accessTimeBridge();
	
	/**
	 * Determine whether APC is running in a XD real process
	 * @return a boolean indicating if APC is started in a XD real process
	 */
	public boolean amRunningInLegacyXD();

	/**
	 * Provide an object to send commands or retrieve topology information from the environment.
	 * @return an object to retrieve topology information and send commands to the environment.
	 */
	public APCRunnableSpecifics createAPCRunnableSpecifics();
	
	/**
	 * Provide an APCExecutor that handles the setup, call(), and tear down of the decision engine used to make APC move VMs.
	 * The returned APCExecutor must be ready to run its call() method when this operation ends: the executor must have its initialize() method called.
	 * @return an APCExecutor ready to run its call() when returned by this method
	 */
	public APCExecutor createAPCExecutor();

	/**
	 * Provide the APCConfigurationWrite used to manage the APC configuration parameters.
	 * @return the APCConfigurationWrite used to manage the APC configuration parameters
	 */
	public APCConfigurationWrite getAPCConfigurationWrite();

	/**
	 * Provide the APCConfiguration used to read the APC configuration parameters.
	 * @return the APCConfiguration used to read the APC configuration parameters
	 */
	public APCConfiguration getAPCConfiguration();

	/**
	 * Provide the APCMsgFormatter used to provide meaningful messages in NLS.
	 * @return an APCMsgFormatter, localized to the current environment.
	 */
	public APCMsgFormatter createAPCMsgFormatter();

	/**
	 * Provide the APCMsgFormatter used to provide meaningful messages in NLS.
	 * @param messageGroup - a String indicating which message group is providing the messages
	 * @return an APCMsgFormatter, localized to the passed message group, localized to the environment
	 */
	public APCMsgFormatter createAPCMsgFormatter(String messageGroup);
	
	/**
	 * Return the appropriate APCXDMapManager for the current environment.
	 * @return the APCXDMapManager of the current environment.
	 */
	public APCXDMapManager getAPCXDMapManager();
	
	/**
	 * Return the appropriate APCVVMapManager for the current environment.
	 * @return the APCVVMapManager of the current environment.
	 */
	public APCVVMapManager getAPCVVMapManager();
	
	/**
	 * Return the appropriate APCDPMapManager for the current environment.
	 * @return the APCDPMapManager of the current environment.
	 */
	public APCDPMapManager getAPCDPExistingMapManager();

	/**
	 * Return the APCLMManager for the current environment
	 * @return the APCLMManager of the current environment
	 */
	public APCLMManager getAPCLMManager();

	/**
	 * Return the appropriate APCModifiers to be set into this APCMapManager.
	 * @param <M> - the class of APCMap which will be presented
	 * @param mgr - the APCMapManager to which to add modifiers
	 * @return the APCModifiers to be used in this APCMapManager, in the current environment.
	 */
	public <M extends APCMap> Collection<APCModifier<M>> getMapVisitors(APCMapManager<M> mgr);
	
	/**
	 * Return the appropriate collection of APCModifiers to be set into this APCXDMapManager.
	 * @param mgr - the APCXDMapManager to which to add modifiers
	 * @return the APCModifiers to be used in this APCXDMapManager, in the current environment.
	 */
	public Collection<APCModifier<InAndOutPlaceMaps>> getXDOutboundMapVisitors(APCXDMapManager mgr);

	/**
	 * Return the constraint providers installed in this environment.
	 * @return a non-null Collection of APCConstraintProviders
	 */
	public Collection<APCConstraintProvider> getAPCConstraintProviders();

	/**
	 * Return an immutable collection of APCPlaceMapSubBuilder for building the proposed
	 * APCMap. These builders will be called, in the order provided, during the build phase.
	 * @return an immutable Collection of APCPlaceMapSubBuilder for building the proposed APC Map
	 */
	public Collection<APCPlaceMapSubBuilder> getSubBuilders();
	
	/**
	 * Access the current AMPCFactory object.
	 * @return the current AMPCFactory object.
	 */
	public AMPCFactory accessAMPCFactory();

	/**
	 * Access the current VSPThingFactory for APCPredictor objects used by this environment.
	 * A factory is used to avoid sharing Predictors across threads.
	 * @return the current APCPredictor factory
	 */
	public VSPThingFactory<APCPredictor> accessAPCPredictorFactory();

	/**
	 * Access the current VVStateSensor object.
	 * @return the current VVStateSensor object.
	 */
	public VVStateSensor getVVSensor();

	/**
	 * Access the registry of the singletons that live as long as this environment.
	 * @return the singleton registry of this environment
	 */
	public VSPSingletonRegistry accessSingletonRegistry();
}
