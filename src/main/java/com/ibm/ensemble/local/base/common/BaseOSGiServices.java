package com.ibm.ensemble.local.base.common;

import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EnsembleDataLayerActivator;
import com.ibm.ensemble.local.data.impl.EnsembleDataLayerImpl;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.ITaskService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * This class has processing related to OSGi services. It maintains references
 * to the OSGi services needed by Base.
 *
 */
public class BaseOSGiServices implements ServiceTrackerCustomizer {

	private static final String COPYRIGHT =
			"\n\n" +
					"Licensed Materials - Property of Acme Systems\n" +
					"Program License Number: L-LHIH-7RRKU8\n" +
					"(C) Copyright Acme Systems Corp. 2009, 2010. All Rights Reserved.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp." +
					"\n\n";

	private static final Logger LOGGER =
			Logger.getLogger("com.ibm.ensemble.local.base");

	private static final String CLASS =
			com.ibm.ensemble.local.base.common.BaseOSGiServices.class.getName();

	// initialize the bundleContext to null
	private static BundleContext theBundleContext = null;

	// initialize the osgiProcessor to null
	private static BaseOSGiServices osgiProcessor = null;


	/**
	 * The service references and the bit set are static and shared by every instance, while the
	 * trackers are fields of the instance that opened them. closeServices only closes the trackers
	 * held by the instance it is called on.
	 */
	private static EnsembleDataLayer ensembleDataLayerService = null;

	// Use a bit set to keep track of the added services available.
	// Check if the service is available and when
	// the value is equal to 127 then all the services are available.

	private static int servicesAvailable = 0;

	// used for simulation.
	private static IPlacementService simulationPlacementServices = null;
	/**
	 * Simulation mode starts off, so the test runner is attempted and placement comes from the
	 * data layer activator unless setSimulationMode(true) is called.
	 */
	private static boolean simulation = false;

	// IJobService service
	private static IJobService jobService = null;
	/**
	 * Each flag is a distinct power of two, so the sum ALL_SERVICES_AVAILABLE equals their OR:
	 * 1+2+4+8+16+32+64 = 127. A new service needs the next unused bit (128) and must be added to
	 * that sum, or the count can never reach the total.
	 */
	private static final int JOB_SERVICE_AVAILABLE = 1;
	private transient ServiceTracker jobServiceTracker = null;


	// IEventRouterService service
	private static IEventRouterService eventRouterService = null;
	private transient ServiceTracker eventRouterServiceTracker = null;
	private static final int EVENT_ROUTER_SERVICE_AVAILABLE = 2;

	// IManageableElementService service
	private ServiceTracker resourceIManageableElementServiceTracker = null;
	private static IManageableElementService manageableElementService = null;
	private static final int MANAGEABLE_ELEMENT_SERVICE_AVAILABLE = 4;

	// ResourceCachingService
	private ServiceTracker resourceCachingServiceTracker = null;
	private static ResourceCachingService resourceCachingService = null;
	private static final int RESOURCE_CACHING_SERVICE_AVAILABLE = 8;


	// IManageableEndpointService service
	private ServiceTracker resourceIManageableEndpointServiceTracker = null;
	private static IManageableEndpointService manageableEndpointService = null;
	private static final int IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE = 16;



	// ITaskService service

	private static ITaskService taskService = null;
	private static final int TASK_SERVICE_AVAILABLE = 32;
	private transient ServiceTracker taskServiceTracker = null;

	//IVirtualizationService service
	private static IVirtualizationService ivService = null;
	private static final int IV_SERVICE_AVAILABLE = 64;
	private transient ServiceTracker ivServiceTracker = null;

	// Flag showing when all needed OSGi services are available from the framework.

	public static final  int ALL_SERVICES_AVAILABLE =
			JOB_SERVICE_AVAILABLE +
					EVENT_ROUTER_SERVICE_AVAILABLE +
					MANAGEABLE_ELEMENT_SERVICE_AVAILABLE +
					RESOURCE_CACHING_SERVICE_AVAILABLE +
					IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE +
					TASK_SERVICE_AVAILABLE +
					IV_SERVICE_AVAILABLE		        ;


