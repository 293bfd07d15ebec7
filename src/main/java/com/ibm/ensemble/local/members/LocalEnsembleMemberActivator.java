/*
 * Bridges three OSGi services into the member controller. start opens one ServiceTracker per
 * required service type with this object as the customizer. addingService stores each arriving
 * service in a static field. Once all three are present and nothing is registered yet, it
 * registers an EnsembleMemberControllerImpl and dispatches a MemberInitialization listener on the
 * parallel dispatcher pool. Losing any one service unregisters the controller and clears both that
 * field and the registration, so it is registered again when all three are back. Other classes in
 * the bundle read the stored services through the static getters.
 */
package com.ibm.ensemble.local.members;

import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.members.impl.EnsembleMemberControllerImpl;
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

public class LocalEnsembleMemberActivator implements BundleActivator, ServiceTrackerCustomizer {

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Sample Vendor\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Sample Vendor Ltd. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	/**
	 * Used as the prefix of INFO and SEVERE log messages; concatenating a Class prints "class "
	 * followed by the qualified name.
	 */
	private static final Class<LocalEnsembleMemberActivator> CLASS = LocalEnsembleMemberActivator.class;
	
	public static final String PLUGIN_ID = "com.ibm.ensemble.local.data.impl.members.LocalEnsembleMemberActivator";

	private static final String CLASS_NAME = LocalEnsembleMemberActivator.class.getName();

	private static Logger logger = Logger.getLogger("com.ibm.ensemble.local.members");	

	/**
	 * Set in start before any tracker opens, because addingService and removedService call
	 * getService and ungetService on it.
	 */
	private transient BundleContext context = null;
	/**
	 * Non-null only while the member controller is registered; it is checked to avoid a second
	 * registration and reset to null whenever a tracked service goes away.
	 */
	private transient ServiceRegistration registration = null;
	private transient ServiceTracker dataLayerTracker = null;
	private transient ServiceTracker ensembleServiceTracker = null;
	private transient ServiceTracker resourceIManageableEndpointServiceTracker = null;

