package com.ibm.ensemble.local.data;

import com.ibm.director.im.common.interfaces.service.ImageService;
import com.ibm.director.vmc.relocation.client.IVmcRelocationService;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.local.data.impl.EnsembleDataLayerImpl;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Persistence;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * This class owns the OSGi lifecycle of the LRTM Ensemble Data Layer Bundle.
 * It is responsible for publishing the data layer as an OSGi service.
 * 
 */
public class EnsembleDataLayerActivator implements BundleActivator, ServiceTrackerCustomizer{
	
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Class<EnsembleDataLayerActivator> CLASS = EnsembleDataLayerActivator.class;
	/** Plugin ID */
	public static final String PLUGIN_ID = CLASS.getCanonicalName();
	/** Class name for logging */
	private static final String CLASS_NAME = CLASS.getName();
	/** Logger */
	private static final Logger logger = Logger.getLogger(CLASS.getPackage().getName());
	
	/** OSGi bundle context, set when the bundle starts. */
	private transient BundleContext context = null;
	/** OSGi service registration of the data layer. */
	private transient ServiceRegistration registration;
	
	/** Tracker for the Manageables */
	private transient  ServiceTracker m_iManageableElementServiceTracker = null;
	
	/** Tracker for the Virtualization Service */
	private transient  ServiceTracker m_iVirtualizationServiceTracker = null;
	
	/** Tracker for the Image Service */
	private transient  ServiceTracker m_imageServiceTracker = null;
	
	/** Tracker for the VMC Relocation Service */
	private transient  ServiceTracker m_iVmcRelocationServiceTracker = null;
	
	/** Tracker for the remote session service */
	private transient  ServiceTracker m_iRemoteSessionServiceTracker = null;
	
	/** Tracker for the event admin service */
	private transient  ServiceTracker m_EventAdminTracker = null;
	
	/** Tracker for the manageable endpoint service */
	private transient  ServiceTracker resourceIManageableEndpointServiceTracker = null;

	/** IManageableElementService */
	private static IManageableElementService s_ManageableElementService    = null;
	
	/** IVirtualizationService */
	private static IVirtualizationService    s_virtualizationService       = null;
	
	/** ImageService */
	private static ImageService              s_imageService               = null;
	
	/** IVmcRelocationService */
	private static IVmcRelocationService     s_VmcRelocationService       = null;
	
	/** IRemoteSessionService */
	private static IRemoteSessionService      s_RemoteSessionService     = null;
	
	/** enterprise manageable endpoint service */
	private static IManageableEndpointService manageableEndpointService = null;
	
	/** Placement Service */
	private static IPlacementService ps;
	
	/**
	 * Data layer service published by this bundle.
	 */
	private EnsembleDataLayer ensembleDataLayer = null;
	
