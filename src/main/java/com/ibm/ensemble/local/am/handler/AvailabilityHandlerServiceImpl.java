/*
 * Serves as the availability handler and domain service, receiving callbacks from a plan executor
 * around placement, deploy, create, relocate and remove plans and steps. Most callbacks only trace
 * their arguments on entry and exit at FINER. Two of them act. prePlacementPlan and planResult
 * find the job by walking plan, context, job context, then job, and act only when the job's action
 * id is evacuate or evacuate-with-remote-restart. prePlacementPlan logs a job message. planResult
 * logs one too, then builds a PlanExecutionResult from the step infos and publishes completion.
 * The constructor creates the advisor and keeps it in a static field, which asAdvisor returns;
 * asHandler returns this instance.
 */
package com.ibm.ensemble.local.am.handler;

import com.ibm.avsm.planning.iface.Context;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.operation.common.iface.CreateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RelocateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RemoveVEOperation;
import com.ibm.ensemble.common.availabilityhandler.pubint.IAvailabilityHandlerService;
import com.ibm.ensemble.common.control.services.RegisteredDomainService;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.ensemble.common.handler.StepInfo;
import com.ibm.ensemble.local.am.advisor.VSIAvailabilityRegisteredAdvisor;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletionPublisher;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.RegisteredAdvisor;
import com.ibm.vrps.iface.ResourceValues;
import com.ibm.vrps.iface.VirtualEntityID;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AvailabilityHandlerServiceImpl
	implements RegisteredHandler, RegisteredDomainService, IAvailabilityHandlerService 
{
    // ------     CONSTANTS     ------

	private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Example Corp" +
        "\nProgram License Number: L-LHIH-7RRKU8" +
        "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
        "\nUS Government Users Restricted Rights - Use, duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
	/**
	 * Shared by every method. Each log call is wrapped in isLoggable so message strings are built
	 * only when that level is enabled.
	 */
	private static final Logger LOGGER =
	   Logger.getLogger("com.ibm.ensemble.local.am");

	/**
	 * Passed as the source class to Logger.entering, exiting and log so trace records name this
	 * class.
	 */
	private static final String CLASS = AvailabilityHandlerServiceImpl.class.getName();

    /**
     * Fixed identifier returned by getHandlerId and shown by toString; every instance reports the
     * same value.
     */
    private static final String HANDLER_ID = "AH";
    
    /**
     * Static, so it is shared by all instances. Each constructor call replaces it, and asAdvisor
     * on any instance returns the advisor built by the most recent construction.
     */
    private static RegisteredAdvisor amAdvisor = null;

    // ------     CONSTRUCTOR(S)    ------

    public AvailabilityHandlerServiceImpl() {
	    // Entry and exit tracing follows the same FINER-guarded pattern used by every callback
	    // below.
	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.entering(CLASS, "AvailabilityHandlerServiceImpl()");
	    }

	    // The advisor receives a reference to this handler, so it and the handler are created as a
	    // pair.
	    amAdvisor = new VSIAvailabilityRegisteredAdvisor(this); 

	    if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "AvailabilityHandlerServiceImpl()");
	    }
     }

    // ------     GETTERS & SETTERS     ------

    public String getHandlerId() {
	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.entering(CLASS, "getHandlerId()");
	    }

	    if (LOGGER.isLoggable(Level.FINER)) {
			StringBuilder msg = new StringBuilder()
	            .append(" handlerId:          ").append(HANDLER_ID);
	        LOGGER.exiting(CLASS, "getHandlerId()", msg.toString());
	    }

	    return HANDLER_ID;
    }

    // ------     ADDITIONAL METHODS     ------

	public void postPlacementPlan(Plan thePlan)
	   throws HandlerException { 
	    // The plan and its context must be non-null. A null plan or a plan without a context
	    // throws NullPointerException here, before any tracing.
	    Context context = thePlan.getContext();
	    String systemPoolId = context.getEnsembleId();
	    
	    if (LOGGER.isLoggable(Level.FINER)) {
	        StringBuilder msg = new StringBuilder()
	            .append("\n systemPoolId:       ").append(systemPoolId);
	        LOGGER.entering(CLASS, "postPlacementPlan()", new Object[]{msg.toString()});
	    }

		if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.exiting(CLASS, "postPlacementPlan()");
	    }
	}

    /**
     * Placement step hook with no work beyond tracing. Unlike prePlacementStep, it tolerates a
     * null operation by logging a NULL marker instead of calling getOpName.
     */
    public void postPlacementStep(Operation nextOperation)
        throws HandlerException { 
	    if (LOGGER.isLoggable(Level.FINER)) {
		    if (nextOperation != null) {
			    StringBuilder msg = new StringBuilder()
	                .append("\n nextOperation:      ").append(nextOperation.getOpName());
			    LOGGER.entering(CLASS, "postPlacementStep()", new Object[]{msg.toString()});
		    } else {
			    LOGGER.entering(CLASS, "postPlacementStep()",
			   		             new Object[]{"\n nextOperation:       NULL "});
		    }
        }

		if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.exiting(CLASS, "postPlacementStep()");
	    }
    }

    public void prePlacementPlan(Plan thePlan)
       throws HandlerException { 
	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.entering(CLASS, "prePlacementPlan()");
	    }

	    // Make sure a plan is provided for us to interrogate.
	    if (thePlan != null) {

	        // Get the job, if one exists.
	        IJob job = getJob(thePlan);
			// A null job needs no further logging here, because getJob has already logged at
			// SEVERE which link of the chain was missing.
			if (job != null) {

				// Interested in this job?
				if (interestedInThisJob(job)) {
					
				    // Log job messages 
                    String messageKey = "JOB_AT_PRE_PLACEMENT_TEXT";
					((JobImpl)job).logMessage(messageKey, null,
											  200);
					
				} else {

					// Reached for jobs this handler ignores. A missing action id is logged as
					// "null". The call to logMessage above casts to JobImpl, so a job of any other
					// IJob type would throw ClassCastException there.
					String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
				    if (LOGGER.isLoggable(Level.INFO)) {
					    StringBuilder msg = new StringBuilder()
					        .append(CLASS).append(".").append("prePlacementPlan()").append("\n")
					        .append(" Not a placement plan we are interested in. ").append("\n")
							.append(" actionId:           ").append(actionId);
					    LOGGER.log(Level.INFO, msg.toString());
				    }	
				}
		    }
	    } 
	    
	    else {
		    // A null plan is reported at SEVERE rather than thrown, so the executor sees a normal
		    // return.
		    if (LOGGER.isLoggable(Level.SEVERE)) {
			    StringBuilder msg = new StringBuilder()
	                .append(CLASS).append(".").append("prePlacementPlan()").append("\n")
	                .append(" No placement plan provided.");
			    LOGGER.log(Level.SEVERE, msg.toString());
		    }
	    }

	    if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "prePlacementPlan()"); 
	    }
	}

    public void prePlacementStep(Operation nextOperation)
        throws HandlerException { 
	    // Requires a non-null operation whenever FINER is enabled, since getOpName is called
	    // without a null check. With tracing off, a null operation passes through harmlessly.
	    if (LOGGER.isLoggable(Level.FINER)) {
	        StringBuilder msg = new StringBuilder()
	            .append("\n nextOperation:      ").append(nextOperation.getOpName());
	        LOGGER.entering(CLASS, "prePlacementStep()",
			   		        new Object[]{msg.toString()});
	    }

	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.exiting(CLASS, "prePlacementStep()");
	    }
	}

	public void postCreateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation, CreateVEOperation createOp)
			throws HandlerException {

		 // Only environment, VE id and target are traced, each through its toString. The
		 // allocation and operation arguments take no part.
		 if (LOGGER.isLoggable(Level.FINER)) {
		        StringBuilder msg = new StringBuilder()
		            .append("\n environment:        ").append(environment).append("\n")
		            .append(" veId:               ").append(veid).append("\n")
		            .append(" targetPEID:         ").append(targetPEID);
		        LOGGER.entering(CLASS, "postCreateStep()", 
		   		        new Object[]{msg.toString()});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "postCreateStep()");
		 }
	}

	public void postDeployPlan(String vscId, Plan thePlan)
			throws HandlerException {
		// Same precondition as postPlacementPlan: the plan and its context must be non-null. The
		// full plan text is traced as well.
		Context context = thePlan.getContext();
		String systemPoolId = context.getEnsembleId();
		
		if (LOGGER.isLoggable(Level.FINER)) {
			StringBuilder msg = new StringBuilder()
				.append("\n vscID:              ").append(vscId).append("\n")
				.append(" systemPoolId:       ").append(systemPoolId).append("\n")
				.append(" plan:               ").append(thePlan.toString()).append("\n");
			LOGGER.entering(CLASS, "postDeployPlan()", msg.toString());
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "postDeployPlan()");
		 }
	}

	public void postRelocateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation, RelocateVEOperation removeOperation)
			throws HandlerException {

		 if (LOGGER.isLoggable(Level.FINER)) {
		        // Unlike the other callbacks, the three values go to the logger as separate
		        // parameters rather than as one concatenated message.
		        LOGGER.entering(CLASS, "postRelocateStep()", 
		   		        new Object[]{"\n environment:        " + environment,
		   		    	             "\n veId:               " + veid,
		   		    	             "\n targetPEID:         " + targetPEID});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "postRelocateStep()");
		 }
	}

	public void postRemovePlan(String vscId, Plan thePlan)
			throws HandlerException {
		
		Context context = null;
		String systemPoolId = null;
		
		// The only plan callback that accepts a null plan. The pool id then stays null and prints
		// as "null", and the plan prints as " NULL ".
		if (thePlan != null) {
		  context = thePlan.getContext();
		  systemPoolId = context.getEnsembleId();
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			StringBuilder msg = new StringBuilder()
				.append("\n vscID:              ").append(vscId).append("\n")
				.append(" systemPoolId:       ").append(systemPoolId).append("\n")
				.append(" plan:               ").append((thePlan != null)?thePlan.toString():" NULL ").append("\n");
			LOGGER.entering(CLASS, "postRemovePlan()", msg.toString());
		 }
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "postRemovePlan()");
		}
	}

	public void postRemoveStep(Environment environment, VirtualEntityID veid,
                               RemoveVEOperation removeOp)
	      throws HandlerException {

		 // Remove steps carry no target or allocation, so only environment and VE id are traced.
		 if (LOGGER.isLoggable(Level.FINER)) {
		        StringBuilder msg = new StringBuilder()
		            .append("\n environment:        ").append(environment).append("\n")
		            .append(" veId:               ").append(veid);
		        LOGGER.entering(CLASS, "postRemoveStep()", 
		   		        new Object[]{msg.toString()});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "postRemoveStep()");
		 }
	}

	public void preCreateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation, CreateVEOperation createOp)
			throws HandlerException {

		 // Mirrors postCreateStep; it traces the same three values before the create runs.
		 if (LOGGER.isLoggable(Level.FINER)) {
		        StringBuilder msg = new StringBuilder()
		            .append("\n environment:        ").append(environment).append("\n")
		            .append(" veId:               ").append(veid).append("\n")
		            .append(" targetPEID:         ").append(targetPEID);
		        LOGGER.entering(CLASS, "preCreateStep()", 
		   		        new Object[]{msg.toString()});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "preCreateStep()");
		 }
	}

	public void preDeployPlan(String vscId, Plan thePlan)
			throws HandlerException {
		
		// Needs a non-null plan and context, like the other deploy and remove plan callbacks
		// except postRemovePlan.
		Context context = thePlan.getContext();
		String systemPoolId = context.getEnsembleId();
		
		if (LOGGER.isLoggable(Level.FINER)) {
			StringBuilder msg = new StringBuilder()
			    .append("\n vscID:              ").append(vscId).append("\n")
			    .append(" systemPoolId:       ").append(systemPoolId).append("\n")
			    .append(" plan:               ").append(thePlan.toString()).append("\n");
			LOGGER.entering(CLASS, "preDeployPlan()", msg.toString());
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "preDeployPlan()");
		}
	}

	public void preRelocateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation, RelocateVEOperation removeOperation)
			throws HandlerException {

		 // Traces the same fields as postRelocateStep but builds them into a single message
		 // string.
		 if (LOGGER.isLoggable(Level.FINER)) {
		        StringBuilder msg = new StringBuilder()
		            .append("\n environment:        ").append(environment).append("\n")
		            .append(" veId:               ").append(veid).append("\n")
		            .append(" targetPEID:         ").append(targetPEID);
		        LOGGER.entering(CLASS, "preRelocateStep()", 
		   		        new Object[]{msg.toString()});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "preRelocateStep()");
		 }
	}

	public void preRemovePlan(String vscId, Plan thePlan)
			throws HandlerException {
		
		// A null plan here throws NullPointerException, unlike in postRemovePlan.
		Context context = thePlan.getContext();
		String systemPoolId = context.getEnsembleId();
		
		if (LOGGER.isLoggable(Level.FINER)) {
			StringBuilder msg = new StringBuilder()
			    .append("\n vscID:              ").append(vscId).append("\n")
			    .append(" systemPoolId:       ").append(systemPoolId).append("\n")
			    .append(" plan:               ").append(thePlan.toString()).append("\n");
			LOGGER.entering(CLASS, "preRemovePlan()", msg.toString());
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "preRemovePlan()");
		}
	}

	public void preRemoveStep(Environment environment, VirtualEntityID veid,
                              RemoveVEOperation removeOp)
	       throws HandlerException {

		 // Traces environment and VE id before a remove step.
		 if (LOGGER.isLoggable(Level.FINER)) {
		        StringBuilder msg = new StringBuilder()
		            .append("\n environment:        ").append(environment).append("\n")
		            .append(" veId:               ").append(veid);
		        LOGGER.entering(CLASS, "preRemoveStep()", 
		   		        new Object[]{msg.toString()});
		 }
		
		 if (LOGGER.isLoggable(Level.FINER)) {
			 LOGGER.exiting(CLASS, "preRemoveStep()");
		 }
	}

    /**
     * Plan recovery does nothing and throws nothing, so the executor continues as if recovery
     * succeeded.
     */
    public void planRecover(Plan thePlan, Vector<? extends StepInfo> stepInfo)
       throws HandlerException { }

    /**
     * Declares no checked exception; failures in the reporting path are caught and logged inside.
     * Publishing happens only when the plan is non-null, getJob returns a job and its action id is
     * one of the evacuate kinds.
     */
    public void planResult(Plan thePlan, Vector<? extends StepInfo> stepInfos) { 
	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.entering(CLASS, "planResult()");
	    }

	    // Make sure a plan is provided for us to interrogate.
        if (thePlan != null) {

            // Get the job, if one exists.
            IJob job = getJob(thePlan);
            if (job != null) {

				if (interestedInThisJob(job)) {
	                // The try covers the JobImpl cast, the result building and the publishing. A
	                // ClassCastException or any other failure is logged at SEVERE and swallowed,
	                // so no completion is published for that plan.
	                try {

					    // Log job messages 
	                    String messageKey = "JOB_AT_PLACE_PLAN_RESULT_TEXT";
						((JobImpl)job).logMessage(messageKey, null,
												  200);

	                    // Retrieve the job context.
	                    IJobContext jobContext = getJobContext(thePlan);
	                    
	                    // Build the execution result from the step results.
	                    PlanExecutionResult result = BasePlanUtils.buildPlanExecutionResultFromSteps(jobContext, 
	                    		                                                               stepInfos, true);
	                    // The job context is fetched again through getJobContext. The result is
	                    // built from the step infos before this check, but it is published only
	                    // when a job context exists.
	                    if (jobContext != null) {
 	                        BaseCompletionPublisher.publishCompletion(jobContext, result);
                        }

	                } catch (LocalEnsembleException e) {
	    			    // Both catch blocks log the same text. A LocalEnsembleException is matched
	    			    // first, and every other Exception falls to the second block.
	    			    if (LOGGER.isLoggable(Level.SEVERE)) {			
	    			        StringBuilder msg = new StringBuilder()
	    			            .append(CLASS).append(".").append("planResult()").append("\n")
	    			            .append(" exception:          ").append(e);
	    				    LOGGER.log(Level.SEVERE, msg.toString());
	    			    }					
					} catch (Exception e) {
	    			    if (LOGGER.isLoggable(Level.SEVERE)) {			
	                        StringBuilder msg = new StringBuilder()
	        			        .append(CLASS).append(".").append("planResult()").append("\n")
	        			        .append(" exception:          ").append(e);
	    				    LOGGER.log(Level.SEVERE, msg.toString());
	    			    }
					} 
				}
            }
        } 

	    else {
		    // As in prePlacementPlan, a missing plan is logged rather than thrown.
		    if (LOGGER.isLoggable(Level.SEVERE)) {
                StringBuilder msg = new StringBuilder()
		            .append(CLASS).append(".").append("planResult()").append("\n")
		            .append(" No placement plan provided.");
			    LOGGER.log(Level.SEVERE, msg.toString());
		    }
	    }
    	    
	    if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.exiting(CLASS, "planResult()");
	    }
    }

    /**
     * Step recovery ignores the collected handler exceptions and returns normally.
     */
    public void stepRecover(Operation operation, Vector<HandlerException> he)
       throws HandlerException { }

    /**
     * Per-step results are not examined; the steps are handled together in planResult.
     */
    public void stepResult(Operation operation, StepInfo currentSI) { }
    
    /**
     * Retrieves the job associated with the plan provided, if one exists.
     * 
     * @param thePlan completed plan
     * 
     * @return job associated with the plan
     */
    public IJob getJob(Plan thePlan) {
        // Walks plan to context, context to job context, and job context to job, returning null at
        // the first missing link. Each missing link gets its own SEVERE message. For example, a
        // context with no job context logs "No job context provided." and returns null. The plan
        // itself must be non-null.
        IJob job = null;
        
        Context context = thePlan.getContext();
        if (context != null) {
            IJobContext jobContext = context.getJobContext();
            if (jobContext != null) { 
                job = jobContext.getJob();
                // A job context without a job is still a null result. It is logged separately so
                // the two cases can be told apart.
                if (job == null) {
	        	    if (LOGGER.isLoggable(Level.SEVERE)) {
			            StringBuilder msg = new StringBuilder()
			                .append(CLASS).append(".").append("getJob()").append("\n")
			    	        .append(" No job exists. ");
			            LOGGER.log(Level.SEVERE, msg.toString());
		            }	                	
                }
            } else {
	        	if (LOGGER.isLoggable(Level.SEVERE)) {
			        StringBuilder msg = new StringBuilder()
			            .append(CLASS).append(".").append("getJob()").append("\n")
				        .append(" No job context provided. ");
			        LOGGER.log(Level.SEVERE, msg.toString());
		        }
            }
        } else {
        	if (LOGGER.isLoggable(Level.SEVERE)) {
			    StringBuilder msg = new StringBuilder()
			        .append(CLASS).append(".").append("getJob()").append("\n")
				    .append(" No context provided. ");
			    LOGGER.log(Level.SEVERE, msg.toString());
		    }
        }
        
        return job;
    }
    
    /**
     * Retrieves the job context reference from the context of the plan provided.
     * 
     * @param thePlan completed plan
     * 
     * @return job context associated with the plan
     */
    public IJobContext getJobContext(Plan thePlan) {
	    // Stops one link short of getJob. A missing context is logged at SEVERE, but a context
	    // whose job context is null returns null without any log entry.
	    IJobContext jobContext = null;
	    
        Context context = thePlan.getContext();
        if (context != null) { 
            jobContext = context.getJobContext();
        } else {
        	if (LOGGER.isLoggable(Level.SEVERE)) {
			    StringBuilder msg = new StringBuilder()
			        .append(CLASS).append(".").append("getJobContext()").append("\n")
				    .append(" No context provided. ");
			    LOGGER.log(Level.SEVERE, msg.toString());
		    }
        }
        
        return jobContext;
    }
    
    /**
     * Determine whether this handler plays a role in processing the job provided.
     *
     * @param job the job to check
     * 
     * @return true if this handler plays a role in processing the job; false, otherwise
     */
    public boolean interestedInThisJob(IJob job) {
    	// Matches the job's action id against the string forms of the two evacuate enum values. A
    	// null id or any other id gives false. For example, an id equal to
    	// EVACUATE_REMOTE_RESTART.toString() passes the second comparison and gives true. A null
    	// job throws NullPointerException.
    	boolean interested = false;

    	// Only evacuate and evacuate-with-remote-restart actions are handled.
    	String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
		// The null check comes first so that equals is never called on a null id.
		if (actionId != null &&
		    ((actionId.equals(IJob.ACTIONIdProperty.EVACUATE.toString()) ||
		     (actionId.equals(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString()))))) {
			interested = true;
		}

		// The decision is logged at FINEST, finer than the entry and exit tracing, so it appears
		// only at the most verbose setting.
		if (LOGGER.isLoggable(Level.FINEST)) {
			StringBuilder msg = new StringBuilder()
				.append(CLASS).append(".").append("interestedInThisJob()").append("\n")
				.append(" actionId:           ").append(actionId).append("\n")
			    .append(" interested:         ").append(interested);
			LOGGER.log(Level.FINEST, msg.toString());
		}
		
		return interested;
    }

    /**
     * Returns the contents of this object as a string.
     *
     * @return the contents of this object as a string.
     */
    @Override
    public String toString() {
    	// Output holds only the handler id. No advisor or other state is included.
    	StringBuffer stringBuf = new StringBuffer();

    	stringBuf.append(" handlerId:          ").append(HANDLER_ID);

    	return stringBuf.toString();
    }
    
    /**
     * Gets the availability manager registered advisor.
     * 
     * @return the the availability manager registered advisor.
     */
    public RegisteredAdvisor asAdvisor() {
	    // Returns the static advisor, which is null only if no instance has been constructed yet.
	    return amAdvisor;
    }
    
    /**
     * Gets the availability handler.
     * 
     * @return the availability handler.
     */
    public RegisteredHandler asHandler() {
	    // The handler view is this object itself, because the class implements RegisteredHandler
	    // directly.
	    return this;
    }    
}
