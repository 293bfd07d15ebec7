/*
 * Publishes an EnsembleController service only while an EnsembleDataLayer service is available.
 * start opens a ServiceTracker on the data-layer interface, with this object as customizer. When a
 * data layer appears, addingService keeps it in a static field, constructs a test runner if that
 * class can be loaded, and registers an EnsembleControllerImpl. When the data layer goes away,
 * removedService unregisters the controller and clears the static field. The static getter exposes
 * whichever data layer is current to other code.
 */
package com.ibm.ensemble.local;

import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.impl.EnsembleControllerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The activator for the ensemble bundle.
 */
public class LocalEnsembleActivator implements org.osgi.framework.BundleActivator, ServiceTrackerCustomizer {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
                                            "Program License Number: L-LHIH-7RRKU8\n" +
                                            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
                                            "US Government Users Restricted Rights - Use, duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Plugin class */
    public static final Class<LocalEnsembleActivator> CLASS = LocalEnsembleActivator.class;
    
    /** Plugin id */
    public static final String PLUGIN_ID = "com.ibm.ensemble.local.LocalEnsembleActivator";

    /** Constant containing the  Fully-Qualified Class Name */
    private static final String CLASS_NAME = CLASS.getName();

    /** Trace Logger */
    private static final java.util.logging.Logger logger = Logger.getLogger("com.ibm.ensemble.local");

    /** Ensemble Controller Service Registration variable */
    private transient ServiceRegistration registration;
    
	/** Service Tracker for LocalEnsembleDataLayer service listener */
	private transient ServiceTracker dataLayerTracker;

	/** BundleContext */
	private BundleContext context = null;
	
	/** Service reference */
	private static EnsembleDataLayer ensembleDataLayerService = null;

	/**
	 * Start the activator
	 * @param context
	 */
	public void start(BundleContext context) {
		final String method = "start";
		logger.entering(CLASS_NAME, method, context);
		// The context is stored before the tracker opens because open calls addingService at once
		// for any data-layer services already registered, and that method uses this field.
		this.context = context;
		this.dataLayerTracker = new ServiceTracker(context, 
				EnsembleDataLayer.class.getName(), this);
		this.dataLayerTracker.open();
		logger.exiting(CLASS_NAME, method);
	}

	/**
	 * Stop the activator
	 * @param context
	 */
	public void stop(BundleContext context) {
		final String method = "stop";
		logger.entering(CLASS_NAME, method, context);
		// The tracker is null when start never ran. Closing it makes the tracker call
		// removedService for each tracked service, which is what unregisters the controller during
		// stop.
		if (dataLayerTracker != null) {
			dataLayerTracker.close();
		}
		logger.exiting(CLASS_NAME, method);
	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
	 */
	public Object addingService(ServiceReference servRef) {
		final String method = "addingService";
		logger.entering(CLASS_NAME, method, servRef.toString());
		// The object obtained here is returned below as the tracked object, and removedService
		// later releases it with ungetService. A non-matching object is still returned and
		// tracked, but nothing is registered for it.
		Object service = context.getService(servRef);
		if (service instanceof EnsembleDataLayer) {
			// Because this field is static, each matching service that is added replaces it, and
			// the stored registration is replaced as well.
			ensembleDataLayerService = (EnsembleDataLayer) service;
			
			EnsembleController ensembleController = new EnsembleControllerImpl();

		    Properties props = new Properties();
		    
		    try {
		    	// The runner is created only if its class can be loaded through this bundle's
		    	// class loader. Each listed reflection failure is logged and swallowed, so the
		    	// controller is registered below whether or not the runner exists or constructs.
		    	Class<?>test = CLASS.getClassLoader().loadClass("com.ibm.ensemble.local.test.osgi.Runner");
		    	Constructor<?> tcon = test.getConstructor();
		    	@SuppressWarnings("unused") Object runner = tcon.newInstance();
		    } catch ( ClassNotFoundException cfne ){
		    	logger.info("Test Runner not found. Not running tests.");
		    } catch (NoSuchMethodException nsme)  {
		    	logger.severe("A suitable constructor was not found");
		    } catch ( InstantiationException ie ) {
		    	logger.severe("Problem instantiating Test Runner");
		    } catch ( IllegalAccessException iae ) {
		    	logger.severe("Could not invoke constructor on Test Runner");
		    } catch ( InvocationTargetException ite )  {
		    	logger.severe("Test Runner constructor threw up");
		    }

			this.registration = context.registerService(EnsembleController.class.getName(), ensembleController, props);
		}
		
		logger.exiting(CLASS_NAME, method);
		return service;
	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference, java.lang.Object)
	 */
	public void modifiedService(ServiceReference servRef, Object service) {}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference, java.lang.Object)
	 */
	public void removedService(ServiceReference servRef, Object service) {
		final String method = "removedService";
		logger.entering(CLASS_NAME, method, service.toString());
		if (service instanceof EnsembleDataLayer) {
			// Relies on the registration that addingService stored for this data layer; service is
			// the object addingService returned.
			this.registration.unregister();
			logger.logp(Level.FINEST, CLASS_NAME, method, "Unregistered EnsembleController Service");
			ensembleDataLayerService = null;
		}
		// Balances the getService call made in addingService and runs for every tracked service,
		// whatever its type.
		context.ungetService(servRef);
		logger.exiting(CLASS_NAME, method);
	}

	/**
	 * @return static instance of the LocalEnsembleDataLayer
	 */
	public static EnsembleDataLayer getEnsembleDataLayerService() {
		// Returns null until a data layer has been tracked or setEnsembleDataLayerService has been
		// called, and again after removedService.
		return ensembleDataLayerService;
	}
	
	/**
	 * Set the EnsembleManagement Data layer service (useful for testing)
	 * @param inputEnsembleDataLayerService
	 */
	public static void setEnsembleDataLayerService(
			EnsembleDataLayer inputEnsembleDataLayerService) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, ".setEnsembleDataLayerService()"
					+ " ensembleDataLayerService: "
					+ inputEnsembleDataLayerService);
		}
		ensembleDataLayerService = inputEnsembleDataLayerService;
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, ".setEnsembleDataLayerService()");
		}
	}

	/**
	 * @param bundleContext
	 */
	public void setContext(BundleContext bundleContext) {
		// addingService and removedService get and release services through this context, so it must be set
		// before any tracker event if start is bypassed.
		this.context = bundleContext;
	}
}
