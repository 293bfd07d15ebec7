/*
 * Waits for seven OSGi services and starts Availability Management initialization once every one
 * of them is present. openServices saves the bundle context and opens one ServiceTracker per
 * service type, with this object as the customizer for each. For each matching service, a tracker
 * calls addingService, which stores the service in a static field, sets that service's bit in the
 * shared servicesAvailable mask and then calls checkAllServices. When the mask equals
 * ALL_SERVICES_AVAILABLE, checkAllServices wraps a new AMInitialization in an Element and
 * ElementProcessor and hands it to the Dispatcher, unless simulation mode is on. removedService
 * and closeServices clear the stored service and its bit again, and the static getters return
 * whichever service is currently held, or null. The bundle context must be set before any tracker
 * callback runs, since addingService and removedService both go through it.
 */
package com.ibm.ensemble.local.am.common;

import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EnsembleDataLayerActivator;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**************************************************************************
 * Tracks the OSGi services needed by Availability Management and, once all
 * of them are available, passes the initialization to the Dispatcher.
 **************************************************************************/
public class AMOSGiServices implements ServiceTrackerCustomizer
{
	private static final String COPYRIGHT =
	      "\n\n"
	      + "Licensed Materials - Property of Example Corp"
	      + "\nProgram License Number: L-LHIH-7RRKU8"
	      + "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved."
	      + "\nUS Government Users Restricted Rights - Use, duplication or"
	      + "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."
	      + "\n\n";


	    // create a Logger object for IBM Ensemble Local Agent
	    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");


	    // get the class name and set as, to use in logging calls
	    private static final String CLASS = AMOSGiServices.class.getName();

	    /**
	     * Shared by all instances and set by openServices or setContext. addingService and
	     * removedService call getService and ungetService on it, so it must be set before any
	     * tracker is opened.
	     */
	    private static BundleContext theBundleContext = null;

	    /**
	     * Created lazily by getInstance. The service fields and the mask are static, so every
	     * instance reads and writes the same values.
	     */
	    private static AMOSGiServices osgiProcessor = null;

	    // Set this to zero at start, as indicates not ready yet
	    private static int servicesAvailable = 0;

	    /**
	     * Returned by getVsiPlacementService only while simulation is true. It is set through
	     * setVsiPlacementService.
	     */
	    private static IPlacementService simulationPlacementServices = null; // used only for simulation
	    /**
	     * While true, checkAllServices builds the initialization work but does not dispatch it.
	     * getVsiPlacementService also returns simulationPlacementServices instead of asking
	     * EnsembleDataLayerActivator.
	     */
	    private static boolean simulation = false; // true when running in simulation mode
	    
	    // the EnsembleDataLayer service
	    private static EnsembleDataLayer ensembleDataLayerService = null;
	    /**
	     * Each service flag is a distinct single bit, from 0x01 through 0x40. Flags can therefore
	     * be OR-ed into and cleared from servicesAvailable independently of one another.
	     */
	    private static final int ENSEMBLE_DATA_LAYER_AVAILABLE = 0x0001;
	    /**
	     * Trackers are per-instance, while the services they record are static. closeServices
	     * closes and nulls each tracker that is not null.
	     */
	    private transient ServiceTracker ensembleDataLayerServiceTracker = null;

	    // EnsembleMemberController service
	    private static EnsembleMemberController ensembleMemberControllerService = null;
	    private static final int ENSEMBLE_MEMBER_CONTROLLER_AVAILABLE = 0x0002;
		private transient ServiceTracker ensembleMemberControllerTracker = null;

		// EnsembleController service
		private static EnsembleController ensembleControllerService = null;
	    private static final int ENSEMBLE_CONTROLLER_AVAILABLE = 0x0004;
		private transient ServiceTracker ensembleControllerTracker = null;

		// IEventRouterService service
		private ServiceTracker eventRouterServiceTracker = null;
		private static final int IEVENT_ROUTER_SERVICE_AVAILABLE = 0x0008;
		private static IEventRouterService eventRouterService = null;

		// IManageableElementService service
		private ServiceTracker IManageableElementServiceTracker = null;
		private static final int IMANAGEABLE_ELEMENT_SERVICE_AVAILABLE = 0x0010;
		private static IManageableElementService manageableElementService = null;
		
		// IManageableEndpointService service
		private ServiceTracker resourceIManageableEndpointServiceTracker = null;
	    private static IManageableEndpointService manageableEndpointService = null;
	    private static final int IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE = 0x0020;
	    