	/**
	 * These static fields are shared by every instance and are what the static getters return;
	 * each one is null until its tracker reports the service.
	 */
	private static EnsembleDataLayer ensembleDataLayerService = null;
	private static EnsembleController ensembleControllerService = null;
	private static IManageableEndpointService manageableEndpointService = null;


	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) {

		if (logger.isLoggable(Level.FINER))
			logger.entering(
					CLASS_NAME                                               , // class       
					"start()"                                                , // method      
					context                                                    // params      
			);

		// ServiceTracker.open calls addingService right away for services that are already
		// registered, so the context must be stored first.
		this.context = context;
		
		// Each tracker matches on the interface's class name, and passing this routes every add
		// and remove event to the callbacks below.
		this.dataLayerTracker = new ServiceTracker(
				this.context,
				EnsembleDataLayer.class.getName(),
				this
		);
		this.dataLayerTracker.open();
		logger.log(Level.INFO, CLASS + "." + "openServices()" + 
				" ServiceTracker opened for EnsembleDataLayer.");
		
		this.ensembleServiceTracker = new ServiceTracker(
				this.context,
				EnsembleController.class.getName(),
				this
		);
		this.ensembleServiceTracker.open();
		logger.log(Level.INFO, CLASS + "." + "openServices()" + 
				" ServiceTracker opened for EnsembleController.");
		
		this.resourceIManageableEndpointServiceTracker = new ServiceTracker(
				this.context,
				IManageableEndpointService.class.getName(),
				this
		);
		this.resourceIManageableEndpointServiceTracker.open();
		logger.log(Level.INFO, CLASS + "." + "openServices()" + 
				" ServiceTracker opened for IManageableEndpointService.");
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(
					CLASS_NAME            , // class  
					"start()"               // method 
			);
		
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) {

		if (logger.isLoggable(Level.FINER))
			logger.entering(
					CLASS_NAME                                               , // class       
					"stop()"                                                 , // method      
					context                                                    // params      
			);
		
		// Closing a tracker calls removedService for each service it still tracks, which also
		// unregisters the member controller.
		if (this.dataLayerTracker != null)
			this.dataLayerTracker.close();
		
		if (this.ensembleServiceTracker != null)
			this.ensembleServiceTracker.close();
		
		if (this.resourceIManageableEndpointServiceTracker != null)
			this.resourceIManageableEndpointServiceTracker.close();
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(
					CLASS_NAME            ,// class
					"stop()"               // method
			);      

	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
	 */
	@Override
	public Object addingService(ServiceReference servRef) {

		if (logger.isLoggable(Level.FINER))
			logger.entering(
					CLASS_NAME                                                          , // class
					"addingService()"                                                   , // method
					servRef.toString()
			);      

		// Obtaining the service here raises its use count; removedService balances it with
		// ungetService.
		Object service = this.context.getService(servRef);

		// The branches are tested in order, so an object implementing several of these interfaces
		// is stored only under the first match.
		if (service instanceof EnsembleDataLayer) {
			logger.log(Level.INFO, CLASS_NAME + ": " + 
					"addingService()" +
					". EnsembleDataLayer becomes available:");
			this.ensembleDataLayerService = (EnsembleDataLayer) service;
		}
		else if (service instanceof EnsembleController) {
			logger.log(Level.INFO, CLASS_NAME + ": " + 
					"addingService()" +
					". EnsembleController becomes available:");
			this.ensembleControllerService = (EnsembleController) service;
		}
		else if (service instanceof IManageableEndpointService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + 
					"addingService()" +
					". IManageableEndpointService becomes available:");
			this.manageableEndpointService = (IManageableEndpointService) service;
		}

		// The null check means a service that arrives again while the controller is still
		// registered does not create a second one.
		if (registration == null && this.allServicesAvailable()){
			EnsembleMemberController emc = new EnsembleMemberControllerImpl();

			// Registered with empty properties, so consumers can select it by interface name
			// alone.
			Properties props = new Properties();
			registration = this.context.registerService(
					EnsembleMemberController.class.getName(),
					emc,
					props
			);

			// create an ElementListener, marching orders, and dispatch it
			try {
					// The listener is wrapped in an Element with an empty message and handed to
					// the dispatcher, so its onMessage runs off this tracker callback thread.
					MemberInitialization elementListener =
						new MemberInitialization();

					ObjectMessageImpl objectMessage = new ObjectMessageImpl(null);
					Element element = new Element(elementListener, objectMessage);
					// This string property names the dispatching point that appears in the
					// dispatcher's output.
					objectMessage.setStringProperty(
						"DISPATCHING_METHOD"                                      , // property name
						CLASS + "." + "checkAllServices()"                               // property value
					);

					ElementProcessor processor = new ElementProcessor(element, logger);

					Dispatcher.getInstance().
						dispatcher(                                               
								Dispatcher.PARALLEL, processor // dispatcher pool
						);


			}
			catch (Exception e) {
				// A dispatch failure is only logged; the controller registered above stays
				// registered.
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE,
						CLASS + "." + "checkAllServices()"                       + // method    
						" Availability Management has not initialized properly. " + // message   
						" exception:          " + e                                , // parameters
						e                                                            // exception
					);
			}
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(
					CLASS_NAME            ,// class
					"addingService()"      // method
			);
		
		// Returning the object tells the tracker to keep tracking it; if getService yielded null,
		// the tracker ignores this reference.
		return service;
	}
	
	/**
	 * @return true if all services are available, else return false.
	 */
	public boolean allServicesAvailable() {
		// All three fields must be non-null; for example, after the data layer and controller
		// arrive but before the endpoint service does, this returns false and registration waits.
		if (    this.ensembleDataLayerService   != null && 
				this.ensembleControllerService  != null && 
				this.manageableEndpointService  != null
			)
		{
			 logger.log(Level.INFO, CLASS + "." + "allServicesAvailable()" + 
			 		" LRTM Ensemble Member Services completed waiting for OSGi services. ");
			 return true;
		}
		
		return false;
	}
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework
	 * .ServiceReference, java.lang.Object)
	 */
	@Override
	public void removedService(ServiceReference servRef, Object service) {

		if (logger.isLoggable(Level.FINER))
			logger.entering(
					CLASS_NAME        , // class
					"removedService()"  , // method
					service.toString()
			);
		
		// Each branch unregisters the member controller because it cannot work without any one of
		// the three services.
		if (service instanceof EnsembleDataLayer) {
			try {
				if (registration != null)
					registration.unregister();
				
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","Unregistered EnsembleMemberController Service");
				}
			}
			catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","EnsembleMemberControler has already been unRegistered");
				}
			}
			
			this.ensembleDataLayerService = null;
			// Clearing the registration lets addingService register a fresh controller once the
			// missing service comes back.
			registration = null;
		}
		else if (service instanceof EnsembleController) {
			try {
				if (registration != null)
					registration.unregister();

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","Unregistered EnsembleMemberController Service");
				}
			}
			catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","EnsembleMemberControler has already been unRegistered");
				}
			}
			
			this.ensembleControllerService = null;
			registration = null;
		}
		else if (service instanceof IManageableEndpointService) {
			try {
				if (registration != null)
					registration.unregister();

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","Unregistered EnsembleMemberController Service");
				}
			}
			catch (IllegalStateException illegalState) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINEST, CLASS_NAME, "removedService()","EnsembleMemberControler has already been unRegistered");
				}
			}
			
			this.manageableEndpointService = null;
			registration = null;
		}
			
		if (logger.isLoggable(Level.FINER))
			logger.exiting(
					CLASS_NAME             ,//class
					"removedService()"       //method
			);

		// Releases the reference obtained by getService in addingService.
		this.context.ungetService(servRef);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework
	 * .ServiceReference, java.lang.Object)
	 */
	@Override
	public void modifiedService(ServiceReference servRef, Object service) {
	}
	
	/**
	 * @return the ensembleDataLayerService
	 */
	public static EnsembleDataLayer getEnsembleDataLayerService() {
		// Returns null before the data layer arrives and after it is removed, so callers must
		// handle null.
		return ensembleDataLayerService;
	}

	/**
	 * @return the ensembleControllerService
	 */
	public static EnsembleController getEnsembleControllerService() {
		return ensembleControllerService;
	}

	
	/**
	 * @param ensembleDataLayerService the ensembleDataLayerService to set
	 */
	public static void setEnsembleDataLayerService(EnsembleDataLayer ensembleDataLayerService) {
		// Replaces the stored data layer directly, without going through a tracker and without
		// changing the registration.
		LocalEnsembleMemberActivator.ensembleDataLayerService = ensembleDataLayerService;
	}
	
	/**
	 * Sets the bundle context.
	 */
	public void setContext(BundleContext context) {
		// Later addingService and removedService calls use this context; the trackers opened in
		// start keep the context they were created with.
		this.context = context;
	}

}
