package com.ibm.ensemble.local.virt;

import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This interface represents the public interface of the Ensemble Virtual System Controller.
 * Plans describe the actions which will be performed by the Ensemble
 * with respect to virtualization.
 */
public interface EnsembleVirtualSystemController {
	
	
	/**
	 * As an interface field this is implicitly public, static and final, and every implementing
	 * class inherits it.
	 */
	public static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2009, 2010.\n\n"; //$NON-NLS-1$
	

	

	/**
	 * Creates the plan for a VSC deploy.
	 * @param ensembleId ensemble id
	 * @param vscName Virtual System Collection name to be deployed
	 * @param vscProfileName Profile name to be used in the deploy.
	 * @param hostName target host name
	 * @param actContext IActivationContext 
	 * @return PlanResult
	 * @throws LocalEnsembleException for errors
	 */
	public PlanResult computeDeployPlan(String ensembleId, String vscName, String vscProfileName, String hostName, IActivationContext actContext)
		throws LocalEnsembleException;
	
	
	/**
	 * Creates the plan for a VSC remove.
	 * @param ensembleId ensemble id
	 * @param hostName target host name
	 * @param actContext IActivationContext 
	 * @return PlanResult
	 * @throws LocalEnsembleException for errors
	 */
	public PlanResult computeRemovePlan(String ensembleId, String hostName, IActivationContext actContext)
		throws LocalEnsembleException;
	
	
	/**
	 * Starts execution of the given plan.
	 * @param actionID PlanResult to be executed
	 * @param collectionOID Collection DB identifier
	 * @param customization Customization collection to be executed
	 * @param actContext IActivationContext 
	 * @return The JobOID
	 * @throws LocalEnsembleException for errors
	 */
	public long executePlan(PlanResult actionID, Long collectionOID,
			CustomizationCollection customization, IActivationContext actContext) 
		throws LocalEnsembleException;
	
	
	/**
	 * Removes the Virtual System Collection.
	 * @param hostName target host name
	 * @param actionID action identifier
	 * @param actContext IActivationContext 
	 * @return Boolean value indicating success/failure
	 * @throws LocalEnsembleException for errors
	 */
	public boolean removeVirtualSystemCollection(String hostName, long actionID, 
			IActivationContext actContext)
		throws LocalEnsembleException;

	
	/**
	 * Method to list the VirtualSystemCollection identifiers
	 * @return Long iterator for vscOID
	 * @throws LocalEnsembleException for errors
	 */
	public Iterator<Long> listVirtualSystemCollections()
		throws LocalEnsembleException;

	
	/**
	 * Method to retrieve VirtualSystemCollection using a VirtualSystemCollection
	 * database identifier (oid).
	 * @param vscOID VirtualSystemCollection identifier.
	 * @return VirtualSystemCollection
	 * @throws LocalEnsembleException for errors
	 */
	public VirtualSystemCollection getVirtualSystemCollection(long vscOID)
		throws LocalEnsembleException;
	
	
	/**
	 * Method to retrieve Iterator of VirtualServer OIDs using a systemOID
	 * @param systemOID cloud host OID
	 * @return Long iterator for VirtualServer identifiers.
	 * @throws LocalEnsembleException for errors
	 */
	public Iterator<Long> listVirtualServers(String systemOID)
		throws LocalEnsembleException;
	
	
	/**
	 * Method to remove VirtualServer 
	 * @param serverOID VirtualServer identifier.
	 * @throws LocalEnsembleException for errors
	 */
	public void removeVirtualServer(long serverOID)
		throws LocalEnsembleException;
	
	
	/**
	 * Method to retrieve VirtualServer Object 
	 * @param serverOID VirtualServer identifier.
	 * @return VirtualServer object
	 * @throws LocalEnsembleException for errors
	 */
	public VirtualServer getVirtualServer(long serverOID)
		throws LocalEnsembleException;
	
	/**
	 * Generate the plan for the VirtualServers to be evacuated from the Host
	 * @param sourceOID Host identifier.
	 * @param targetOID Host identifier.
	 * @return PlanResult
	 * @throws LocalEnsembleException for errors
	 */
	public PlanResult generateEvacuationPlan(long sourceOID, String targetOID)
		throws LocalEnsembleException;
	
	/**
	 * Generate the plan for the VirtualServers to be evacuated from the Hosts
	 * @param sourceOIDs Host identifiers.
	 * @param targetOID Host identifier.
	 * @return PlanResult
	 * @throws LocalEnsembleException for errors
	 */
	public PlanResult generateEvacuationPlan(Set<Long> sourceOIDs, String targetOID)
		throws LocalEnsembleException;
	
	/**
	 * Execute the evacuation of the VirtualServers from the Host
	 * @param sourceOID Host identifier.
	 * @param targetOID Host identifier.
	 * @param actContext IActivationContext
	 * @throws LocalEnsembleException for errors
	 */
	public void executeEvacuation(long sourceOID, String targetOID, IActivationContext actContext)
		throws LocalEnsembleException;
	
	/**
	 * Execute the evacuation of the VirtualServers from the Hosts
	 * @param sourceOIDs Host identifiers.
	 * @param targetOID Host identifier.
	 * @param actContext IActivationContext
	 * @throws LocalEnsembleException for errors
	 */
	public void executeEvacuation(Set<Long> sourceOIDs, String targetOID, IActivationContext actContext)
		throws LocalEnsembleException;


	/**
	 * Cancel the evacuation
	 * @param actionId action identifier.
	 * @param hostId String The targetHost of the evacuation
	 * @throws LocalEnsembleException for errors
	 */
	public void cancelEvacuation(long actionId, String hostId)
		throws LocalEnsembleException;
	
	/**
	 * Cancel the evacuations
	 * @param actionIds action identifiers.
	 * @param hostId String The targetHost of the evacuation
	 * @throws LocalEnsembleException for errors
	 */
	public void cancelEvacuation(Set<Long> actionIds, String hostId)
		throws LocalEnsembleException;
}
