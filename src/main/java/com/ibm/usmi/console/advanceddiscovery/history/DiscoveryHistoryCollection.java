package com.ibm.usmi.console.advanceddiscovery.history;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.usmi.console.advanceddiscovery.USMSIDiscoveryServiceClient;
import com.ibm.usmi.console.discovery.model.DiscoveredSystemsAbstractCollection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavNodeId;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.ext.UsmiOID;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.kernel.discovery.DiscoveryMEPListenerUtility;
import com.ibm.usmi.services.discovery.DiscoveryMEPListenerCloneException;
import com.ibm.usmi.services.discovery.IDiscoveryJobListener;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.ManageableEndpointCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Collection of the systems found by one discovery job. While the job runs, it follows the job
 * through a cloned MEP listener; otherwise it shows the stored job history. It also listens for
 * job activation and completion, and for endpoint deletions and property changes.
 */
public class DiscoveryHistoryCollection extends DiscoveredSystemsAbstractCollection
{
    private static final String COLUMN_PERSISTENCE_KEY = "DiscoveryHistory";

    private DiscoveredSystemsCollectionDiscoveryMepListener discoveryMepListener = 
                                       new DiscoveredSystemsCollectionDiscoveryMepListener();
    private ManageableElementListener meListener = new ManageableElementListener();
    private DiscoveryJobListener discoveryJobListener = new DiscoveryJobListener(this);
    
    // ID of discovery job that this collection is associated with
    private long jobId;
    
    /*
     * Makes a new DiscoveryHistoryCollection for the given discovery job.  If the job
     * is running, the MEP listener of the running job is cloned; otherwise the job
     * history is loaded.
     */
    public DiscoveryHistoryCollection(Long jobId)
    {
    	
    	super();
    	setJobId(jobId);
    	DiscoveryMEPListenerUtility mepListenerUtility = USMSIDiscoveryServiceClient.getMepListenerUtility();
    	// The job listener is registered before the running check, so an activation that happens
    	// after the check still reaches notifyDiscoveryJobActivated and is cloned there.
    	mepListenerUtility.registerDiscoveryJobListener(discoveryJobListener);
    	
    	// Check to see if the job is running.  If so, this collection should be 
    	// clones of the currently running job instance.
    	Integer idToClone = mepListenerUtility.getMepListenerIDForJob(getJobId());
    	if (idToClone != null)
    	{
    		// Job is running.  Clone the listener of the running instance.
    		try
    		{
    			if(logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "In DiscoveryHistoryCollection, job is running, attempting to clone");
    			cloneMepDiscoveryListener(idToClone);
    		} catch(DiscoveryMEPListenerCloneException cloneEx) {
    	         if(logger.isLoggable(Level.INFO))
    	                  logger.log(Level.INFO, "Caught clone exception, not clonging listener");

    			// If cloning fails, set idToClone == null so we can pull history down from the back end.
    			idToClone = null;
    		}
    	}
    	
    	// Reached when the job has no running instance, and also when cloning its listener failed.
    	if (idToClone==null)
    	{
    		// Job is not running.  Pull down history for the specified job
    		
    		if(logger.isLoggable(Level.FINER))
                logger.log(Level.FINER, "In DiscoveryHistoryCollection, job is not running");

    		List<Long> previousList = new ArrayList<Long>();
    		List<Long> newList = new ArrayList<Long>();
    		retrieveJobHistory(previousList, newList);
    		// The stored history replaces both OID lists. Previously discovered systems become the
    		// existing OIDs, and newly discovered ones become the discovered OIDs.
    		discoveryMepListener.resetExistingOIDs(previousList);
    		discoveryMepListener.resetDiscoveredOIDs(newList);
    	}
    }
    
    
    /*
    * Restores the previously and newly discovered OIDs of the job history
    * into the given lists.
    */
    private void retrieveJobHistory(List<Long> previousList, List<Long> newList)
    {
    	USMSIDiscoveryServiceClient.getMepListenerUtility().restoreJobHistory(getJobId(),previousList,newList);
    	if (logger.isLoggable(Level.INFO))
    	{
    		logger.log(Level.INFO, "Job history has " + (previousList == null ? "NULL" : previousList.size()) + " previously discovered and " + 
    				(newList == null ? "NULL" : newList.size()) + " newly discovered MEPs for job " + getJobId());
    	}
	}


