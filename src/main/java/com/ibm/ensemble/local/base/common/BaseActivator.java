package com.ibm.ensemble.local.base.common;

import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.events.advise.AdviseManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator class used to get an instance of this plugin's bundle context.
 * This class also handles on-stop behavior for the plugin.
 */
public class BaseActivator implements BundleActivator {
  
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\nProgram License Number: L-LHIH-7RRKU8" +
    "\n(C) Copyright Example Vendor 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or" +
    "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  // ---------------------------------------------------------------------------------------------

  /** Logger for this class. */
  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

  /** Class name for logging and thread naming purposes. */
  private static final String CLASS = BaseActivator.class.getName();

  /** Plugin for this class. */
  private static BaseActivator plugin = null;

  /** Bundle context for this plugin. */
  private static BundleContext context = null;

  /**
   * Get default instance of this plugin.
   *
   * @return The singleton instance of this plugin.
   */
  public static BaseActivator getDefault() {
    // Null until the framework constructs the activator. Returns the last instance constructed.
    return plugin;
  }

  /**
   * Create an instance of this plugin.
   */
  public BaseActivator() {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS, "BaseActivator()");
    } // end if

    // Static field set from the constructor, so the most recently constructed instance is the one
    // getDefault returns.
    plugin = this;

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS, "BaseActivator()");
    } // end if
  } // end BaseActivator()

  /**
   * Get this plugin's bundle context.
   *
   * @return The bundle context for this plugin.
   */
  public static BundleContext getBundleContext() {
    // Null before start and again after stop completes.
    return context;
  } // end getBundleContext()

  /**
   * Called when the OSGi framework starts this plugin.
   *
   * @param bundleContext The context for our bundle.
   *
   * @throws Exception (declared just like the interface)
   */
  public void start(final BundleContext bundleContext) throws Exception {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS, "start()", new Object[] { "\n bundleContext:      " + bundleContext });
    } // end if

    // Stored before opening services, so anything calling getBundleContext during openServices
    // gets a non-null context.
    context = bundleContext;

    // Open the use of other plugin services
    BaseOSGiServices services = BaseOSGiServices.getInstance();
    // An exception here propagates to the framework, and the context stays set.
    services.openServices(context);

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS, "start()");
    } // end if
  } // end start()

  /**
   * Called when the OSGi framework stops this plugin.
   *
   * @param bundleContext The context for our bundle.
   *
   * @throws Exception (declared just like the interface)
   */
  public void stop(BundleContext bundleContext) throws Exception {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS, "stop()");
    } // end if

    // Each cleanup step has its own try so one failure does not stop the rest. Failures are only
    // logged and stop does not throw because of them.
    try {
      BaseInitialization.deactivateListeners();
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" +
          " Exception occurred while closing the IEvent listener. " + "\n" +
          " exception:          " + e, e);
      } // end if
    } // end try

    try {
      BaseInitialization.cleanUp();
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" +
          " Exception occurred while cleaning up JMS subscriptions. " + "\n" +
          " exception:          " + e, e);
      } // end if
    } // end try

    try {
      // Uses the context passed in, not the static field.
      BaseOSGiServices.getInstance().closeServices(bundleContext);
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" +
          " Exception occurred while closing use of other plugin services. " + "\n" +
          " exception:          " + e, e);
      } // end if
    } // end try
    
    try {
      JobServiceImpl.getInstance().cleanUp();
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" +
          " Exception occurred while cleaning up job structure. " + "\n" +
          " exception:          " + e, e);
      } // end if
    } // end try
    
    try {
      AdviseManager.cleanUp();
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" +
          " Exception occurred while cleaning up advise manager. " + "\n" +
          " exception:          " + e, e);
      } // end if
    } // end try

    // Cleared only after every cleanup step, so cleanup code that calls getBundleContext still
    // gets the context.
    context = null;

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS, "stop()");
    } // end if
  } // end stop()
  
} // end class BaseActivator
