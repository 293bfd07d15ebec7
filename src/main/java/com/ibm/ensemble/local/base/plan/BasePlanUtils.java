package com.ibm.ensemble.local.base.plan;

import com.ibm.avsm.planning.iface.Context;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Parameter;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.operation.common.iface.ParamNames;
import com.ibm.avsm.planning.operation.common.iface.PlaceVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RelocateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RemoveVEOperation;
import com.ibm.avsm.planning.operation.common.iface.UnplaceVEOperation;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.handler.StepInfo;
import com.ibm.ensemble.common.handler.StepStatus;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanIDtoOIDMappings;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.Placement;
import com.ibm.vrps.iface.PlacementElement;
import com.ibm.vrps.iface.VirtualEntityID;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BasePlanUtils utility methods
 *
 */

public class BasePlanUtils {
  
  /*
   * Static variables
   *
   */
  // Copyright notice
  private final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Vendor 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  // Set the Logger
  private final static Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

  // Get the name of this class being used by the class loader
  private static final String CLASS = BasePlanUtils.class.getName ();

  
 /*
  * buildPlanExecutionResult
  *
  */
  /**
   * Create a PlanExecutionResult that is successful when no exception is given
   * and failed otherwise
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanExecutionResult buildPlanExecutionResult (IJobContext jobContext, 
                                                              Exception exception)
    throws LocalEnsembleException {

    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.entering(CLASS, "buildPlanExecutionResult()",
                      new Object[] {"\n jobContext:         " + jobContext,
                                    "\n exception:          " + exception});

    // Trace the context if needed
    if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "buildPlanExecutionResult()");
        
    // Init
    PlanExecutionResult per = null;
    
    // Any failure while building the result is reported through BaseUtils.errorOccured. per is
    // still null until a constructor call succeeds.
    try {
      if (exception == null) {
        // Every PlanExecutionResult built in this class passes "-1" as the second argument and
        // null as the last. Keep these values in step with buildPlanExecutionResultFromSteps.
        per = new PlanExecutionResult(jobContext, "-1", TaskStatus.COMPLETED_OK, null); 
        per.setSuccess(true);
      }
      else {
        // Any exception maps to COMPLETED_FAILED_SAFE. The same exception is stored both as
        // exception and as cause, so either accessor returns it.
        per = new PlanExecutionResult(jobContext, "-1", TaskStatus.COMPLETED_FAILED_SAFE, null);   
        per.setSuccess(false);
        per.setException(exception);
        per.setCause(exception);
      }
    }
    catch (Exception e) {

      // Record the error
      BaseUtils.errorOccured (LOGGER,
                              CLASS + "." + "buildPlanExecutionResult()",
                              Level.SEVERE,
                              new LocalEnsembleException (" Failed to create the PlanExecutionResult object. " +
                                                          " exception:          " + e.toString()));
    }

    // Exit the method    
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanExecutionResult()");

    // Return the plan execution result object
    return per;
  }

  
 /*
  * buildPlanExecutionResultFromSteps
  *
  */
  /**
   * Create a PlanExecutionResult using a list of step results
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanExecutionResult buildPlanExecutionResultFromSteps (IJobContext jobContext,
                                                                       Vector<? extends StepInfo> stepInfos,
                                                                       boolean logError)
    throws LocalEnsembleException {

    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.entering(CLASS, "buildPlanExecutionResultFromSteps()",
                      new Object[] {"\n jobContext:         " + jobContext});

    // Trace the context if needed
    if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "buildPlanExecutionResultFromSteps()");
    
    // Init
    PlanExecutionResult per = null;

    // Loop trough all the steps and looked for an unsuccessful completion
    try {
      
      // Init
      boolean success      = true;
      // The text grows by one block per failed step, so the final exception lists every failure
      // and not just the first. For example, two failed steps give "Failed Step: " followed by two
      // parenthesized blocks, each starting on a new line.
      String  exceptionText = "Failed Step: ";
      
      // Go through the list of step results
      for (StepInfo stepInfo : stepInfos) {
        
        // Get the step status
        StepStatus stepStatus = stepInfo.getStatus();
        
        // Step successful?
        if (!stepStatus.equals (StepStatus.OK)) {
          
          // Once false, success never returns to true, so a single failed step fails the whole
          // plan no matter where it sits in the list. An empty stepInfos leaves success true and
          // yields a COMPLETED_OK result.
          success = false;

          // --------------------------------------------------------------------
          //  STEP  failed.
          // --------------------------------------------------------------------
          
          // Get more environment info
          Operation op            = stepInfo.getOperation();
          // A failed step must carry an operation, because op is dereferenced here without a null
          // check.
          String    operationName = op.getOpName ();
          // If op is none of the four VE operation types, the environment stays a single space.
          // The four checks are separate ifs, so an op matching more than one type takes the
          // environment from the last match. For the matched types, getEnvironment() must return
          // non-null or toString() throws.
          String    environment   = " ";
          if (op instanceof RelocateVEOperation) {
            RelocateVEOperation rvo = (RelocateVEOperation)op;
            environment = rvo.getEnvironment().toString();
          }
          if (op instanceof RemoveVEOperation) {
            RemoveVEOperation rvo = (RemoveVEOperation)op;
            environment = rvo.getEnvironment().toString();
          }
          if (op instanceof PlaceVEOperation) {
            PlaceVEOperation  pvo = (PlaceVEOperation)op;
            environment = pvo.getEnvironment().toString();
          }
          if (op instanceof UnplaceVEOperation) {
            UnplaceVEOperation uvo = (UnplaceVEOperation)op;
            environment = uvo.getEnvironment().toString();
          }
          
          // There was an unsuccessful step
          exceptionText = exceptionText +  "\n" +
                          " (" + 
                          " stepOperation:      " + operationName   + " " + "\n" +
                          " stepStatus:         " + stepInfo.getStatus() + "\n" +
                          " stepEnvironment:    " + environment + " " +
                          ")";
          
          //Step failed, write a migration failed message to the job
          if(logError && op instanceof RelocateVEOperation){
            IJob           ijob         = null;
            Operation      anOperation  = op;
            Parameter      aParameter   = null;
            String         aVS          = null;
            
            // The message can only be written to the job when a job context was supplied.
            if(jobContext != null){
              ijob = jobContext.getJob();
              
              if(anOperation != null){
                aParameter = op.getParam(ParamNames.VEID_PARAM);
                if(aParameter != null){
                  aVS = aParameter.getValue().toString();
                  // The message is the localized UNABLE_TO_RELOCATE text, a space, the VE id and a
                  // period. The job must be a JobImpl for logMessage to be reached.
                  String message = BaseLocales.getString("UNABLE_TO_RELOCATE") + " " + aVS + ".";
                  ((JobImpl)ijob).logMessage(message, 200);
                }
              }
            }
          }

          // Log it
          if (LOGGER.isLoggable (Level.SEVERE))
            LOGGER.log (Level.SEVERE,
                        CLASS + "." + "buildPlanExecutionResultFromSteps()" + "\n" +
                        " stepOperation:      " + stepInfo.getOperation () + "\n" +
                        " stepStatus:         " + stepInfo.getStatus ());
        }         
      }
      
      // ---------------------------------------------------------------------
      // Create the exception that will indicate that the plan failed.
      // ---------------------------------------------------------------------
      Exception exception = null;
      // The exception is created only when at least one step failed. Its message is the
      // accumulated text covering all failed steps.
      if (!success) {
        exception = new LocalEnsembleException (exceptionText);
        if (LOGGER.isLoggable (Level.SEVERE))
          LOGGER.log (Level.SEVERE,
                      CLASS + "." + "buildPlanExecutionResultFromSteps()" + "\n" +
                      " exception:          " + exception);
      }

      // ---------------------------------------------------------------------
      // Create the plan execution result
      // ---------------------------------------------------------------------
      if (exception == null) {
        // This is built the same way as in buildPlanExecutionResult, with "-1" and COMPLETED_OK,
        // so both paths produce results of the same shape.
        per = new PlanExecutionResult(jobContext, "-1", TaskStatus.COMPLETED_OK, null);   
          per.setSuccess(true);
        if (LOGGER.isLoggable (Level.INFO))
          LOGGER.log (Level.INFO,
                      CLASS + "." + "buildPlanExecutionResultFromSteps()" + "\n" +
                      " Successful completion. ");
      }
      else {
        // A failed plan uses COMPLETED_FAILED_SAFE, and the exception is stored both as exception
        // and as cause, just as in buildPlanExecutionResult.
        per = new PlanExecutionResult(jobContext, "-1", TaskStatus.COMPLETED_FAILED_SAFE, null);   
          per.setSuccess(false);
        per.setException(exception);
        per.setCause(exception);
        if (LOGGER.isLoggable (Level.INFO))
          LOGGER.log (Level.INFO,
                      CLASS + "." + "buildPlanExecutionResultFromSteps()" + "\n" +
                      " Not Successful completion. ");
      }
    }
    catch (Exception e) {

      // Record the error
      BaseUtils.errorOccured (LOGGER,
                              CLASS + "." + "buildPlanExecutionResultFromSteps()",
                              Level.SEVERE,
                              new LocalEnsembleException (" Failed to create the PlanExecutionResult object. " +
                                                          " exception:          " + e.toString()));
    }
    
    // Exit the method    
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanExecutionResultFromSteps()");

    // Return the plan execution result object
    return per;
  }

  
 /*
  * fixPlanComputationResult
  *
  */
  /**
   * fixPlanComputationResult 
   * 
   * Sets the job id of the job context found in the plan of the plan computation
   * result to the id of the job of the given job context. Missing parts of the
   * plan computation result are only logged.
   */
  public static void fixPlanComputationResult(IJobContext jobContext,
                                              PlanResult  planResult)
    throws LocalEnsembleException {
    
    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.entering(CLASS, "fixPlanComputationResult()",
                      new Object[] {"\n jobContext:         " + jobContext});

    // Nothing to do?
    if (planResult == null) {
      if (LOGGER.isLoggable (Level.FINER))
        LOGGER.exiting(CLASS, "fixPlanComputationResult() PlanResult:          NULL ");
      
      // Exit the method    
      if (LOGGER.isLoggable(Level.FINER))
        LOGGER.exiting(CLASS, "fixPlanComputationResult()");
      // A null planResult returns before jobContext is touched, so a null context is acceptable on
      // this path.
      return;
    }
    
    // Trace the context if needed
    if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "fixPlanComputationResult()");
    
