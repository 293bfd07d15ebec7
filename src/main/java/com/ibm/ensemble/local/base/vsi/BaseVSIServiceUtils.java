/*
 * Wraps the calls into the VSI placement service used for evacuation, urgent evacuation, plan
 * execution, compliance checks and VSC deploy and remove planning, and turns the service's checked
 * exceptions into reports through BaseUtils.errorOccured. Most placement methods follow the same
 * path: look up the placement service from BaseOSGiServices and report it if absent, read the
 * ensemble id from the job, load ensemble info through the shared data model service, then call
 * placement and return its result, which is left null on any caught failure. The compute methods
 * and checkCompliance pass InvalidPlacementException back to the caller unwrapped. The two execute
 * methods read a PlanResult stored in the job under PLAN_COMPUTATION_RESULT_ID, so that result
 * must already be stored there before they run. The only mutable static state is the data model
 * service held in dsi.
 */
package com.ibm.ensemble.local.base.vsi;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.InvalidInputSetException;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.exceptions.InvalidResiliencyStateException;
import com.ibm.ensemble.common.exceptions.InvalidTaskIdException;
import com.ibm.ensemble.common.exceptions.InvalidVscIdException;
import com.ibm.ensemble.common.exceptions.OVFParseException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;
import com.ibm.ensemble.common.exceptions.StalePlanException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.local.am.recovery.AMRecoveryAction;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.vsi.DataModelServiceImpl;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/***** 
 *   This class provides common function for placement service calls.
 */
public class BaseVSIServiceUtils {
   
   private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Systems Co.\n" +
      "Program License Number: L-LHIH-7RRKU8\n" +
      "(C) Copyright Example Systems Co. 2009, 2010. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Example Systems Co.\n\n";
   
   // logger
   private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
   /**
    * Fully qualified class name, used as the source class in entering and exiting trace records
    * and as the prefix of every errorOccured location string.
    */
   private static final String CLASS = BaseVSIServiceUtils.class.getName();
   /**
    * Shared data model service used by every method through getDsi(). It stays null until setDsi
    * is called or getDsi creates a default instance.
    */
   private static DataModelServiceImpl dsi = null;
   
   /**
    * Replaces the shared data model service for all later calls in this class. Passing null makes
    * the next getDsi() build a fresh default DataModelServiceImpl.
    */
   public static void setDsi(DataModelServiceImpl inputDsi) {
       dsi = inputDsi;
   }
   
   /**
    * Creates a default DataModelServiceImpl on the first call when none was set, so callers get an
    * instance without having to set one first.
    */
   public static DataModelServiceImpl getDsi() {
       if (dsi == null) {
           dsi = new DataModelServiceImpl();
       }
       return dsi;
   }
   
