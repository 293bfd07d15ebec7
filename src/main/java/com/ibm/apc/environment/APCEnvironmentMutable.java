package com.ibm.apc.environment;

import com.ibm.apc.controller.constraintprovider.APCOfferingConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVSGConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVAllocationConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVCollocationConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

/**
 * This interface provides ways to change an APCEnvironment after creation.
 *
 */
public interface APCEnvironmentMutable {
  /**
   * Install a new APCExecutor factory into this environment.
   * The factory will be used to create APCExecutors each
   * time the APC algorithm runs.
   * @param newEC - the new APCExecutor factory
   * @return true if it worked, false if there was a problem
   */
  public <T extends APCExecutor> boolean setAPCExecutor(final VSPThingFactory<T> newEC);

  /**
   * Install a new APCPlaceMapSubBuilder factory into this environment.
   * The factory will be used to create APCPlaceMapSubBuilders each
   * time the APC algorithm runs.
   * @param newSB - the new APCPlaceMapSubBuilder factory
   * @return true if it worked, false if there was a problem
   */
  public <T extends APCPlaceMapSubBuilder> boolean addAPCPlaceMapSubBuilder(final VSPThingFactory<T> newSB);

  /**
   * Remove an APCPlaceMapSubBuilder factory from this environment.
   * @param oldSB - the old APCPlaceMapSubBuilder factory
   * @return true if the factory had been in the environment before this call was made
   */
  public <T extends APCPlaceMapSubBuilder> boolean removeAPCPlaceMapSubBuilder(final VSPThingFactory<T> oldSB);

  /**
   * Install a new APCConstraintProvider into this environment.
   * The constraint provider will be used to extract APCVisitor from the 
   * builder for an APCVVAllocationMap. Each time the APC algorithm runs.
   * @param newCP - the new APCConstraintProvider
   * @return true if the constraint provider was added to the environment, false otherwise
   */
  public boolean addAPCVVAllocationConstraintProvider(final APCVVAllocationConstraintProvider newCP);

  /**
   * Install a new APCConstraintProvider into this environment.
   * The constraint provider will be used to extract APCVisitor from the 
   * builder for an APCVVCollocationMap. Each time the APC algorithm runs.
   * @param newCP - the new APCConstraintProvider
   * @return true if the constraint provider was added to the environment, false otherwise
   */
  public boolean addAPCVVCollocationConstraintProvider(final APCVVCollocationConstraintProvider newCP);

  /**
   * Install a new APCConstraintProvider into this environment.
   * The constraint provider will be used to extract APCVisitor from the 
   * builder for an APCVSGConstraintMap. Each time the APC algorithm runs.
   * @param newCP - the new APCConstraintProvider
   * @return true if the constraint provider was added to the environment, false otherwise
   */
  public boolean addAPCVSGConstraintProvider(final APCVSGConstraintProvider newCP);

  /**
   * Install a new APCConstraintProvider into this environment.
   * The constraint provider will be used to extract APCVisitor from the 
   * builder for an APCOfferingConstraintMap. Each time the APC algorithm runs.
   * @param newCP - the new APCConstraintProvider
   * @return true if the constraint provider was added to the environment, false otherwise
   */
  public boolean addAPCOfferingConstraintProvider(final APCOfferingConstraintProvider newCP);

  /**
   * Remove an constraint provider from this environment.
   * @param oldCP - the constraint provider to be removed.
   * @return true if the constraint provider had been added to the environment before this call was made.
   */
  public boolean removeAPCVVAllocationConstraintProvider(final APCVVAllocationConstraintProvider oldCP);

  /**
   * Remove an constraint provider from this environment.
   * @param oldCP - the constraint provider to be removed.
   * @return true if the constraint provider had been added to the environment before this call was made.
   */
  public boolean removeAPCVVCollocationConstraintProvider(final APCVVCollocationConstraintProvider oldCP);

  /**
   * Remove an constraint provider from this environment.
   * @param oldCP - the constraint provider to be removed.
   * @return true if the constraint provider had been added to the environment before this call was made.
   */
  public boolean removeAPCVSGConstraintProvider(final APCVSGConstraintProvider oldCP);

  /**
   * Remove an constraint provider from this environment.
   * @param oldCP - the constraint provider to be removed.
   * @return true if the constraint provider had been added to the environment before this call was made.
   */
  public boolean removeAPCOfferingConstraintProvider(final APCOfferingConstraintProvider oldCP);

  /**
   * Remove all APCConstraintProviders from this environment.
   */
  public void removeAllAPCConstraintProviders();
}