	/*
    * Clone the MEP listener for the specified idToClone. Then grab the discovered system
    * OID's and use them to poulate the current existing and discovered OID lists.
    */
    private synchronized void cloneMepDiscoveryListener(Integer idToClone) throws DiscoveryMEPListenerCloneException
    {
    	// Synchronized because this runs both from the constructor and from
    	// notifyDiscoveryJobActivated. Two clones must not interleave their removal of nodes and
    	// their reset of the OID lists.
    	if(logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, "Entering cloneMepDiscoveryListener, idToClone: " + idToClone );

    	// Clone the listener with the given ID into the current listener; returns the
    	// OID's of the MEP's discovered so far.
    	List<Long> discoveredOIDs = USMSIDiscoveryServiceClient.getMepListenerUtility().cloneDiscoveryMEPListener(discoveryMepListener, idToClone);
         if(logger.isLoggable(Level.FINE))
             logger.log(Level.FINE," MEP listener ID new ID after clone=\"" + discoveryMepListener.getId() + "\", discovered MEP size=\"" + discoveredOIDs.size() + "\"");

    	// Reset display because this is a newly cloned listener; the existing
    	// collection OID's will be found again and added to the table.
    	this.removeNodesAndNotify(this.getAllNodes());

    	// Job is running.  get the existing discovered OID's and populate the collection
    	List<Long> previousList = new ArrayList<Long>();
    	// Only the previously discovered OIDs are read from the history here, so null is passed
    	// for the second list. The newly discovered OIDs come from the clone instead.
    	retrieveJobHistory(previousList, null);
    	discoveryMepListener.resetExistingOIDs(previousList);
    	discoveryMepListener.resetDiscoveredOIDs(discoveredOIDs);
    	  
         if(logger.isLoggable(Level.FINER))
             logger.log(Level.FINER, "Exiting cloneMepDiscoveryListener" );
    }

    
    /*
     * Returns String key to use when retrieving column persistence from the preferences
     * 
     * @returns          column persistence preference key
     */
    protected String getColumnPersistanceKey()
    {
    	return COLUMN_PERSISTENCE_KEY;
    }
    
    
    /*
     * Sets the discovery job ID the collection is associated with
     * 
     * @param jobId 			ID of discovery job
     */
    private void setJobId(long jobId)
	{
		this.jobId = jobId;
	}


	/*
	 * Returns discovery job ID the collection is associated with
	 * 
	 * @return 			ID of discovery job
	 */
	private long getJobId()
	{
		return jobId;
	}


    /*
     * If we are not currently listening for mep events (as in the case when
     * we are viewing job history), then we should do nothing.  If we 
     * are currently listening, then we should remove the listener.
     */
    public void unregisterDiscoveryMepListener()
    {
    	if(logger.isLoggable(Level.FINE))
    		logger.log(Level.FINE, "Begin unregistering discovery mep listener ID " + discoveryMepListener.getId());
    	
		// Without an ID there is no registered listener yet
		if (discoveryMepListener.getId() != null)
			USMSIDiscoveryServiceClient.getMepListenerUtility().unregisterDiscoveryMEPListener(discoveryMepListener);
		
    	if(logger.isLoggable(Level.FINE))
    		logger.log(Level.FINE, "End unregistering discovery mep listener");

    }
    
    
    /**
     * Notification that the collection is no longer needed and its resources should be released.
     * <br><br>
     * If this is extended then the super class should always be called to release resources 
     * allocated by the super class.
     *
     * @throws NavException
     */
    public void destroy() throws NavException
    {

        super.destroy();
        // The MEP listener is unregistered only when it has an ID, since without one it was never
        // registered. The element and job listeners were registered when this object was built and
        // are removed here.
        if (null!=discoveryMepListener && null!=discoveryMepListener.getId()) unregisterDiscoveryMepListener();
        if (null!=meListener) meListener.destroy();
        if (null!=discoveryJobListener) discoveryJobListener.destroy();
    } 