	    private static EnsembleVirtualSystemController ensembleVirtualSystemControllerService = null;
		/**
		 * Bit 0x40 is the highest of the seven flags.
		 */
		private static final int ENSEMBLE_VIRTUAL_SYSTEM_CONTROLLER_AVAILABLE = 0x0040;
		private transient ServiceTracker ensembleVirtualSystemControllerTracker = null;
	    
	    	    
	    /**
	     * Adding seven distinct bits gives the same result as OR-ing them:
	     * 0x01+0x02+0x04+0x08+0x10+0x20+0x40 = 0x7F, which is 127. checkAllServices compares
	     * against this value with exact equality. For example, a mask of 0x3F, where only the
	     * virtual system controller is missing, keeps waiting.
	     */
	    private static final int ALL_SERVICES_AVAILABLE =  
	    	ENSEMBLE_DATA_LAYER_AVAILABLE +
	    	ENSEMBLE_MEMBER_CONTROLLER_AVAILABLE
	    	+ ENSEMBLE_VIRTUAL_SYSTEM_CONTROLLER_AVAILABLE
	    	+ ENSEMBLE_CONTROLLER_AVAILABLE
	    	+ IEVENT_ROUTER_SERVICE_AVAILABLE 
	    	+ IMANAGEABLE_ELEMENT_SERVICE_AVAILABLE
	    	+ IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE;
	    

		/*****************************************************************************************************************
	     * GET   AMOSGiServicesprocessor.
	     *
	     * @return AMOSGiServices.
	     ****************************************************************************************************************/

	    public static AMOSGiServices getInstance()
	    {
	    	
	        // Creates the instance on the first call and returns that same object on every later
	        // call.
	        if (osgiProcessor == null)
	        {
	            osgiProcessor = new AMOSGiServices();
	            
	        }
	        // The returned object is the customizer that openServices passes to every tracker.
	        return osgiProcessor;
	    }
	    
	    /***************************************************************************************************************
	     * Opens the service trackers for the needed OSGi services.
	     *
	     *
	     * @param bundleContext  - context to be processed.
	     **************************************************************************************************************/
	    public void openServices(BundleContext bundleContext)
	    {
	    	
	    	// The entry trace string is built only when FINER is enabled, so the concatenation
	    	// costs nothing otherwise.
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	            String entry = "\n bundleContext:      " + bundleContext;

	            LOGGER.entering(CLASS, "openServices()", new Object[]
	            { entry });
	        }
	    	
	    	// A null context returns at once. The saved context, the mask and any existing
	    	// trackers are left as they were.
	    	if (bundleContext == null) 
	    	{
	    		if (LOGGER.isLoggable(Level.FINER))
	            {
	                LOGGER.exiting(CLASS, "openServices()");
	            }
	    		return;	
	    	}
	    	else 
	    	{
	    		// The context is saved before any tracker is opened. ServiceTracker.open() can
	    		// call addingService straight away for services that are already registered, and
	    		// addingService calls getService on this saved context.
	    		theBundleContext = bundleContext; // save
	    		// Resetting the mask makes the trackers opened below rebuild it from nothing. Bits
	    		// left over from an earlier open or from setServicesAvailable are discarded.
	    		servicesAvailable = 0; // start over
	    	}
	    	
	    	
	        // Each tracker filters by the interface's class name and uses this object as
	        // customizer, so the same three callbacks handle all seven service types.
	        ensembleDataLayerServiceTracker = new ServiceTracker(bundleContext, EnsembleDataLayer.class.getName(), this);
	        // Services already registered are passed to addingService during this call. Services
	        // registered later arrive as they appear.
	        ensembleDataLayerServiceTracker.open();
	    	 
	        // Each INFO message is built only when INFO is enabled.
	        if (LOGGER.isLoggable(Level.INFO)) 
	        {
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	// The number appended after Count is this service's flag value (0x01 here), not a
	        	// count of tracked services.
	        	infoEntry.append(" ServiceTracker opened for EnsembleDataLayer.  Count: ").append(ENSEMBLE_DATA_LAYER_AVAILABLE);
	            LOGGER.log(Level.INFO, infoEntry.toString());
	        }
	    	 
	        // The opening order only decides during which open() call the mask can first become
	        // complete. Readiness depends on all seven bits together.
	        ensembleMemberControllerTracker = new ServiceTracker(bundleContext, EnsembleMemberController.class.getName(), this);  
	    	ensembleMemberControllerTracker.open();
	    	
	    	if (LOGGER.isLoggable(Level.INFO)) 
        	{
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	infoEntry.append(" ServiceTracker opened for  EnsembleMemberController.  Count: ").append(ENSEMBLE_MEMBER_CONTROLLER_AVAILABLE);
	            LOGGER.log(Level.INFO, infoEntry.toString());
        	}
	    	
	    	ensembleControllerTracker = new ServiceTracker(bundleContext, EnsembleController.class.getName(), this);  
	    	ensembleControllerTracker.open();
	    	
