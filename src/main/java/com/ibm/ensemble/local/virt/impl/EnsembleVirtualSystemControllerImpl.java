/*
 * Turns requests about virtual systems in an ensemble into data-layer calls, each wrapped in a job
 * that carries the request's properties. Deploy and remove use two steps: computing a plan first
 * creates a job, asks the data layer for the plan and reports completion. Executing a plan then
 * runs it under a new job and applies follow-up settings to the new virtual server. Lookups and
 * removals of servers and collections go straight to the data layer, and evacuation requests go to
 * the relocation service classes using a plan fetched from the ensemble member controller.
 */
package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.director.vsm.common.capabilities.Parameter;
import com.ibm.director.vsm.common.capabilities.ParameterSelectionList;
import com.ibm.director.vsm.common.capabilities.Selection;
import com.ibm.director.vsm.common.capabilities.SelectionList;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no state besides the data layer given at construction, so each call builds its own job
 * context and does not depend on earlier calls.
 */
public class EnsembleVirtualSystemControllerImpl implements EnsembleVirtualSystemController {
	
    private static final String COPYRIGHT = 
    	"\n\nLicensed Materials - Property of Example Corp\n"
    	+ "Program License Number: L-LHIH-7RRKU8\n"
    	+ "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n"
    	+ "US Government Users Restricted Rights - Use, duplication or\n"
    	+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Every method checks isLoggable before entering, exiting or detail logging, so the trace
	 * strings are built only when that level is enabled.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.virt");
	
	/**
	 * All plan computation, plan execution, lookup and removal is delegated to this data layer;
	 * being transient, it is skipped by Java serialization.
	 */
	private transient EnsembleDataLayer edl;

    /**
     * Used as the source class for entering and exiting traces and as the prefix of the method
     * labels passed to errorOccured.
     */
    private static final String CLASS = EnsembleVirtualSystemControllerImpl.class.getName();
    
    /**
     * The data layer is stored as given; nothing here checks it for null, so a null value fails at
     * the first delegated call.
     */
    public EnsembleVirtualSystemControllerImpl(EnsembleDataLayer edl) {
        this.edl = edl;
    }

	/**
	 * Computes a deploy plan for the OVF in the ensemble in four steps: create and tag a job,
	 * synchronize the ensemble data, ask the data layer for the plan, then report DEPLOY
	 * completion. On success the plan is also stored on the job, and this method does not delete
	 * that job.
	 */
	public PlanResult computeDeployPlan(String ensembleId, String ovf, String ha, String auto, IActivationContext context)
	throws LocalEnsembleException {
		// In the trace, ensembleId is labelled systemPoolId, ha is labelled amPolicy and auto is
		// labelled autoPolicy.
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "computeDeployPlan()"
        	, new Object[] {"\n systemPoolId:       " + ensembleId
        					, "\n ovf:                " + ovf
        					, "\n amPolicy:           " + ha					
        					, "\n autoPolicy:         " + auto					
				});
	    
		IJobContext jobContext = null;
		PlanResult planResult = null;
		
