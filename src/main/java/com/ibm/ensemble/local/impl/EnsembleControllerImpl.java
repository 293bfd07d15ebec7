package com.ibm.ensemble.local.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.LocalEnsembleActivator;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.Ensemble;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates, looks up, lists and deletes ensembles through the data layer service from
 * LocalEnsembleActivator. Create and delete each run inside a job that is removed once the data
 * layer call is over.
 */
public class EnsembleControllerImpl implements EnsembleController {

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Sample Vendor Ltd. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	////////////////////////////////////////////////////////////////////////////
	// members
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The fully qualified classname.
	 */
	protected static final String CLASSNAME = EnsembleControllerImpl.class.getName();
	
	/**
	 * The logger.
	 */
	protected static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local");
	
	////////////////////////////////////////////////////////////////////////////
	// public methods / interface
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a system pool, with the given name, type, and policy.
	 * 
	 * @param name   The name of the system pool.
	 * @param type   The type of system pool.
	 * @param policy The policy that the system pool uses.
	 * @return the created Ensemble.
	 * @throws LocalEnsembleException
	 */
	public Ensemble createEnsemble(
		String                   name  ,
		String                   type  ,
		String                   policy
	) throws LocalEnsembleException {

		// The guard keeps the argument strings from being concatenated when FINER tracing is off.
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(
				CLASSNAME                                                                       ,
				"createEnsemble()"                                                              ,
				new Object[] {
					"\n systemPoolName:     " + name                                            ,
					"\n type:               " + type                                            ,
					"\n policy:             " + policy
				}
			);
				
		/* user action via internal client for creating a system pool */
				
		IJobContext jobContext = null;

		// Kept apart from the context so the cleanup below can tell whether a job was ever
		// created. It stays null if createJob throws.
		IJob job = null;
		
		try {

			// The context must exist before the data layer call, which receives it. The null first
			// argument is the user action id.
			jobContext = JobServiceImpl
				.getInstance()
				.createJob(
					null,                      // user action id
					"CreateSystemPoolJob",     // job type
					"createJob()"              // caller
				);
			
			job = jobContext.getJob();
			
			final JobImpl  jobImpl   = (JobImpl)jobContext.getJob();
			
			// Marks the job as an internal action rather than one started by a user.
			jobImpl.setProperty(
				IJob.Property.ACTION_ID     , // property
				"INTERNAL"                  // value
			);
			
		} catch (LocalEnsembleException e) {
			
			BaseUtils.errorOccured(
				LOGGER                                                                      ,
				CLASSNAME + "." + "createEnsemble()"                           ,
				Level.SEVERE                                                                   ,
				 e
			);
		}
		
		Ensemble ensemble = null;

		try {

			// The data layer does the actual creation. The job context ties this call to the job
			// created above.
			ensemble = LocalEnsembleActivator
				.getEnsembleDataLayerService()
				.createEnsemble(
					name       , // system pool name
					type       , // system pool type
					policy     , // Policy
					jobContext   // job Context
				)
			;
		
			// The job is marked COMPLETE only when the data layer call returned without throwing.
			jobContext.getJob().setProperty(
				IJob.Property.JOB_STATE_ID              , // property
				IJob.JobStateProperty.COMPLETE.toString() // value
			);
		
		} catch (LocalEnsembleException e) {

			// On failure the job is removed before the error is reported.
			if (job != null)
				JobServiceImpl.getInstance().deleteJob(
					job        ,
					jobContext
				);

			BaseUtils.errorOccured(
				LOGGER                                                                      ,
				CLASSNAME + "." + "createEnsemble()"                           ,
				Level.SEVERE                                                               ,
				 e
			);
		}
		
		// The job tracks only this one call, so it is removed once the call has finished.
		if (job != null)
			JobServiceImpl.getInstance().deleteJob(
				job        ,
				jobContext
			);

		if (LOGGER.isLoggable(Level.INFO))
			LOGGER.info(
				"\n System Pool created successfully. " +
				"\n systemPoolId:       " + ensemble.getId()
			);
		
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(
				CLASSNAME            , // class
				"createEnsemble()"   // method
			);

		return ensemble;
	}
	
