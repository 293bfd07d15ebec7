package com.ibm.apc.environment;

import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.factory.fake.AMPCFactoryFakeImpl;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCOfferingConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVSGConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVAllocationConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVCollocationConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.dp.mapper.APCDPMapManager;
import com.ibm.apc.dp.mapper.fakeimpls.APCDPMapManagerFakeImpl;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.apc.licence.mapper.fakeimpl.APCLMManagerFakeImpl;
import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.factory.fake.APCPredictorFactoryFakeImpl;
import com.ibm.apc.prop.configuration.APCPropConfigurationImpl;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.monitor.APCVVMapManagerImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.singleton.impl.VSPSingletonRegistryImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;

import java.util.Collection;
import java.util.Collections;

/**
 * Hold the partial implementation for the APCEnvironment pattern.
 * This is useful for all environments which vary little between them.
 * Add the pieces that must vary. 
 * The code in this class manages the sub-builders,
 * the executor factory,
 * as well as the constraint providers management.
 */
public abstract class APCEnvironmentAbstractImpl
  implements
    APCEnvironment,
    APCEnvironmentMutable 
{

  /**
   * Hold the constraint providers installed in this environment.
   */
  private final Collection<APCConstraintProvider> constraintProviders = VSPGenericsHelpers
      .newLinkedHashSet();

  /**
   * Holds factories rather than builders. Registration order is kept, and getSubBuilders returns
   * builders in that order.
   */
  private final Collection<VSPThingFactory<APCPlaceMapSubBuilder>> subBuilders = VSPGenericsHelpers
      .newLinkedHashSet();

  /**
   * An empty array used only as the lock that guards executorFactory.
   */
  private final int[] executorFactoryLocker = new int[0];

  /**
   * Null until setAPCExecutor is called. Until then, createAPCExecutor throws
   * NullPointerException.
   */
  private VSPThingFactory<APCExecutor> executorFactory;

  /**
   * The singletons that live as long as this environment.
   */
  private final VSPSingletonRegistry singletonRegistry = new VSPSingletonRegistryImpl();

  /**
   * The origin ID of the maps this environment's managers produce.
   */
  private volatile int originID;

  /**
   * @see com.ibm.apc.environment.APCEnvironment#accessSingletonRegistry()
   */
  public VSPSingletonRegistry accessSingletonRegistry() {
    return this.singletonRegistry;
  }

  /**
   * @return the origin ID of the maps this environment's managers produce
   */
  public int accessOriginID() {
    return this.originID;
  }

  /**
   * @param originID the origin ID of the maps this environment's managers produce
   */
  protected void setOriginID(final int originID) {
    this.originID = originID;
  }

  /**
   * The properties file of the configuration of an environment set up by setUpOnItsOwn.
   */
  private String propFile;

  private final VSPTimeBridge timeBridge = new VSPTimeBridgeRealImpl();

  /**
   * Sets up an environment that runs on its own: the configuration is the properties file, time
   * is real, the VV map manager is the real one, and the runnable specifics, deployment, licence,
   * power and predictor are the fakes. An environment that is not set up so overrides these.
   * @param originID the origin ID of the maps
   * @param propFile the properties file of the configuration
   */
  protected void setUpOnItsOwn(final int originID, final String propFile) {
    setOriginID(originID);
    this.propFile = propFile;
  }

  public VSPTimeBridge accessTimeBridge() {
    return timeBridge;
  }

  public boolean amRunningInLegacyXD() {
    return false;
  }

  public APCRunnableSpecifics createAPCRunnableSpecifics() {
    return new APCRunnableSpecificsFakeImpl();
  }

  public APCConfigurationWrite getAPCConfigurationWrite() {
    return APCPropConfigurationImpl.getInstance(propFile);
  }

  public APCConfiguration getAPCConfiguration() {
    return APCPropConfigurationImpl.getInstance(propFile);
  }

  public APCVVMapManager getAPCVVMapManager() {
    return APCVVMapManagerImpl.getInstance(accessOriginID());
  }

  public APCDPMapManager getAPCDPExistingMapManager() {
    return APCDPMapManagerFakeImpl.getInstance(accessOriginID());
  }

  public APCLMManager getAPCLMManager() {
    return APCLMManagerFakeImpl.getInstance();
  }

  public AMPCFactory accessAMPCFactory() {
    return AMPCFactoryFakeImpl.getInstance(timeBridge);
  }

  public VSPThingFactory<APCPredictor> accessAPCPredictorFactory() {
    return new APCPredictorFactoryFakeImpl();
  }
  
	//
	// -----------------------------------------------------------------------
	/**
	 * @see com.ibm.apc.environment.APCEnvironment#getSubBuilders()
	 */
	public Collection<APCPlaceMapSubBuilder> getSubBuilders() {
		// Each call creates fresh builders from the factories. The lock stops add or remove from
		// changing the set during the loop.
		Collection<APCPlaceMapSubBuilder> retVal;
		synchronized (this.subBuilders) {
			if (this.subBuilders.isEmpty() == false) {
				Collection<APCPlaceMapSubBuilder> retValTmp = VSPGenericsHelpers
						.newArrayList(this.subBuilders.size());
				for (final VSPThingFactory<APCPlaceMapSubBuilder> sb : this.subBuilders) {
					retValTmp.add(sb.create());
				}
				retVal = Collections.<APCPlaceMapSubBuilder> unmodifiableCollection(retValTmp);
			} else {
				retVal = Collections.<APCPlaceMapSubBuilder> emptySet();
			}
		}
		return retVal;
	}

	//
	// -----------------------------------------------------------------------
	/**
	 * @see com.ibm.apc.environment.APCEnvironment#getAPCConstraintProviders()
	 */
	@Override
    public Collection<APCConstraintProvider> getAPCConstraintProviders() {
	  // Every call adds one reference to each provider it hands out. The caller receives a copied
	  // set, so later adds and removes do not change it. An empty environment hands out no
	  // references.
	  Collection<APCConstraintProvider> retVal;
	  synchronized(this.constraintProviders) {
	    if (constraintProviders.isEmpty() == false) {
	      // Note: prior to releasing this externaly, set its reference counters.
        for (final APCConstraintProvider cp : this.constraintProviders) {
          cp.addReference();
        }
        retVal = Collections.<APCConstraintProvider> unmodifiableCollection(VSPGenericsHelpers
            .newLinkedHashSet(this.constraintProviders));
      } else {
        retVal = Collections.<APCConstraintProvider> emptySet(); 
      }
	  }
    return retVal;
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironment#createAPCExecutor()
   */
  @Override
  public APCExecutor createAPCExecutor() {
    // Reading the factory under the same lock as setAPCExecutor makes the latest factory visible
    // to this thread.
    synchronized(this.executorFactoryLocker) {
      return this.executorFactory.create(); 
    }
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#setAPCExecutor
   */
  @Override
  public <T extends APCExecutor> boolean setAPCExecutor(final VSPThingFactory<T> newExecutorFactory) {
    synchronized(this.executorFactoryLocker) {
      // This unchecked cast holds because the field is only used through create(), and a factory
      // of T yields only APCExecutor subtypes.
      this.executorFactory = (VSPThingFactory<APCExecutor>)newExecutorFactory;
    }
    // Always replaces any earlier factory.
    return true;  // TODO:  what to do if an Executor is already set?
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#addAPCPlaceMapSubBuilder
   */
  @Override
  public <T extends APCPlaceMapSubBuilder> boolean addAPCPlaceMapSubBuilder(final VSPThingFactory<T> newSB) {
    // Unchecked cast, valid for the same reason as in setAPCExecutor.
    return this.internalAddSubBuilder((VSPThingFactory<APCPlaceMapSubBuilder>)newSB);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAPCPlaceMapSubBuilder
   */
  @Override
  public <T extends APCPlaceMapSubBuilder> boolean removeAPCPlaceMapSubBuilder(final VSPThingFactory<T> oldSB) {
    return this.internalRemoveSubBuilder((VSPThingFactory<APCPlaceMapSubBuilder>)oldSB);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#addAPCVVAllocationConstraintProvider
   */
  @Override
  public boolean addAPCVVAllocationConstraintProvider(final APCVVAllocationConstraintProvider newCP) {
    return this.internalAddConstraintProvider(newCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#addAPCVVCollocationConstraintProvider
   */
  @Override
  public boolean addAPCVVCollocationConstraintProvider(final APCVVCollocationConstraintProvider newCP) {
    return this.internalAddConstraintProvider(newCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#addAPCVSGConstraintProvider
   */
  @Override
  public boolean addAPCVSGConstraintProvider(final APCVSGConstraintProvider newCP) {
    return this.internalAddConstraintProvider(newCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#addAPCOfferingConstraintProvider
   */
  @Override
  public boolean addAPCOfferingConstraintProvider(final APCOfferingConstraintProvider newCP) {
    return this.internalAddConstraintProvider(newCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAPCVVAllocationConstraintProvider
   */
  @Override
  public boolean removeAPCVVAllocationConstraintProvider(final APCVVAllocationConstraintProvider oldCP) {
    return this.internalRemoveConstraintProvider(oldCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAPCVVCollocationConstraintProvider
   */
  @Override
  public boolean removeAPCVVCollocationConstraintProvider(final APCVVCollocationConstraintProvider oldCP) {
    return this.internalRemoveConstraintProvider(oldCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAPCVSGConstraintProvider
   */
  @Override
  public boolean removeAPCVSGConstraintProvider(final APCVSGConstraintProvider oldCP) {
    return this.internalRemoveConstraintProvider(oldCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAPCOfferingConstraintProvider
   */
  @Override
  public boolean removeAPCOfferingConstraintProvider(final APCOfferingConstraintProvider oldCP) {
    return this.internalRemoveConstraintProvider(oldCP);
  }

  //
  // -----------------------------------------------------------------------
  /**
   * @see com.ibm.apc.environment.APCEnvironmentMutable#removeAllAPCConstraintProviders
   */
  @Override
  public void removeAllAPCConstraintProviders() {
	  synchronized (this.constraintProviders) {
      // Iterating a snapshot, not the live set, lets the removals below change the set without a
      // ConcurrentModificationException. The snapshot is a plain copy and adds no references.
      // The lock is reentrant, so the nested locking inside these
      // calls does not block.
      for (final APCConstraintProvider cp : VSPGenericsHelpers
          .newLinkedHashSet(this.constraintProviders)) {
        this.internalRemoveConstraintProvider(cp);
      }
    }
  }

  //
  // -----------------------------------------------------------------------
  /**
   * Add a constraint provider to this environment.
   * Note that adding a constraint provider that is already in
   * the environment will succeed but have no effect.
   * @param newCP - the constraint provider to add
   * @return - true if the constraint provider is in the environment 
   */
  private boolean internalAddConstraintProvider(final APCConstraintProvider newCP) {
    boolean retVal;
    synchronized (this.constraintProviders) {
      // The contains check keeps addReference to once per actual insertion. A duplicate add
      // returns true without adding a reference.
      retVal = this.constraintProviders.contains(newCP);
      if (retVal == false) {
        retVal = this.constraintProviders.add(newCP);
        if (retVal == true) { // Note that retVal gets changed in the previous line!
          newCP.addReference(); // Note: this is up to us,
                                // to indicate that the cp is held here
        }
      }
    }
    return retVal;
  }

  //
  // -----------------------------------------------------------------------  
  /**
   * Remove a constraint provider from this environment.
   * Note that removing a constraint provider that is not
   * in the environment has no effect.
   * @param oldCP - the constraint provider to remove
   * @return - true if the constraint provider had been added to the environment 
   */
  private boolean internalRemoveConstraintProvider(final APCConstraintProvider oldCP) {
    boolean retVal;
    synchronized (this.constraintProviders) {
      // Removing under the lock means that if two threads remove the same provider, only one of
      // them calls unhook.
      retVal = this.constraintProviders.remove(oldCP);
      if (retVal == true) { // Note that retVal gets changed in the previous line!
        // Only if oldCP was actually removed, we have to notify it,
        // to indicate that the cp should wrap things up.
        oldCP.unhook();
      }
    }
    return retVal;
  }

  //
  // -----------------------------------------------------------------------
  /**
   * Add a sub-builder to this environment.
   * Note that adding a sub-builder that is already in
   * the environment has no effect.
   * @param newSB - the APCPlaceMapSubBuilder factory to add
   * @return - true if the sub-builder is added to the environment 
   */
  private boolean internalAddSubBuilder(final VSPThingFactory<APCPlaceMapSubBuilder> newSB) {
    boolean retVal;
    synchronized (this.subBuilders) {
      // Unlike constraint providers, a duplicate factory returns false here.
      retVal = this.subBuilders.add(newSB);
    }
    return retVal;
  }

  //
  // -----------------------------------------------------------------------
  /**
   * Remove a sub-builder from this environment.
   * Note that removing a sub-builder not in
   * the environment has no effect.
   * @param oldSB - the APCPlaceMapSubBuilder factory to remove
   * @return - true if the sub-builder had been in
   * the environment before this call was made.  
   */
  private boolean internalRemoveSubBuilder(final VSPThingFactory<APCPlaceMapSubBuilder> oldSB) {
    boolean retVal;
    synchronized (this.subBuilders) {
      retVal = this.subBuilders.remove(oldSB);
    }
    return retVal;
  }
}