    /**
     * Changes and removals are ignored by this listener. ManageableElementListener handles deleted
     * endpoints and changed properties.
     */
    private class DiscoveredSystemsCollectionDiscoveryMepListener extends DiscoveredSystemsAbstractCollection.DiscoveredSystemsCollAbstractDiscoveryMEPListener
    {
		public void notifyMEPChanged(IManageableEndpoint mep, String[] propertyIds)
		{
			// ignored
		}

		public void notifyMepRemoved(IManageableEndpoint mep)
		{
			// ignored
		}	

        protected String getDiscoveryMEPListenerName()
        {
            return "JobHistoryCollection_MEPListener";
        }
    }
    
    private class DiscoveryJobListener implements IDiscoveryJobListener
    {
		DiscoveryHistoryCollection collection;
		public DiscoveryJobListener(DiscoveryHistoryCollection collection)
		{
			this.collection = collection;
		}

		
		public void notifyDiscoveryJobActivated(long jobId, Integer mepIdToClone)
		{
			// Events for other jobs are ignored.
			if (getJobId() == jobId)
			{
				if (logger.isLoggable(Level.FINE))
	    			logger.log(Level.FINE, "Received notifyDiscoveryJobActivated for current job: " + getJobId());

				try
				{
					// If cloning fails, the nodes already shown stay as they are, because they are
					// removed only after a successful clone.
					cloneMepDiscoveryListener(mepIdToClone);
		    	} 
				catch(DiscoveryMEPListenerCloneException cloneEx) 
				{
		    	         if(logger.isLoggable(Level.INFO))
		    	                  logger.log(Level.INFO, "Caught clone exception in notifyDiscoveryJobActivated, not clonging listener");
				}
			}
		}


		public void notifyDiscoveryJobCompleted(long jobId)
		{
			if (getJobId() == jobId)
			{
				if (logger.isLoggable(Level.FINE))
	    			logger.log(Level.FINE, "Received notifyDiscoveryJobCompleted for current job: " + getJobId());

				// If the job being listened to has completed, then we should unregister
				unregisterDiscoveryMepListener();
		    	// The listener is reset once it no longer receives events for the completed job.
		    	discoveryMepListener.reset();
			}
		}
		
		
		public void destroy()
		{
			USMSIDiscoveryServiceClient.getMepListenerUtility().unregisterDiscoveryJobListener(this);
		}
	}    
    
    
    private class ManageableElementListener implements IManageableElementListener
    {
    	public ManageableElementListener()
    	{
    		// Listen only for MEP events
    		ResourceCollectionCriteria criteria = new ResourceCollectionCriteria();
    		criteria.addResourceListCriteria(ManageableEndpointCriteria.ALL_MEPS);
    		// Registering in the constructor means each collection listens from creation until
    		// destroy is called.
    		UsmiService.ManageableElement.registerNotificationListener(this, criteria);
    	}

		public void destroy()
    	{
			UsmiService.ManageableElement.unregisterNotificationListener(this);
    	}
		
        
		public void manageableElementCreated(ManageableElementEvent event)
		{
			//ignored
		}

		public void manageableElementDeleted(ManageableElementEvent event)
		{
			// When a system shown in the collection gets deleted, remove it from
			// the collection and fire a change notification so the page will refresh.
			
			IManageableElement me  = (IManageableElement)event.getSource();
			// Only endpoints are handled; other element types are ignored.
			if( me instanceof IManageableEndpoint )
    		{
				INavNodeId nodeId = new UsmiOID((IManageableEndpoint)me);
				INavNode node = getNode(nodeId);
				// Endpoints not shown in this collection are ignored.
				if (null!=node)
				{
					if(logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, " MEP existed in table, removing node for mep: " + me);
					removeNodeAndNotify(node);
				}
			}
		}


		public void manageableElementPropertiesChanged(ManageableElementEvent event)
		{
			// If a system shown in the collection has changed we need to update the display
			
			IManageableElement me  = (IManageableElement)event.getSource();
			if( me instanceof IManageableEndpoint )
    		{
				INavNode node = getNode(new UsmiOID((IManageableEndpoint)me));
				if (null!=node)
				{
					if(logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, " MEP existed in table, updating properties for mep: " + me);

					updateManageableElementProperties((IManageableEndpoint)me, event.getChangedPropertyNames());
				}
    		}
		}  
    }
    
}