	/*
	 * This will get the singleton instance. If this instance does not exist,
	 * create the instance.
	 *
	 * @return BaseOSGiServices - the single instance for this class
	 */

	public static BaseOSGiServices getInstance() {

		// The instance is created on first use with no locking. Code that builds its own instance
		// with the public constructor gets a separate object that shares the static state.
		if (osgiProcessor == null) {

			osgiProcessor = new BaseOSGiServices();

		} // if (osgiProcessor == null)

		return osgiProcessor;

	}

	/**
	 * Constructor.
	 */
	public BaseOSGiServices() {

		// Every construction, including the first call to getInstance, replaces the shared data
		// layer with a new EnsembleDataLayerImpl. This discards any value given earlier through
		// setEnsembleDataLayer.
		ensembleDataLayerService = new EnsembleDataLayerImpl();

	}

	/**
	 * openServices
	 * Opens service trackers useful to all classes in this bundle. This creates a ServiceTracker
	 * for each service. The ServiceTracker object is used to get services from the system.
	 * closeServices will close all the serviceTrackers.
	 *
	 */
	public void openServices(BundleContext bundleContext) {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "openServices()",
					new Object[] {"\n bundleContext:      " + bundleContext});

		}

		// bundleContext has not been set yet.
		if (bundleContext == null) {

			if (LOGGER.isLoggable(Level.FINER)) {

				String result = " bundleContext:       NULL ";

				LOGGER.exiting(CLASS, "openServices()", result);

			}

			return;

		}

		// initialize the bundleContext for all the services to use
		theBundleContext = bundleContext;

		// reset the services counter to zero.
		servicesAvailable = 0;

		// create a serviceTracker for the job service.
		jobServiceTracker =
				new ServiceTracker(
						bundleContext, IJobService.class.getName(), this);

		// The context must already be stored in theBundleContext before this first open(), because
		// open() calls addingService at once for any matching service that is already registered,
		// and addingService reads theBundleContext.
		jobServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for IJobService. " + "\n" +
							" count:              " + JOB_SERVICE_AVAILABLE);

		}

		// create a serviceTracker for the events router service.
		eventRouterServiceTracker =
				new ServiceTracker(
						bundleContext, IEventRouterService.class.getName(), this);

		eventRouterServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for IEventRouterService. " + "\n" +
							" count:              " + EVENT_ROUTER_SERVICE_AVAILABLE);

		}

		// create a serviceTracker for the IManageableElementService
		resourceIManageableElementServiceTracker =
				new ServiceTracker(
						bundleContext, IManageableElementService.class.getName(), this);

		resourceIManageableElementServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for IManageableElementService. " + "\n" +
							" count:              " + MANAGEABLE_ELEMENT_SERVICE_AVAILABLE);

		}

		// ResourceCachingService
		resourceCachingServiceTracker =
				new ServiceTracker(
						bundleContext, ResourceCachingService.class.getName(), this);

		resourceCachingServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for ResourceCachingService. " + "\n" +
							" count:              " + RESOURCE_CACHING_SERVICE_AVAILABLE);

		}


		// create a serviceTracker for the IManageableEndpointService
		resourceIManageableEndpointServiceTracker =
				new ServiceTracker(
						bundleContext, IManageableEndpointService.class.getName(), this);

		resourceIManageableEndpointServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for IManageableEndpointService. " + "\n" +
							" count:              " + IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE);

		}


		// create a serviceTracker for the ITaskService.
		taskServiceTracker =
				new ServiceTracker(
						bundleContext, ITaskService.class.getName(), this);

		taskServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for ITaskService. " + "\n" +
							" count:              " + TASK_SERVICE_AVAILABLE);

		}

		ivServiceTracker =
				new ServiceTracker(
						bundleContext, IVirtualizationService.class.getName(), this);

		ivServiceTracker.open();

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "openServices()" + "\n"+
							" ServiceTracker opened for IVirtualizationService. " + "\n" +
							" count:              " + IV_SERVICE_AVAILABLE);

		}


		if (LOGGER.isLoggable(Level.FINER)) {

			String result = " bundleContext:      " + theBundleContext +
					" totalServicesCount: " + ALL_SERVICES_AVAILABLE;

			LOGGER.exiting(CLASS, "openServices()", "\n" + result);

		}

	}

	// This will set the service in the proper destination. This is initiated with the
	// service tracker and based on the service type the proper internal attribute is
	// set accordingly.

	public Object addingService(ServiceReference servRef) {

		Object service = theBundleContext.getService(servRef);

		// The bit set update and the check run under one class-wide lock, because trackers may
		// call this method from different framework threads.
		synchronized (BaseOSGiServices.class) {


		// The type checks run in this fixed order and the first match wins, so an object
		// implementing several of these interfaces is stored and flagged only under the first
		// matching type. Returning null at the end tells the ServiceTracker not to track the
		// object.
		if (service instanceof IJobService) {

			jobService = (IJobService) service;

			// The flag is set with OR, so adding the same service type again leaves the total
			// unchanged. For example, job plus event router gives 1 | 2 = 3, and adding the job
			// service again still gives 3.
			servicesAvailable |= JOB_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for IJobService.  servicesAvailable: " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return jobService;

		}

		if (service instanceof IEventRouterService) {

			eventRouterService = (IEventRouterService) service;

			servicesAvailable |= EVENT_ROUTER_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for IEventRouterService Service " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return eventRouterService;

		}

		if (service instanceof IManageableElementService) {

			manageableElementService = (IManageableElementService) service;

			servicesAvailable |= MANAGEABLE_ELEMENT_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for IManageableElementService " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return manageableElementService;

		}

		if (service instanceof ResourceCachingService) {

			resourceCachingService = (ResourceCachingService) service;

			servicesAvailable |= RESOURCE_CACHING_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for ResourceCachingService " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return resourceCachingService;

		}



		if (service instanceof IManageableEndpointService) {

			manageableEndpointService = (IManageableEndpointService) service;

			servicesAvailable |= IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for IManageableEndpointService " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return manageableEndpointService;

		}


		if (service instanceof ITaskService) {

			taskService = (ITaskService) service;

			servicesAvailable |= TASK_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for ITaskService. " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return taskService;

		}

		if (service instanceof IVirtualizationService) {

			ivService = (IVirtualizationService) service;

			servicesAvailable |= IV_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "addingService()" + "\n"+
								" Adding service for IVirtualizationService. " + "\n" +
								" servicesAvailable:  " + servicesAvailable);

			}

			checkAllServices();

			return ivService;

		}

		} // synchronized (BaseOSGiServices.class)

		// the service was not captured.
		return null;

	}

	/**
	 * When a service is added, this method will check to see that all services are available.
	 * If all the services are available, an Element for the BaseInitialization instance is
	 * dispatched.
	 *
	 */
	public static void checkAllServices() {

		// The dispatch happens only on exact equality with 127. Every later call that still finds
		// all bits set, such as a re-added service, dispatches another BaseInitialization element
		// and may start the test runner again.
		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "checkAllServices()" + "\n"+
							" servicesAvailable:  " + servicesAvailable);

		}

		// are all services now available
		if (servicesAvailable == ALL_SERVICES_AVAILABLE) {

			try {

				if (LOGGER.isLoggable(Level.INFO)) {

					LOGGER.log(Level.INFO,
							CLASS + "." + "checkAllServices()" + "\n"+
									" Base completed waiting for OSGi services. ");

				}

				// A failure anywhere in building or dispatching the element is logged and not
				// rethrown. The test runner below is still started afterwards.
				BaseInitialization eventListener = BaseInitialization.getInstance();

				ObjectMessageImpl objectMessage = new ObjectMessageImpl();

				// create an Element object
				Element element = new Element(eventListener, objectMessage);

				// set the dispatching method in the message payload
				objectMessage.setStringProperty(
						"DISPATCHING_METHOD",
						CLASS + "." + "checkAllServices()");

				// create an object needed to do the dispatching
				ElementProcessor processor =
						new ElementProcessor(element, LOGGER);

				// dispatch this request.
				Dispatcher.getInstance().dispatcher(
						Dispatcher.PARALLEL, processor);


			} catch (Exception e) {

				if (LOGGER.isLoggable(Level.SEVERE)) {

					LOGGER.log(Level.SEVERE,
							CLASS + "." + "checkAllServices()" + "\n"+
									" Base has not initialized properly. " + "\n" +
									" exception:          " + e,
									e);

				}

			}

			// if this is not in simulation mode.
			if (simulation == false) {

				// start the test runner, if present.
				startTestRunner();

			} // if (simulation == false)

		} // if (servicesAvailable == ALL_SERVICES_AVAILABLE)
		else {

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "checkAllServices()" + "\n"+
								" Base still waiting for services to be available. ");

			}

		}

	}

	/**
	 * This is called for a modified service. No processing is required.
	 *
	 */
	public void modifiedService(ServiceReference servRef, Object service) {

	}

	/**
	 * remove the service for the proper variable. Set to null if the ServiceTracker
	 * removedService is called.
	 *
	 */
	public void removedService(ServiceReference servRef, Object service) {

		// release the service that addingService got for the tracker
		theBundleContext.ungetService(servRef);

		// Each check is independent rather than an else chain, so an object matching several types
		// clears each matching reference and its bit in servicesAvailable, so initialization waits
		// for that service again. The bits are cleared under the class-wide lock that addingService
		// sets them under.
		synchronized (BaseOSGiServices.class) {

		if (service instanceof IJobService) {

			jobService = null;
			servicesAvailable &= ~JOB_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for IJobService. ");

			}

		}

		if (service instanceof IEventRouterService) {

			eventRouterService = null;
			servicesAvailable &= ~EVENT_ROUTER_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for IEventRouterService. ");

			}

		}

		if (service instanceof IManageableElementService) {

			manageableElementService = null;
			servicesAvailable &= ~MANAGEABLE_ELEMENT_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for IManageableElementService. ");

			}

		}

		if (service instanceof ResourceCachingService) {

			resourceCachingService = null;
			servicesAvailable &= ~RESOURCE_CACHING_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for ResourceCachingService. ");

			}

		}


		if (service instanceof IManageableEndpointService) {

			manageableEndpointService = null;
			servicesAvailable &= ~IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for IManageableEndpointService. ");

			}

		}

		if (service instanceof ITaskService) {

			taskService = null;
			servicesAvailable &= ~TASK_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for ITaskService. ");

			}

		}

		if (service instanceof IVirtualizationService) {

			ivService = null;
			servicesAvailable &= ~IV_SERVICE_AVAILABLE;

			if (LOGGER.isLoggable(Level.INFO)) {

				LOGGER.log(Level.INFO,
						CLASS + "." + "removedService()" + "\n"+
								" Removing service for IVirtualizationService. ");

			}

		}

		} // synchronized (BaseOSGiServices.class)

	}

	/**
	 * closeService will close all the serviceTrackers.
	 *
	 * @param bundleContext org.osgi.framework.BundleContext
	 */
	public void closeServices(BundleContext bundleContext) {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "closeServices()");

		}

		// bundleContext has not been set yet.

		if (bundleContext == null) {

			if (LOGGER.isLoggable(Level.FINER)) {
				String result = " bundleContext:       NULL ";
				LOGGER.exiting(CLASS, "closeServices()", result);
			}

			return;

		}

		// Closing a ServiceTracker calls removedService for every service it still tracks, which
		// is what clears most of the static references. A null context returns before any tracker
		// is closed.
		if (this.jobServiceTracker != null) {

			this.jobServiceTracker.close();

			this.jobServiceTracker = null;

		}

		if (this.eventRouterServiceTracker != null) {

			this.eventRouterServiceTracker.close();

			this.eventRouterServiceTracker = null;

		}

		if (this.resourceIManageableElementServiceTracker != null) {

			this.resourceIManageableElementServiceTracker.close();

			this.resourceIManageableElementServiceTracker = null;

		}

		if (this.resourceCachingServiceTracker != null) {

			this.resourceCachingServiceTracker.close();

			this.resourceCachingServiceTracker= null;

		}

		if (this.resourceIManageableEndpointServiceTracker != null) {

			this.resourceIManageableEndpointServiceTracker.close();

			this.resourceIManageableEndpointServiceTracker = null;

			// This is the one reference that is also cleared directly here, in addition to the
			// removedService callback.
			manageableEndpointService = null;

		}

		if (this.taskServiceTracker != null) {

			this.taskServiceTracker.close();

			this.taskServiceTracker = null;

		}

		if (this.ivServiceTracker != null) {

			this.ivServiceTracker.close();

			this.ivServiceTracker = null;

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "closeServices()");

		}

	}
	/*************************
	 * Accessors
	 *************************/

	/**
	 * Return the IManageableElementService object.
	 *
	 * @return IManageableElementService
	 */
	public static IManageableElementService getManageableElementService() {

		return manageableElementService;

	}

	/**
	 * Return the IEventRouterService object.
	 *
	 * @return IEventRouterService eventRouterService
	 */
	public static IEventRouterService getIEventRouterService() {
		return eventRouterService;
	}

	/**
	 * Return the ResourceCachingService object.
	 *
	 * @return ResourceCachingService resourceCachingService
	 */
	public static ResourceCachingService getResourceCachingService() {
		return resourceCachingService;
	}

	/**
	 * Return the IJobService object.
	 *
	 * @return IJobService jobService
	 */
	public static IJobService getJobService() {
		return jobService;
	}

	/**
	 * Return the ITaskService object.
	 *
	 * @return ITaskService taskService
	 */
	public static ITaskService getTaskService() {
		return taskService;
	}

	/**
	 * Return the EnsembleDataLayer object.
	 *
	 * @return EnsembleDataLayer ensembleDataLayerService
	 */
	public static EnsembleDataLayer getEnsembleDataLayer() {
		return ensembleDataLayerService;
	}

	/**
	 * Return the IPlacementService object.
	 *
	 * @return IPlacementService placementServices
	 */
	public static IPlacementService getVsiPlacementService() {

		IPlacementService placementServices = null;

		// The simulation flag decides the source. Outside simulation the data layer activator
		// supplies the service; in simulation it is whatever setVsiPlacementService last stored,
		// which is null until that is called.
		if (simulation == false) {
			placementServices = EnsembleDataLayerActivator.getVsiPlacementService();
		}
		else {
			placementServices = simulationPlacementServices;
		}

		return placementServices;
	}

	/**
	 * Return the IManageableEndpointService object.
	 *
	 * @return IManageableEndpointService manageableEndpointService
	 */
	public static IManageableEndpointService getIManageableEndpointService() {
		return manageableEndpointService;
	}

	/**
	 * Return the IVirtualizationService object.
	 *
	 * @return IVirtualizationService ivService
	 */
	public static IVirtualizationService getVirtualizationService() {

		return ivService;

	}

	//**********************
	// Mutators
	//**********************


	/**
	 * Set the EnsembleDataLayer object.
	 *
	 * @param inputEnsembleDataLayerService com.ibm.ensemble.local.data.EnsembleDataLayer
	 */
	public static void setEnsembleDataLayer(
			EnsembleDataLayer inputEnsembleDataLayerService) {

		// Stores a data layer in place of the one the constructor created. A later construction of
		// this class replaces it again.
		ensembleDataLayerService = inputEnsembleDataLayerService;

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, ".setEnsembleDataLayer() " +
					"ensembleDataLayerService: " + inputEnsembleDataLayerService);

		}

		ensembleDataLayerService = inputEnsembleDataLayerService;

		// the EnsembleDataLayer has been set.

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, ".setEnsembleDataLayerService()");

		}

	}

	/**
	 * This will set a IJobService object.
	 *
	 * @param inputJobService com.ibm.usmi.services.scheduler.IJobService
	 */
	public static void setJobService(IJobService inputJobService) {

		jobService = inputJobService;

	}

	/**
	 * This will set a IManageableElementService object.
	 *
	 * @param inputManageableElementService com.ibm.usmi.services.manageableelement.IManageableElementService
	 */
	public static void setManageableElementService(
			IManageableElementService inputManageableElementService) {

		manageableElementService = inputManageableElementService;

	}

	/**
	 * This will set a resourceCachingService object.
	 *
	 * @param inputResourceCachingService com.ibm.sysmgmt.resource.caching.ResourceCachingService
	 */
	public static void setResourceCachingService(
			ResourceCachingService inputResourceCachingService) {

		resourceCachingService = inputResourceCachingService;

	}

	/**
	 * This will set the IPlacementService object used in simulation mode.
	 *
	 * @param placementService com.ibm.ensemble.common.nbb.pubint.IPlacementService
	 */
	public static void setVsiPlacementService(
			IPlacementService placementService) {

		// The value stored here is returned only while simulation mode is on.
		simulationPlacementServices = placementService;

	}

	/**
	 * This will set a IEventRouterService object.
	 *
	 * @param inputEventRouterService com.ibm.usmi.services.events.IEventRouterService
	 */
	public static void setIEventRouterService(
			IEventRouterService inputEventRouterService) {

		eventRouterService = inputEventRouterService;

	}

	/**
	 * This will set a ITaskService object.
	 *
	 * @param inputTaskService com.ibm.usmi.services.task.ITaskService
	 */
	public static void setTaskService(
			ITaskService inputTaskService) {

		taskService = inputTaskService;

	}

	/**
	 * This will set a IVirtualizationService object.
	 *
	 * @param inputivService com.ibm.director.vsm.services.IVirtualizationService
	 */
	public static void setVirtualizationService(
			IVirtualizationService inputivService) {

		ivService = inputivService;

	}


	/**
	 * Set the servicesAvailable value.
	 *
	 * @param inputServicesAvailable int
	 */
	public static void setServicesAvailable(int inputServicesAvailable) {

		// This overwrites the whole bit set and does not call checkAllServices. A value set here
		// only takes effect at the next addingService or a direct checkAllServices call.
		servicesAvailable = inputServicesAvailable;

	}

	/**
	 * startTestRunner
	 * Using the class loader of this class, load the com.ibm.ensemble.local.base.mock.Runner and
	 * instantiate it. If the class is not found, no tests are run.
	 *
	 */
	public static void startTestRunner() {

		// Creating the Runner instance is the whole start step, so any work it does must happen in
		// its constructor. Every exception is caught and logged, so a missing or failing runner
		// never stops Base initialization.
		final Class<BaseOSGiServices> classObject = BaseOSGiServices.class;

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "startTestRunner()");

		}

		try {

			// use a class loader for this class...
			ClassLoader classLoader = classObject.getClassLoader();

			// load the test runner
			Class<?> testClass =
					classLoader.loadClass(
							"com.ibm.ensemble.local.base.mock.Runner");

			// instantiate the runner
			testClass.newInstance();

		} // try

		catch (ClassNotFoundException cfne) {

			// A missing runner is the normal case when the class is not packaged. It is logged at
			// INFO without the level guard used elsewhere.
			LOGGER.log(Level.INFO,
					CLASS + "." + "startTestRunner()" + " Test Runner not found. " +
							"Not running tests. ");

		}

		catch (InstantiationException ie) {

			// unable to instantiate the class
			LOGGER.log(Level.SEVERE,
					CLASS + "." + "startTestRunner()" + " Problem instantiating Test Runner. ");

		}

		catch (IllegalAccessException iae) {

			LOGGER.log(Level.SEVERE,
					CLASS + "." + "startTestRunner()" + " Could not invoke constructor on Test Runner. ");

		}

		catch (Exception e) {

			// allow all other non-handled errors.

			LOGGER.log(Level.SEVERE,
					CLASS + "." + "startTestRunner()" + " Caught exception while loading Test Runner. " +
							" exception:          " + e.getMessage(),
							e);

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "startTestRunner()");

		}
	}

	/**
	 * Set the theBundleContext attribute.
	 *
	 * @param context BundleContext
	 */
	public void setContext(BundleContext context) {

		// Replaces the context that addingService uses to fetch services tracked from now on.
		// Services already fetched keep the context they were obtained with.
		theBundleContext = context;

	}

	/**
	 * Set this before the last required service arrives. checkAllServices reads the flag at that
	 * moment to decide whether to start the test runner, and getVsiPlacementService reads it on
	 * every call.
	 */
	public static void setSimulationMode(boolean value) {

		if (LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO,
					CLASS + "." + "setSimulationMode" + "\n"+
							" value:              " + value);

		}

		simulation = value;

	}

}
