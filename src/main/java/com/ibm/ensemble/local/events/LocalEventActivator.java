/*
 * Bundle activator that registers the event service, then tracks three services (data layer, event
 * service and manageable endpoint service) with itself as the tracker customizer. Each arriving
 * service is stored in a static field, readable through static getters. Once all three are present
 * and simulation is off, it registers an EnsembleEventController and an EnsembleEvent, then
 * dispatches an EnsembleEventInitialization to run on the dispatcher. Removing the data layer
 * unregisters those two services, so they are registered again when all three services are next
 * present. stop closes the trackers and unregisters the event service.
 */
package com.ibm.ensemble.local.events;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.events.advise.AdviseManager;
import com.ibm.ensemble.local.events.impl.EnsembleEventControllerImpl;
import com.ibm.ensemble.local.events.impl.EnsembleEventImpl;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Bundle Activator for the Local events project
 * 
 */
public class LocalEventActivator implements BundleActivator,
ServiceTrackerCustomizer  {

	private static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "Program License Number: "	+ "L-LHIH-7RRKU8" +"\n"
		+ "(C) Copyright IBM Corp. " + "2009, 2010" + ". All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		+ "\n\n";

	/**
	 * Concatenated directly into several log messages, so those messages begin with the Class's
	 * toString form rather than the bare name.
	 */
	public static final Class<LocalEventActivator> CLASS = LocalEventActivator.class;

	public static final String PLUGIN_ID = "com.ibm.ensemble.local.events.LocalEventActivator";

    private static final String CLASS_NAME = CLASS.getName();

    /**
     * Same logger name as EnsembleEventInitialization, so one level setting controls both classes.
     */
    private static final Logger logger = Logger.getLogger("com.ibm.ensemble.local.events");
    
	/**
	 * Also acts as the guard in addingService: while non-null, the controller and event are not
	 * registered again.
	 */
	private transient ServiceRegistration eventControllerRegistration = null;
	private transient ServiceRegistration ensembleEventRegistration = null;
	private transient ServiceRegistration ensembleEventServiceRegistration = null;
	private transient ServiceTracker dataLayerTracker = null;
	private transient ServiceTracker ensembleEventServiceTracker = null;
	private transient ServiceTracker resourceIManageableEndpointServiceTracker = null;
	private transient BundleContext context = null;
	/**
	 * These static fields are shared across activator instances; addingService fills them and
	 * other classes read them through the getters.
	 */
	private static transient String ensembleEventSubscription = null;
	private static transient EnsembleDataLayer ensembleDataLayerService = null;
	private static transient EnsembleEventService ensembleEventService = null;
	private static IManageableEndpointService manageableEndpointService = null;
	
	/**
	 * When true, addingService stores services but never registers the controller or event.
	 */
	private static boolean simulation = false;

	/**
	 * Order matters: ServiceTracker.open calls addingService synchronously for services already
	 * registered, so the event service registered here is picked up while start is still running.
	 */
	public void start(BundleContext context) {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "start()",context);
		}
		
		// Must be set before any tracker opens, because addingService calls context.getService.
		this.context = context;

		// The pool's own event service, over the framework's EventAdmin; the tracker below waits for it.
		ensembleEventServiceRegistration = context.registerService(EnsembleEventService.class.getName(),
				new com.ibm.ensemble.local.events.impl.EnsembleEventServiceImpl(context), null);
		  
		dataLayerTracker = new ServiceTracker(context, EnsembleDataLayer.class.getName(), this);
	      dataLayerTracker.open();
	      if (logger.isLoggable(Level.INFO)) {
	            logger.log(Level.INFO, CLASS + "." + "openServices()"
	                  + " ServiceTracker opened for EnsembleDataLayer."
	                  );
	      }
		 
		ensembleEventServiceTracker = new ServiceTracker(context, EnsembleEventService.class.getName(), this);
		ensembleEventServiceTracker.open();
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, CLASS + "." + "openServices()"
					+ " ServiceTracker opened for EnsembleEventService."
				);
		 }

		resourceIManageableEndpointServiceTracker = new ServiceTracker(context, IManageableEndpointService.class.getName(), this);
		resourceIManageableEndpointServiceTracker.open();
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, CLASS + "." + "openServices()"
					+ " ServiceTracker opened for IManageableEndpointService."
		  );
		}
		// A LocalEnsembleException escaping initializeAdviseManager is ignored here, so start
		// finishes either way.
		try {
			initializeAdviseManager();
		} catch (LocalEnsembleException e) {
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "start()");
		}
	}

	/**
	 * ServiceTracker.close calls removedService for each tracked service, so closing the data
	 * layer tracker also unregisters the controller and event registrations.
	 */
	public void stop(BundleContext context) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "stop()",context);
		}
		
		if (dataLayerTracker != null) {
		     dataLayerTracker.close();
		 }
		
		if (ensembleEventServiceTracker != null) {
			ensembleEventServiceTracker.close();
		 }
		if (resourceIManageableEndpointServiceTracker != null) {
			resourceIManageableEndpointServiceTracker.close();
		 }
		// Nulled after unregistering so a second stop does not unregister it again.
		if (ensembleEventServiceRegistration != null) {
			ensembleEventServiceRegistration.unregister();
			ensembleEventServiceRegistration = null;
		}

		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "stop()");
		}
	}

    public Object addingService(ServiceReference servRef)
    {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "addingService()",
            		new Object[] {    
                             "\n servRef:            " + servRef.toString()
                                } 
                      );
        }

        // The object returned here is what the tracker keeps and later passes to removedService.
        Object service = context.getService(servRef);
        
       // All three trackers share this customizer, so the type is told apart by instanceof; a
       // service implementing several of these interfaces is recorded only under the first match.
       if ((service instanceof EnsembleDataLayer))
       {
          logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
                + ". EnsembleDataLayer becomes available:");
          ensembleDataLayerService = (EnsembleDataLayer) service;
       }
       else if ((service instanceof EnsembleEventService))
       {
          logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
                + ". EnsembleEventService becomes available:");
          ensembleEventService = (EnsembleEventService) service;
       }
       else if ((service instanceof IManageableEndpointService))
       {
          logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
                + ". IManageableEndpointService becomes available:");
          manageableEndpointService = (IManageableEndpointService) service;
       }
 
       //all services must be available prior to initializing availability objects
       if (allServicesAvailable() && !simulation && eventControllerRegistration == null)
       {   

          // This runs the first time all three are known, and again only after the data layer's
          // removal has released the registrations.
          EnsembleEventController ensembleEventController = new EnsembleEventControllerImpl();
          EnsembleEvent ensembleEvent = new EnsembleEventImpl();
    
          // Empty properties, so both registrations carry only framework-assigned properties.
          Properties props = new Properties();
          
          eventControllerRegistration = context.registerService(EnsembleEventController.class.getName(),
                ensembleEventController, props);
          ensembleEventRegistration = context.registerService(EnsembleEvent.class.getName(),
                ensembleEvent, props);
          
          /*
           * Dispatch the event initialization request so that it runs later
           * on the dispatcher rather than inline.
           */
          try {
              EnsembleEventInitialization elementListener = new EnsembleEventInitialization();
              // onMessage uses the message only for logging, so no payload is needed.
              ObjectMessageImpl objectMessage = new ObjectMessageImpl(null);
                        
              Element element = new Element(elementListener, objectMessage);
              // The property only labels the dispatched request.
              objectMessage.setStringProperty("DISPATCHING_METHOD", CLASS + "." + "checkAllServices()");
              
              ElementProcessor processor = new ElementProcessor(element, logger);
              Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, processor);
                  
          } catch (Exception e) {
              // If dispatch fails, the registrations above stay in place and the non-null guard
              // blocks a retry until the data layer is removed.
              if (logger.isLoggable(Level.SEVERE)) {
                  logger.log(Level.SEVERE, CLASS
                          + "." + "checkAllServices()"
                          + " Availability Management has not initialized properly. "
                          + " exception:          " + e, e);
              }
          }
       }
       if (logger.isLoggable(Level.FINER)) {
          logger.exiting(CLASS_NAME, "addingService()");
       }
       // Every service is returned non-null, even an unmatched one, so the tracker keeps tracking
       // it.
       return service;
    } 
    
    /**
     * Each removed service is released; only removal of the data layer has any other effect. Removing either of the other services
     * leaves its static field set.
     */
    public void removedService(ServiceReference servRef, Object service)
    {
          if (logger.isLoggable(Level.FINER)) {
             logger.entering(CLASS_NAME, "removedService()", service.toString());
            }
          if ((service instanceof EnsembleDataLayer))
         {
             // Unregister then null, so the guard in addingService allows a fresh registration
             // later.
             if (eventControllerRegistration != null)
             {    	 
            	 eventControllerRegistration.unregister();
            	 eventControllerRegistration = null;
             }
             if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, CLASS_NAME
                        + "." + "removedService()"
                        + " Unregistered EnsembleEventController Service. ");
             }

             if (ensembleEventRegistration != null)
             {    	 
            	 ensembleEventRegistration.unregister();
            	 ensembleEventRegistration = null;
             }
             if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, ".removedService()"
                        + " Unregistered EnsembleEvent Service. ");
             }
             
             // Clearing this makes allServicesAvailable false until a data layer arrives again.
             ensembleDataLayerService = null;
          }
          // Releases the reference obtained by getService in addingService, for every removed
          // service.
          context.ungetService(servRef);
          if (logger.isLoggable(Level.FINER)) 
          {
             logger.exiting(CLASS_NAME, "removedService()");
          }
    }
    
    
 
    /**
     * Property changes are ignored; the stored static references stay as they are.
     */
    public void modifiedService( ServiceReference servRef, Object service ) {
    	
    }

	/**
	 * @return the ensembleDataLayerService
	 */
	public static EnsembleDataLayer getEnsembleDataLayerService() {
		// Null before the data layer arrives and after it is removed.
		return ensembleDataLayerService;
	}

	/**
	 * 
	* @return the ensembleEventService
	 */
	public static EnsembleEventService getEnsembleEventService() {
		return ensembleEventService;
	}

	/**
	 * @return the ensembleEventSubscription
	 */
	public static String getEventSubscription() {
		// Set only through setEventSubscription; null until then.
		return ensembleEventSubscription;
	}

	/**
	 * @param eventSubscription
	 *            the ensembleEventSubscription to set
	 */
	public static void setEventSubscription(String eventSubscription) {
		LocalEventActivator.ensembleEventSubscription = eventSubscription;
	}

   /**
    * Initialize the Advise Manager.
    */
   @SuppressWarnings("unchecked")
   public void initializeAdviseManager() throws LocalEnsembleException
   {
      if (logger.isLoggable(Level.FINER))
      {
         logger.entering(CLASS_NAME, "initializeAdviseManager()");
      }
      try {
         // Errors from initialization are wrapped in a new LocalEnsembleException and reported
         // through BaseUtils.errorOccured at SEVERE.
         AdviseManager.getInstance().initialize();
         
      } catch (LocalEnsembleException e) {

         BaseUtils.errorOccured(logger, CLASS_NAME + "." + "initializeAdviseManager()", Level.SEVERE,
               new LocalEnsembleException(" Error initializing the advise manager."
                     + "  exception:          " + e, e) );
      }
      
      if (logger.isLoggable(Level.FINER))
      {
         logger.exiting(CLASS_NAME, "initializeAdviseManager()");
      }
     
   }
   
   /**
    * 
    * @return true if all required services are available
    */
   public boolean allServicesAvailable(){
	   // Checks only the static fields, so it returns true, and logs at INFO, on every call once
	   // all three are set.
	   if(	ensembleDataLayerService != null	   
			   &&
		    ensembleEventService != null
		    &&
		    manageableEndpointService !=null
	     ) {
		   
		   if (logger.isLoggable(Level.INFO)) {
	            logger.log(Level.INFO, CLASS+"."+"allServicesAvailable()"
	                  + " LRTM Event Services completed waiting for OSGi services. "
	                   );
	            }
		   return true;
	   }
	   return false;
   }
   
   
   /**
    * Setting the field directly does not trigger registration; that happens only inside
    * addingService.
    */
   public static void setEnsembleEventService(EnsembleEventService ensembleEventService) {
	   LocalEventActivator.ensembleEventService = ensembleEventService; 
   }
   
	/**
	 * Lets the tracker callbacks use a context without start having run.
	 */
	public void setContext(BundleContext context) {
		this.context = context;
	}
	
	/**
	 * Static, so it applies to all instances and to services added after the call.
	 */
	public static void setSimulationMode(boolean value) {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, CLASS
							+ "." + "setSimulationMode" + "\n"
							+ " value:              " + value);
		}
		LocalEventActivator.simulation = value;
}
   
   

}