	/**
	 * Gets the Ensemble with the given system pool id.
	 * 
	 * @param ensembleId The id of the Ensemble to get.
	 * @return The Ensemble with the given id.
	 */
    public Ensemble getEnsemble( final String ensembleId ) {

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(
				CLASSNAME                                                       , // class  
				"getEnsemble()"                                                 , // method 
				new Object[] {
					"\n systemPoolId:       " + ensembleId
				}
			);
				
		// The id is handed to the data layer as given, with no check here.
		Ensemble ensemble = LocalEnsembleActivator
			.getEnsembleDataLayerService()
			.getEnsemble(ensembleId)
		;

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(
				CLASSNAME        , // class
				"getEnsemble()"    // method
			);

		return ensemble;
	}
    
    /**
     * Gets the ids of the existing system pools.
     * Returns an iterator over the system pool ids.
     */
    public Iterator<String> listEnsembles() {

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(
				CLASSNAME , // class 
				"listEnsembles()"  // method
			);

		Iterator<String> ensembleIds = null;
		
		// The iterator comes straight from the data layer.
		ensembleIds = LocalEnsembleActivator
			.getEnsembleDataLayerService()
			.listEnsembles()
		;
			
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(
				CLASSNAME        , // class
				"listEnsembles()"  // method
			);

    	return ensembleIds;
    }
	
	/**
	 * Deletes the Ensemble with the given system pool id.
	 * 
	 * @param ensembleId The id of the system pool to delete.
	 * @throws LocalEnsembleException 
	 */
    public void deleteEnsemble(
    		final String                   ensembleId  
    ) throws LocalEnsembleException {
    	
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(
				CLASSNAME                                                       , // class  
				"deleteEnsemble()"                                              , // method 
				new Object[] {
					"\n systemPoolId:       " + ensembleId
				}
			);
		
		/* user action via internal client for deleting a system pool */
				
		IJobContext jobContext = null;

		IJob job = null;

		try {

			jobContext = JobServiceImpl
				.getInstance()
				.createJob(
					null                     , // user action id
					"DeleteSystemPoolJob"    , // job type
					"CREATE_JOB"               // caller
				);
			
			job = jobContext.getJob();

			// Records the target ensemble on the job before the data layer call receives the
			// context.
			job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
			
			final JobImpl  jobImpl   = (JobImpl)jobContext.getJob();
			
			jobImpl.setProperty(
				IJob.Property.ACTION_ID     , // property
				"INTERNAL"                    // value
			);
			
		} catch (LocalEnsembleException e) {
			
			BaseUtils.errorOccured(
				LOGGER                                                                      ,
				CLASSNAME + "." + "deleteEnsemble()"                           ,
				Level.SEVERE                                                                   ,
				 e
			);
		}
		
		try {

			LocalEnsembleActivator
				.getEnsembleDataLayerService()
				.deleteEnsemble(ensembleId, jobContext)
			;
		
			jobContext.getJob().setProperty(
				IJob.Property.JOB_STATE_ID              , // property
				IJob.JobStateProperty.COMPLETE.toString() // value
			);

		} catch (Exception e) {

			// Any exception from the delete lands here, not only LocalEnsembleException, so a
			// runtime failure also removes the job.
			if (job != null)
				JobServiceImpl.getInstance().deleteJob(
					job        ,
					jobContext
				);

			// Other failures are wrapped so the helper always gets a LocalEnsembleException, with
			// the original kept as its cause.
			BaseUtils.errorOccured(
				LOGGER                                                                      ,
				CLASSNAME + "." + "deleteEnsemble()"                           ,
				Level.SEVERE                                                               ,
				new LocalEnsembleException(
					" exception:          " + e                                                 ,
					 e
				)
			);
		}
		
		if (job != null)
			JobServiceImpl.getInstance().deleteJob(
				job        ,
				jobContext
			);

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(
				CLASSNAME                   , // class
				"deleteEnsemble()"            // method
			);

    }

}