    // ---------------------------------------------------------------------
    //  There may or may not be a plan included in the plan computation
    //  result.
    // ---------------------------------------------------------------------

    // Grab the result 
    PlanComputationResult pcr = planResult.getPlanComputationResult();
    
    // Is there a plan computation result?
    if (pcr != null) {

      // Grab the plan
      Plan thePlan = pcr.getPlan ();
      
      // Is there a plan?
      if (thePlan != null) {
        
        // Grab the context
        Context context = thePlan.getContext ();
        
        // Is there a context?
        if (context != null) {
          
          // Grab the job context
          IJobContext jobContextPlan = context.getJobContext ();
          
          // Is there a job context?
          if (jobContextPlan != null) {
            
            // Set the job id
            JobContextImpl jobContextPlanImpl = (JobContextImpl)jobContextPlan;
            // The plan carried inside the computation result gets the id of the caller's job, so
            // the plan can be looked up by that job's id. jobContext and its job must be non-null
            // here, even though the trace above allows a null context. The plan's job context must
            // be a JobContextImpl for this cast to succeed.
            jobContextPlanImpl.setJobId (jobContext.getJob().getId());
          }
          else {
  
            // Log it
            if (LOGGER.isLoggable (Level.SEVERE))
              LOGGER.log (Level.SEVERE,
                          CLASS + "." + "fixPlanComputationResult()" + "\n" +
                          " No job context provided. ");
          }
        }
        else {
  
          // Log it
          if (LOGGER.isLoggable (Level.SEVERE))
            LOGGER.log (Level.SEVERE,
                        CLASS + "." + "fixPlanComputationResult()" + "\n" +
                        " No context provided. ");
        }
      }
      else {

        // Log it
        if (LOGGER.isLoggable (Level.SEVERE))
          LOGGER.log (Level.SEVERE,
                      CLASS + "." + "fixPlanComputationResult()" + "\n" +
                      " No plan. ");
      }
    }
    else {

      // Log it
      if (LOGGER.isLoggable (Level.WARNING))
        LOGGER.log (Level.WARNING,
                    CLASS + "." + "fixPlanComputationResult()" +
                    " No plan computation result found. ");
    }

