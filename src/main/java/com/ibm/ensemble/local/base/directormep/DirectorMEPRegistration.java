/*
 * A JMS MessageListener singleton that brings existing ensemble members into step and then starts
 * listening for manageable element changes. registerMEPListener wraps the singleton and a new
 * ObjectMessageImpl in an Element and hands it to the Dispatcher's parallel queue. onMessage looks
 * up the data layer and manageable element service and passes them to handleEvent. handleEvent
 * reconciles every member of every stored ensemble through DataSynchronizer, then registers
 * DirectorMEPMemberListener for Server, WorkloadInstance and SystemPool resources. The static
 * serviceRegistered flag links that registration to deregisterMEPListener, which unregisters only
 * after handleEvent has reached its end.
 */
package com.ibm.ensemble.local.base.directormep;

import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * The DirectorMEPRegistration initiates the IManageableElementService provided
 * by the OSGi service to obtain a list of systems using the Ensemble definitions
 * which are already captured. That is, a list of systems already within the 
 * SystemPools previously defined.
 * 
 * Internal property changes to the DirectorSystemPools are initiated through 
 * the DirectorMEPMemberListener.
 * 
 *  
 */

public class DirectorMEPRegistration implements MessageListener
{	
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String CLASS = DirectorMEPRegistration.class.getName();

	/**
	 * Created lazily by the first getInstance call and reused by every later call, including the
	 * one inside registerMEPListener.
	 */
	private static DirectorMEPRegistration directorMepRegistration = null;
	/**
	 * Set to true only after registerNotificationListener returns in handleEvent. It is volatile
	 * because deregisterMEPListener may read it on a different thread from the dispatched
	 * handleEvent that writes it.
	 */
	private static volatile boolean serviceRegistered = false;


	/**
	 * Method to return the singleton pattern instance of the 
	 * DirectorMEPRegistration.
     * 
	 * @return DirectorMEPRegistration directorMepRegistration
	 */
	public static DirectorMEPRegistration getInstance()
	{
		if (null == directorMepRegistration) directorMepRegistration = 
			new DirectorMEPRegistration();
		return directorMepRegistration;
	}


	/**
	 * Method to establish an MEP listener 
	 */
	public Future<?> registerMEPListener()
	{
        // Trace entries for this method are logged under the name establishMEPListener(), not
        // registerMEPListener().
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "establishMEPListener()");
		Future<?> future = null;
		