	    	if (LOGGER.isLoggable(Level.INFO)) 
        	{
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	infoEntry.append(" ServiceTracker opened for  EnsembleController.  Count: ").append(ENSEMBLE_CONTROLLER_AVAILABLE);
	            LOGGER.log(Level.INFO, infoEntry.toString());
        	}
	    	
	    	eventRouterServiceTracker = new ServiceTracker(bundleContext, IEventRouterService.class.getName(), this);  
	    	eventRouterServiceTracker.open();
	    	
	    	if (LOGGER.isLoggable(Level.INFO)) 
        	{
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	// Unlike the three messages before it, this message has no flag value appended.
	        	infoEntry.append(" ServiceTracker opened for IEventRouterService.");
	            LOGGER.log(Level.INFO, infoEntry.toString());
        	}

	    	IManageableElementServiceTracker = new ServiceTracker(bundleContext, IManageableElementService.class.getName(), this);  
			IManageableElementServiceTracker.open();

			if (LOGGER.isLoggable(Level.INFO))
			{
				StringBuilder infoEntry = new StringBuilder();
				infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
				infoEntry.append(" ServiceTracker opened for IManageableElementService.");
				LOGGER.log(Level.INFO, infoEntry.toString());
			}
    
	    	resourceIManageableEndpointServiceTracker = new ServiceTracker(bundleContext, IManageableEndpointService.class.getName(), this);  
	    	resourceIManageableEndpointServiceTracker.open();
	    	
	    	if (LOGGER.isLoggable(Level.INFO)) 
        	{
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	infoEntry.append(" ServiceTracker opened for IManageableEndpointService.");
	            LOGGER.log(Level.INFO, infoEntry.toString());
        	}
	    	
	    	// This is the last tracker opened. If the six other services are already registered,
	    	// the mask completes and initialization is dispatched inside this open() call.
	    	ensembleVirtualSystemControllerTracker = new ServiceTracker(bundleContext, EnsembleVirtualSystemController.class.getName(), this); 
	    	ensembleVirtualSystemControllerTracker.open();
	    	