    // Exit the method    
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "fixPlanComputationResult()");
  }

  
 /*
  * buildPlanResult
  * 
  */
/**
  * Builds a PlanResultImpl for a set of source OIDs, marked as a member evacuation.
  * 
  * @param jobContext
  * @param ensembleId
  * @param longSourceOIDSet
  * @param task
  * @param pcr
  * @param ipe
  * @return
  * @throws LocalEnsembleException
  */
   public static
     PlanResultImpl buildPlanResult (IJobContext             jobContext,
                                     String                  ensembleId, // Note: this is systemPoolID
                                     Set<Long> longSourceOIDSet,
                                     String                  task,
                                     PlanComputationResult   pcr,
                                     InvalidPlacementException ipe)
     throws LocalEnsembleException {
     
     // Enter the method
     if (LOGGER.isLoggable (Level.FINER))
       LOGGER.exiting(CLASS, "buildPlanResult()",
                      new Object[] {"\n systemPoolId:       " + ensembleId,
                                    "\n task:               " + task});
     // ---------------------------------------------------------------------
     // Create a new PlanResult with the plan computation result. To evacuate
     // a member means to relocate all its VS off of it onto other members. 
     // All the VS OIDs of the system pool are added onto the plan result.
     // ---------------------------------------------------------------------
     PlanResultImpl planResultImpl = new PlanResultImpl ();
     
     // Add the job ID
     Long jobId = jobContext.getJob().getId();
     // The plan id and the job id are the same string. For example, job 17 gives "17" for both.
     // jobContext must be non-null and have a job.
     planResultImpl.setPlanId (jobId.toString());
     planResultImpl.setPlanComputationResult (pcr);               // Add the plan computation result
     planResultImpl.setInvalidPlacementException (ipe);            // Add any invalid placements
     planResultImpl.setJobId (jobId.toString());                    // Add the job id for easy look up
     // The source OID set is stored as the Set object itself. The single-OID overload instead
     // stores its OID as a string, so readers of these properties must handle both forms.
     planResultImpl.setProperty (PlanResultImpl.Property.SOURCE_OID_SET.toString(), 
                                 longSourceOIDSet);
     // This overload always marks the result as a member evacuation. The flag is stored as the
     // string "TRUE", and the other overload writes "TRUE" or "FALSE".
     planResultImpl.setProperty (PlanResultImpl.Property.MEMBER_EVACUATION.toString(), 
                                     "TRUE");
     planResultImpl.setProperty (PlanResultImpl.Property.TASK.toString(), 
                                 task);
     planResultImpl.setProperty (PlanResultImpl.Property.ENSEMBLE_ID.toString(), 
                                 ensembleId);
     // Read the DB to update the PlanComputationResultImpl with the OIDs for
     // this system Pool. (Virtual system IDs to OIDs)
     addOIDs (ensembleId, planResultImpl);
     
     // Exit the method and return
     if (LOGGER.isLoggable (Level.FINER))
       LOGGER.exiting(CLASS, "buildPlanResult()");
     return planResultImpl;
  }

  /**
   * Builds a plan result, associating the job's ID and putting in the new properties
   * @param jobContext
   * @param ensembleId
   * @param longSourceOID
   * @param memberEvac
   * @param task
   * @param pcr
   * @param ipe
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanResultImpl buildPlanResult (IJobContext           jobContext,
                                                String                ensembleId, // Note: this is systemPoolID
                                                Long                  longSourceOID,
                                                boolean               memberEvac,
                                                String                task,
                                                PlanComputationResult pcr,
                                                InvalidPlacementException ipe)
    throws LocalEnsembleException {
    
    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.entering(CLASS, "buildPlanResult()",
                      new Object[] {"\n systemPoolId:       " + ensembleId + "\n" +
                                    " OID:                " + longSourceOID + "\n" +
                                    " task:               " + task});

    // This guard only affects tracing. jobContext.getJob() is still called below, so callers must
    // pass a non-null context that has a job.
    if(jobContext != null){
    // Trace the context if needed
    if (LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "buildPlanResult()");
    }

    // ---------------------------------------------------------------------
    // Create a new PlanResult with the plan computation result.
    // ---------------------------------------------------------------------
    PlanResultImpl planResultImpl = new PlanResultImpl ();
    
    // Add the job ID
    Long jobId = jobContext.getJob().getId();
    planResultImpl.setPlanId (jobId.toString());
    planResultImpl.setPlanComputationResult (pcr);                   // Add the plan computation result
    planResultImpl.setInvalidPlacementException (ipe);               // Add any invalid placements
    planResultImpl.setJobId (jobId.toString());                       // Add the job id for easy look up
    // longSourceOID must be non-null, and it is stored as its decimal string. For example, 1234L
    // is stored as "1234".
    planResultImpl.setProperty (PlanResultImpl.Property.SOURCE_OID.toString(),
                                longSourceOID.toString());
    // The evacuation flag is stored as a string and not as a boolean.
    if (memberEvac)
      planResultImpl.setProperty (PlanResultImpl.Property.MEMBER_EVACUATION.toString(),
                                  "TRUE");
    else
      planResultImpl.setProperty (PlanResultImpl.Property.MEMBER_EVACUATION.toString(),
                                  "FALSE");
    planResultImpl.setProperty (PlanResultImpl.Property.TASK.toString(),
                                task);
    planResultImpl.setProperty (PlanResultImpl.Property.ENSEMBLE_ID.toString(),
                                ensembleId);
    // Read the DB to update the PlanComputationResultImpl with the OIDs for
    // this system Pool. (VSID to OIDs)
    addOIDs (ensembleId, planResultImpl);
    
    // Exit the method and return
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");
    return planResultImpl;
  }

  
  /**
   * 
   * @param jobContext
   * @param ensembleId
   * @param pcr
   * @param ipe
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanResultImpl buildPlanResult (IJobContext           jobContext,
                                                String                ensembleId, // Note: this is systemPoolID
                                                PlanComputationResult pcr,
                                                InvalidPlacementException ipe)
    throws LocalEnsembleException {
    
    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");

    // Trace the context if needed
    if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "buildPlanResult()");

    // ---------------------------------------------------------------------
    // Create a new PlanResult with the plan computation result applicable to a system pool.
    // ---------------------------------------------------------------------
    PlanResultImpl planResultImpl = new PlanResultImpl ();
    
    // Add the job ID
    Long jobId = jobContext.getJob().getId();
    // Plan id and job id are both the job id string. ENSEMBLE_ID is set before addOIDs so the
    // result names the pool whose mappings it receives.
    planResultImpl.setPlanId (jobId.toString());
    planResultImpl.setPlanComputationResult (pcr);                // Add the plan computation result
    planResultImpl.setInvalidPlacementException (ipe);            // Add any invalid placements
    planResultImpl.setJobId (jobId.toString());                    // Add the job id for easy look up
    planResultImpl.setProperty (PlanResultImpl.Property.ENSEMBLE_ID.toString(),
                                ensembleId);
    
    // Look up the VS IDs to OIDs from the DB
    addOIDs (ensembleId, planResultImpl);                          // Read the DB for OIDs
    
    // Exit the method and return
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");
    return planResultImpl;
  }

  
  /**
   * 
   * @param jobContext
   * @param pcr
   * @param ipe
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanResultImpl buildPlanResult (IJobContext           jobContext,
                                                PlanComputationResult pcr,
                                                InvalidPlacementException ipe)
    throws LocalEnsembleException {
    
    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");
    
    // Trace the context if needed
    if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
      BaseUtils.traceJobContext (jobContext,
                                 CLASS + "." + "buildPlanResult()");

    // ---------------------------------------------------------------------
    // Create a new PlanResult with the plan computation result. 
    // ---------------------------------------------------------------------
    PlanResultImpl planResultImpl = new PlanResultImpl ();

    // Add results
    Long jobId = jobContext.getJob().getId();
    planResultImpl.setPlanId (jobId.toString());
    planResultImpl.setPlanComputationResult (pcr);                // Add the plan computation result
    planResultImpl.setInvalidPlacementException (ipe);            // Add any invalid placements
    planResultImpl.setJobId (jobId.toString());                   // Add the job id for easy look up
    // With no system pool, ENSEMBLE_ID is set to the literal "None", and addOIDs is not called.
    // The result therefore carries no VS id to OID mappings.
    planResultImpl.setProperty (PlanResultImpl.Property.ENSEMBLE_ID.toString(),
                                "None");
    
    // Exit the method and return
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");
    return planResultImpl;
  }

  
  /**
   * 
   * @param job
   * @param ipe
   * @return
   * @throws LocalEnsembleException
   */
  public static PlanResultImpl buildPlanResult (IJob job, InvalidPlacementException ipe)
    throws LocalEnsembleException {
    
    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");

    // ---------------------------------------------------------------------
    // Create a new PlanResultImpl object
    // ---------------------------------------------------------------------
    PlanResultImpl planResultImpl = new PlanResultImpl ();
    planResultImpl.setInvalidPlacementException (ipe);            // Add any invalid placements

    // Add job identifiers
    Long longJobID = job.getId();
    // The job id and plan id are equal here as well, taken directly from the job and not from a
    // job context.
    planResultImpl.setJobId (longJobID.toString());
    planResultImpl.setPlanId (longJobID.toString());

    // Is there a system pool associated with the plan?
    String ensembleId = (String)job.getProperty (IJob.Property.ENSEMBLE_ID);

    // Is there a system Pool?
    if (ensembleId == null) 
      BaseUtils.errorOccured (CLASS + "." + "buildPlanResult()",
                              Level.SEVERE,
                              new LocalEnsembleException (" No System Pool found. ",
                                                          "BASE_NO_ENSEMBLE_TEXT"));
    // ENSEMBLE_ID comes from the job's own property, so the result refers to the pool the job was
    // created for.
    planResultImpl.setProperty (PlanResultImpl.Property.ENSEMBLE_ID.toString(), 
                                ensembleId);

    // Update the PlanComputationResultImpl with the OIDs for this system Pool. (VSID to OIDs)
    addOIDs (ensembleId, planResultImpl);                 // Read the DB for OIDs
    
    // Exit the method and return
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "buildPlanResult()");
    return planResultImpl;
  }

  
  /*
   * Private methods
   *
   */
  
 /*
  * addOIDs
  *
  */
  /**
   * Add the virtual server ID to OID mappings of all members of the system pool
   */
  private static void addOIDs (String ensembleId, PlanIDtoOIDMappings planResultImpl) 
    throws LocalEnsembleException  {

    // Enter the method
    if (LOGGER.isLoggable (Level.FINER))
    LOGGER.entering(CLASS, "addOIDs()");
    
    // Get the EDL
    EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
    
    // Get the EVSC
    EnsembleVirtualSystemController evsc = AMOSGiServices.getEnsembleVirtualSystemController();
    
    // Is there a data layer?
    if (edl == null || evsc == null) 
      BaseUtils.errorOccured (CLASS + "." + "addOIDs()",
                              Level.SEVERE,
                              new LocalEnsembleException (" Ensemble data layer or Ensemble virtual system " + 
                                                          "controller service is unavailable. " + 
                                                          " edl:                " + edl + 
                                                          " evsc:               " + evsc,
                                                          "BASE_NO_EDL_OR_EVSC_TEXT"));

    // Get the system pool
    Ensemble ensemble = edl.getEnsemble (ensembleId);

    // Is there a system pool?
    if (ensemble == null) 
      BaseUtils.errorOccured (CLASS + "." + "addOIDs()",
                              Level.SEVERE,
                              new LocalEnsembleException (" No System Pool found. " +
                                                          " systemPoolId:       " + ensembleId));
    
    // Check each of the virtual system managers in the system pool
    Iterator<Long> memberIterator = ensemble.getMembers();
    // Mappings accumulate across all members of the pool into the one planResultImpl.
    while (memberIterator.hasNext()) {
      
      // Get the next virtual system manager
      Long longMemberId   = memberIterator.next();
      // A member id with no member record is logged as a warning and skipped, and the remaining
      // members are still processed.
      Member member       = edl.getMember (longMemberId);
      
      // A null member list of virtual servers is only logged as a warning, and an empty list adds
      // nothing.
      if (member != null) {

        // Get all the virtual systems is this manager
        List<String> vsIds = member.getVirtualServerIds();
        
        // Any virtual systems?
        if (vsIds != null) {
          
          // Process the virtual systems
          for (String vsId : vsIds) {
            
            String   vsString      = vsId.toString();
            // The mapping key is rebuilt from the parsed Long, so a stored id of "007" is keyed as
            // "7". Each id must be a decimal long; otherwise Long.valueOf throws
            // NumberFormatException, which escapes this method because nothing here catches it.
            Long     longVSId      = Long.valueOf(vsString);
            // Only a virtual server that is found and has a non-null OID greater than zero gets a
            // mapping. A missing server, or an OID of zero or less, is only logged as a warning
            // and the loop moves on.
            VirtualServer virtualServer = evsc.getVirtualServer (longVSId);
            
            // Is there a virtual system?
            if (virtualServer != null) {
              
              // Get the OID
              Long vsOID = virtualServer.getOid();
              
              // Is the OID valid?
              if (vsOID != null && vsOID > 0) {
              
                // Add the ID to OID mapping for the virtual system
                planResultImpl.addVSOID (longVSId.toString(), vsOID.toString());
                
                // Tracing?
                if (LOGGER.isLoggable (Level.INFO))
                  LOGGER.log (Level.INFO,
                              CLASS + "." + "addOIDs()" + " VS ID to OID mapped. " + "\n" +
                              " memberId:           " + longMemberId + "\n" +
                              " virtualServerID:    " + longVSId + "\n" +
                              " vsOID:              " + vsOID);
              }
              else {

                // No valid OID
                if (LOGGER.isLoggable (Level.WARNING))
                  LOGGER.log (Level.WARNING,
                              CLASS + "." + "addOIDs()" + " No virtual server found. " + "\n" +
                              " memberId:           " + longMemberId + "\n" +
                              " virtualServerID:    " + longVSId + "\n" +
                              " vsOID:              " + vsOID);
              }
            }
            else {

              // No virtual system
              if (LOGGER.isLoggable (Level.WARNING))
                LOGGER.log (Level.WARNING,
                            CLASS + "." + "addOIDs()" + " No virtual server found. " + "\n" +
                            " memberId:           " + longMemberId + "\n" +
                            " virtualServerID:    " + longVSId);
            }
          }
        }
        else {
          
          // No virtual systems
          if (LOGGER.isLoggable (Level.WARNING))
            LOGGER.log (Level.WARNING,
                        CLASS + "." + "addOIDs()" + " No virtual servers found. " + "\n" +
                        " memberId:           " + longMemberId);
        }
      }
      else {
        
        // No virtual system manager        
        if (LOGGER.isLoggable (Level.WARNING))
          LOGGER.log (Level.WARNING,
                      CLASS + "." + "addOIDs()" + " No member found. " + "\n" +
                      " memberId:           " + longMemberId);
      }
    }
  
    // Return
    if (LOGGER.isLoggable (Level.FINER))
      LOGGER.exiting(CLASS, "addOIDs()");
  }
  
  
  
