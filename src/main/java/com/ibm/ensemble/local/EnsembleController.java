package com.ibm.ensemble.local;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;

import java.util.Iterator;

/**
 * Ensemble Controller is a means for managing Ensembles, whether obtaining
 * references to Ensembles or creating/deleting Ensembles.
 * 
 */
public interface EnsembleController {

	/**
	 * Interface fields are implicitly public, static and final, so this constant is visible
	 * through every implementation.
	 */
	static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2009, 2010.\n\n";

	/**
	 * Creates a new Ensemble
	 * 
	 * @param ensembleName - String.  Name of the Ensemble
	 * @param ensembleDescription - String.  Optional.  
	 * @param ensembleServerType - String.  
	 * @return the new Ensemble
	 * @throws LocalEnsembleException
	 */
	public Ensemble createEnsemble(String ensembleName, String ensembleDescription, String ensembleServerType) throws LocalEnsembleException;

	/**
	 * Deletes the named Ensemble.
	 * 
	 * @param ensembleName - String.  Name of the Ensemble
	 * @throws LocalEnsembleException
	 */
	public void deleteEnsemble(String ensembleName) throws LocalEnsembleException;

	/**
	 * Lists existing Ensembles by name
	 * 
	 * @return the list of Ensemble names
	 */
	public Iterator<String> listEnsembles();

	/**
	 * Returns a reference to the named Ensemble
	 * 
	 * @param ensembleName - String.  Name of the Ensemble.
	 * @return the named Ensemble
	 */
	public Ensemble getEnsemble(String ensembleName);
}
