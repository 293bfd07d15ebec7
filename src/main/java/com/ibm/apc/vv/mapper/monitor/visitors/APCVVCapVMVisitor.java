/*
 * Sets the CPU threshold percent of every virtual machine in a map to one cap, read from the
 * configuration property cpuLimitForCappedVMs with a default of 95. getInstance builds the single
 * instance on first use, resets the singleton helper with it and calls inc on every call. unhook
 * calls dec, and reallyUnhook unsubscribes from the configuration and clears the instance.
 * Construction subscribes to configuration changes, configChanged re-reads the cap on each change,
 * and visitMap applies the current cap as a CAPACITY modifier.
 */
package com.ibm.apc.vv.mapper.monitor.visitors;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCVVCapVMVisitor 
implements VSPSingletonHelper.VSPSingletonUnhookCallback, 
           APCModifier<APCVVMap>, APCConfigurationListener {
  // ***********************************
  // LOGGING-RELATED CONSTANTS
  // ***********************************
  private final static String fullClassName = APCVVCapVMVisitor.class.getName();
  private final static String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  private final static Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);
  
  private final static String CAP_PROP_NAME = "cpuLimitForCappedVMs";
  private final static float CAP_PROP_DEF = 95.0f;
  
  // ***********************************
  // MEMBERS (with static initializations)
  // ***********************************
  
  // Singleton instances of class(es) & interface(s)
  private static APCVVCapVMVisitor instance = null;
  private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
  
  private final APCConfiguration apcConfigSensor;
  
  /**
   * Holds the cap last parsed by configChanged. It starts at the default before the first read.
   */
  private float currCap = CAP_PROP_DEF;
  
  /**
   * The class lock serialises instance creation with unhook's decrement, so inc and dec never
   * interleave.
   */
  public synchronized static APCVVCapVMVisitor getInstance() {
    if (null == instance) {
      instance = new APCVVCapVMVisitor();
      singletonHelper.reset(instance);
    }
    singletonHelper.inc();
    return instance;
  }
  
  // ***********************************
  // CONSTRUCTORS
  // ***********************************
  private APCVVCapVMVisitor() {
    // Get the APCConfiguration (or at least try to).
    apcConfigSensor = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
    apcConfigSensor.subscribe(this);
    // Reads the cap once at construction so that visitMap uses the configured value before any
    // change notification arrives.
    configChanged(apcConfigSensor);
  }
  
  // ***********************************
  // METHODS
  // ***********************************
  // ***********************************
  // VSPSingleton pattern methods
  // ***********************************
  @Override
  public String getName() {
    return shortClassName;
  }
  
  @Override
  public void unhook() {
    synchronized (APCVVCapVMVisitor.class) {
      singletonHelper.dec();
    }
  }
  
  public void reallyUnhook() {
    final String mtdName = "reallyUnhook";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    
    // Drops the configuration subscription and hook. Clearing instance makes the next getInstance
    // build, subscribe and read afresh.
    if (null != apcConfigSensor) {
      apcConfigSensor.unsubscribe(this);
      apcConfigSensor.unhook();
    }
    instance = null;
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
  }
  // ********* END VSPSingleton pattern methods *********
  
  @Override
  public APCModifierType getTypeOfModifier() {
    return APCModifierType.CAPACITY;
  }
  
  @Override
  public APCVVMap visitMap(APCVVMap apcVVmap) {
    final String mtdName = "visitMap";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    
    String id = null;
    // Overwrites every VM's threshold regardless of its previous value. The map is modified in
    // place and the same object is returned.
    for (Iterator iterator = apcVVmap.getVVVMRef().iterator(); iterator.hasNext();) {
      APCVVVirtualMachine vm = (APCVVVirtualMachine) iterator.next();
      id = vm.getFullName();
      final float oldThres = vm.getCPUThresholdPercent();
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(
          Level.FINER,
          fullClassName,
          mtdName,
          new StringBuilder("Setting VM '")
            .append(id).append("' threshold to ")
            .append(currCap).append(" (was ")
            .append(oldThres).append(").")
            .toString()
        );
      }
      vm.setCPUThresholdPercent(currCap);
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
    
    return apcVVmap;
  }

  @Override
  public void configChanged(APCConfiguration newConfig) {
    final String mtdName = "configChanged";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    
    // Get the new cap.
    String currCapStr = newConfig.getArbitraryConfigurationParameter(CAP_PROP_NAME);
    // A missing property gives the default. A parsed value is used as is, so "80" sets 80.0. An
    // unparseable value such as "high" falls back to the default and is logged only at FINER.
    if (null == currCapStr) {
      currCap = CAP_PROP_DEF;
    } else {
      try {
        currCap = Float.parseFloat(currCapStr);
      } catch (NumberFormatException nfe) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName,
            new StringBuilder("Could not parse value of '")
              .append(CAP_PROP_NAME)
              .append("' ")
              .append("custom property as a float, resetting to default (")
              .append(String.valueOf(CAP_PROP_DEF))
              .append(").")
              .toString()
          );
        }
        currCap = CAP_PROP_DEF;
      }
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, currCap);
    }
  }

} // APCVVCapVMVisitor class