/*
  * debugPlanResult
  *
  */
  /**
   * Dump the content of a plan result to the debug log
   */
  public static void debugPlanResult (PlanResult  planResult,
                                      IJobContext jobContext,
                                      String      ensembleId,
                                      Long        longSourceOID,
                                      Set<Long> longSourceOIDSet,
                                      boolean     memberEvac)
    throws LocalEnsembleException {

      // Enter the method
      if (LOGGER.isLoggable (Level.FINER))
        LOGGER.exiting(CLASS, "debugPlanResult()");
      
      // Trace the context if needed
      if (null != jobContext && LOGGER.isLoggable (Level.FINEST))
        BaseUtils.traceJobContext (jobContext,
                                   CLASS + "." + "debugPlanResult()");

      // We need a string buffer to collect the debug info
      StringBuffer buff = new StringBuffer(); 
    
      // Collect the debug info
      try { 
        // The whole dump is built before it is logged at FINEST, so the building work happens
        // whatever the log level is.
        buff.append ("Debug for PlanResult:");
        
        // Add all the inputs
        buff.append ("\n ensembleId:        " + ensembleId);
        // The source OID line is added only when one was given, while memberEvac is always
        // written.
        if (longSourceOID != null)
          buff.append ("\n sourceOID:         " + longSourceOID);
        buff.append ("\n memberEvac:        " + memberEvac);
        if (jobContext != null) {
          IJob job = jobContext.getJob();
          if (job != null)
            buff.append ("\n ijob:              " + job.toString());
        }
        // planResult must be non-null. Otherwise the outer catch logs the failure at SEVERE and
        // dumps whatever text was collected.
        buff.append ("\n planId:            " + planResult.getPlanId());
        
        // Any plan computation result?
        PlanComputationResult planComputationResult = planResult.getPlanComputationResult ();
        if (planComputationResult != null) {
          
          // Get the plan
          int count = planComputationResult.getPlanOperationCount();
          // The operation count comes from the computation result and is used to index the plan's
          // operations below.
          buff.append ("\n planOperationCount: " + count);
          
          // A null plan is noted in the dump, and its operations are not walked.
          Plan plan = planComputationResult.getPlan();
          
          // Is there a plan?
          if (plan != null) {
            
            // Get the target placement
            Placement placement = plan.getTargetPlacement();
            
            // Is there a placement?
            if (placement != null) 
              buff.append ("\n placement:          Exists");
            else
              buff.append ("\n placement:           NULL ");

            // Any operations?
            for (int x=0; x<count; x++) {
              
              // Indexes run from 0 to count - 1. A null operation at an index is skipped without
              // any dump text.
              Operation operation = plan.getOperation(x);
              
              // Is there an operation?
              if (operation != null) {
                
                // Grab some info
                String operationName = operation.getOpName();
                
                // Add more info
                buff.append ("\n operationName:      " + operationName);
                
                // Any params?
                int paramCount = operation.paramCount();
                // The parameter count is written even when it is zero, which makes an operation
                // with no parameters visible in the dump.
                buff.append ("\n     paramCount:     " + paramCount);
                
                // Check each param
                for (int y=0; y<paramCount; y++) {
                  
                  // Each parameter has its own try, so one parameter that throws does not stop the
                  // dump. Lines it appended before failing stay in buff.
                  try {
                    
                    // Parameters are indexed from 0 to paramCount - 1.
                    Parameter parm = operation.getParam(y);
                    buff.append ("\n     propertyName:   " + parm.getName());
                    buff.append ("\n     propertyValue:  " + parm.getValue().toString());
                    
                    // Any eventual placements?
                    if (parm != null && parm.getName().equals (ParamNames.VEID_PARAM) && placement != null) {
                      
                      // Find the placement of these placement parameters
                      VirtualEntityID virtualEntityId = (VirtualEntityID) parm.getValue();
                      // A VEID parameter's value must be a VirtualEntityID. A failed cast is
                      // absorbed by the per-parameter catch.
                      PlacementElement placementElement = placement.getVEPlacementElement(virtualEntityId);
                      if (placementElement != null) {
                        
                        // Get the eventual placement for this parameter
                        PhysicalEntityID physicalEntityId = placementElement.getPEID();
                        // The eventual placement is logged in the PEID's string form.
                        String            stringOID = physicalEntityId.toString();
                        buff.append ("\n     eventualPlacementForVE: " + stringOID);
                      }
                      else
                        buff.append ("\n     placementElement:        NULL ");
                    }
                  }
                  catch (Exception e1) {}
                }
              }
            }
          }
          else
            buff.append ("\n plan:                   NULL ");
        }
        else
          buff.append ("\n planComputationResult:  NULL ");
        // Add to the debug log
        if (LOGGER.isLoggable (Level.FINEST))
          LOGGER.log (Level.FINEST,
                      CLASS + "." + "debugPlanResult()" + 
                      " Dump PlanResult. " + buff.toString());
      }
      catch (Exception e2) {
        
        // Log the failure
        LOGGER.log (Level.SEVERE,
                    CLASS + "." + "debugPlanResult()" + 
                    " exception:          " + e2, e2);
        // The fallback dump runs only when some text was collected. Its own try keeps a logging
        // failure from escaping the method.
        try {
          // Dump the debug text collected so far
          if (buff.length() > 0)
            LOGGER.log (Level.FINEST,
                        CLASS + "." + "debugPlanResult()" + 
                        " Dump PlanResult. " + buff.toString());
        }
        catch (Exception e3) {
          // The last resort only logs, so debugPlanResult itself never throws from the dump path.
          LOGGER.log (Level.SEVERE,
                      CLASS + "." + "debugPlanResult()" + 
                      " exception:          " + e3, e3);
        }
      }

      // Exit the method
      if (LOGGER.isLoggable (Level.FINER))
        LOGGER.exiting(CLASS, "debugPlanResult()");
    }
}
