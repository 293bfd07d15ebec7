/*
 * Publishes an EnsembleVirtualSystemController service once four other OSGi services are present,
 * and withdraws it when any of them goes away. start opens one ServiceTracker per required
 * service, all using this object as customizer, so every arrival and departure lands in
 * addingService or removedService. Those callbacks keep the services in static fields, which the
 * static accessors expose to other classes, and they use the registration field to decide whether
 * a controller is currently published. When the fourth service arrives, the controller is
 * registered and an initialization message is sent through the dispatcher.
 */
package com.ibm.ensemble.local.virt;

import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.impl.EnsembleVirtualSystemControllerImpl;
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
 * The Ensemble Virtual plugin/service set activator class. Handles OSGi loading/unloading, service tracking
 * and dependent service registration/availability.
 */
public class LocalEnsembleVirtualActivator implements BundleActivator, ServiceTrackerCustomizer {

	/** copyright message */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
            + "Program License Number: L-XXXX-XXXXXX\n" //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved."
            + "\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

    
	/** class reference for logging */
	private static final Class<LocalEnsembleVirtualActivator> CLASS = LocalEnsembleVirtualActivator.class;
	public static final String PLUGIN_ID = "com.ibm.ensemble.local.virt.LocalEnsembleVirtualActivator";
	
	/** class name for logging */
	private static final String CLASS_NAME = CLASS.getName();
	

	/** static logger reference for plug in */
	private static Logger logger = Logger.getLogger("com.ibm.ensemble.local.virt");

	/** bundle context reference */
	private transient BundleContext context = null;

	/** service registration reference */
	private transient ServiceRegistration registration;

	/**
	 * Tracks EnsembleDataLayer; it is the first tracker opened by start and the first closed by
	 * stop.
	 */
	private transient ServiceTracker dataLayerTracker;


	/** ensemble service tracker */
	private transient ServiceTracker ensembleServiceTracker = null;

	/** ensemble member service tracker */
	private transient ServiceTracker memberServiceTracker = null;

	/** manageable endpoint service tracker */
	private transient ServiceTracker resourceIManageableEndpointServiceTracker = null;

	/** ensemble data layer service */
	private static EnsembleDataLayer ensembleDataLayerService = null;
	
	
	/** ensemble controller service */
	private static EnsembleController ensembleControllerService = null;

	/** ensemble member controller service */
	private static	EnsembleMemberController memberControllerService = null;
	
	/** manageable endpoint service reference */
	private static IManageableEndpointService manageableEndpointService = null;

	/**
	 * Constructor
	 */
	public LocalEnsembleVirtualActivator() {
		
	}

