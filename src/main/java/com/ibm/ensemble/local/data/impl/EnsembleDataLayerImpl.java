/*
 * Implements the local ensemble data layer: it creates, looks up, lists and deletes ensembles,
 * members, virtual servers and virtual system collections through static methods on those data
 * classes, and computes and runs deploy and remove plans through the VSI service helpers. Most
 * mutating methods log entry and exit at FINER, trace the job context at FINEST, and hand caught
 * failures to BaseUtils.errorOccured. Plan steps share state through the job in the IJobContext:
 * removeVirtualSystemCollection stores the built PlanResult under PLAN_COMPUTATION_RESULT_ID, and
 * executePlan reads that property back before execution, so a plan is expected on the job before
 * executePlan runs.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.PlanStatus;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.recommendation.RecommendationUtils;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EnsembleDataLayerImpl implements EnsembleDataLayer {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n" +
			"Program License Number: L-LHIH-7RRKU8\n" +
			"(C) Copyright Northwind Labs 2009, 2010. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	/**
	 * One logger named for the data package is shared by every method here; each entering, exiting
	 * and log call is guarded by isLoggable so argument arrays and string concatenation are only
	 * built when that level is enabled.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.ensemble.local.data");
	protected static final String CLASSNAME = EnsembleDataLayerImpl.class.getName();

	/*******************************************************************************************
	 *     CREATE    CREATE   CREATE   CREATE   CREATE   CREATE    CREATE     CREATE     CREATE  *
	 *******************************************************************************************/   

	public Ensemble createEnsemble(String name, String type, String policy,
			IJobContext jobContext) throws LocalEnsembleException {
		// The trace values are prefixed with newlines so each argument appears on its own line in
		// the FINER entry record.
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, 
					"createEnsemble()",
					new Object[] { 
						"\n systemPoolName:     " + name,
						"\n type:               " + type,
						"\n policy:             " + policy
					});
		if (logger.isLoggable(Level.FINEST)) {
			if (jobContext != null) {
				BaseUtils.traceJobContext(jobContext, 
										  CLASSNAME + "." + "createEnsemble()");			
			} else {
				logger.log(Level.FINEST, 
						  (CLASSNAME + "." + "createEnsemble()") +
						   " No job context provided. " +
				           " systemPoolName:     " + name);
			}
		}
		// Stays null unless Ensemble.create succeeds, so whether a null is returned after a
		// failure depends on whether BaseUtils.errorOccured returns or throws.
		Ensemble ensemble = null;
		try {
			ensemble = Ensemble.create(name, type, policy);
			// The ensemble is saved before its id is written to the job, so if setting the job
			// property fails the saved ensemble remains in persistence while the exception is
			// reported.
			ensemble.save();
			// Records the new ensemble id on the job under ENSEMBLE_ID; jobContext is dereferenced
			// here without the null check used for tracing above, so a null context fails inside
			// the try and is reported as an error.
			jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID,  ensemble.getId());
		} catch (Exception e) {
			// Any exception, checked or unchecked, is wrapped in a LocalEnsembleException carrying
			// the original as cause before being reported.
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "createEnsemble()",
								   Level.SEVERE, 
								   new LocalEnsembleException(e.toString(), e)
			);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, "createEnsemble()");
		return ensemble;
	}

	public Member createMember(Long memberID, String name, String ensembleId) 
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, 
					"createMember()",
					new Object[] { 
						"\n systemPoolId:       " + ensembleId,
						"\n name:               " + name,
						"\n id:                 " + memberID
					});  	
		Member member = null;
		try {
			// Unlike createEnsemble, the member is not saved here and nothing is written to a job;
			// only Member.create is called.
			member = Member.create(memberID, name, ensembleId);
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "createMember()",
								   Level.SEVERE,
								   e
			);
		} catch (Exception e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "createMember()",
								   Level.SEVERE, 
								   new LocalEnsembleException(" exception:          " + e, e)
			);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, 
						  "createMember()");
		return member;
	}


	  /*******************************************************************************************
	 *     GET    GET   GET   GET   GET   GET    GET     GET     GET     GET     GET     GET     *
	 *******************************************************************************************/   

	public Ensemble getEnsemble(String id) {
		// The lookup and list methods are plain delegations to static methods on the data classes,
		// with no logging, wrapping or null handling added here.
		return Ensemble.get(id);
	}

	public Member getMember(long id) {
		return Member.get(id);
	}

	public VirtualSystemCollection getVirtualSystemCollection(long id) { 
		return VirtualSystemCollection.get(id);
	}

	public VirtualServer getVirtualServer(long id) {
		return VirtualServer.get(id);
	}


	 /*******************************************************************************************
	 *    DELETE   DELETE   DELETE   DELETE   DELETE   DELETE   DELETE   DELETE   DELETE   DELETE *
	 *******************************************************************************************/   

	public void deleteEnsemble(String ensembleId, IJobContext jobContext)
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, 
					"deleteEnsemble()",
					new Object[] { 
		    			" systemPoolId:       " + ensembleId
		    		});
		if (logger.isLoggable(Level.FINEST) && jobContext != null) {
			logger.log(Level.FINEST, 
					  (CLASSNAME + "." + "deleteEnsemble()") +
					   " No job context provided. " +
					   " systemPoolId:       " + ensembleId);  		
		}
		Ensemble ensemble = null;
		
		try { 	
			// The ensemble id is written to the job before the lookup, so the job carries the id
			// even when no ensemble with that id exists.
			jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
		
			ensemble = Ensemble.get(ensembleId);
			// A missing ensemble is not an error: it is only logged at FINEST and the method
			// returns normally.
			if (ensemble != null) {
				// The ensemble is saved and then deleted, in that order, on the instance returned
				// by Ensemble.get.
				ensemble.save();
				ensemble.delete();
			}  
			else {
				if (logger.isLoggable(Level.FINEST) && jobContext != null) {
					logger.log(Level.FINEST, 
							  (CLASSNAME + "." + "deleteEnsemble()") +
							   " No System Pool found. " +
							   " systemPoolId:       " + ensembleId);  		
				}  
			}
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "deleteEnsemble()",
								   Level.SEVERE, 
								   e
			);
		} catch (Exception e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "deleteEnsemble()",
								   Level.SEVERE, 
								   new LocalEnsembleException(" Placement encountered an exception while deleting a System Pool. " +
										                      " exception:          " + e.toString(), 
										                      "BASE_PLACEMENT_EXCEPTION_DD_TEXT", e)
			);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, 
					"deleteEnsemble()",
					" systemPoolId:       " + ensembleId);  		

	}

	public void deleteMember(long id)
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, 
					"deleteMember()",
					new Object[] { 
							" memberId:           " + id
					});  
		try {
			Member member = Member.get(id);
			// Unlike deleteEnsemble, a missing member is an error; the exception thrown here is
			// caught by the first catch below and reported like any other LocalEnsembleException.
			if (member == null)
				throw new LocalEnsembleException(" Member implementation could not be found. ");
			
			member.delete();
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "deleteMember()",
								   Level.SEVERE, 
								   e
			);
		} catch (Exception e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "deleteMember()",
								   Level.SEVERE, 
								   new LocalEnsembleException(" exception:          " + e, e)
			);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, 
						  "deleteMember()");  
	}
	
	 /*******************************************************************************************
	 *    LIST  LIST   LIST   LIST   LIST   LIST   LIST   LIST   LIST   LIST   LIST   LIST   LIST *
	 *******************************************************************************************/   
	  

	public Iterator<String> listEnsembles() {
		return Ensemble.listEnsembles();
	}

	public Iterator<Long> listVirtualServers() {
		return VirtualServer.listVirtualServers();
	}

	public Iterator<Long> listVirtualSystemCollections() {
		return VirtualSystemCollection.listVirtualSystemCollections();
	}
	

	 /*******************************************************************************************
	 *   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY   DEPLOY  *
	 *******************************************************************************************/   

	public PlanResult createDeployPlan(String ensembleId, String ovf, 
									   IJobContext jobContext)
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, "createDeployPlan()",
				new Object[] { 
					" systemPoolId:       " + ensembleId
				});
		if (logger.isLoggable(Level.FINEST) && jobContext != null) {
			BaseUtils.traceJobContext(jobContext, 
					CLASSNAME + "." + "createDeployPlan()");  	
		}

		PlanComputationResult pcr = null;
		PlanResult planResult = null;
		
		try {
			// compute a deploy vsc plan
			
			pcr = BaseVSIServiceUtils.computeDeployVSCPlan(jobContext,
					ovf,
					false,
					true,
					false);
			// A successful computation yields a PlanResult built from the computation result with
			// a null exception.
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, pcr, null);	
			
		}
		catch (InvalidPlacementException e) {
			if (logger.isLoggable(Level.FINEST)) {
				try {
					// Dumping the recommendation happens only at FINEST, and any failure of the
					// dump is swallowed so it cannot replace the placement result.
					RecommendationUtils.dumpVSIRecommendation(e);  // this prints out the entire recom. 
				} catch (Exception ee) {
					// the dump is diagnostic only; failures are ignored
				}
			}
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, null, e);		
			
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "createDeployPlan()",
								   Level.SEVERE, 
								   e
			);
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, "createDeployPlan()");  
		return planResult;
	}


	 /*******************************************************************************************
	 *   REMOVE     REMOVE     REMOVE   REMOVE    REMOVE     REMOVE     REMOVE     REMOVE       *
	 *******************************************************************************************/   

	public PlanResult createRemovePlan(String ensembleId, String vscId,
			   IJobContext jobContext)
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, "createRemovePlan()",
				new Object[] { 
					" systemPoolId:       " + ensembleId
				});
		if (logger.isLoggable(Level.FINEST) && jobContext != null) {
			BaseUtils.traceJobContext(jobContext, 
								  CLASSNAME + "." + "createRemovePlan()");  	
		}

		PlanComputationResult pcr = null;
		PlanResult planResult = null;
		
		try {
			// compute a remove vsc plan
			
			pcr = BaseVSIServiceUtils.computeRemoveVSCPlan(jobContext,
					false,
					vscId,
					false);
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, pcr, null);	
			
		}
		catch (InvalidPlacementException e) {
			// As in createDeployPlan, a placement failure becomes a PlanResult holding the
			// exception rather than a reported error.
			planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, null, e);		
			
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "createRemovePlan()",
								   Level.SEVERE, 
								   e
			);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, 
						  "createRemovePlan()");
		return planResult;
	}	 
	 

	/*******************************************************************************************
	 *             EXECUTE    EXECUTE    EXECUTE    EXECUTE    EXECUTE    EXECUTE    EXECUTE    *
	 *******************************************************************************************/   
	  
	public long executePlan(String planId, Long virtualApplianceOID, 
							CustomizationCollection cust, IJobContext jobContext)
	throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, 
					        "executePlan()",
					new Object[] { 
							"\n planId:             " + planId,
							"\n vitualApplianceOID: " + virtualApplianceOID

					});
		if (logger.isLoggable(Level.FINEST)) {
			if (jobContext != null) {
				BaseUtils.traceJobContext(jobContext, 
										  CLASSNAME + "." + "executePlan()");			
			} else {
				logger.log(Level.FINEST, 
						  (CLASSNAME + "." + "createDeployPlan()") +
						   " No job context provided. ");
			}
		}

		
		PlanExecutionResult per = null;
		// Zero means the execution completed with TaskStatus.COMPLETED_OK; it is only changed when
		// the status is something else.
		long returnCode = 0L;

		try {
			// fix the plan computation result stored on the job
			try {  
				// Reads the PlanResult a caller stored on the job; a missing property, a value of
				// another type or a failure in fixPlanComputationResult is only logged as a
				// warning and execution still proceeds.
				PlanResult planResult = (PlanResult)jobContext.getJob().getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);	
				BasePlanUtils.fixPlanComputationResult(jobContext, planResult);  
			} catch (Exception e) {  
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, 
							  (CLASSNAME + "." + "executePlan()") +
							   " exception:          " + e);  
			}
	
			// The plan run here comes from the job context; planId, virtualApplianceOID and cust
			// are only written to the trace in this method.
			per = BaseVSIServiceUtils.executePlan(jobContext,
					false,
					false);
			if (per == null)  {
				BaseUtils.errorOccured(logger, 
									   CLASSNAME + "." + "executePlan()",
									   Level.SEVERE, 
									   new LocalEnsembleException(" Plan execution returned a null result ")
				);
			} 
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, CLASSNAME + "." + 
							             "executePlan()" + 
							             " PlanExceutionResult: " + per.toString());
			}
			String actionID = (String)jobContext.getJob().getProperty(IJob.Property.ACTION_ID);
			// Completion processing receives the job, the execution result and the action id read
			// from the job under ACTION_ID, and runs before the status is mapped to a return code.
			BaseCompletion.processCompletion(jobContext.getJob(), per, actionID);
			
			// For example, a COMPLETED_OK status leaves returnCode at 0, while any other status is
			// replaced by the value PlanStatus.convertStatus gives for it.
			if (per.getStatus() != TaskStatus.COMPLETED_OK) {
				// map the failed task status to a return code
				returnCode = PlanStatus.convertStatus(per.getStatus());
			}
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
								   CLASSNAME + "." + "executePlan()",
								   Level.SEVERE, 
								   e
			);  
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, 
						   "executePlan()",
						   " returnCode:         " + returnCode + "(" + PlanStatus.convertToString(returnCode) + ")");
		return returnCode;
	}

	public boolean removeVirtualSystemCollection(String ensembleId, long vscId, IJobContext jobContext) 
				   throws LocalEnsembleException {
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, 
			          "removeVirtualSystemCollection()",
					new Object[] { 
							" systemPoolId:       " + ensembleId,
							" vscID:              " + vscId
					});
		// The VSC id and ensemble id are written to the job before the remove plan is computed,
		// since the computation and the later execution both receive only this job context.
		jobContext.getJob().setProperty(IJob.Property.GEM_VSC_ID, vscId);
		jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
		if (logger.isLoggable(Level.FINEST) && jobContext != null) {
			BaseUtils.traceJobContext(jobContext, 
										  CLASSNAME + "." + "removeVirtualSystemCollection()");			
		}

		PlanComputationResult pcr = null;
		long result = 0;
		try {  
				 
			// The long VSC id is converted to a string for the remove computation.
			pcr = BaseVSIServiceUtils.computeRemoveVSCPlan(jobContext,
					false,
					// vscID  
					String.valueOf(vscId),
					false
					);
			PlanResult planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, pcr, null);	
			// Storing the PlanResult under PLAN_COMPUTATION_RESULT_ID is what lets executePlan
			// below read it back and pass it to fixPlanComputationResult before running the plan.
			jobContext.getJob().setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);
		} catch (InvalidPlacementException e) {
			// Here a placement failure is reported as an error wrapped in LocalEnsembleException,
			// unlike createRemovePlan, which returns it inside a PlanResult.
			BaseUtils.errorOccured(logger, 
								    CLASSNAME + "." + "deployVirtualSystemCollection()",
								   Level.SEVERE, 
								   new LocalEnsembleException(" exception:          " + e, e));
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
						            CLASSNAME + "." + "deployVirtualSystemCollection()",
						            Level.SEVERE, 
						            e);
		}
		
		// execute the plan
		try {  
			// The task id of the computed plan is passed as the plan id; pcr is only non-null when
			// the computation above succeeded.
			result = executePlan(pcr.getTaskId(), null, null, jobContext);
		} catch (LocalEnsembleException e) {
			BaseUtils.errorOccured(logger, 
						            CLASSNAME + "." + "deployVirtualSystemCollection()",
						            Level.SEVERE, 
						            e);
		}
		

		
		// now delete the VSC from persistence 
		try {
			// The persisted VSC is saved and deleted whatever the execution result was; a missing
			// VSC only produces a warning and failures here are logged at SEVERE without being
			// rethrown.
			VirtualSystemCollection vsc = VirtualSystemCollection.get(vscId);
			if (vsc != null) {
				vsc.save();
				vsc.delete();
			} else {
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, 
							   CLASSNAME +
							   "removeVirtualSystemCollection()" +
							   " No virtual system collection exists. "
							   );
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, 
						   CLASSNAME +
						   "removeVirtualSystemCollection()" +
						   " exception:          " + e, e);
		}
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, 
			          CLASSNAME +
			          "removeVirtualSystemCollection()" +
			          " result:             " + result);
		
		// The result is true only when executePlan returned 0, i.e. COMPLETED_OK; any converted
		// failure status, such as a nonzero code from PlanStatus.convertStatus, gives false even
		// though the VSC record was still deleted.
		if (result == 0) 
			return true;
		else 
			return false;

	}

	public Collection<Long> getAllMemberIds() {
		// Returns the ids exactly as Member.getAllMemberIds provides them, without copying or
		// filtering.
		return Member.getAllMemberIds();
	}

}