		//
		//Create the job context for the duration of the plan computation: 
		//
		try {
			// The job records the availability and automation policies, the ensemble ID, the
			// ACTIVE state and the DEPLOY action, so later completion handling can read them from
			// the job.
			jobContext = JobServiceImpl.getInstance().createJob(
					context, 
					"ComputeDeployJob", 
					"createJob()"
			 );
		    ((JobImpl)jobContext.getJob()).setProperty(IJob.Property.AVAILABILITY_POLICY, ha);
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.AUTOMATION_POLICY, auto);
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);					
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.DEPLOY.toString());
		
		} catch(LocalEnsembleException e)	{ 
			// jobContext is non-null here only if createJob returned and a later setProperty
			// threw, so only a partly tagged job is deleted.
			if (jobContext != null) JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
			//
			//Throw a LocalEnsembleException and log the error: 
			BaseUtils.errorOccured(LOGGER
					 , CLASS + "." + "computeDeployPlan()"
					 , Level.SEVERE
					 , e);
		} 
		
		//
		//Synchronize the data: 
		//
		DataSynchronizer ds = DataSynchronizer.getDataSynchronizer();
		// If no synchronizer is available, synchronization is skipped and the plan is computed
		// from the data already held.
		if (ds != null) ds.synchronizeEnsemble(ensembleId, false);
		
		//
		//OK, now compute the plan: 
		//
		try {
			// The plan is computed inside the job context, and the result is then attached to the
			// job under PLAN_COMPUTATION_RESULT_ID.
			planResult = edl.createDeployPlan(ensembleId, ovf, jobContext);
			jobContext.getJob().setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);
		
		} catch(LocalEnsembleException e)	{ 
			//
			//Throw a LocalEnsembleException and log the error: 
			PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
			// Completion is reported with the exception while the job still exists, because the
			// job is deleted right after.
			BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.DEPLOY.toString());
			
			// delete the job.
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
			
			BaseUtils.errorOccured(LOGGER
					 , CLASS + "." + "computeDeployPlan()"
					 , Level.SEVERE
					 , e);
		} 
		
		// A null exception builds the success form of the execution result, which is then reported
		// against the same job as a DEPLOY completion.
		PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
		
		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.DEPLOY.toString());

		// Writes the state of the job context to the trace under this method's label.
		BaseUtils.traceJobContext(jobContext, CLASS + "." + "computeDeployPlan()");

		 
	    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"computeDeployPlan()");
	    return planResult;
	}
  
	/**
	 * Computes a plan to remove collection vscId from the ensemble. It creates and tags a job,
	 * asks the data layer for the plan, reports REMOVE completion and deletes the job. Unlike
	 * computeDeployPlan, it stores no policies, does no data synchronization and does not attach
	 * the plan to the job.
	 */
	public PlanResult computeRemovePlan(String ensembleId, String vscId, IActivationContext context)
    throws LocalEnsembleException {		
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "computeRemovePlan()"
        	, new Object[] {"\n systemPoolId:       " + ensembleId
		                    , "\n vscID:              " + vscId
						});

		IJobContext jobContext = null;
		PlanResult planResult = null;
		
			//
			//Create the job context for the duration of the plan computation: 
			//
		try {
			// Only the ensemble ID, the ACTIVE state and the REMOVE action are recorded on this
			// job.
			jobContext = JobServiceImpl.getInstance().createJob(context, "ComputeRemoveJob", "createJob()");
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);					
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.REMOVE.toString());
		
		} catch(LocalEnsembleException e)	{ 
			if (jobContext != null) JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
				//
				//Throw a LocalEnsembleException and log the error: 
			BaseUtils.errorOccured(LOGGER
	        		, CLASS + "." + "computeRemovePlan()"
	        		, Level.SEVERE
	        		, e);
		} 
		
			//
			//Now, compute the plan: 
			//	
		try {
			// vscId is passed to the data layer as a string here, while
			// removeVirtualSystemCollection takes it as a long.
			planResult = edl.createRemovePlan(ensembleId, vscId, jobContext);
		    
		} catch(LocalEnsembleException e)	{ 
				//
				//Throw a LocalEnsembleException and log the error: 
			PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
	 		// Completion is built and reported before the job is deleted, because building the
	 		// result reads from jobContext.
	 		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE.toString());
			if (jobContext != null) JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
			BaseUtils.errorOccured(LOGGER
	        		,CLASS + "." + "computeRemovePlan()"
	        		,Level.SEVERE
	        		,e);
		} 
		
		// Success path: report completion with no exception, then delete the job, so no job
		// remains once the plan is returned.
		PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
 		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE.toString());
		if (jobContext != null) JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);

		if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"computeRemovePlan()");
	    return planResult;
    }
	
	/**
	 * Runs a computed plan under a new job and encodes the outcome in one long. If the data layer
	 * returns 0 and the job holds a VS_ID, the result is that new server's OID. If it returns 0
	 * with no VS_ID, the result stays 0. Any other code is negated, so 12 becomes -12. After a
	 * successful deploy, it may turn on availability management for the server's collection and
	 * rename the server.
	 */
	public long executePlan(PlanResult plan, Long virtualApplianceOID, CustomizationCollection cust, IActivationContext context)
	throws LocalEnsembleException	{
		String planIDParm;
		
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "executePlan()"
						, new Object[] {"\n PlanResult:         " + plan
		                , "\n virtualApplicanceOID: " + virtualApplianceOID
						});

		IJobContext jobContext = null;
		long result = 0L;
		
		try {
			//
			//Get the plan ID out of the plan result for the next API call: 
			//
			planIDParm = plan.getPlanId();
	        // The ensemble ID is read from the plan's own properties, so plan must be a
	        // PlanResultImpl; any other implementation raises ClassCastException, which the
	        // LocalEnsembleException handler below does not catch.
	        String ensembleId = (String) ((PlanResultImpl) plan).getProperty(PlanResultImpl.Property.ENSEMBLE_ID.toString());
			
			//
			//Create the job context for the duration of the deploy: 
			//
			jobContext = JobServiceImpl.getInstance().createJob(context, "ExecuteJob", "CREATE_JOB");		
			jobContext.getJob().setProperty(IJob.Property.CUSTOMIZATION_COLLECTION, cust);
			jobContext.getJob().setProperty(IJob.Property.VA_OID, virtualApplianceOID);
			jobContext.getJob().setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.DEPLOY_EXECUTE.toString()); 
			jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
			jobContext.getJob().setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, plan);
			((JobImpl)jobContext.getJob()).setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
			// Only at FINEST: traces the job context and dumps the ensemble's state under the
			// label Deploy before the plan runs.
			if (LOGGER.isLoggable(Level.FINEST)) {
				BaseUtils.traceJobContext(jobContext, CLASS + "." + "executePlan()");	
				DumpServices.dumpMeps("Deploy", ensembleId);
			}
			// Only the plan ID, not the plan object, goes to the data layer; the full plan is
			// reachable through the job property set above.
			result = edl.executePlan(planIDParm, virtualApplianceOID, cust, jobContext);
			if (result == 0L) 	{
				//
				//The deploy succeeded; the new virtual server OID is kept on the job: 
				//
				String vsOID = (String) jobContext.getJob().getProperty(IJob.Property.VS_ID);
				if (vsOID != null) {
					Long longVsOID = Long.valueOf(vsOID);
					result = longVsOID;
					try {
						// Every step in this block is a follow-up to a deploy that already
						// succeeded; any exception here is only logged at FINEST, and the method
						// still returns the new server OID.
						Capability capability = cust.getCapabilities();
						// 205 is the known parameter for the availability setting
						ParameterSelectionList haParm = (ParameterSelectionList) capability.getKnownParameter(205);
						// Defaults to false, and only the first selection's ID is read;
						// availability is turned on only when that ID is exactly YES.
						String ha = "false";
						if (haParm != null && haParm.getVisibility() != Parameter.Visible.NOT_SUPPORTED) {
							SelectionList valueList = haParm.getValues();
							Selection[] values = valueList.getSelections();
							ha = values[0].getId();
						}
						VirtualServer vs = null;
						if ("YES".equals(ha)) {
							vs = getVirtualServer(longVsOID);
							VirtualSystemCollection vsc = vs.getVsc();
							String amPolicy = vsc.getAvailabilityPolicy();
							// The policy is switched to ON when it is unset or equals OFF,
							// ignoring case, and only then is the collection saved; a collection
							// already ON is not saved again.
							if (amPolicy == null || amPolicy != null 
									&& amPolicy.equalsIgnoreCase(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_OFF)) {
								vsc.setAvailabilityPolicy(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON);
								if (LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE
										, CLASS + "." + "removeVirtualSystemCollection()"
										+ " Save virtual system collection being done. "
										+ " vsc:                " + vsc.toString()
								);
								vsc.save();
							}
						}
						// The name comes from the plan's VSNAME property; the server is fetched
						// only if the availability step above did not already load it.
						String vsName = (String) ((PlanResultImpl) plan).getProperty(PlanResultImpl.Property.VSNAME.toString());
						if (vsName != null) {
							if (vs == null) {
								vs = getVirtualServer(longVsOID);
							}
							vs.setName(vsName);
							vs.save();
						}
						ResourceInstance ri = DirectorUtils.getResourceInstanceByID(vs.getId().longValue());
						ri.getProperty("Architecture");
						ri.getProperty("Architecture");
					} catch(Exception e2)	{
						if (LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST
								, CLASS + "." + "executePlan()" + "\n"
								+ " systemPoolId:       " + ensembleId + "\n"
								+ " exception:          " + e2
								, e2
						);
					}
				}
			} else {
				// A nonzero data-layer code is negated so callers can tell it from a server OID;
				// for example, 3 becomes -3.
				result *= -1L; 			
			}

	    } catch(LocalEnsembleException e)	{
	    		//
	    	if (jobContext != null) {
	    	// On failure, completion is reported with the exception under the DEPLOY action, and
	    	// the job is deleted, but only if the job was created before the failure.
	    	PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
	 		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.DEPLOY.toString());
	    	JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
	    	}
	    	BaseUtils.errorOccured(LOGGER
	        					, CLASS + "." + "executePlan()"
	        					, Level.SEVERE
	        					, e);
	    }
		JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"executePlan()", " result:             " + result);
	    return result;
	}//end executePlan()
		
		/**
	     * This is a ensemble Data Layer API. 
	     * Gets a virtual system collection associated with the given ID
	     * @param vscId
	     * @return VirtualSystemCollection. See VirtualSystemCollection class for details
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     */
	    public VirtualSystemCollection getVirtualSystemCollection(long vscId) throws LocalEnsembleException {
	    	// Pure delegation to the data layer; failures there reach the caller unchanged.
	    	return edl.getVirtualSystemCollection(vscId);
	    	

	    }
	    
		/**
	     * This is a ensemble Data Layer API. 
	     * Gets a virtual server associated with the given ID
	     * 
	     * @param vId
	     * @return Virtual Server. See VirtualServer class for details
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     */
	    public VirtualServer getVirtualServer(long vId) throws LocalEnsembleException {
			
			// Also used by executePlan and removeVirtualServer to load the server they update.
			return edl.getVirtualServer(vId);

	    }
		
	    /**
	     * This is a ensemble Data Layer API. Gets a list of all the virtual system collections
	     * known to the data layer.
	     * This returns Longs of the OID of each virtual system collection. 
	     * @return Iterator
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     * 
	     */
	    public Iterator<Long> listVirtualSystemCollections() throws LocalEnsembleException {
	    	// The iterator comes from the data layer as is; this class neither filters nor copies
	    	// it.
	    	return edl.listVirtualSystemCollections();
	    	
	    }
	    

		/**
	     * This is a ensemble Data Layer API. Gets a list of all the virtual systems known to the data layer.
	     * The ensemble ID is not used to filter the list.
	     * This returns Longs of the OID of each VS. 
	     * @return Iterator
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     */
	    public Iterator<Long> listVirtualServers(String ensembleId) throws LocalEnsembleException {
	    	// Calls the data layer's parameterless listing, so every call returns the same list
	    	// whatever ensemble ID is passed.
	    	return edl.listVirtualServers();
	    	
	    }
	    
	    /**
	     * Resource level remove.
	     * This is a ensemble Data Layer API. This removes a virtual system from its virtual system collection.
	     * @param vId
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     */
	    public void removeVirtualServer(long vId) throws LocalEnsembleException {
	    	
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "removeVirtualServer()"
		        	, new Object[] {"\n OID:                " + vId
							});
			// The server is loaded outside the try, so a lookup failure reaches the caller as the
			// data layer's own exception rather than being wrapped.
			VirtualServer vs = getVirtualServer(vId);
			try {
			       	VirtualSystemCollection vsc = vs.getVsc();
			       	if (vsc != null) {
			       		// The definition is removed from the collection object first and then
			       		// saved, so the removal is kept only if save succeeds.
			       		vsc.removeVirtualSystemDefinition(vs);
			       		vsc.save();
			       	} else if (LOGGER.isLoggable(Level.WARNING)) LOGGER.log(Level.WARNING
					            	, CLASS + "." + "removeVirtualServer()"
					 	        	+ " No virtual system collection exists. "
					 	       );

			} catch(Exception e)	{
			    	        		// Any exception from the removal is wrapped into a new
			    	        		// LocalEnsembleException that carries only its text, not the
			    	        		// original cause.
			    	        		BaseUtils
			    	        		.errorOccured(LOGGER
			    	        			, CLASS + "." + "removeVirtualServer()"
			    	        			, Level.SEVERE
			    	        			, new LocalEnsembleException(" exception:          " + e));
			}
		    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"removeVirtualServer()");
	    }
    
    
		/**
	     * This is a ensemble Data Layer API. 
	     * Remove a virtual system collection from the ensemble.
	     * 
	     * @param ensembleId the ensemble the collection belongs to
	     * @param vscId the vsc name in number form
	     * @param context the activation context used to create the job
	     * @return the result of the removal from the data layer.
	     * @throws LocalEnsembleException if not able to retrieve the requested data
	     */
		public boolean removeVirtualSystemCollection(String ensembleId, long vscId, IActivationContext context) 
		throws LocalEnsembleException {
			// Removes a collection under a REMOVE job, reporting completion and deleting the job
			// whether or not the data layer succeeds. The returned flag is the data layer's own
			// result and is false if the call threw.
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "removeVirtualSystemCollection()"
		        	, new Object[] {"\n systemPoolId:       " + ensembleId
		                            , "\n vscID:              " + vscId
							});

		    //
			//Create the job context for the duration of the remove: 
			//
			IJobContext jobContext = null;
			try	{
				// Only the ensemble ID, the ACTIVE state and the REMOVE action are recorded on
				// this job.
				jobContext = JobServiceImpl.getInstance().createJob(context, "RemoveVSCJob", "createJob()");
				   
				((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);					
				((JobImpl)jobContext.getJob()).setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
				((JobImpl)jobContext.getJob()).setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.REMOVE.toString());
			} catch(LocalEnsembleException e)	{
				if (jobContext != null) 
					JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),jobContext);
	        	BaseUtils.errorOccured(LOGGER
	        			,CLASS + "." + "findSourceData()"
	        			,Level.SEVERE
	        			,e);
			}
				//
				//OK, now remove it: 
				//
			boolean result = false;
			try	{
				// Every exception type is caught here, not just LocalEnsembleException, so runtime
				// failures in the data layer still get completion reporting and job cleanup.
				result = edl.removeVirtualSystemCollection(ensembleId, vscId, jobContext); 
			} catch(Exception e)	{
	        	if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.log(Level.SEVERE
	        			, CLASS + "." + "removeVirtualSystemCollection()"  
	        			+ "\n" + " exception:          " + e 
	        			, e
	        	);
	        	// Failure of completion reporting is only logged, so the job deletion and error
	        	// reporting after it still run.
	        	try	{
		    		PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
		    		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE.toString());
				} catch(LocalEnsembleException e2)	{
					if (LOGGER.isLoggable(Level.SEVERE)) { 
						LOGGER.log(Level.SEVERE
							, this.getClass().getName() + "." + "removeVirtualSystemCollection()"
							+ " exception:          " + e2 
							, e2
						);						
					} 
				}
				JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
	        	// Unlike removeVirtualServer, the wrapped exception keeps the original as its
	        	// cause.
	        	BaseUtils
        			.errorOccured(LOGGER
        					, CLASS + "." + "removeVirtualSystemCollection()"
        					, Level.SEVERE
        					, new LocalEnsembleException(" Exception occurred while "
        					                             + "removing virtual system collection. "
        					                             + " exception:          "
        					                             , e));
        	} 
			// Success path: completion with no exception, then delete the job, so the job does not
			// outlive the call.
			PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
    		BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE.toString());
 
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			// The boolean is boxed so it can be passed as the single exit parameter of the trace.
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"removeVirtualSystemCollection()", Boolean.valueOf(result));
	
			return result;
	    }


	    /**
	     * Builds the evacuation plan for one source through RelocationServicesGenerateEvacPlan;
	     * unlike deploy and remove, no job is created here.
	     */
	    public PlanResult generateEvacuationPlan(long sourceOID, String task) throws LocalEnsembleException {	
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "generateEvacuationPlan()", new Object[] {
    				"\n sourceOID:          " + sourceOID
    				, "\n task:               " + task
    		    });
			PlanResult plan = RelocationServicesGenerateEvacPlan.generateEvacuationPlan(sourceOID, task);
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "generateEvacuationPlan()");
			return plan;
	    }
	    


	    /**
	     * Same as the single-source form but for a set of sources; only the task is traced, not
	     * the set.
	     */
	    public PlanResult generateEvacuationPlan(Set<Long> sourceOIDSet, String task) throws LocalEnsembleException {
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "generateEvacuationPlan()", new Object[] {
    				"\n task:               " + task
    		    });
			PlanResult plan = RelocationServicesGenerateEvacPlan.generateEvacuationPlan(sourceOIDSet, task);
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "generateEvacuationPlan()");
			return plan;
	    }

	    
	    /**
	     * Runs an evacuation for one source. The plan is looked up by ID through the ensemble
	     * member controller from AMOSGiServices and then passed with the activation context to
	     * RelocationServicesExecuteEvac.
	     */
	    public void executeEvacuation(long sourceOID, String planID, IActivationContext actContext) throws LocalEnsembleException {

			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "executeEvacuation()", new Object[] {
    				"\n OID:                " + sourceOID
    				+ "\n" + " planId:             " + planID
    		});
			

			try {		
				EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController(); 
				if (emc == null) {
					// The missing-service error carries the message key BASE_NO_EMC_TEXT.
					BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" Ensemble member controller service is unavailable. ", "BASE_NO_EMC_TEXT"));
				} 
				//
				//Get the plan: 
				//
				PlanResult planResult = emc.getPlanResult(planID);
				// An unknown plan ID yields null, which is reported with the message key
				// BASE_NO_PLAN_RESULT_TEXT instead of starting the evacuation.
				if (planResult != null)	{
					RelocationServicesExecuteEvac.executeEvacuation(sourceOID, planResult, actContext);
				} else {
					BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" No plan result object. ", "BASE_NO_PLAN_RESULT_TEXT"));
				}
			}
			catch (LocalEnsembleException e) {
		    	// LocalEnsembleException is reported as thrown, while other exceptions are wrapped
		    	// below with only their text.
		    	BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, e);
			} catch (Exception e) { 
				BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
				
			}
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "executeEvacuation()");
	    }

	    /**
	     * Same flow as the single-source executeEvacuation, but the whole source set goes to
	     * RelocationServicesExecuteEvac in one call.
	     */
	    public void executeEvacuation(Set<Long> sourceOIDSet, String planID, IActivationContext actContext) throws LocalEnsembleException {

			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "executeEvacuation()", new Object[] {
    				"\n planId:             " + planID
    		});
			
			try {		
				EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController(); 
				if (emc == null) {
					BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" Ensemble member controller service is unavailable. ", "BASE_NO_EMC_TEXT"));
				} 
				//
				//Get the plan: 
				//
				PlanResult planResult = emc.getPlanResult(planID);
				if (planResult != null)	{
					RelocationServicesExecuteEvac.executeEvacuation(sourceOIDSet, planResult, actContext);
				} else {
					BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" No plan result object. ", "BASE_NO_PLAN_RESULT_TEXT"));
				}
			}
			catch (LocalEnsembleException e) {
		    	BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, e);
			} catch (Exception e) { 
				BaseUtils.errorOccured(CLASS + "." + "executeEvacuation()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
				
			}
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "executeEvacuation()");
	    }
	    

	    /**
	     * Cancels an evacuation for one source using the plan fetched by ID from the ensemble
	     * member controller. Every exception, including LocalEnsembleException, is caught by the
	     * single handler and wrapped with the original as its cause.
	     */
	    public void cancelEvacuation(long sourceOID, String planID) throws LocalEnsembleException {
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "cancelEvacuation()", new Object[] {
    				"\n sourceOID:          " + sourceOID
    		    });
			try {		
				EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController(); 
				if (emc == null) {
					BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" Ensemble member controller service is unavailable. ", "BASE_NO_EMC_TEXT"));
				} 
				//
				//Get the plan: 
				//
				PlanResult planResult = emc.getPlanResult(planID);
				if (planResult != null)	{
					// The plan object, not its ID, is passed to RelocationServicesCancelEvac
					// together with the source OID.
					RelocationServicesCancelEvac.cancelEvacuation(sourceOID, planResult);
				} else {
					BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" No plan result object. ", "BASE_NO_PLAN_RESULT_TEXT"));
				}
			}
			catch (Exception e) { 
				BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
				
			}
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "cancelEvacuation()");
	    }

	    /**
	     * Set form of cancelEvacuation, with the same lookup and error handling as the
	     * single-source form; nothing about the request is traced on entry.
	     */
	    public void cancelEvacuation(Set<Long> sourceOIDSet, String planID) throws LocalEnsembleException {
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "cancelEvacuation()"
					);
			try {		
				EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController(); 
				if (emc == null) {
					BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" Ensemble member controller service is unavailable. ", "BASE_NO_EMC_TEXT"));
				} 
				//
				//Get the plan: 
				//
				PlanResult planResult = emc.getPlanResult(planID);
				if (planResult != null)	{
					long sourceOID = 0L;
					RelocationServicesCancelEvac.cancelEvacuation(sourceOID, planResult);
				} else {
					BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" No plan result object. ", "BASE_NO_PLAN_RESULT_TEXT"));
				}
			}
			catch (Exception e) { 
				BaseUtils.errorOccured(CLASS + "." + "cancelEvacuation()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
				
			}
			if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "cancelEvacuation()");
	    }

}
