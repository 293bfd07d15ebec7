package com.ibm.ensemble.local.data;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;

import java.util.Collection;
import java.util.Iterator;

/**
* This is the Data interface for the Ensemble component.
*/
public interface EnsembleDataLayer {
	

    public static final String COPYRIGHT =
        "\n\n(C) Copyright Example Corp. 2009, 2010.\n\n";

	/**
	 * Parameter order is name, policy_type, type, which differs from Ensemble.create(name, type,
	 * policy).
	 */
	public Ensemble createEnsemble(
			String name,
			String policy_type,
			String type,
			IJobContext jobContext)
				throws LocalEnsembleException;

	public Member createMember(Long id,
			String type,
			String name)
		throws LocalEnsembleException;
	
	/**
	 * Get all the managed IDs eligible for membership in a pool.
	 */
	public Collection<Long> getAllMemberIds();
	
	/**
	 * Ensembles are keyed by String ids, while members, collections and servers use numeric ids.
	 */
	public Ensemble getEnsemble(String id);


	
	/**
	 * Fetch a single member using the ID.
	 */	
	public Member getMember(
		long id);
	
	public 	VirtualSystemCollection getVirtualSystemCollection(
			long vscId);
	
    public VirtualServer getVirtualServer( long VsID ) ;
    	
	/**
	 * Deletes the ensemble with the given id.
	 */
	public void deleteEnsemble(
		String id,
		IJobContext jobContext)
			throws LocalEnsembleException;

	public void deleteMember(
		long id)
			throws LocalEnsembleException;
	
	public Iterator<String> listEnsembles();

	/**
	 * Returns the ids of the virtual servers.
	 */
	public Iterator<Long> listVirtualServers();

	/**
	 * Returns the ids of the virtual system collections.
	 */
	public Iterator<Long> listVirtualSystemCollections();

	/**
	 * Builds a plan for the named vim and ensemble, returned as a PlanResult.
	 */
	public PlanResult createDeployPlan(String vimName, String ensembleId,
					IJobContext jobContext)
		throws LocalEnsembleException;

	public PlanResult createRemovePlan(String vimName, String ensembleId,
					IJobContext jobContext)
		throws LocalEnsembleException;

	/**
	 * Runs a plan created by createDeployPlan or createRemovePlan, and returns a long result.
	 */
	public long executePlan(String vimName, Long planId,
		CustomizationCollection customizationCollection, IJobContext jobContext)
			throws LocalEnsembleException;
	
	/**
	 * Returns whether the collection was removed from the given ensemble.
	 */
	public boolean removeVirtualSystemCollection(String ensembleId,
			long vscId, IJobContext jobContext) 
				throws LocalEnsembleException;
	
}