	    	if (LOGGER.isLoggable(Level.INFO))
        	{
	        	StringBuilder infoEntry = new StringBuilder();
	           	infoEntry.append(CLASS).append(".").append("openServices()").append("\n");
	        	infoEntry.append(" ServiceTracker opened for  EnsembleVirtualSystemController.  Count: ").append(ENSEMBLE_VIRTUAL_SYSTEM_CONTROLLER_AVAILABLE);
	            LOGGER.log(Level.INFO, infoEntry.toString());
        	}
	    	
	    	 
	        // The exit trace reports the saved context and the full mask value.
	        if (LOGGER.isLoggable(Level.FINER)) 
	        {
	            // The value logged as totalServicesCount is the constant 127, not the number of
	            // services currently present.
	            String result = 
		            "openServices()" +
		            " bundleContext:      " + theBundleContext +
		            " totalServicesCount: " + ALL_SERVICES_AVAILABLE;

	            LOGGER.exiting(CLASS, "openServices()", result 
	            		
	            );
	        }
	    	
    
	    }
	    
		/*****************************************************************************************************************
		 * Called when a tracked service is added; records the service and marks it as available.
		 * 
		 * @param servRef  - reference of the added service.
		 * @return the tracked service, or null if it is not one of the needed services.
		 ****************************************************************************************************************/
		@Override
		public Object addingService(final ServiceReference servRef) 
		{
			
			// Stays null when the service matches none of the types below. Under ServiceTracker's
			// contract, a null return means the tracker does not track the service, and
			// removedService is not called for it.
			Object returnObject = null;
			
			// The service is fetched through the saved bundle context, so openServices or
			// setContext must have set it first. If that context is null, this call throws
			// NullPointerException.
			Object service = theBundleContext.getService(servRef);
			
			// The branches form an else-if chain, so an object implementing several of these
			// interfaces is recorded only under the first type tested. The order tested is: data
			// layer, member controller, controller, event router, element service, endpoint
			// service, virtual system controller.
			if (service instanceof EnsembleDataLayer) 
			{
	    		ensembleDataLayerService = (EnsembleDataLayer)service;
	    		// The bit is set before checkAllServices runs, so the check below already sees
	    		// this service. For example, a mask of 0x7E becomes 0x7F and triggers
	    		// initialization.
	    		markAvailable(ENSEMBLE_DATA_LAYER_AVAILABLE);
	    		if (LOGGER.isLoggable(Level.INFO))
	            {
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
	            	infoEntry.append(" Adding service for EnsembleDataLayer.  servicesAvailable: ").append(servicesAvailable);
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	            }
	    		
	    		// checkAllServices runs after every single addition, so dispatch happens on
	    		// whichever addition completes the mask.
	    		checkAllServices(); // see if we can kick off
	    		
	    		// Returning the service object tells the tracker to keep tracking it. The tracker
	    		// later hands the same object to removedService.
	    		returnObject = ensembleDataLayerService;
	    	}
	    	else 
	    	{
		    	if (service instanceof EnsembleMemberController) 
		    	{
		    		ensembleMemberControllerService = (EnsembleMemberController)service;
		    		// This sets bit 0x02. If it arrives last, as in 0x7D to 0x7F, the following
		    		// check dispatches initialization.
		    		markAvailable(ENSEMBLE_MEMBER_CONTROLLER_AVAILABLE);
		    		if (LOGGER.isLoggable(Level.INFO))
		            {
		            	StringBuilder infoEntry = new StringBuilder();
		            	infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
		            	infoEntry.append(" Adding service for EnsembleMemberController.  servicesAvailable: ").append(servicesAvailable);
			            LOGGER.log(Level.INFO, infoEntry.toString());  
		            }
		    		checkAllServices(); // see if we can kick off
		    		returnObject = ensembleMemberControllerService;
		    		
		    	}
		    	else 
		    	{
		    		if (service instanceof EnsembleController) 
		    		{
		    			ensembleControllerService = (EnsembleController)service;
			    		// This sets bit 0x04. The same flag is cleared in removedService and
			    		// nowhere else.
			    		markAvailable(ENSEMBLE_CONTROLLER_AVAILABLE);
			    		if (LOGGER.isLoggable(Level.INFO))
			            {
			            	StringBuilder infoEntry = new StringBuilder();
			            	infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
			            	infoEntry.append(" Adding service for EnsembleController.  servicesAvailable:  ").append(servicesAvailable);
				            LOGGER.log(Level.INFO, infoEntry.toString());  
			            }
			    		checkAllServices(); // see if we can kick off
			    		returnObject = ensembleControllerService;
		    		}
		    		else 
		    		{
		    			if (service instanceof IEventRouterService) 
		    			{
		    				eventRouterService = (IEventRouterService)service;
				    		// Readiness also depends on this event router bit (0x08), not only on
				    		// the Ensemble services.
				    		markAvailable(IEVENT_ROUTER_SERVICE_AVAILABLE);
				    		if (LOGGER.isLoggable(Level.INFO))
				            {
				            	StringBuilder infoEntry = new StringBuilder();
				            	infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
				            	infoEntry.append(" Adding service for IEventRouterService Service ").append(servicesAvailable);
					            LOGGER.log(Level.INFO, infoEntry.toString());  
				            }
				    		checkAllServices(); // see if we can kick off
				    		returnObject = eventRouterService;   			
		    			}
		    			else
						{
		    				if (service instanceof IManageableElementService)
		    				{
		    					manageableElementService = (IManageableElementService)service;
		    					// This sets bit 0x10 for the element service.
		    					markAvailable(IMANAGEABLE_ELEMENT_SERVICE_AVAILABLE);
		    					if (LOGGER.isLoggable(Level.INFO))
		    					{
		    						StringBuilder infoEntry = new StringBuilder();
		    						infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
		    						infoEntry.append(" Adding service for IManageableElementService ").append(servicesAvailable);
		    						LOGGER.log(Level.INFO, infoEntry.toString());
		    					}
		    					checkAllServices(); // see if we can kick off
		    					returnObject = manageableElementService;
		    				}
		    				else 
		    				{
		    	    			if (service instanceof IManageableEndpointService) 
		    	    			{
		    	    				manageableEndpointService = (IManageableEndpointService)service;
				    	    		// This sets bit 0x20 for the endpoint service.
				    	    		markAvailable(IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE);
				    	    		if (LOGGER.isLoggable(Level.INFO))
				    	            {
				    	            	StringBuilder infoEntry = new StringBuilder();
				    	            	infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
				    	            	infoEntry.append(" Adding service for IManageableEndpointService ").append(servicesAvailable);
				    		            LOGGER.log(Level.INFO, infoEntry.toString());  
				    	            }
					    			
				    	    		checkAllServices(); // see if we can kick off
				    	    		returnObject = manageableEndpointService;
		    	    			}
		    					else 
		    					{
						    		// This is the last type tested. Anything that does not match
						    		// falls through with returnObject still null.
						    		if (service instanceof EnsembleVirtualSystemController) 
						    		{
						    			ensembleVirtualSystemControllerService = (EnsembleVirtualSystemController)service;
						    			// This sets bit 0x40, the highest flag.
						    			markAvailable(ENSEMBLE_VIRTUAL_SYSTEM_CONTROLLER_AVAILABLE);
							    		if (LOGGER.isLoggable(Level.INFO)) 
						            	{
						            		StringBuilder infoEntry = new StringBuilder();
						            		infoEntry.append(CLASS).append(".").append("addingService()").append("\n");
						            		infoEntry.append(" Adding service for EnsembleVirtualSystemController.  servicesAvailable: ").append(servicesAvailable);
						                    LOGGER.log(Level.INFO, infoEntry.toString());  
						            	}
						    			
						    			checkAllServices(); // see if we can kick off
					    			
						    			returnObject = ensembleVirtualSystemControllerService;
						    		}
		    					}
		    				}
		    			}
		    		}
		    	}
	    	}
			
			// The result is null for an unmatched service, or otherwise the same object that was
			// stored in the static field.
			return returnObject;	
			
		}
	    
	    /*************************************************************************************************************
	     * Checks if all OSGI services are availabled.
	     ***********************************************************************************************************/
	    public void checkAllServices()
	    {
	    	// Check to see all is available, including need for IEventRouterService
	    	
	    	if (LOGGER.isLoggable(Level.INFO)) 
        	{
            	// The message has no dot between the class name and the method name, unlike the
            	// other messages in this class.
            	StringBuilder infoEntry = new StringBuilder();
            	infoEntry.append(CLASS).append("checkAllServices()").append("\n");
            	infoEntry.append(" servicesAvailable: ").append(servicesAvailable);  
	            LOGGER.log(Level.INFO, infoEntry.toString());  
        	}
	    	
	    	// The test uses exact equality with 0x7F. Any missing bit keeps the method waiting and
	    	// only logs. For example, 0x7B, with the controller's 0x04 absent, waits. This method
	    	// only reads servicesAvailable and never changes it.
	    	if (servicesAvailable != ALL_SERVICES_AVAILABLE)
		    {
	    		if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("checkAllServices()").append("\n");
	            	infoEntry.append(" Availability Management still waiting for services to be available.");  
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}
		    }	
		    else
		    {
		    	// A fresh AMInitialization is built each time the mask is found full. If a service
		    	// is removed and added back, initialization is therefore dispatched again.
		    	try 
		    	{
		    		if (LOGGER.isLoggable(Level.INFO)) 
		        	{
		            	StringBuilder infoEntry = new StringBuilder();
		            	infoEntry.append(CLASS).append(".").append("checkAllServices()").append("\n");
		            	infoEntry.append(" Availability Management completed waiting for OSGi services. ");  
			            LOGGER.log(Level.INFO, infoEntry.toString());  
		        	}
       		
		    		
		    		/*******************************************************************************************************
		    		 * Call AMInitialization
		    		 ******************************************************************************************************/   		
		    		AMInitialization elementListener = new AMInitialization();
		    		// The message is built with a null argument. The only property this method
		    		// sets on it is DISPATCHING_METHOD.
		    		ObjectMessageImpl objectMessage = new ObjectMessageImpl(null);
		    		// The Element pairs the AMInitialization listener with the message. The
		    		// ElementProcessor built from it, together with this class's logger, is the
		    		// unit that gets dispatched.
		    		Element element = new Element(elementListener, objectMessage);
		    		// The property value is the fully qualified class name followed by
		    		// .checkAllServices().
		    		objectMessage.setStringProperty("DISPATCHING_METHOD", CLASS + "." + "checkAllServices()");
		    		ElementProcessor processor = new ElementProcessor(element, LOGGER);
		    		// In simulation mode the element and processor are still built but never
		    		// handed to the Dispatcher, so AMInitialization is not started from here.
		    		if (!simulation)
		    		{
		    			// The processor is passed with the PARALLEL constant to the Dispatcher
		    			// singleton.
		    			Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, processor);
		    		}
		    	}
		       	catch (Exception e) 
		    	{
			    	// Any exception from building or dispatching is caught here and only logged,
			    	// and only when SEVERE is enabled. The mask stays full, so a later call to
			    	// checkAllServices tries again.
			    	if (LOGGER.isLoggable(Level.SEVERE)) 
		        	{
		            	StringBuilder infoEntry = new StringBuilder();
		            	infoEntry.append(CLASS).append(".").append("checkAllServices()").append("\n");
		            	infoEntry.append(" Availability Management has not initialized properly. ").append("\n");
		            	infoEntry.append(" exception:          ").append(e);
			            LOGGER.log(Level.SEVERE, infoEntry.toString(),e);  
		        	}
		    	}
		    	
		    }
	    }

		/*****************************************************************************************************************
		 * Method modifed service.
		 * 
		 * @param servRef
		 *            - Currently not used.
		 * @param service
		 *            - Currently not used.
		 ****************************************************************************************************************/
		@Override
		public void modifiedService(final ServiceReference servRef, final Object service)
		{
			
		}
		
		/*****************************************************************************************************************
		 * Called when a tracked service is removed. Sets the matching reference to null.
		 * 
		 * @param servRef
		 *            - reference of the removed service.
		 * @param service
		 *            - the removed service.
		 ****************************************************************************************************************/
		@Override
		public void removedService(ServiceReference servRef, Object service)
		{
						
			// The service is released, the stored reference is cleared and the service's bit in servicesAvailable is
			// cleared, so initialization waits for the service again.
			theBundleContext.ungetService(servRef);
			// The checks are separate if statements, not an else-if chain. An object implementing
			// several of these types clears every matching field and bit. The matching field is
			// nulled whether or not it held this same object.
			if (service instanceof EnsembleDataLayer) 
			{
				ensembleDataLayerService = null;
				// Clearing the bit makes the mask drop below 0x7F, for example from 0x7F to 0x7E.
				// Later checks then keep waiting until a data layer is added again.
				markUnavailable(ENSEMBLE_DATA_LAYER_AVAILABLE);
				
				if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
	            	infoEntry.append(" Removing service for EnsembleDataLayer. ");
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}			
			}
			if (service instanceof EnsembleMemberController)
			{
				ensembleMemberControllerService = null;
				// This clears 0x02. The member controller getter returns null from here on.
				markUnavailable(ENSEMBLE_MEMBER_CONTROLLER_AVAILABLE);
				
				if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
	            	infoEntry.append(" Removing service for EnsembleMemberController. ");
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}			
			}
			if (service instanceof EnsembleController)
			{
				ensembleControllerService = null;
				markUnavailable(ENSEMBLE_CONTROLLER_AVAILABLE);
				
				if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
	            	infoEntry.append(" Removing service for EnsembleController. ");
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}			
			}
			if (service instanceof IEventRouterService)
			{
				eventRouterService = null;
				// Clearing 0x08 holds back readiness in the same way as losing any Ensemble
				// service.
				markUnavailable(IEVENT_ROUTER_SERVICE_AVAILABLE);
				
				if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
	            	infoEntry.append(" Removing service for IEventRouterService. ");
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}			
			}
			if (service instanceof IManageableElementService)
			{
				manageableElementService = null;
				markUnavailable(IMANAGEABLE_ELEMENT_SERVICE_AVAILABLE);

				if (LOGGER.isLoggable(Level.INFO))
				{
					StringBuilder infoEntry = new StringBuilder();
					infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
					infoEntry.append(" Removing service for IManageableElementService. ");
					LOGGER.log(Level.INFO, infoEntry.toString());
				}
			}
			if (service instanceof IManageableEndpointService)
			{
				manageableEndpointService = null;
				markUnavailable(IMANAGEABLE_ENDPOINT_SERVICE_AVAILABLE);

				if (LOGGER.isLoggable(Level.INFO))
				{
					StringBuilder infoEntry = new StringBuilder();
					infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
					infoEntry.append(" Removing service for IManageableEndpointService. ");
					LOGGER.log(Level.INFO, infoEntry.toString());
				}
			}
			if (service instanceof EnsembleVirtualSystemController) 
			{
				ensembleVirtualSystemControllerService = null;
				// This clears 0x40. Adding the service again sets the bit, and if all the others
				// are still present, initialization is dispatched again.
				markUnavailable(ENSEMBLE_VIRTUAL_SYSTEM_CONTROLLER_AVAILABLE);
				
				if (LOGGER.isLoggable(Level.INFO)) 
	        	{
	            	StringBuilder infoEntry = new StringBuilder();
	            	infoEntry.append(CLASS).append(".").append("removedService()").append("\n");
	            	infoEntry.append(" Removing service for EnsembleVirtualSystemController. ");
		            LOGGER.log(Level.INFO, infoEntry.toString());  
	        	}
			}
		}
		
		/*****************************************************************************************************************
		 * Method used to close the services.
		 * 
		 * @param bundleContext
		 *            - context to be processed.
		 ****************************************************************************************************************/
	    public void closeServices(BundleContext bundleContext)
	    {
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	            LOGGER.entering(CLASS, "closeServices()");
	        }
	    	
	    	// A null context returns at once and leaves every tracker open. Apart from this check,
	    	// the parameter is not used.
	    	if (bundleContext == null) 
	    	{
	    		if (LOGGER.isLoggable(Level.FINER)) 
	            {
	    			String result = " bundleContext:       NULL ";
		            LOGGER.exiting(CLASS, "closeServices()", result);
	            }
	    		return;	
	    	}

	    	if (ensembleDataLayerServiceTracker != null) 
	    	{
	    		// close() passes each tracked service to removedService, which clears its bit in
	    		// servicesAvailable.
	    		ensembleDataLayerServiceTracker.close();
	    		// Nulling the tracker lets a later openServices create a new one. A second
	    		// closeServices call then skips this block.
	    		ensembleDataLayerServiceTracker = null;
	    		// removedService already nulls this field during close(). This assignment also
	    		// clears a value that setEnsembleDataLayer stored without any tracked service.
	    		ensembleDataLayerService = null;
	    		
	    	} 
	    	
	    	// The remaining trackers follow the same close-then-null order. closeServices never
	    	// resets servicesAvailable itself. Only the bits of services the trackers held are
	    	// cleared, through removedService.
	    	if (ensembleMemberControllerTracker != null)
	    	{
	    		ensembleMemberControllerTracker.close();
	    		ensembleMemberControllerTracker = null;
	    		ensembleMemberControllerService = null;
	    	} 
	    	
	    	if (ensembleControllerTracker != null) 
	    	{
	    		ensembleControllerTracker.close();
	    		ensembleControllerTracker = null;
	    		ensembleControllerService = null;
	    	} 
	    	if (eventRouterServiceTracker != null) 
	    	{
	    		eventRouterServiceTracker.close();
	    		eventRouterServiceTracker = null;
	    		eventRouterService = null;
	    	} 
	    	if (IManageableElementServiceTracker != null) 
	    	{
	    		IManageableElementServiceTracker.close();
	    		IManageableElementServiceTracker = null;
	    		manageableElementService = null;
	    	} 
	    	if (resourceIManageableEndpointServiceTracker != null) 
	    	{
	    		resourceIManageableEndpointServiceTracker.close();
	    		resourceIManageableEndpointServiceTracker = null;
	    		manageableEndpointService = null;
	    	}
	    	if (ensembleVirtualSystemControllerTracker != null) 
	    	{
	    		ensembleVirtualSystemControllerTracker.close();
	    		ensembleVirtualSystemControllerTracker = null;
	    		ensembleVirtualSystemControllerService = null;
	    	} 
	    	

	    	
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	          LOGGER.exiting(CLASS, "closeServices()");
	        }

	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for EnsembleDataLayer service
	     * 
	     * @return EnsembleDataLayer service
	     ****************************************************************************************************************/
	    public static EnsembleDataLayer getEnsembleDataLayer()
	    {
	    	// Returns null until a tracker adds a data layer or setEnsembleDataLayer stores one.
	    	// It is null again after removal or closeServices.
	    	return ensembleDataLayerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for EnsembleMemberController service
	     * 
	     * @return EnsembleMemberController service
	     ****************************************************************************************************************/
	    public static EnsembleMemberController getEnsembleMemberController()
	    {
	    	// Has the same lifecycle as the data layer field: null whenever the service is neither
	    	// tracked nor set directly.
	    	return ensembleMemberControllerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for EnsembleVirtualSystemController service
	     * 
	     * @return EnsembleVirtualSystemController service
	     ****************************************************************************************************************/
	    public static EnsembleVirtualSystemController getEnsembleVirtualSystemController()
	    {
	    	// Can also be filled by setEnsembleVirtualSystemControllerService, which does not set
	    	// bit 0x40.
	    	return ensembleVirtualSystemControllerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for EnsembleController service
	     * 
	     * @return EnsembleController service
	     ****************************************************************************************************************/
	    public static EnsembleController getEnsembleController()
	    {
	    	// This field has no setter, so only the tracker callbacks fill or clear it.
	    	return ensembleControllerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for EventRouterService
	     * 
	     * @return IEventRouterService service
	     ****************************************************************************************************************/
	    public static IEventRouterService getIEventRouterService()
	    {
	    	// Filled and cleared only through the event router tracker.
	    	return eventRouterService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for IManageableElementService
	     * 
	     * @return IManageableElementService service
	     ****************************************************************************************************************/
	    public static IManageableElementService getIManageableElementService() {
	    	// Filled and cleared only through the element service tracker.
	    	return manageableElementService;
	    }
	    
	    
	    /*****************************************************************************************************************
	     * Getter method for IManageableEndpointService
	     * 
	     * @return IManageableEndpointService service
	     ****************************************************************************************************************/
	    public static IManageableEndpointService getIManageableEndpointService() {
	    	// Filled and cleared only through the endpoint service tracker.
	    	return manageableEndpointService;
	    }
	    
	    /*****************************************************************************************************************
	     * Getter method for PlacementService
	     * 
	     * @return IPlacementService service
	     ****************************************************************************************************************/
	    public static IPlacementService getVsiPlacementService() {
	    	// The source is chosen by the simulation flag at call time, not by when the services
	    	// were tracked.
	    	IPlacementService placementServices = null;
	    	if (!simulation) 
	    	{
	    		// Outside simulation, this class does not track the placement service; it is
	    		// fetched from EnsembleDataLayerActivator.
	    		placementServices = EnsembleDataLayerActivator.getVsiPlacementService();
	    	}
	    	else 
	    	{
	    		// In simulation mode this returns whatever setVsiPlacementService last stored,
	    		// which may be null.
	    		placementServices = simulationPlacementServices;
	    	}
	    	return placementServices;
	    }


	    /*****************************************************************************************************************
	     * Setter method for EnsembleDataLayer service
	     * 
	     * @param inputEnsembleDataLayerService - the EnsembleDataLayer service
	     ****************************************************************************************************************/
	    public static void setEnsembleDataLayer(EnsembleDataLayer inputEnsembleDataLayerService)
	    {
	    	// Sets the field directly without touching servicesAvailable, so checkAllServices does
	    	// not count the data layer as present. A later tracker event for the data layer
	    	// overwrites or clears this value.
	    	ensembleDataLayerService = inputEnsembleDataLayerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for EnsembleMemberController service
	     * 
	     * @param inputEnsembleMemberControllerService - the EnsembleMemberController service
	     ****************************************************************************************************************/
	    public static void setEnsembleMemberController(EnsembleMemberController inputEnsembleMemberControllerService)
	    {
	    	// Like the data layer setter, this leaves bit 0x02 unchanged.
	    	ensembleMemberControllerService = inputEnsembleMemberControllerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for EnsembleVirtualSystemController service
	     * 
	     * @param inputEnsembleVirtualSystemControllerService - the EnsembleVirtualSystemController service
	     ****************************************************************************************************************/
	    public static void setEnsembleVirtualSystemControllerService(EnsembleVirtualSystemController inputEnsembleVirtualSystemControllerService)
	    {
	    	// Leaves bit 0x40 unchanged, so readiness still depends on the tracker or
	    	// setServicesAvailable.
	    	ensembleVirtualSystemControllerService = inputEnsembleVirtualSystemControllerService;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for VsiPlacementService
	     * 
	     * @param placementService - the IPlacementService service
	     ****************************************************************************************************************/
	    public static void setVsiPlacementService(IPlacementService placementService)
	    {
	    	// Stores only the simulation placement service. getVsiPlacementService returns it only
	    	// while simulation is true.
	    	simulationPlacementServices = placementService;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for ServicesAvailable
	     * 
	     * @param inputServicesAvailable bit mask of the services to mark as available
	     ****************************************************************************************************************/
	    public static void setServicesAvailable(int inputServicesAvailable)
	    {
	    	// Replaces the whole mask rather than one bit. Passing 0x7F makes the next
	    	// checkAllServices call dispatch, and passing 0 makes it wait for all seven services.
	    	// openServices later resets the mask to 0 anyway.
	    	servicesAvailable = inputServicesAvailable;
	    }
	    
	    /**
	     * ORs the given flag into servicesAvailable under the class lock.
	     */
	    private static synchronized void markAvailable(int flag)
	    {
	    	// The method is synchronized on the class, so concurrent tracker callbacks do not lose
	    	// each other's updates in this read-modify-write. Setting a bit that is already set
	    	// leaves the mask unchanged, for example 0x05 | 0x04 = 0x05.
	    	servicesAvailable |= flag;
	    }
	    
	    /**
	     * Clears the given flag from servicesAvailable under the class lock.
	     */
	    private static synchronized void markUnavailable(int flag)
	    {
	    	// Clears only the given bit: 0x07 & ~0x04 = 0x03. Clearing a bit that is already clear
	    	// leaves the mask as it was.
	    	servicesAvailable &= ~flag;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for the bundle context.
	     * 
	     * @param context - the bundle context
	     ****************************************************************************************************************/
	    public void setContext(BundleContext context)
	    {
	    	// Changes the context used by later getService and ungetService calls in the
	    	// callbacks. Unlike openServices, it neither resets the mask nor opens trackers.
	    	theBundleContext = context;
	    }
	    
	    /*****************************************************************************************************************
	     * Setter method for simualtion value
	     * 
	     * @param value true set simulation testing true. false reverts to OSGi flow
	     ****************************************************************************************************************/
	    public static void setSimulationMode(boolean value)
	    {
	    	// The new value is logged before it is stored.
	    	if (LOGGER.isLoggable(Level.INFO))
	        {
	    		StringBuilder infoEntry = new StringBuilder();
				infoEntry.append(CLASS).append(".").append("setSimulationMode");
				infoEntry.append("\n").append(" ").append("value:").append("              ").append(value);
				LOGGER.log(Level.INFO, infoEntry.toString());
	        }
	    	// The new value applies to later checkAllServices and getVsiPlacementService calls. A
	    	// dispatch that has already happened is not undone.
	    	simulation = value;
	    }
	    
}