        try
		{
            // The element pairs the singleton, not necessarily the receiver of this call, with the
            // message.
            DirectorMEPRegistration eventListener =
                 DirectorMEPRegistration.getInstance();

            
            ObjectMessageImpl objectMessage = new ObjectMessageImpl();

            Element element = new Element(eventListener, objectMessage);


            // Tags the message with the method that dispatched it, so later processing can tell
            // where the element came from.
            objectMessage.setStringProperty("DISPATCHING_METHOD", 
            		CLASS+"."+"establishMEPListener()");


            ElementProcessor processor = new ElementProcessor(element, LOGGER);
            // The caller can use the returned Future to wait for or check the dispatched work. It
            // stays null if anything above throws.
            future = Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, processor);
            
		}
		catch (Exception e)
		{
			// Any failure is logged without its stack trace and the method still returns, giving a
			// null future.
			if (LOGGER.isLoggable(Level.SEVERE)) 
            {
				LOGGER.log(Level.SEVERE,
						CLASS+"."+"establishMEPListener()"+"\n"+
						" OID monitor has not initialized properly. "+"\n"+
						" exception:          "+e);
            }
		}
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "establishMEPListener()", future);
		return future;
	}

	
	/**
	 * Method to deregister the MEP Listener.
	 */
	public void deregisterMEPListener()
	{
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "deregisterMEPListener()");
		
		try
		{
			// If handleEvent never got as far as registering, there is nothing to unregister, so
			// the call does nothing.
			if (serviceRegistered)
			{
				IManageableElementService meService =
					BaseOSGiServices.getManageableElementService();
				// A LocalEnsembleException raised here goes to the empty catch below and is not
				// logged there. Any other exception is logged at SEVERE with its stack trace.
				if (null == meService) BaseUtils.errorOccured(
					CLASS+"."+"onMessage()", Level.SEVERE,
					new LocalEnsembleException(
					" IManageableElementService service is unavailable. ",
					"BASE_NO_ME_SERVICE_KEY"));

		    	meService.unregisterNotificationListener(DirectorMEPMemberListener.getInstance());
			}
		}
		catch (LocalEnsembleException lee) {}
		catch (Exception e) 
		{
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, 
						CLASS+"."+"deregisterMEPListener()"+"\n"+
						" exception:          "+e,
						e);
			}
		}
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "deregisterMEPListener()");
	}
    
	/**
	 * OnMessage method of the DirectorMEPRegistration.
     * 
	 * 
	 * @see javax.jms.MessageListener
	 * @param message
	 */
	public void onMessage(Message message)
	{
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "onMessage()");

		try 
		{
            // Both services are looked up again on every message rather than cached, so each
            // message sees whatever services are present at that moment.
            EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
            if (null == edl) 
            {
                BaseUtils.errorOccured(
                        CLASS+"."+"onMessage()", Level.SEVERE,
                        new LocalEnsembleException(
                        " Ensemble data layer service is unavailable.  edl:                "+edl,
                            "BASE_NO_EDL_KEY"));
            }

            IManageableElementService meService = 
				BaseOSGiServices.getManageableElementService();
			if (null == meService) BaseUtils.errorOccured(
				CLASS+"."+"onMessage()", Level.SEVERE,
				new LocalEnsembleException(
					" IManageableElementService service is unavailable. ",
					"BASE_NO_ME_SERVICE_KEY"));

            // Every exception from the lookups or from handleEvent is caught below and logged with
            // its stack trace, so onMessage itself never throws.
            handleEvent(message, edl, meService);
        }
		catch (Exception e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, 
					CLASS+"."+"onMessage()"+"\n"+
					" exception:          "+e,
					e);
			}
		}
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "onMessage()");
		return;
	}

	
	/**
	 * Method is the body for capturing Ensemble System Pool host definitions.
	 * 
     * @param message the ObjectMessage from this class
     * @param edl the interface to the Ensemble database
     * @param meService the interface to the MEService
     * 
	 * @throws LocalEnsembleException 
	 */
    public void handleEvent(Message message,
                             EnsembleDataLayer edl,
                             IManageableElementService meService)
                              throws LocalEnsembleException
	{
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "handleEvent()");
		
        // The ensemble ids are read before the member controller check, because that check may
        // replace this iterator.
        Iterator<String> ensembleIds = edl.listEnsembles();

    	EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
        // The controller is only tested for null and not used further. When it is missing, the
        // empty iterator below skips all reconciliation, but listener registration still goes
        // ahead.
        if (null == emc) 
        {
			if (LOGGER.isLoggable(Level.SEVERE)) 
			{
				LOGGER.log(Level.SEVERE, 
						CLASS+"."+"handleEvent()"+"\n"+
						" Ensemble member controller service is unavailable. ");
			}
        	Collection<String> ensembles = new ArrayList<String>(); 
			ensembleIds = ensembles.iterator();
        }
                
        
        /* Capture and map the host definitions to the appropriate Ensemble 
         * System Pools...
         */ 
        while (ensembleIds.hasNext())
        {
            // If an id from listEnsembles has no ensemble, the failure is logged and the loop
            // moves on to the next id.
            Ensemble ensemble = edl.getEnsemble(ensembleIds.next());
            if (ensemble == null)
    		{
    			if (LOGGER.isLoggable(Level.SEVERE)) {
    				LOGGER.log(Level.SEVERE,
    					CLASS+"."+"handleEvent()"+"\n"+
    					" No System Pool found. ");
    			}
    		}
    		else {
                // A failing checkEnsemble does not stop this ensemble's members from being
                // reconciled.
                try {
                	DirectorUtils.checkEnsemble(ensemble);
                } catch (Exception e) {
                	// ignored; the members are still reconciled
                }
    			
    			if (LOGGER.isLoggable(Level.FINEST)) {
    				LOGGER.log(Level.FINEST,
    					CLASS+"."+"handleEvent()"+"\n"+
    					" systemPoolId:       "+ensemble.getId());
    			}
    			
                Iterator<Long> memberIds = ensemble.getMembers();
                while (memberIds.hasNext())
                {
                	Long memberId = memberIds.next();
        			if (LOGGER.isLoggable(Level.FINEST)) {
        				LOGGER.log(Level.FINEST,
        						CLASS+"."+"handleEvent()"+"\n"+
        						" memberId:           "+memberId);
        			}

                    // Each member is reconciled on its own. If one member fails, it is logged and
                    // the loop carries on, so one bad host cannot block the rest.
                    try {
                    	DataSynchronizer ds = DataSynchronizer.getDataSynchronizer();
            			ds.reconcileExistingHost(memberId, true, true);
                    } catch (Exception e) {
        				if (LOGGER.isLoggable(Level.SEVERE)) {
        					LOGGER.log(Level.SEVERE,
        							CLASS+"."+"handleEvent()"+"\n"+
        							" memberId:           "+memberId+"\n"+
        							" exception:          "+e,
        							e);
        				}
                    }
                }
    		}
        }

        
        // Register the member listener for servers, workload instances and system pools.

        
		ResourceCollectionCriteria collectionCriteria = new ResourceCollectionCriteria();
		
		// All three resource list criteria go into one collection criteria, so the single listener
		// registration below covers servers, workload instances and system pools alike.
		ResourceListCriteria listCriteriaServer = new ResourceListCriteria("Server"); 
		collectionCriteria.addResourceListCriteria(listCriteriaServer);
		
		ResourceListCriteria listCriteriaWorkload = new ResourceListCriteria("WorkloadInstance");
		collectionCriteria.addResourceListCriteria(listCriteriaWorkload);
        
		ResourceListCriteria listCriteriaSystemPool = new ResourceListCriteria("SystemPool");
		collectionCriteria.addResourceListCriteria(listCriteriaSystemPool);
		
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, 
					CLASS+"."+"handleEvent()"+"\n"+
					" Registering DirectorMEPMemberListener. "+"\n"+
					" ResourceCollectionCriteria: "+collectionCriteria.toString());
		}
		
		// Registration happens only after reconciliation has finished. If this call throws,
		// serviceRegistered stays false and deregisterMEPListener will not try to unregister.
		meService.registerNotificationListener(DirectorMEPMemberListener.getInstance(), collectionCriteria);
		
		serviceRegistered = true;

		if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "handleEvent()");
		return;    
	}

}