	/*
	 * This method will be called by OSGi when the plug-in is started automatically.
	 */
	public void start(BundleContext context) {
		// Entry and exit tracing are logged only at FINER.
		if (logger.isLoggable(Level.FINER)) { //$NON-NLS-1$
			logger.entering(CLASS_NAME, "start()"); //$NON-NLS-1$
		}

		// The context must be stored before any tracker is opened, because open can call
		// addingService at once for services already registered, and addingService needs context
		// to fetch the service object.
		this.context = context;

		// Passing this as the customizer sends all four trackers to the same callbacks, which tell
		// the services apart with instanceof checks rather than by tracker.
		dataLayerTracker = new ServiceTracker(context,
				EnsembleDataLayer.class.getName(), this);
		dataLayerTracker.open();

		// The log text names openServices() although the code runs in start.
		if (logger.isLoggable(Level.INFO)) {
			logger.log(
					Level.INFO,
					new StringBuilder().append(CLASS).append(".")
							.append("openServices()")
							.append(" ServiceTracker opened for EnsembleDataLayer.")
							.toString());
		}

		// setup the ensemble controller service tracker
		ensembleServiceTracker = new ServiceTracker(context,
				EnsembleController.class.getName(), this);
		// If all four services are already registered when start runs, registration happens inside
		// the last open call, for the IManageableEndpointService tracker, because only then are
		// all four static fields set.
		ensembleServiceTracker.open();

		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO,
					new StringBuilder()
							.append(CLASS)
							.append(".")
							.append("openServices()")
							.append(" ServiceTracker opened for EnsembleController.")
							.toString());
		}

		// setup the ensemble member controller service tracker
		memberServiceTracker = new ServiceTracker(context,
				EnsembleMemberController.class.getName(), this);
		memberServiceTracker.open();

		if (logger.isLoggable(Level.INFO)) {
			logger.log(
					Level.INFO,
					new StringBuilder()
							.append(CLASS)
							.append(".")
							.append("openServices()")
							.append(" ServiceTracker opened for EnsembleMemberController.")
							.toString());
		}
		

		// setup the resources IManageableEndpointService service tracker
		resourceIManageableEndpointServiceTracker = new ServiceTracker(context,
				IManageableEndpointService.class.getName(), this);
		resourceIManageableEndpointServiceTracker.open();

		if (logger.isLoggable(Level.INFO)) {
			logger.log(
					Level.INFO,
					new StringBuilder()
							.append(CLASS)
							.append(".")
							.append("openServices()")
							.append(" ServiceTracker opened for IManageableEndpointService.")
							.toString());
		}
		// start returns without waiting; the controller may appear later, whenever the last
		// missing service is registered.
		if (logger.isLoggable(Level.FINER)) { 
			logger.exiting(CLASS_NAME, "start()"); 
		}
	}


	/**
	 * Unregisters our service and closes the service trackers.
	 */
	public void stop(BundleContext context) {
		// The bundle context is included in the FINER entry trace only.
		if (logger.isLoggable(Level.FINER)) {
			String parms = "\n bundleContext:      " + context; //$NON-NLS-1$
			logger.entering(CLASS_NAME, "stop()", new Object[] { parms }); //$NON-NLS-1$
		}
			
		// Unregistering the controller first withdraws it from consumers before the services it
		// depends on are released by closing the trackers.
		try {
			if (registration != null) {
				registration.unregister();
			}
		} catch (IllegalStateException e){
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(
						Level.SEVERE,
						new StringBuilder()
								.append(CLASS_NAME)
								.append(".")
								.append("stop()")
								.append("\n")
								.append(" Exception during unregister processing. ")
								.append("\n")
								.append(" exception:          ").append(e)
								.toString(), e);
			}
		}

		// Each tracker is closed in its own try block, so a failure closing one still lets the
		// remaining trackers close.
		try {
			if (dataLayerTracker != null)
				dataLayerTracker.close();
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(
						Level.SEVERE,
						new StringBuilder()
								.append(CLASS_NAME)
								.append(".")
								.append("stop()")
								.append(" Exception during close processing. ")
								.append(" exception:          ").append(e)
								.toString(), e);
			}
		}

		try {
			if (ensembleServiceTracker != null)
				ensembleServiceTracker.close();
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(
						Level.SEVERE,
						new StringBuilder()
								.append(CLASS_NAME)
								.append(".")
								.append("stop()")
								.append(" Exception during close processing. ")
								.append(" exception:          ").append(e)
								.toString(), e);
			}
		}

		try {
			if (memberServiceTracker != null)
				memberServiceTracker.close();
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(
						Level.SEVERE,
						new StringBuilder()
								.append(CLASS_NAME)
								.append(".")
								.append("stop()")
								.append(" Exception during close processing. ")
								.append(" exception:          ").append(e)
								.toString(), e);
			}
		}
		
		// Closing a ServiceTracker calls removedService for each service it still tracks, so the
		// static fields are cleared through that path.
		try {
			if (resourceIManageableEndpointServiceTracker != null)
				resourceIManageableEndpointServiceTracker.close();
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(
						Level.SEVERE,
						new StringBuilder()
								.append(CLASS_NAME)
								.append(".")
								.append("stop()")
								.append(" Exception during close processing. ")
								.append(" exception:          ").append(e)
								.toString(), e);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "stop()");
		}
	}

	/**
	 * Called by each tracker when a matching service appears; the returned object is what the
	 * tracker keeps and later passes to removedService.
	 */
	@Override
	public Object addingService(ServiceReference servRef) {
		if (logger.isLoggable(Level.FINER)) { 
			String parms = 
				"\n servRef:            " + servRef.toString(); //$NON-NLS-1$

			logger.entering(CLASS_NAME, "addingService()", new Object[] { parms }); //$NON-NLS-1$
		}
				
		/** Service Reference Object */
		Object service = context.getService(servRef);
		
		// The instanceof chain stores the service in the one static field matching its type; a
		// service implementing several of these types fills only the first matching field.
		if (service instanceof EnsembleDataLayer) {
			ensembleDataLayerService = (EnsembleDataLayer) service;
			logger.log(Level.INFO, new StringBuilder()
			.append(CLASS_NAME).append(": ").append("addingService()") //$NON-NLS-1$ //$NON-NLS-2$
			.append(". EnsembleDataLayer becomes available:") //$NON-NLS-1$
			.toString());
		} else if (service instanceof EnsembleController) {
			ensembleControllerService = (EnsembleController) service;
			logger.log(Level.INFO, new StringBuilder()
			.append(CLASS_NAME).append(": ").append("addingService()") //$NON-NLS-1$ //$NON-NLS-2$
			.append(". EnsembleController becomes available:") //$NON-NLS-1$
			.toString());
		} else if (service instanceof EnsembleMemberController) {
			memberControllerService = (EnsembleMemberController) service;
			logger.log(Level.INFO, new StringBuilder()
			.append(CLASS_NAME).append(": ").append("addingService()") //$NON-NLS-1$ //$NON-NLS-2$
			.append(". EnsembleMemberController becomes available:") //$NON-NLS-1$
			.toString());
		} else if (service instanceof IManageableEndpointService) {
			manageableEndpointService = (IManageableEndpointService) service;
			logger.log(Level.INFO, new StringBuilder()
			.append(CLASS_NAME).append(": ").append("addingService()") //$NON-NLS-1$ //$NON-NLS-2$
			.append(". IManageableEndpointService becomes available:") //$NON-NLS-1$
			.toString());
		}
		
		// Registration happens when the last of the four services arrives, in whatever order they
		// arrive. If a removed service returns, this runs again and registers a new controller.
		if(registration == null && allServicesAvailable()){
				// The controller receives only the data layer; the other three services are not
				// passed in and stay reachable through the static fields and accessors.
				EnsembleVirtualSystemController evc = new EnsembleVirtualSystemControllerImpl(ensembleDataLayerService);
				/*
		 * Register the Controller for consumption by others.
		 */
		Properties props = new Properties();
		// Properties are empty, so the controller is registered under the interface name alone;
		// keeping the returned registration lets removedService and stop withdraw it later.
		registration = context.registerService(
				EnsembleVirtualSystemController.class.getName(), evc, props);
	
	
		
				// Any exception while building or dispatching the initialization message is logged
				// as SEVERE and swallowed, so the controller stays registered even if
				// initialization was never sent.
				try {
					// Instantiate the dispatcher element listener which handles initialization.
					LocalEnsembleVirtualInitialization elementListener = new LocalEnsembleVirtualInitialization();
				
					// Instantiate the message object.
					ObjectMessageImpl objectMessage = new ObjectMessageImpl(null);
				
					// Compose the dispatcher element from the listener and the message.
					Element element = new Element(elementListener, objectMessage);
				
					// Set up the dispatching method code for the message.
					objectMessage.setStringProperty("DISPATCHING_METHOD", CLASS+"."+"checkAllServices()");
				
					// The element pairs the listener with the message, and ElementProcessor runs
					// it with this class's logger; Dispatcher.PARALLEL selects the parallel
					// dispatch mode.
					ElementProcessor processor = new ElementProcessor(element, logger);

					// Send the initialization message object to the dispatcher.
					Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, processor);
				} catch (Exception e) {
					// Log the exception 
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(
								Level.SEVERE,
								new StringBuilder()
								.append(CLASS)
								.append(".")
								.append("checkAllServices()")
								.append(" Availability Management has not initialized properly. ")
								.append(" exception:          ").append(e)
								.toString(), e);
					}
				}
		}
		
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "addingService()");
		}
		// Returning the service makes the tracker keep it; the same object comes back to
		// removedService on departure.
		return service;
	}
	
	/**
	 * ServiceTracker customizer using boolean assessment to ensure all service listeners are tracked before
	 * creating and registering the EnsembleVirtualSystemControllerService.
	 * @return true if all tracked services are available
	 */
	public boolean allServicesAvailable(){
		// Returns false while any of the four static fields is null, which holds back registration
		// until every tracker has delivered its service.
		if (ensembleDataLayerService == null 
				|| ensembleControllerService == null
				|| memberControllerService == null
				|| manageableEndpointService == null) {
			return false;
		}
		// This INFO message is written on every call that finds all four services, so it can
		// appear again after a service leaves and returns.
		if (logger.isLoggable(Level.INFO)) {
			logger.log(
					Level.INFO,
					new StringBuilder()
							.append(CLASS)
							.append(".")
							.append("allServicesAvailable()")
							.append(" LRTM Local ensemble virtual service completed waiting for OSGi services. ")
							.toString());
		}
		return true;
	}

	/**
	 * Property changes on a tracked service are ignored; the stored reference and the registration
	 * stay as they are.
	 */
	@Override
	public void modifiedService(ServiceReference servRef, Object service) {
	}

	@Override
	public void removedService(ServiceReference servRef, Object service) {
		// Unlike the other traces this one is unconditional, and it calls toString on both servRef
		// and service.
		logger.entering(CLASS_NAME, "removedService()",new Object[] { "\n servRef:            " + servRef.toString(), 
				"\n service:            " + service.toString() });
		// Each branch withdraws the published controller and then, in finally, clears the matching
		// static field, so the field is cleared even if unregister throws IllegalStateException.
		if (service instanceof EnsembleDataLayer) {
			try {		
				if (registration != null) {
					registration.unregister();
				}
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()")
							.append(" Unregistered EnsembleVirtualSystemController Service. ")
							.toString());
				}
			} catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()")
							.append(" EnsembleVirtualSystemControler has already been unRegistered. ")
							.append(" exception:          ")
							.append(illegalState).toString());
				}
			} finally {
				// Clearing the field makes allServicesAvailable return false until a data layer
				// service is added again.
				ensembleDataLayerService = null;
			}
		} else if (service instanceof EnsembleController) {
			try {
				if (registration != null) {
					registration.unregister();
				}
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " Unregistered EnsembleVirtualSystemController Service. ");
				}
			} catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " EnsembleVirtualSystemControler has already been unRegistered. "
							+ " exception:          " + illegalState);
				}
			} finally {
				ensembleControllerService = null;
			}
		} else if (service instanceof EnsembleMemberController) {
			try {
				if (registration != null) {
					registration.unregister();
				}
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " Unregistered EnsembleVirtualSystemController Service. ");
				}
			} catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " EnsembleVirtualSystemControler has already been unRegistered. "
							+ " exception:          "
							+ illegalState);
				}
			} finally {
				memberControllerService = null;
			}
		
		} else if (service instanceof IManageableEndpointService) {
			try {
				if (registration != null) {
					registration.unregister();
				}
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " Unregistered IManageableEndpointService Service. ");
				}
			} catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, new StringBuilder()
							.append(CLASS_NAME).append(".")
							.append("removedService()").toString()
							+ " IManageableEndpointService has already been unRegistered. "
							+ " exception:          "
							+ illegalState);
				}
			} finally {
				manageableEndpointService = null;
			}
		
		}
		// registration is cleared after any removal, whichever branch ran, so the next
		// addingService that finds all four fields set registers a new controller. Example: the
		// data layer leaves, its field and registration become null; when it returns,
		// addingService sees all four set and registration null, registers a new controller and
		// sends the initialization message again.
		registration = null;
		// Releases the reference obtained by context.getService in addingService for this service.
		context.ungetService(servRef);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "removedService()");
		}
	}

	/**
	 * Accessor
	 * 
	 * @return EnsembleDataLayer
	 */
	public static EnsembleDataLayer getEnsembleDataLayerService() {
		// Returns null whenever the data layer is not currently tracked, so callers must handle
		// null.
		return ensembleDataLayerService;
	}
	
	/**
	 * Accessor
	 * 
	 * @return EnsembleController
	 */
	public static EnsembleController getEnsembleControllerService() {
		// Returns null until an EnsembleController has been added and again after it is removed.
		return ensembleControllerService;
	}
	
	/**
	 * Accessor
	 * 
	 * @return EnsembleMemberController
	 */
	public static EnsembleMemberController getEnsembleMemberControllerService() {
		// Returns null until an EnsembleMemberController has been added and again after it is
		// removed.
		return memberControllerService;
	}

	/**
	 * Replaces the context that addingService uses for getService and removedService uses for
	 * ungetService; start also sets it, overwriting any value given here.
	 */
	public void setContext(BundleContext context) {
		this.context = context;
	}

}
