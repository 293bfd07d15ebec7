package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.base.timer.TimerManager;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.data.recommendation.RecommendationUtils;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds relocation jobs and their plan results, either for one source object or for a set of
 * member objects, always using live migration.
 */
public class RelocationServicesGenerateEvacPlan {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.virt");
	private static final String CLASS = RelocationServicesGenerateEvacPlan.class.getName();

	/**
	 * Generates an evacuation/relocation plan for 'sourceOID' and 'task.'  The
	 * 		plan corresponds to a job in JobService.  The job data contains
	 * 		request-specific data, such as the ensemble ID and task.
	 * @param sourceOID - object identifier of the evacuation source.
	 * @param task - the task requested (e.g. "REMOVE_HOST").
	 * @return PlanResult object containing the plan computation result and more data.
	 * @throws LocalEnsembleException
	 */
	public static PlanResult generateEvacuationPlan(long sourceOID, String task)
	throws LocalEnsembleException {
		  
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "generateEvacuationPlan()", 
					new Object[] {"\n sourceOID:          " + sourceOID,
								  "\n task:               " + task} );
		}
		
		// ***** Initialize data
		PlanResult                 planResult = null;
		IJobContext             jobContext = null;
		PlanComputationResult pcr = null;
		
		// ***** Define job
		try {
			// The job is created first because the source lookup below and every later step work
			// through this job context.
			jobContext = JobServiceImpl.getInstance().createJob(null, "RelocationJob", "createJob()");
		}
		catch (LocalEnsembleException e2) {
			// Log error if job creation fails.
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, e2);
		}
		
		// The source lookup also receives the task, which decides the REMOVE_HOST branch below.
		RelocationSourceData rsd = RelocationServicesUtils.findSourceData(sourceOID, jobContext, task);
		String stringId = rsd.stringId;
		String ensembleId = rsd.ensembleId;
		boolean memberEvac = rsd.memberEvac;
		Long longSourceOID = rsd.longSourceOID;
		
	    // *********************** TASK IS REMOVE_HOST AND NO HOST FOUND
		if (task.equals("REMOVE_HOST") && stringId == null) {
			// With REMOVE_HOST and no host id, no plan is computed: the result has no ensemble or
			// source, is flagged as no host found, and the job gets ENSEMBLE_ID "None" plus a
			// NO_ACTION_ID marker.
			planResult = BasePlanUtils.buildPlanResult(jobContext, null, null);
			((PlanResultImpl)planResult).setNoHostFound(true);
			IJob job = jobContext.getJob();	
			job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);
			job.setProperty(IJob.Property.ENSEMBLE_ID, "None");
			((JobImpl)job).setProperty("NO_ACTION_ID", "NO_ACTION");
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CLASS, "generateEvacuationPlan()");
			}
			// This early return skips the timer setup at the end of the method.
			return planResult;
		}
			
		// ***** Compute evacuation plan
		Set<String> computeSet = new HashSet<String>();
		computeSet.add(stringId);
		try {
			IJob job = jobContext.getJob();	
			// ENSEMBLE_ID is set before the computation, so the job carries it even when the
			// computation throws.
			job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
			// Only the single string id is evacuated; memberEvac from the source lookup selects
			// member evacuation.
			pcr = BaseVSIServiceUtils.computeEvacuationPlan(jobContext, computeSet, IPlacementService.MigrationMethod.LIVE_MIGRATION, memberEvac, false);
	        
			// ***** Populate and enable job
			RelocationServicesUtils.populateJob(jobContext, ensembleId, stringId, memberEvac, task);
		
			// ***** Update planResult with result(s) of recommendation calculation
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, longSourceOID, memberEvac, task, pcr, null);

			// The job keeps the plan result under PLAN_COMPUTATION_RESULT_ID so it can be read
			// back from the job.
			job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);

		}
		catch (InvalidPlacementException e) {
  		  // The recommendation dump runs only at FINEST, and its failures are swallowed so they
  		  // cannot replace the placement error.
  		  if (LOGGER.isLoggable( Level.FINEST ))
  		  {
  		    try {
				RecommendationUtils.dumpVSIRecommendation(e);
			} catch (Exception ee) {
				// Failures while dumping the recommendation are ignored.
			}
  		  }
			// Placement failed; build a plan result carrying the exception.
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, longSourceOID,
					memberEvac, task, null, e);

			// An invalid placement is not fatal: the job is kept and populated, and the caller
			// gets a plan result that carries the exception instead of a computed plan.
			IJob job = jobContext.getJob();		
			job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);

			// ***** Populate and enable job
			RelocationServicesUtils.populateJob(jobContext, ensembleId, stringId, memberEvac, task);		
		}
		catch (LocalEnsembleException e3) {				
			// Any other failure deletes the job; if errorOccured returns, planResult stays null
			// and the method still goes on to the timer step.
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			// The error is also dumped under this ensemble id.
			DumpServices.dump(e3.toString(),ensembleId);
			
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, e3);
		}
		catch (Exception e4) {				
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			DumpServices.dump(e4.toString(),ensembleId);
			
			// Exceptions that are not LocalEnsembleException are wrapped with the
			// BASE_GENERIC_EXCEPTION_CEP_TEXT key before being reported.
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, 
					new LocalEnsembleException(" Encountered an exception while computing evacuation plan. "
			                                   + " exception:          " + e4,
			                                   "BASE_GENERIC_EXCEPTION_CEP_TEXT", e4));
		}
		
		IJob job = jobContext.getJob();
		// Every path that reaches this point gets a timer on its job, whether the plan was
		// computed or not.
		TimerManager.getInstance().establishTimer(job);
		if (LOGGER.isLoggable(Level.FINEST)) {
			// At FINEST the plan result and the ensemble view are dumped; the single source OID is
			// passed here and no OID set.
			BasePlanUtils.debugPlanResult(planResult, jobContext, ensembleId, longSourceOID, null, memberEvac);
			DumpServices.dump("View of LRTM at generate evaucation plan. ",ensembleId);
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "generateEvacuationPlan()");
		}
				
		return planResult;
	}

	/**
	 * Generates an evacuation/relocation plan for 'sourceOIDSet' and 'task.'  The
	 * 		plan corresponds to a job in JobService.  The job data contains
	 * 		request-specific data, such as the ensemble ID and task.
	 *  
	 * @param sourceOIDSet - Set of IDs for which to generate an evacuation plan.
	 * @param task - the task requested.
	 * @return PlanResult object containing the plan computation result and more data.
	 * @throws LocalEnsembleException
	 */
	public static PlanResult generateEvacuationPlan(Set<Long> sourceOIDSet, String task)
	throws LocalEnsembleException {
		  
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "generateEvacuationPlan()", 
					new Object[] {"\n sourceOIDSet: " + sourceOIDSet,
							      "\n task:               " + task} );
		}
		
		// ***** Initialize data
		PlanResult                 planResult = null;
		IJobContext             jobContext = null;
		PlanComputationResult pcr = null;
		
		// ***** Define job
		try {
			jobContext = JobServiceImpl.getInstance().createJob(null, "RelocationJob", "createJob()");
		}
		catch (LocalEnsembleException e2) {
			// Log error if job creation fails.
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, e2);
		}

		// ***** Look up source data for the members
		RelocationSourceData rsd = RelocationServicesUtils.membersExist(sourceOIDSet, jobContext);
		// Only the ensemble id is taken from the member lookup; the compute set is built from the
		// input ids.
		String ensembleId = rsd.ensembleId;
		
		// ***** Compute evacuation plan
		Set<String> computeSet = new HashSet<String>();
		for (Long sOID: sourceOIDSet) {
			// Ids are passed as decimal strings, so 42L becomes "42".
			computeSet.add(sOID.toString());
		}
		try {
			IJob job = jobContext.getJob();
			job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
			// The set form always requests member evacuation with live migration.
			pcr = BaseVSIServiceUtils.computeEvacuationPlan(jobContext, computeSet, IPlacementService.MigrationMethod.LIVE_MIGRATION, true, false);
			
			// ***** Populate and enable job
			RelocationServicesUtils.populateJob(jobContext, ensembleId, computeSet, task);
		
			// ***** Update planResult with result(s) of recommendation calculation
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, sourceOIDSet, task, pcr, null);

			job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);

		}
		catch (InvalidPlacementException e) {
			// Placement failed; build a plan result carrying the exception.
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, sourceOIDSet, task, null, e);

			IJob job = jobContext.getJob();		
			job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);

			// ***** Populate and enable job
			RelocationServicesUtils.populateJob(jobContext, ensembleId, computeSet, task);		
		}
		catch (LocalEnsembleException e3) {				
			// Unlike the single-source form, failures here are not dumped before being reported.
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, e3);
		}
		catch (Exception e4) {				
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS+"."+"generateEvacuationPlan()", Level.SEVERE, 
					new LocalEnsembleException(" Encountered an exception while computing evacuation plan. "
			                                   + " exception:          " + e4,
			                                   "BASE_GENERIC_EXCEPTION_CEP_TEXT", e4));
		}
		
		IJob job = jobContext.getJob();
		TimerManager.getInstance().establishTimer(job);
		if (LOGGER.isLoggable(Level.FINEST)) {
			// The set form has no single source OID, so null is passed and the OID set is given
			// instead.
			BasePlanUtils.debugPlanResult(planResult, jobContext, ensembleId, null, sourceOIDSet, true);
			DumpServices.dump("View of LRTM at generate evaucation plan. ",ensembleId);
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "generateEvacuationPlan()");
		}
				
		return planResult;
	}
		
}