	/**
	 * Called when the bundle starts.
	 * 
	 * @param context BundleContext provided to the activator for the start of the bundle
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext context){
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "start()", context);
		}
		this.context = context;
		//set Context class loader to this bundle's classloader,
		//in order to get persistence tools which reference contexts
		//classloader to find resources.
		ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
		// The context class loader is switched to this bundle's loader only while the factory is
		// built, because the persistence provider looks up its resources through it. The previous
		// loader is put back right after.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		try {
			// The factory lives in a static field shared by every entity, so it has to exist before
			// the data layer is published below.
			EntityBase.entityMgrFactory = Persistence.createEntityManagerFactory("sema-jpa", new Properties());
		} finally {
			Thread.currentThread().setContextClassLoader(oldCL);
		}
						
		//Get VSI Placement Service Reference
		ps = ServicesFactory.getNorthBoundBrokerService();
				
		ensembleDataLayer = new EnsembleDataLayerImpl();
		
		Properties props = new Properties();
		
		// The data layer is published with empty properties. The registration is kept so stop()
		// can withdraw it.
		registration = context.registerService(
				EnsembleDataLayer.class.getName(),
				ensembleDataLayer,
				props);
		
		// Create a service tracker to monitor IManageableElementService
		m_iManageableElementServiceTracker = new ServiceTracker(context, IManageableElementService.class.getName(),
				                                                this);
		// Opening a tracker calls addingService at once for matching services already registered.
		// So some static fields may be filled before start() returns, and others stay null until
		// their service appears.
		m_iManageableElementServiceTracker.open();
		
		// Create a service tracker to monitor IVirtualizationService service
		m_iVirtualizationServiceTracker = new ServiceTracker(context, IVirtualizationService.class.getName(),
                this);
		m_iVirtualizationServiceTracker.open();

		// Create a service tracker to monitor ImageService service
		m_imageServiceTracker = new ServiceTracker(context, ImageService.class.getName(),
                this);
		m_imageServiceTracker.open();

		// Create a service tracker to monitor IVmcRelocationService service
		m_iVmcRelocationServiceTracker = new ServiceTracker(context, IVmcRelocationService.class.getName(),
                this);
		m_iVmcRelocationServiceTracker.open();

		// Create a service tracker to monitor IRemoteSession service
		m_iRemoteSessionServiceTracker = new ServiceTracker(context, IRemoteSessionService.class.getName(),
                this);
		m_iRemoteSessionServiceTracker.open();
		
		// Create a service tracker to monitor IManageableEndpointService
		resourceIManageableEndpointServiceTracker = new ServiceTracker(context, IManageableEndpointService.class.getName(),
                this);
		resourceIManageableEndpointServiceTracker.open();
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "start()");
		}
	}

	/**
	 * Called when the bundle stops.
	 * 
	 * @param context bundle context
	 */
	public void stop(BundleContext context) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "stop()", context);
		}
		
		try {
			// The registration is null if start() failed before publishing.
			if (registration != null) {
				registration.unregister();
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, CLASS_NAME + "." + "stop()", e);
			}
		}
		ps = null;
		ensembleDataLayer = null;
		
		try {
			if (EntityBase.entityMgrFactory != null) {
				// The shared factory is closed only after the data layer service has been
				// withdrawn.
				EntityBase.entityMgrFactory.close();
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, CLASS_NAME + "." + "stop()", e);
			}
		}

		try {
			// Closing a tracker calls removedService for each tracked service, which clears the
			// matching static field. All closes share one try, so an exception from one close
			// skips those after it.
			if (m_iManageableElementServiceTracker != null) {
				m_iManageableElementServiceTracker.close();
			}
			if (m_iVirtualizationServiceTracker != null) {
				m_iVirtualizationServiceTracker.close();
			}
			if (m_imageServiceTracker != null) {
				m_imageServiceTracker.close();
			}
			if (m_iVmcRelocationServiceTracker != null) {
				m_iVmcRelocationServiceTracker.close();
			}
			if (m_iRemoteSessionServiceTracker != null) {
				m_iRemoteSessionServiceTracker.close();
			}
			if (m_EventAdminTracker != null) {
				m_EventAdminTracker.close();
			}
			if (resourceIManageableEndpointServiceTracker != null) {
				resourceIManageableEndpointServiceTracker.close();
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, CLASS_NAME + "." + "stop()", e);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "stop()");
		}
	}

	/**
	 * Returns the Ensemble Placement Service
	 * 
	 * @return the placement service
	 */
	public static IPlacementService getVsiPlacementService(){
		// This is null before start() and after stop().
		return ps;
	}
	
	/**
	 * Returns the manageable element service
	 */
	public static IManageableElementService getManageableElementService() {
		// This and the getters below return null until the tracker has delivered the service, and
		// again after it is removed.
		return s_ManageableElementService;
	}
	
	/**
	 * Returns the virtualization service
	 */
	public static IVirtualizationService getVirtualizationService() {
		return s_virtualizationService;
	}
	
	/**
	 * Returns the image service
	 */
	public static ImageService getImageService() {
		return s_imageService;
	}
	
	/**
	 * Returns the VMC relocation service
	 */
	public static IVmcRelocationService getVmcRelocationService() {
		return s_VmcRelocationService;
	}
	
	/**
	 * Returns the remote session service
	 */
	public static IRemoteSessionService getRemoteSessionService() {
		return s_RemoteSessionService;
	}
	
	/**
	 * This service registry notification method is called when service is being published.
	 * 
	 * @param servRef
	 * @return the tracked service
	 */
	public Object addingService(ServiceReference servRef) {
		// This one customizer serves every tracker, so the arriving service is sorted by type
		// below. The reference obtained here is released in removedService.
		Object service = context.getService(servRef);
		logger.entering(CLASS_NAME, "addingService()");
		// Only the first matching branch runs. An object implementing several of these interfaces
		// fills just one field.
		if (service instanceof IManageableElementService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". IManageableElementService becomes available.");
			s_ManageableElementService = (IManageableElementService) service;
		}
		else if (service instanceof IVirtualizationService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". IVirtualizationService becomes available:");
			s_virtualizationService = (IVirtualizationService) service;
		}
		else if (service instanceof ImageService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". ImageService becomes available:");
			s_imageService = (ImageService) service;
		}
		else if (service instanceof IVmcRelocationService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". IVmcRelocationService becomes available:");
			s_VmcRelocationService = (IVmcRelocationService) service;
		}
		else if (service instanceof IRemoteSessionService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". IRemoteSessionService becomes available:");
			s_RemoteSessionService = (IRemoteSessionService) service;
		}
		else if (service instanceof IManageableEndpointService) {
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()"
					   + ". IManageableEndpointService becomes available:");
			EnsembleDataLayerActivator.manageableEndpointService = 
					(IManageableEndpointService) service;
		} 
		
		// This check runs on every arrival. Any arrival while all six services are present loads
		// the runner again.
		if (allServicesAvailable()) {
			// All required services are found; run the test runner
			// if it is present on the bundle class path.
			try {
				// The runner is optional. Its absence is logged at INFO and is not treated as an
				// error.
				Class<?> klass = CLASS.getClassLoader().loadClass(
						"com.ibm.ensemble.local.data.test.osgi.Runner");
				klass.newInstance();
			} catch (ClassNotFoundException cfne) {
				logger.info("Test Runner not found. Not running tests.");
			} catch (InstantiationException ie) {
				logger.severe("Problem instantiating Test Runner");
			} catch (IllegalAccessException iae) {
				logger.severe("Could not invoke constructor on Test Runner");
			}
			logger.log(Level.INFO, CLASS_NAME + ": " + "addingService()" 
						+ " All services are now available. ");
		}
		logger.exiting(CLASS_NAME, "addingService()");
		// Returning a non-null object tells the tracker to keep tracking this service and to pass
		// it back to removedService.
		return service;
	}

	/**
	 * Not used.
	 * 
	 * @param servRef
	 * @param service
	 */
	public void modifiedService(ServiceReference servRef, Object service) {
	}

	/**
	 * This service registry notification method is called when a service is no longer
	 * being published.
	 * 
	 * @param servRef
	 * @param service
	 */
	public void removedService(ServiceReference servRef, Object service) {
		// The type checks follow the same order as in addingService, so a removal clears the field
		// that was set on arrival.
		if (service instanceof IManageableElementService) {
			s_ManageableElementService = null;
		}
		else if (service instanceof IVirtualizationService) {
			s_virtualizationService = null;
		}
		else if (service instanceof ImageService) {
			s_imageService = null;
		}
		else if (service instanceof IVmcRelocationService) {
			s_VmcRelocationService = null;
		}
		else if (service instanceof IRemoteSessionService) {
			s_RemoteSessionService = null;
		}
		else if (service instanceof IManageableEndpointService) {
			EnsembleDataLayerActivator.manageableEndpointService = null;
		}
		
		// This gives back the reference taken by getService in addingService.
		if (context != null) {
			context.ungetService(servRef);                          
		}
	}
	
	/**
	 * Check if all dependencies are satisfied.  This method checks for required service availability.
	 * 
	 * @return true when all required services are available
	 */
	public boolean allServicesAvailable() {
                // All six tracked services are required. The placement service is not part of this
                // check.
                if (s_ManageableElementService != null
                    && s_virtualizationService != null 
                    && s_imageService != null 
                    && s_VmcRelocationService != null
                    && s_RemoteSessionService != null
                    && EnsembleDataLayerActivator.manageableEndpointService != null) {
                    
                    if (logger.isLoggable(Level.INFO)) {
                        logger.log(Level.INFO, CLASS + "." + "allServicesAvailable()" 
                                   + " LRTM Ensemble Data Layer Services completed waiting for OSGi services. ");
                    }
                    
                    return true;
                }
		return false;
	}

	/**
	 * Set the VMC Relocation Service.
	 * @param s_VmcRelocationService new IVmcRelocationService to assigned to EnsembleDataLayerActivator
	 */
	public static void setIVmcRelocationService(IVmcRelocationService s_VmcRelocationService) {
		// This setter and the two below assign the static field directly. A later tracker event
		// overwrites the value.
		EnsembleDataLayerActivator.s_VmcRelocationService = s_VmcRelocationService;
	}

	/**
	 * Set the ImageService.
	 * @param s_imageService new ImageService to assigned to EnsembleDataLayerActivator
	 */
	public static void setImageService(ImageService s_imageService) {
		EnsembleDataLayerActivator.s_imageService = s_imageService;
	}

	/**
	 * Set the Remote Session Service.
	 * @param s_RemoteSessionService new IRemoteSessionService to assigned to EnsembleDataLayerActivator
	 */
	public static void setRemoteSessionService(IRemoteSessionService s_RemoteSessionService) {
		EnsembleDataLayerActivator.s_RemoteSessionService = s_RemoteSessionService;
	}

	/**
	 * Set the bundle context.
	 * 
	 * @param context BundleContext to be assigned to the bundle.
	 */
	public void setContext(BundleContext context) {
		// addingService and removedService use this context to get and release services.
		this.context = context;
	}
}