   /**
    * 
    * Checks the environment of the specified member. On failure a
    * problem event is reported and diagnostic data is dumped.
    */
   public static void checkEnvironment(Member member) throws LocalEnsembleException {
      // member.toString() runs only when FINER tracing is on. member is still dereferenced through
      // getEnsembleId() on the failure path, so it must be non-null whenever the check can fail.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "checkEnvironment()",
                 new Object[] {"\n member:             " + 
                               member.toString()});
      }
      
      // A DataModelException from checkMember is handled here and not rethrown. The caller sees a
      // normal return and learns of the failure only through the problem event and the dump.
      try {
         //check the environment of specified member
         getDsi().checkMember(member);
      } catch (DataModelException dme) {
          // A short-lived job is created only to carry the ensemble id and action for the problem
          // event. It is marked COMPLETE and deleted right after the event is raised.
          IJobContext jobContext = JobServiceImpl.getInstance().createJob(null, "checkEnvironment()", "createJob()");
          IJob job = jobContext.getJob();
          job.setProperty(IJob.Property.ENSEMBLE_ID, member.getEnsembleId());
          // The action is recorded as ADD_MEMBER, so the problem event is always attributed to
          // adding a member, whatever the caller was doing.
          job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.ADD_MEMBER.toString());
          BaseEventUtils.createProblemEvent(job, dme);
          // Marking the job COMPLETE and then deleting it by id keeps the temporary job from
          // staying in the job service after the event has been created from it.
          job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());
          JobServiceImpl.getInstance().deleteJob(job.getId());
          // The exception text is dumped under the member's ensemble id, so the diagnostic data
          // can be tied to that ensemble.
          DumpServices.dump(dme.toString(), member.getEnsembleId());          
      }

      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "checkEnvironment()");
      }
   }
   
   /**
    * 
    * Retrieves an urgent evacuation plan.
    */
   public static PlanComputationResult retrieveUrgentEvacuationPlan(
                         IJobContext jobContext, AMRecoveryAction aro, 
                         IPlacementService.MigrationMethod method, String automation)
               throws LocalEnsembleException
   {
      // The entry trace dereferences method and aro only when FINER is enabled. automation must be
      // non-null in every case, because equals is called on it below.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "retrieveUrgentEvacuationPlan()",
                 new Object[] {"\n MigrationMethod:    " +  method.toString(),
                               "\n automation:         " +  automation + "\n" +
                               " AMRecoveryAction: " +  aro.toString()});
      }
      
      // log the input job
      IJob job = jobContext.getJob();
      // The null check on job guards only this FINEST log line. getJob() is called again inside
      // the try to read the ensemble id.
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "retrieveUrgentEvacuationPlan()" +
            " job:                " + job.toString());
      }
      
      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      // pcr is assigned only by a placement call that returns normally; every caught failure
      // leaves it null.
      PlanComputationResult pcr = null;
      // A missing placement service is reported at SEVERE with message key
      // BASE_NO_PS_SERVICE_TEXT. The same check opens every placement method in this class.
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      // call the placement service to retrieve the urgent evacuation plan
      try {
         // The ensemble id comes from the job's ENSEMBLE_ID property. The info load on the next
         // line uses it before placement is asked for a plan, and a DataModelException from that
         // load falls into the handlers below.
         String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
         getDsi().getEnsembleInfo(jobContext,ensembleId, true);
         // The automation string selects which virtual server list from the recovery action is
         // evacuated. Exactly VirtualSystemCollection.AUTOMATE takes the automate list. Any other
         // value, including the same word in a different case, takes the advise list.
         if (automation.equals(VirtualSystemCollection.AUTOMATE)){
             pcr = ps.retrieveUrgentEvacuationPlan(jobContext, false, aro.getAutomateVirtualServer(), method);
         } else {
             pcr = ps.retrieveUrgentEvacuationPlan(jobContext, false, aro.getAdviseVirtualServer(), method);
         }
      } catch (InvalidEnsembleIdException dme) 
      {
         // Each caught failure is wrapped in a LocalEnsembleException that carries the original as
         // its cause and includes its toString() in the message, then reported at SEVERE.
         BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException (
                      " exception:          " + dme.toString(), 
                      dme));
      } 
      catch (InvalidInputSetException dme) 
      {
         BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException (
                      " exception:          " + dme.toString(), 
                      dme));
      } 
      catch (InvalidResiliencyStateException dme) 
      {
         BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException (
                      " exception:          " + dme.toString(), 
                      dme));
      } 
      catch (DataModelException dme) 
      {
         // Catches any DataModelException not matched by the more specific handlers above, such as
         // one raised while loading the ensemble info.
         BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException (
                      " exception:          " + dme.toString(), 
                      dme));
      }
      catch (PlacementServiceException pse) 
      {
         BaseUtils.errorOccured(CLASS +"." + "retrieveUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException (
                      " exception:          " + pse.toString(), 
                      pse));
      }
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "retrieveUrgentEvacuationPlan()");
      }
      // Returns the computed plan, or null when a failure was caught above.
      return pcr;
   }
   
   /**
    * 
    * Executes the urgent evacuation plan stored in the job's plan result.
    */
   public static PlanExecutionResult executeUrgentEvacuationPlan(IJobContext jobContext) throws LocalEnsembleException
   {
      // No parameters are traced; the plan to run comes entirely from the PlanResult stored in the
      // job.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "executeUrgentEvacuationPlan()");
      }

      // log the input job
      IJob job = jobContext.getJob();
      // As in the other methods, this null check covers only logging. job.getProperty below needs
      // a non-null job.
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "executeUrgentEvacuationPlan()" +
            " job:                " + job.toString());
      }
      
      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      PlanExecutionResult per = null;
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      // get the PlanComputationResult from the plan result in the job meta data
      PlanResult planResult = (PlanResult)job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
      if (planResult == null) {
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" No plan result object. ", 
                          "BASE_NO_PLAN_RESULT_TEXT"));
      }
      
      // see if we have a plan computation result
      PlanComputationResult pcr = planResult.getPlanComputationResult();
      
      // call the placement service to execute the plan
      if (pcr == null) {
          // With no computation result, the PlanResult may instead hold an
          // InvalidPlacementException whose attached plan and task id can still be executed.
          InvalidPlacementException ipe = planResult.getInvalidPlacementException();

          // if we have an IPE then proceed to execute plan
          if (ipe != null) {
              try {
                  Plan thePlan = ipe.getPlan();
                  String taskId = ipe.getTaskId();
                  // The exception's plan is wrapped in a new PlanComputationResult marked
                  // COMPLETED_OK with the exception's task id. Unlike executePlan, a null plan is
                  // wrapped as is rather than producing an empty result.
                  pcr = new PlanComputationResult(jobContext, taskId, TaskStatus.COMPLETED_OK, null);
                  pcr.setPlan(thePlan);
              } catch(InvalidEnsembleIdException ieide) {
                  BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                          new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + ieide.toString(), 
                          "BASE_PLACEMENT_EXCEPTION_EP_TEXT", ieide));
              } catch(PlacementServiceException pse) {
                  BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                          new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + pse.toString(), 
                          "BASE_PLACEMENT_EXCEPTION_EP_TEXT", pse));
              }
          } else {
              // When neither a computation result nor an exception is present, the same
              // no-plan-result key is used as for a missing PlanResult.
              BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                      new LocalEnsembleException(" No plan result object. ", 
                              "BASE_NO_PLAN_RESULT_TEXT"));
          }
      }

      try {
         // Ensemble info is reloaded right before execution, in the same way as in the compute
         // methods.
         String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
         getDsi().getEnsembleInfo(jobContext,ensembleId, true);
         // The boolean and the count 2 are fixed here and not taken from the caller. pcr is either
         // the stored result or the one rebuilt from the exception.
         per = ps.executeUrgentEvacuationPlan(jobContext, true, pcr, 2);
      } catch (HandlerException he) {
          // Execution failures in this method are reported without a message key. executePlan uses
          // BASE_PLACEMENT_EXCEPTION_EP_TEXT for the same cases and also passes the job context.
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" exception:          " + he.toString(), he));
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" exception:          " + dme.toString(), dme));
      } catch (InvalidTaskIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" exception:          " + dme.toString(), dme));
      } catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" exception:          " + dme.toString(), dme));
      }
      catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "executeUrgentEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" exception:          " + pse.toString(), pse));
      }
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "executeUrgentEvacuationPlan()");
      }
      // Returns the execution result, or null when a failure was caught above.
      return per;
   }
   
   /**
    * 
    * Calls the placement service to compute an evacuation plan for
    * the specified members.
    *
    * @param memberList - list that specifies evacuation candidates
    * @param method - planned or force evacuation policy setting
    * @param memberEvac - true if member evacuation; false if system evacuation
    * @param rejectConcurrent - flag to modify what happens if there is a concurrent task in progress
    */
   public static PlanComputationResult computeEvacuationPlan(                         
                         IJobContext jobContext, Set<String> memberList, 
                         IPlacementService.MigrationMethod method, boolean memberEvac,
                         boolean rejectConcurrent)
               throws LocalEnsembleException, InvalidPlacementException
   {
      // The entry trace does not include memberList. method is dereferenced here only when FINER
      // is enabled.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "computeEvacuationPlan()",
                 new Object[] {"\n MigrationMethod:    " +  method.toString(),
                               "\n memberEvac:         " +  memberEvac,
                               "\n rejectConcurrent: " +  rejectConcurrent});
      }

      // log the input job
      IJob job = jobContext.getJob();
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "computeEvacuationPlan()" +
            " job:                " + job.toString());
      }

      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      // pcr stays null unless computeEvacuationPlan returns normally.
      PlanComputationResult pcr = null;
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      // load the ensemble info and then call the placement service
      // to compute the evacuation plan
      try {
          // The ensemble id is read from the job and used to load ensemble info before placement
          // computes the plan.
          String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);

          getDsi().getEnsembleInfo(jobContext,ensembleId, true);
          
          // The first flag and the two flags after method are fixed to false; only memberList,
          // memberEvac, method and rejectConcurrent come from the caller.
          // computeEvacuationPlanNoReloc calls the same service method with memberEvac and
          // rejectConcurrent forced to true and the two middle flags set to true.
          pcr = ps.computeEvacuationPlan(jobContext, 
                                         false,
                                         memberList,
                                         memberEvac,
                                         method, false, false,
                                         rejectConcurrent);
      } catch (InvalidEnsembleIdException dme) {
          // Every compute failure in this method shares the key BASE_PLACEMENT_EXCEPTION_CEP_TEXT,
          // so the embedded exception text is what tells the failures apart.
          BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
      } catch (InvalidPlacementException dme) {
          // InvalidPlacementException is not wrapped. The exit trace is written first so FINER
          // entry and exit records stay paired, then the same exception is rethrown to the caller,
          // as the throws clause declares.
          if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS, "computeEvacuationPlan()");
          }
          throw dme;
      } catch (InvalidInputSetException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
      } catch (AdvisorException dme) {
          // AdvisorException is reported like the other compute failures, not rethrown like
          // InvalidPlacementException.
          BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
      }  catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
      }  catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvacuationPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", pse)); 
      }
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "computeEvacuationPlan()");
      }
      // Returns the computed plan, or null when a failure other than InvalidPlacementException was
      // caught.
      return pcr;
   }
   
   /**
    * 
    * Calls the placement service to compute an evacuation plan for
    * the specified members.  Don't attempt relocations.
    *
    * @param memberList - list that specifies evacuation candidates
    * @param method - planned or force evacuation policy setting
    */
   public static PlanComputationResult computeEvacuationPlanNoReloc(                         
                         IJobContext jobContext, Set<String> memberList, 
                         IPlacementService.MigrationMethod method)
               throws LocalEnsembleException, InvalidPlacementException
   {
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "computeEvaucationPlanNoReloc()",
                 new Object[] {"\n MigrationMethod:    " +  method.toString()});
      }

      // log the input job
      IJob job = jobContext.getJob();
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "computeEvaucationPlanNoReloc()" +
            " job:                " + job.toString());
      }

      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      PlanComputationResult pcr = null;
      // The same placement service check is made as in computeEvacuationPlan.
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      try {
          // The ensemble info for the job's ensemble is loaded before the plan is computed, as in
          // computeEvacuationPlan.
          String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);

          getDsi().getEnsembleInfo(jobContext, ensembleId, true);
         
          // Worked example: for memberList {"m1","m2"} and method M, this sends (false,
          // {"m1","m2"}, true, M, true, true, true). Each call is therefore a member evacuation
          // with rejectConcurrent set, and the caller cannot change either.
          pcr = ps.computeEvacuationPlan(jobContext, 
                                         false,
                                         memberList,
                                         true,
                                         method, true, true, true);
          
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
          
      } catch (InvalidPlacementException dme) {
          // As in computeEvacuationPlan, the exit is traced before the InvalidPlacementException
          // is rethrown unchanged.
          if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS, "computeEvaucationPlanNoReloc()");
          }
          throw dme;
          
      } catch (InvalidInputSetException dme) {
          // Input set, advisor, data model and placement failures all use the CEP message key,
          // matching computeEvacuationPlan.
          BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
          
      } catch (AdvisorException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
          
      }  catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", dme));
          
      }  catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "computeEvaucationPlanNoReloc()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing plan.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT", pse));  
      }
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "computeEvaucationPlanNoReloc()");
      }
      // Returns the computed plan, or null when a failure other than InvalidPlacementException was
      // caught.
      return pcr;
   }
   
   /**
    * 
    * Executes the plan stored in the job's plan result.
    */
   public static PlanExecutionResult executePlan(IJobContext jobContext, boolean async, 
                                          boolean rejectConcurrent)
               throws LocalEnsembleException
   {
      // The trace lists async and rejectConcurrent, the two caller-controlled flags that are
      // forwarded to the placement service.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "executePlan()",
                 new Object[] {"\n async:              " + async,
                               "\n rejectConcurrent:   " + rejectConcurrent});
      }

      // log the input job
      IJob job = jobContext.getJob();
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "executePlan()" +
            " job:                " + job.toString());
      }
      
      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      PlanExecutionResult per = null;
      // The same placement service check is made as in the other methods.
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      // get the PlanComputationResult from the plan result in the job meta data
      PlanResult planResult = (PlanResult)job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
      if (planResult == null) {
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" No plan result object. ", 
                          "BASE_NO_PLAN_RESULT_TEXT"));
      }
      
      // see if we have a plan computation result
      PlanComputationResult pcr = planResult.getPlanComputationResult();
      
      // call the placement service to execute the plan
      if (pcr == null) {
          // The fallback to the InvalidPlacementException works as in executeUrgentEvacuationPlan,
          // except for the null-plan case below.
          InvalidPlacementException ipe = planResult.getInvalidPlacementException();

          // if we have an IPE then proceed to execute plan
          if (ipe != null) {
              try {
                  Plan thePlan = ipe.getPlan();
                  // A null plan in the exception short-circuits the method. An execution result
                  // built from a null plan is returned at once with its own exit trace, and
                  // neither the ensemble info load nor the placement service is used.
                  if (thePlan == null) {
                      // return an empty plan execution result
                      per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
                      
                      if (LOGGER.isLoggable(Level.FINER)) {
                          LOGGER.exiting(CLASS, "executePlan()\n No plan found in the IPE. ");
                      }
                      return per;
                  }
                  
                  String taskId = ipe.getTaskId();
                  // The recovered plan and its task id are logged at FINEST before wrapping, so
                  // the plan taken from the exception can be traced.
                  if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
                      LOGGER.log(Level.FINEST, CLASS +"." + "executePlan()" +
                        "\n" +" job:                " + job.toString() +
                        "\n" +" plan:               " + thePlan +
                        "\n" +" planId:             " + taskId
                         );
                  }
                  
                  // The plan is wrapped as a COMPLETED_OK computation result carrying the
                  // exception's task id, so it can be passed to executePlan like a computed one.
                  pcr = new PlanComputationResult(jobContext, taskId, TaskStatus.COMPLETED_OK, null);
                  pcr.setPlan(thePlan);
              } catch(InvalidEnsembleIdException ieide) {
                  BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                          new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + ieide.toString(), 
                          "BASE_PLACEMENT_EXCEPTION_EP_TEXT", ieide));
              } catch(PlacementServiceException pse) {
                  BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                          new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + pse.toString(), 
                          "BASE_PLACEMENT_EXCEPTION_EP_TEXT", pse));
              }
          } else {
              // When neither a computation result nor an exception is present, the same
              // no-plan-result key is used as for a missing PlanResult.
              BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                      new LocalEnsembleException(" No plan result object. ", 
                              "BASE_NO_PLAN_RESULT_TEXT"));
          }
      }

      try {
          // The task id of the result, whether stored or rebuilt from the exception, identifies
          // the plan in the FINEST trace.
          String planId = pcr.getTaskId();
          if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
              LOGGER.log(Level.FINEST, CLASS +"." + "executePlan()" +
                " job:                " + job.toString() +
                " async:              " + async +
                " planId:             " + planId
                 );
          }

          // The ensemble info for the job's ensemble is reloaded immediately before execution.
          String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
          getDsi().getEnsembleInfo(jobContext, ensembleId, true);
          // async and rejectConcurrent are forwarded from the caller, while the last flag is
          // always true.
          per = ps.executePlan(jobContext, async, pcr, rejectConcurrent,true);
          
      } catch (HandlerException he) {
          // Failures here pass jobContext to errorOccured as an extra argument, unlike the compute
          // methods. Each uses the EP message key except a stale plan.
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + he.toString(),
                          "BASE_PLACEMENT_EXCEPTION_EP_TEXT", he), jobContext);
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_EP_TEXT", dme), jobContext);
      } catch (InvalidTaskIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_EP_TEXT", dme), jobContext);
      } catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + dme.toString(),
                  "BASE_PLACEMENT_EXCEPTION_EP_TEXT", dme), jobContext);
      } catch (StalePlanException spe) {
    	  // StalePlanException gets its own key, BASE_PLACEMENT_EXCEPTION_SP_TEXT, and text saying
    	  // some operations cannot be executed. It is caught ahead of the broader
    	  // PlacementServiceException handler.
    	  BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception because some operations cannot be executed.  exception:          " + spe.toString(),
                  "BASE_PLACEMENT_EXCEPTION_SP_TEXT", spe), jobContext);
      } catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "executePlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception when executing plan.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_EP_TEXT", pse), jobContext);
      }
      
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "executePlan()");
      }        
      // Returns the execution result, or null when a failure was caught.
      return per;
   }
   
   /**
    * 
    * Checks the compliance of the Hypervisor for
    * the specified subsystem
    */
   public static void checkCompliance(String ensembleId, 
                                    String task, IJobContext jobContext)
               throws LocalEnsembleException, InvalidPlacementException
   {
      // The trace labels the ensemble id as systemPoolId and the task as taskID. task is used only
      // in this trace.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "checkCompliance()",
                 new Object[] {"\n systemPoolId:       " + ensembleId + "\n" +
                               " taskID:             " + task});
      }

      // check the subsystem
      if (ensembleId == null) {
          // A null ensemble id is reported with BASE_NO_ENSEMBLE_TEXT. Unlike the other methods,
          // the id comes from the parameter, not from the job's ENSEMBLE_ID property.
          BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
              new LocalEnsembleException(" No System Pool found. ", 
                      "BASE_NO_ENSEMBLE_TEXT"));
      }
      
      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      // job is resolved inside the try below, either from the context or from the job service. Its
      // value decides whether placement is consulted at all.
      IJob job = null;
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      
      // disposition the local job and then (if needed) call the placement service to
      // check compliance
      try {
          // The cast requires a JobContextImpl. Any other IJobContext raises ClassCastException,
          // which falls into the generic Exception handler and is reported with
          // BASE_GENERIC_EXCEPTION_CC_TEXT.
          String jobName = ((JobContextImpl)jobContext).getJobName();
          // A context named exactly ObjectChangeJob supplies its own job. Any other name, or a
          // null name, looks the job up by the context's job id in the job service.
          if ((jobName != null) && (jobName.equals("ObjectChangeJob"))) {
              job = jobContext.getJob();
          } else {
              Long jobId = ((JobContextImpl)jobContext).getJobId();
              // getJobId returns a Long. A null id fails at longValue and is reported through the
              // generic handler. The false argument is passed to the job service's getJob
              // unchanged.
              job = JobServiceImpl.getInstance().getJob(jobId.longValue(), false);
          }
          
          // if we have a job then continue
          if (job != null) {
              // get the ensemble info and see if it is in a state that is worth checking for compliance
              EnsembleInfo ensembleInfo = getDsi().getEnsembleInfo(jobContext, ensembleId, true);
              // worthCheckingCompliance decides, from the freshly loaded ensemble info, whether
              // the placement check runs. When it returns false the method ends without calling
              // placement.
              boolean runPlacement = BaseUtils.worthCheckingCompliance(ensembleInfo);

              // if it is worth checking compliance then call placement
              if (runPlacement) {
                  // The compliance check is requested with false as its second argument. Any
                  // InvalidPlacementException it raises reaches the rethrow handler below.
                  ps.checkCompliance(jobContext, false);
              }
          } else {
              // When no job is found, the check is skipped and only an INFO message is logged; no
              // error is reported.
              if (LOGGER.isLoggable(Level.INFO)) {
                  LOGGER.log(Level.INFO, CLASS +"." + "checkCompliance()" + "\n" +
                            " No local job found. ");
              }
          }
      } catch (InvalidPlacementException dme) {
          // The exit is traced, then InvalidPlacementException is rethrown unchanged. The
          // catch-all below does not intercept it, because handlers of the same try do not cover
          // each other.
          if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS, "checkCompliance()");
          }
          throw dme;
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while checking for compliance.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CC_TEXT", dme));
      } catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while checking for compliance.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CC_TEXT", dme));
      } catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while checking for compliance.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CC_TEXT", pse));
      }
      catch (Exception e) {
          // The catch-all comes last so that the specific placement and data model handlers take
          // precedence. It reports anything else, such as a cast or null failure while resolving
          // the job, with the generic key.
          BaseUtils.errorOccured(CLASS +"." + "checkCompliance()", Level.SEVERE,
                  new LocalEnsembleException(" Encountered an exception while checking for compliance. ", 
                  "BASE_GENERIC_EXCEPTION_CC_TEXT", e));
      } 
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "checkCompliance()");
      }           
   }
   
   /**
    * 
    * Calls the placement service to compute a plan that deploys
    * the VSC described by the specified OVF.
    */
   public static PlanComputationResult computeDeployVSCPlan(                         
                         IJobContext jobContext, String ovf, boolean async,
                         boolean autostart, boolean rejectConcurrent)
             throws LocalEnsembleException, InvalidPlacementException
   {
      // The three caller flags are traced; ovf is not logged.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "computeDeployVSCPlan()",
                 new Object[] {"\n async:              " + async,
                               "\n autoStart:          " + autostart,
                               "\n rejectConcurrent:   " + rejectConcurrent});
      }

      // log the input job
      IJob job = jobContext.getJob();
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "computeDeployVSCPlan()" +
            " job:                " + job.toString());
      }

      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      PlanComputationResult pcr = null;
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      // load the ensemble info and then call the placement service
      try {
          // The ensemble info for the job's ensemble is loaded before the deployment plan is
          // computed.
          String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
          getDsi().getEnsembleInfo(jobContext, ensembleId, true);
          // The OVF text is handed to placement unchanged, together with async, autostart and
          // rejectConcurrent. An OVFParseException from it is reported with the CDVP key like the
          // other compute failures.
          pcr = ps.computeDeployVSCPlan(jobContext, async, ovf, autostart, rejectConcurrent);
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC deployment plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT", dme));
      } catch (InvalidPlacementException dme) {
          // The exit is traced, then InvalidPlacementException is rethrown to the caller
          // unwrapped.
          if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS, "computeDeployVSCPlan()");
          }
          throw dme;
      } catch (OVFParseException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC deployment plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT", dme));
      } catch (AdvisorException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC deployment plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT", dme));
      }  catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC deployment plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT", dme));
      }  catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "computeDeployVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC deployment plan.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT", pse)); 
      }
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "computeDeployVSCPlan()");
      }  
      // Returns the deployment plan, or null when a failure other than InvalidPlacementException
      // was caught.
      return pcr;
   }
   
   /**
    * 
    * Calls the placement service to compute a plan that removes
    * the specified VSC.
    */
   public static PlanComputationResult computeRemoveVSCPlan(                         
                         IJobContext jobContext, boolean async,
                         String vscId, boolean rejectConcurrent)
               throws LocalEnsembleException, InvalidPlacementException
   {
      // Only entry is traced; vscId and the flags are not logged.
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.entering(CLASS, "computeRemoveVSCPlan()");
      }

      // log the input job
      IJob job = jobContext.getJob();
      if ((job != null) && (LOGGER.isLoggable(Level.FINEST))) {
          LOGGER.log(Level.FINEST, CLASS +"." + "computeRemoveVSCPlan()" +
            " job:                " + job.toString());
      }
      
      // get the placement service
      IPlacementService ps = BaseOSGiServices.getVsiPlacementService();
      PlanComputationResult pcr = null;
      if (ps == null) BaseUtils.errorOccured(CLASS +"." + "computeRemoveVSCPlan()", Level.SEVERE,
              new LocalEnsembleException(" Placement services is unavailable. ", 
                      "BASE_NO_PS_SERVICE_TEXT"));
      
      try {
          // The ensemble info for the job's ensemble is loaded before the remove plan is computed.
          String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
          getDsi().getEnsembleInfo(jobContext, ensembleId, true);
          // vscId is passed straight to placement. An unknown id comes back as
          // InvalidVscIdException and is reported with the CRVP key.
          pcr = ps.computeRemoveVSCPlan(jobContext, async, vscId, rejectConcurrent);
      } catch (InvalidEnsembleIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeRemoveVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC remove plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CRVP_TEXT", dme));
      } catch (InvalidPlacementException dme) {
          // The exit is traced, then InvalidPlacementException is rethrown to the caller
          // unwrapped.
          if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS, "computeRemoveVSCPlan()");
          }
          throw dme;
      } catch (InvalidVscIdException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeRemoveVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC remove plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CRVP_TEXT", dme));
      } catch (DataModelException dme) {
          BaseUtils.errorOccured(CLASS +"." + "computeRemoveVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC remove plan.  exception:          " + dme.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CRVP_TEXT", dme));
      } catch (PlacementServiceException pse) {
          BaseUtils.errorOccured(CLASS +"." + "computeRemoveVSCPlan()", Level.SEVERE,
                  new LocalEnsembleException(" Placement encountered an exception while computing VSC remove plan.  exception:          " + pse.toString(), 
                  "BASE_PLACEMENT_EXCEPTION_CRVP_TEXT", pse));
      }
      
      if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS, "computeRemoveVSCPlan()");
      }  
      // Returns the remove plan, or null when a failure other than InvalidPlacementException was
      // caught.
      return pcr;         
   }
}// END -- BaseVSIServiceUtils
