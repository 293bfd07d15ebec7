package com.ibm.ensemble.local.members.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.object.BaseObjectUtils;
import com.ibm.ensemble.local.base.plan.BasePlanResultImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.collector.KVMSystemInfoCollector;
import com.ibm.ensemble.local.data.collector.PowerSystemInfoCollector;
import com.ibm.ensemble.local.data.collector.SystemInfoRetriever;
import com.ibm.ensemble.local.data.impl.EnsembleDataLayerImpl;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer;
import com.ibm.ensemble.local.events.advise.AdviseManagerUtils;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.members.LocalEnsembleMemberActivator;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to manage the collection of Members which are owned by
 * a single instance of the Ensemble.
 */
public class EnsembleMemberControllerImpl implements EnsembleMemberController {
  
  @SuppressWarnings("unused")
  private static final String COPYRIGHT = 
    "\n\nLicensed Materials - Property of Contoso\n"+
    "Program License Number: L-LHIH-7RRKU8\n"+
    "(C) Copyright Contoso Ltd. 2009, 2010. All Rights Reserved.\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";
  
  public static final String  TEST_CIMOM_ADDRESS_SUPPRESS_TEST_VALUE  = "noTest";
    
  /**
   * Class object.
   */
  protected static final Class<EnsembleMemberControllerImpl> sCLASS =
      EnsembleMemberControllerImpl.class;
  
  /**
   * Class name.
   */
  protected static final String CLASSNAME = sCLASS.getName();
  /**
   * Logging utility.
   */
  protected static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.members");
  
  /**
   * Reference to the Ensemble Data Layer
   */
  private EnsembleDataLayer edl = new EnsembleDataLayerImpl();
  
  /**
   * Creates a new Member for an Ensemble based on the default Ensemble and
   * the unique identifier of a host.
   * @param hostOid the unique identifier of the host (OID)
   * @param hostName the host name
   * @param ensembleId the default Ensemble identifier
   * @return a reference to the newly created Member
   * @throws LocalEnsembleException the member can not be added to the Ensemble
   */
  public Member createMember(Long hostOid, String hostName, String ensembleId)
    throws LocalEnsembleException {
       
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "createMember()",
            new Object[] {"\n systemPoolId:       " + ensembleId,
                          "\n OID:                " + hostOid,
                          "\n systemPoolName:     " + hostName} );
    }
    
    // Step 1, gather information about the new member
    Member member = null;
    Integer cpuStrength = null;
    Long memId = null;
    try {
      IManageableEndpoint targetMEP =(IManageableEndpoint) DirectorUtils.getME(hostOid);
      Property archProp = targetMEP.getProperty("Architecture",
    		  								    Locale.getDefault());
      String architecture = null;
      if (archProp != null) {
    	architecture = archProp.getValue();
      }
      SystemInfoRetriever sysInfo = null;
      // This job exists only to give the collectors a context. It is marked COMPLETE and deleted
      // right after, also when a collector throws.
      IJobContext jobContext = JobServiceImpl.getInstance().createJob(null,
    		 	  											       "AddHostJob",
    		 	  											       "createJob()");
      try {
      // Only "x86" gets the KVM collector, and only "ppc32" or "ppc64" get the Power collector. A
      // missing Architecture property or any other value leaves sysInfo null, so no speed is read
      // and Step 2 uses the default strength.
      if ("x86".equals(architecture)) {
        sysInfo  = new KVMSystemInfoCollector(ensembleId,
    		                                  Long.toString(hostOid.longValue()),
    		                                  jobContext);
      } else if ("ppc32".equals(architecture) || "ppc64".equals(architecture)) {
        sysInfo  = new PowerSystemInfoCollector(ensembleId,
    		                                    Long.toString(hostOid.longValue()),
    		                                    jobContext);
      }
      // The speed string is parsed as a double and then cut toward zero, so "2593.9" becomes 2593.
      // A value that is not a number throws NumberFormatException, which lands in the catch below
      // and leaves cpuStrength null.
      if (sysInfo != null && sysInfo.getProcessorSpeed() != null) {
        cpuStrength = (int) Double.parseDouble(sysInfo.getProcessorSpeed());
      }
      } finally {
      jobContext.getJob().setProperty(IJob.Property.JOB_STATE_ID,    	                                                                    
          IJob.JobStateProperty.COMPLETE.toString()); 
      JobServiceImpl.getInstance().deleteJob(jobContext.getJob().getId());
      }
    } catch (Exception e) {
        
        // A separate job is created just to carry the problem event for the original exception. A
        // failure while reporting is only logged, so it cannot replace the original error passed
        // on below.
        try {
          IJobContext jobContext = JobServiceImpl.getInstance().createJob(null,
              "checkEnvironment()", "createJob()");
          IJob job = jobContext.getJob();
      
          job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
          job.setProperty(IJob.Property.ACTION_ID,
              IJob.ACTIONIdProperty.ADD_MEMBER.toString());
          
          BaseEventUtils.createProblemEvent(job, e);
      
          job.setProperty(IJob.Property.JOB_STATE_ID,
              IJob.JobStateProperty.COMPLETE.toString());
          
          JobServiceImpl.getInstance().deleteJob(job.getId());
        
        } catch (Exception ex2) {
          if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE,
                  CLASSNAME + "." + "createMember()" + "\n" +
                 " Encountered problem trying to create a problem event. " + "\n" +
                 " exception:          " + ex2);
          }
        }

        // Step 2 still runs only if errorOccured returns instead of throwing. In that case
        // cpuStrength is null and the default applies.
        BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "createMember()", 
          Level.SEVERE, new LocalEnsembleException(
            " exception:          " + e, e));
      }
    
    // Step 2, Create new member with hidden flag set to true and normal cpustrength
    try {
      // The member is stored hidden first, and Step 3 clears the flag only after data sync. The
      // cpuStrength setting falls back to 4000 when no processor speed could be read.
      member = LocalEnsembleMemberActivator.getEnsembleDataLayerService().createMember(hostOid, hostName, ensembleId);
      memId = member.getId();    
      if (cpuStrength != null) {
        member.setCpuStrength(cpuStrength);
      } else {
        member.setCpuStrength(4000);
      }
      member.setIsHidden(true);
      member.save();
      
      // Actual Sync up of the Data.
      DataSynchronizer dataSynchronizer = DataSynchronizer.getDataSynchronizer(); 
      // Before the synchronizer is available, the member is kept without any host data sync, and
      // only a warning is logged.
      if ( dataSynchronizer != null ) {
          LOGGER.logp(Level.FINE, CLASSNAME, "createMember()", "Attempting Data Sync up for MOID " + hostOid );
          dataSynchronizer.synchronizeNewHost( member, hostOid );
          dataSynchronizer.synchronizeAddedHost(hostOid);        
          LOGGER.logp(Level.FINE, CLASSNAME, "createMember()", "Finished Data Sync up for MOID " + hostOid );
      } else {
          LOGGER.logp(Level.WARNING, CLASSNAME, "createMember()", "Data Synchronizer is not ready yet, Skipping the Data Sync up for MOID " + hostOid );    	  
      }
      
    } catch (LocalEnsembleException e) {
      
      // Rollback: the member is read again by id before it is deleted. Only LocalEnsembleException
      // is caught here; any other exception leaves createMember with the member still stored and
      // hidden.
      if(member != null) {
        member = Member.get(member.getId());
        member.save();
        member.delete();
      }
      
      // capture environment here
      DumpServices.dump(e.toString(), ensembleId);
      
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "createMember()", 
          Level.SEVERE, e);
    }
    
    // Step 3, turn off the temporary "hidden" status of the created member
    //         Note:  If member deleted, env check wouldn't be performed
    try {

      // The member is read again because the rollback above may have deleted it. A null result
      // means no unhide and no environment check.
      member =  Member.get(member.getId());
      if (member != null) {
        member.setIsHidden(false);
        member.save();
        // Step 4, run the environment check
        BaseVSIServiceUtils.checkEnvironment(member);
      } else {
        if(LOGGER.isLoggable(Level.SEVERE)) {
          LOGGER.log(Level.SEVERE,
              CLASSNAME + "." + "createMember()" + "\n" +
             " No member found. ");
        }

      }
    } catch(Exception e) {
      if(LOGGER.isLoggable(Level.SEVERE)) {
          LOGGER.log(Level.SEVERE,
              CLASSNAME + "." + "createMember()" + "\n" +
             " exception:          " + e, e);
      }
    }
    
    // send the object change notification
    try {
      // The CREATED notification is sent only for a member that still exists. A notification
      // failure is logged and does not fail the creation.
      if (member != null) {
        Long memberId = member.getId();
        BaseObjectUtils.objectChangeNotification("CREATED",
            "MEMBER",
            memberId.toString(),
            ensembleId,
            null);
      }
    } catch (Exception e) {
      if(LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE,
            CLASSNAME + "." + "createMember()" + "\n" +
           " exception:          " + e, e);
      }
    }  
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "createMember()",
                      "\n memberId:           "  + memId);
    }
    
    // This may be null when the member was rolled back in Step 2.
    return member;
  }

  /**
   * Return the reference to a Member based on the unique identifier of the
   * Member.
   * @param memberId the unique identifier of the Member (Host)
   * @return a reference to the Member
   */
  public Member getMember(long memberId) {

    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "getMember()");
    }
    
    Member member =  LocalEnsembleMemberActivator.getEnsembleDataLayerService().getMember(memberId);
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "getMember()");
    }
    
    return member;
  }

  /**
   * Returns an iterator over the set of Members in an Ensemble.
   * @param ensembleId the Ensemble identifier
   * @return an iterator to the set of Members
   * @throws LocalEnsembleException the set of Members can not be retrieved
   */
  public Iterator<Long> getMembers(String ensembleId) throws LocalEnsembleException{
 
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "getMembers()");
    }
    
    Ensemble ensemble = LocalEnsembleMemberActivator.getEnsembleDataLayerService().getEnsemble(ensembleId);
    // A missing ensemble is reported through errorOccured before its members are read.
    if (ensemble == null) {
        BaseUtils.errorOccured(
            CLASSNAME + "." + "getMembers()",
            Level.SEVERE, new LocalEnsembleException(
              " No System Pool found. " +
              " systemPoolId:       " + ensembleId));
    }
    
    Iterator<Long> member =  ensemble.getMembers();
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "getMembers()");
    }
    
    return member;
  }
  
  /**
   * Removes the specified Member from the Ensemble.
   * @param memberId the unique identifier of the Member
   * @throws LocalEnsembleException if the Member can not be removed
   */
  public void removeMember(long memberId) throws LocalEnsembleException { 
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "removeMember()",
            new Object[] {"\n memberId:           " + memberId});
    }
    
    // get new context
    IJobContext jobContext = BaseUtils.establishJob(memberId,
        null,
        "RemoveHostJob");
    IJob job = jobContext.getJob();
    job.setProperty(IJob.Property.JOB_STATE_ID,
        IJob.JobStateProperty.ACTIVE.toString());
    
    job.setProperty(IJob.Property.ACTION_ID,
        IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());

    try {

        // cleanUp true with reject false: other active jobs do not block removal, and virtual
        // servers are detached whether or not they are encapsulated. No evacuation plan runs on
        // this path.
        removeMember(memberId, true, jobContext, false);
        // The job is deleted here on success and in the catch on failure, so it is removed either
        // way.
        JobServiceImpl.getInstance().deleteJob(job.getId());

    } catch(Exception e) {

      String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
      // capture environment here
      DumpServices.dump(e.toString(), ensembleId);
      JobServiceImpl.getInstance().dump();
      if (job != null) {
          JobServiceImpl.getInstance().deleteJob(job.getId());
      }
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, new LocalEnsembleException(
            " Could not remove host. ", e));
    }
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "removeMember()");
    }

  }

  /**
   * Evacuates and removes the specified Member from the Ensemble.
   * @param memberId the unique identifier of the Member
   * @param actContext context of request
   * @throws LocalEnsembleException if the Member can not be removed
   */
  public void removeMember(long memberId,
      IActivationContext actContext)
    throws LocalEnsembleException { 
 
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "removeMember()");
    }
    
    // get new context
    IJobContext jobContext = BaseUtils.establishJob(memberId,
        actContext,
        "RemoveHostJob");
    IJob job = jobContext.getJob();
    job.setProperty(IJob.Property.JOB_STATE_ID,
        IJob.JobStateProperty.ACTIVE.toString());
    
    job.setProperty(IJob.Property.ACTION_ID,
        IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
    
    // This records that the evacuation ran. That step leaves the member hidden, so a later failure
    // has to unhide it.
    boolean successRemoveMemberVSI = false;

    try {
      
      // Evacuation must come before removal. removeMember deletes the member, and the plan is
      // computed for that member's id.
      PlanExecutionResult per = removeMemberVSI(memberId, jobContext);
      successRemoveMemberVSI = true;
      
      // reject true: removal fails with "Job rejected." when checkCleanUp finds other active jobs.
      removeMember(memberId, true, jobContext, true);
      per.setSuccess(true);
      BaseCompletion.processCompletion(job, per,
          IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
      
    } catch(Exception e) {
      
      // The member is unhidden only if evacuation finished. A failure inside removeMemberVSI is
      // handled by that method.
      if(successRemoveMemberVSI) {
        try {

          Member member = LocalEnsembleMemberActivator.getEnsembleDataLayerService().getMember(memberId);
          if(member != null) {
            member.setIsHidden(false);
            member.save();
          }
        } catch (Exception e2) {
          if(LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE,
                  CLASSNAME + "." + "removeMember()" + "\n" +
                 " Could not fix up the member. " + "\n" +
                 " property:           " + "hidden" + "\n" +
                 " exception:          " + e, e);
          }
        }
      }

      PlanExecutionResult per =  BasePlanUtils.buildPlanExecutionResult(jobContext,
          e);
      String exception = e.toString();
      // This is a case-sensitive substring test on the exception text. A match reports the task as
      // COMPLETED_FAILED_UNSAFE instead of a plain failure.
      if (exception.indexOf("Rejected")!=-1){
    	  per.setStatus(TaskStatus.COMPLETED_FAILED_UNSAFE);
      }
      // The completion is pushed before the error is raised, so the job reports a result even when
      // this method throws.
      BaseCompletion.processCompletion(jobContext.getJob(), per,
          IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
      
      
      // capture environment here
      String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
      DumpServices.dump(e.toString(), ensembleId);
      JobServiceImpl.getInstance().dump();
      
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, new LocalEnsembleException(
            " Could not remove host. ", e));
    }
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "removeMember()");
    }

  }
  
  
  
  
  /** Removes multiple members in a single job.
   * If a member fails to be removed, the remaining members are not removed.
   * 
   * @param sourceOIDSet - set of memberIds to be removed.
   * @param actContext - context
   * @throws LocalEnsembleException 
   */
  public void removeMember( Set<Long> sourceOIDSet,
      IActivationContext actContext)
    throws LocalEnsembleException { 

    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "removeMember()");
    }
    
    Iterator<Long> sourceOIDIter = sourceOIDSet.iterator();
    
    boolean overallSuccess = true;
    
    Exception establishException = null;
    
    PlanExecutionResult per = null;
    
    IJobContext jobContext = null;
    
    String ensembleId = null;
    
    // The loop stops after the first member that fails; members still in the set are not
    // attempted. The order follows the given set's iterator.
    while (sourceOIDIter.hasNext() && overallSuccess == true) {
      Long longMemberId = sourceOIDIter.next();
      jobContext = null;
      try {
      
        // get new context
        jobContext = BaseUtils.establishJob(longMemberId.longValue(),
            actContext,
            "RemoveHostJob");
        IJob job = jobContext.getJob();
        job.setProperty(IJob.Property.JOB_STATE_ID,
            IJob.JobStateProperty.ACTIVE.toString());
        
        job.setProperty(IJob.Property.ACTION_ID,
            IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
        // save for later
        ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
        
        boolean successRemoveMemberVSI = false;
  
        try {
          
          // per is overwritten for each member, so the overall completion reports only the last
          // member's result.
          per = removeMemberVSI(longMemberId.longValue(), jobContext);
          successRemoveMemberVSI = true;
          
          removeMember(longMemberId.longValue(), true, jobContext, true);
          per.setSuccess(true);
          
        } catch(Exception e) {
          
          // Same unhide rollback as the single-member removal, applied only when evacuation of
          // this member finished.
          if(successRemoveMemberVSI) {
            try {
    
              Member member = LocalEnsembleMemberActivator.getEnsembleDataLayerService().getMember(longMemberId);
              if(member != null) {
                member.setIsHidden(false);
                member.save();
              }
            } catch (Exception e2) {
              if(LOGGER.isLoggable(Level.SEVERE)) {
                  LOGGER.log(Level.SEVERE,
                      CLASSNAME + "." + "removeMember()" + "\n" +
                     " Could not fix up the member. " + "\n" +
                     " property:           " + "hidden" + "\n" +
                     " exception:          " + e, e);
              }
            }
          }
  
          // a failure from either call stops the remaining removals
          overallSuccess = false;
          if (jobContext != null) {
            // The failure result carries the exception, which the overall report below reads back
            // from per.
            per =  BasePlanUtils.buildPlanExecutionResult(jobContext, e);
          }
          
        }
        
        if (jobContext != null) {
          // Each member's job is deleted after its attempt, success or failure. The overall
          // outcome is reported on a new job.
          JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
        }
      } catch (Exception e) {
        // failure while establishing or preparing the job
        overallSuccess = false;
        establishException = e;
        per = null;
        if (jobContext != null) {
          per =  BasePlanUtils.buildPlanExecutionResult(jobContext, e);
        }
       
        // capture environment here
        DumpServices.dump(e.toString(), null);
        JobServiceImpl.getInstance().dump();
        if (jobContext != null) {
          JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
        }
      } 
      
    }
    // No job was established for the first member, so there is no pool to report to.
    if (ensembleId == null && establishException != null) {
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, new LocalEnsembleException(
            " Could not remove host. ", establishException));
    }
    // create an overall job to report the completion of the whole removal
    jobContext = JobServiceImpl.getInstance().createJob(actContext,
        "RemoveHostJob",
        "CREATE_JOB");
    jobContext.getJob().setProperty(IJob.Property.JOB_STATE_ID,
        IJob.JobStateProperty.ACTIVE.toString());
    jobContext.getJob().setProperty(IJob.Property.ACTION_ID,
        IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
    jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID,
        ensembleId);
    if (overallSuccess == true) {
      // An empty set never runs the loop, so per is null and a result without an exception is
      // built here.
      if (per == null) {
        per =  BasePlanUtils.buildPlanExecutionResult(jobContext, null);
      }
      BaseCompletion.processCompletion(jobContext.getJob(), per,
          IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
    } else {
      // On failure the exception comes from per, built here when no member job was established.
      if (per == null) {
        per =  BasePlanUtils.buildPlanExecutionResult(jobContext, establishException);
      }
      Exception e = per.getException();
      String exception = e.toString();
      if (exception.indexOf("Rejected")!=-1){
    	  per.setStatus(TaskStatus.COMPLETED_FAILED_UNSAFE);
      }
      BaseCompletion.processCompletion(jobContext.getJob(), per,
          IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
      
      // The batch error is raised after the completion is pushed and carries no cause. The failing
      // member's exception is only in the reported result.
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, new LocalEnsembleException(
            " Could not remove host. "));
    }
    // The overall job is deleted here only when errorOccured returns.
    if (jobContext != null) {
      JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
  }
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "removeMember()");
    }
  }
  
  /** 
   * Computes and executes the evacuation plan of a member before its removal.
   * 
   * @param memberId the unique identifier of the Member
   * @param jobContext the job context
   * @return the plan execution result
   * @throws LocalEnsembleException
   */
  
  public static PlanExecutionResult removeMemberVSI(long memberId,
      IJobContext jobContext)
    throws LocalEnsembleException, Exception {
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "removeMemberVSI()",
            new Object[] {"\n memberId:           " + memberId});
    }

    String ensembleId = null;
    
    PlanExecutionResult per = null;

    boolean memberSetToHiden = false;
    
    Member member =  LocalEnsembleMemberActivator.getEnsembleDataLayerService().getMember(memberId);
    // A missing member is not an error here. An empty result comes back and nothing is evacuated
    // or hidden.
    if (member == null) {
      per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
      if(LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASSNAME, "removeMemberVSI() No member found. " );
      }
      return per;
    }
    ensembleId = member.getEnsembleId();
    
    ((JobImpl) jobContext.getJob()).setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
    
    Long longMemberId = Long.valueOf(memberId);

    
    // The plan is computed for exactly one host, given as its id in decimal text, e.g. 42 becomes
    // "42".
    Set<String> computeSet = new HashSet<String>();  
    computeSet.add(longMemberId.toString());
    
    try {
      // Only live migration is requested for moving this host's servers.
      PlanComputationResult pcr = 
          BaseVSIServiceUtils.
          computeEvacuationPlanNoReloc(jobContext,
                                       computeSet,
                                       IPlacementService.MigrationMethod.LIVE_MIGRATION);

      // The built plan result is stored on the job under PLAN_COMPUTATION_RESULT_ID, where the
      // plan execution below takes it from.
      PlanResultImpl planResultImpl = BasePlanUtils.buildPlanResult(jobContext,
                                                        ensembleId,
                                                        longMemberId,
                                                        true,
                                                        "REMOVE_HOST",
                                                        pcr,
                                                        null);
      
        PlanResult planResult = planResultImpl;
        jobContext.getJob().setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID,
            planResult);
      
    } catch (InvalidPlacementException e) {
      // An InvalidPlacementException gives an empty result without hiding the member or running a
      // plan. The caller then goes on to remove the member.
      per =  BasePlanUtils.buildPlanExecutionResult(jobContext, null);

      if(LOGGER.isLoggable(Level.FINER)) {LOGGER.exiting(CLASSNAME, "removeMemberVSI() InvalidPlacementException found. " ); } 

      return per;
    } catch (Exception e) {
      // Any other computation failure is reported through errorOccured. The execution step below
      // runs only if that call returns.
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, new LocalEnsembleException(
              " exception:          " + e, e));
    }
    
    try {

       // The member is hidden and saved before the plan runs. The callers unhide it if the removal
       // that follows fails.
       member.setIsHidden(true);
       member.save();
       memberSetToHiden = true;
       
       
       per = BaseVSIServiceUtils.executePlan(jobContext, false, true);
       
    } catch(Exception e) {
      
      if(memberSetToHiden) {
        try {
          
          member.setIsHidden(false);
          member.save();
        } catch (Exception e2) {
          if(LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE,
                  CLASSNAME + "." + "getMember()" + "\n" +
                 " Could not fix up the member. " + "\n" +
                 " property:           " + "hidden" + "\n" +
                 " exception:          " + e, e);
          }
        }
      }

      if(LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASSNAME, "removeMemberVSI()");
      }
      // The original exception is rethrown after logging, so callers see the plan execution
      // failure itself.
      throw e;
    }

    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "removeMemberVSI()");
    }

    return per;
  }
  
  /**
   * Removes the specified member from the Ensemble, cleaning up the virtual
   * servers associated to it if specified, and sends a deletion notification
   * for the Member.
   * @param memberId the unique identifier of the Member
   * @param cleanUp flag to indicate whether virtual servers need to be cleaned up
   * @param jobContext the job context
   * @param reject whether to reject the removal while other jobs are active
   * @throws LocalEnsembleException if the Member can not be removed
   */
  public void removeMember(long memberId, boolean cleanUp, IJobContext jobContext,
      boolean reject)
    throws LocalEnsembleException { 
 
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "removeMember()",
            new Object[] {"\n cleanUp:            " + cleanUp});
    }
    
    String ensembleId = null;
    try {

      Member member =  LocalEnsembleMemberActivator.getEnsembleDataLayerService().getMember(memberId);
      
      // A member that no longer exists is treated as already removed. The method returns without a
      // DELETED notification.
      if (member == null) {
        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, "removeMember() No member found. " );
        }
        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, "removeMember()");
        }
        return;
      }

      ensembleId = member.getEnsembleId();
      //save the real value for notifications events
      ((JobImpl) jobContext.getJob()).setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);

      // checkCleanUp must come before deleteMember. An error it raises skips the delete, and the
      // virtual servers keep their collection links.
      checkCleanUp(member, ensembleId, cleanUp, jobContext, reject);
      LocalEnsembleMemberActivator.getEnsembleDataLayerService().deleteMember(memberId);
    } catch(LocalEnsembleException e) {
      BaseUtils.errorOccured(
          LOGGER, CLASSNAME + "." + "removeMember()", 
          Level.SEVERE, e);
    }

    // The DELETED notification is attempted whenever the method gets this far, including after a
    // cleanup error if errorOccured returns. ensembleId is still null if the member lookup failed.
    try {
      
      Long longMemberId = Long.valueOf(memberId);
      BaseObjectUtils.objectChangeNotification("DELETED",
          "MEMBER",
          longMemberId.toString(),
          ensembleId,
          null);
    } catch (Exception e) {
      if(LOGGER.isLoggable(Level.SEVERE)) {
          LOGGER.log(Level.SEVERE,
              CLASSNAME + "." + "getMember()" + "\n" +
             " exception:          " + e, e);
      }
    }
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "removeMember()");
    }

  }

  /**
   * A helper method used to determine whether virtual server need to be cleaned
   * up if it exists for the specfied host.
   * @param member member instance
   * @param ensembleId the ensemble ID
   * @param cleanUp flag indicating whether virtual servers need to be deleted or not
   * @exception if unable to clean up the host
   */
  public void checkCleanUp(Member member, String ensembleId,
      boolean cleanUp, IJobContext jobContext, boolean reject)
    throws LocalEnsembleException{
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "checkCleanUp()",
            new Object[] {"\n systemPoolId:       " + ensembleId});
    }
    
    // The job's own context is passed so that only other active jobs count. Without reject, active
    // jobs never block removal.
    if (reject==true && JobServiceImpl.getInstance().anyActiveJobs(jobContext)) {
      BaseUtils.errorOccured(
          CLASSNAME + "." + "checkCleanUp()",
          Level.SEVERE, new LocalEnsembleException(
            " Job rejected. "));
    }
    
    boolean removeAllowed = true;
    Collection<VirtualServer>        vsCollection = member.getVirtualServers();
    
    // When cleanUp is false, any one encapsulated virtual server blocks removal; servers that are
    // not encapsulated do not. An empty collection never blocks.
    if(vsCollection != null && cleanUp == false) {
      
      if(!vsCollection.isEmpty()) {      
        Iterator<VirtualServer> vsIter = vsCollection.iterator();
        while(vsIter.hasNext()) {
          
          VirtualServer vs = vsIter.next();
          boolean encapsulated = vs.getIsEncapsulated();
          if(encapsulated) {
            removeAllowed = false;
          }
        }
        
        if(! removeAllowed) {
          BaseUtils.errorOccured(
              LOGGER, CLASSNAME + "." + "checkCleanUp()", 
              Level.SEVERE, new LocalEnsembleException(
                " Virtual servers still exist for host, can not remove host. "));
        }
      }
    } else if(vsCollection != null && !vsCollection.isEmpty()){
      // When cleanUp is true, the servers' encapsulation is never checked.
      removeAllowed = true;
    }
    
    // A null collection skips detaching altogether.
    if (removeAllowed == true && vsCollection != null) {
      // Detach the host's virtual servers from their collections and
      // delete collections that become empty.
      Iterator<VirtualServer> vsIter = vsCollection.iterator();
      while(vsIter.hasNext()) {
        
        VirtualServer vs = vsIter.next();
        
        // determine and remove membership to VSC
        VirtualSystemCollection vsc = vs.getVsc();
        // The order is: clear the server's link and save it, then drop it from the collection and
        // save that. The collection is deleted only once no servers remain in it.
        if(vsc != null) {
          vs.setVsc(null);
          vs.save();
          vsc.removeVirtualSystemDefinition(vs);
          vsc.save();
          
          Iterator<VirtualServer> vsIter2 = vsc.getVirtualServers();
          if(! vsIter2.hasNext()) {
            vsc.delete();
          }

        }
      }
    }
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "checkCleanUp()");
    }

  }
  
  /**
   * Enter the member into maintenance mode.
   * @param sourceOID host Oid of source target
   * @param actContext context of request
   * @exception exception has occurred and member can not be taken offline 
   */
  public void enterMaintenanceMode(long sourceOID, 
      IActivationContext actContext) throws LocalEnsembleException {
    
    if(LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASSNAME, "enterMaintenanceMode()",
          new Object[] {"\n sourceOID:          " + sourceOID});
    }
    
    IJobContext jobContext = null;
    
    try {

      // perform check on status of host / put in maintenance mode
      MaintenanceModeImpl.enterMaintenanceMode(sourceOID, actContext);
      
      // just for event processing, need to determine ensemble so can push notification
      jobContext = JobServiceImpl.getInstance().createJob(actContext,
          "EnterMaintenanceModeJob",
          "CREATE_JOB");
      
      jobContext.getJob().setProperty(IJob.Property.ACTION_ID,
          IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());     
      
      try {
        Long longSourceOID = Long.valueOf(sourceOID);
        EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
        
        // Without the controller service the member cannot be looked up, so this is reported as an
        // error.
        if(emc == null) {
          BaseUtils.errorOccured(
              CLASSNAME + "." + "enterMaintenanceMode()", 
              Level.SEVERE, new LocalEnsembleException(
                " Ensemble member controller service is unavailable. ",
                "BASE_NO_EMC_TEXT"));
        }
        
        Member member = emc.getMember(longSourceOID);
      
        // The ensemble id is set only for a known member. Completion is still pushed without it.
        if (member != null) {
          Ensemble ensemble = member.getEnsemble();
          String ensembleId = ensemble.getId();
          jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
        }
        
      } catch(LocalEnsembleException e) {
        // The notification job is deleted before the error is raised, so no job is left behind.
        if(jobContext != null) {
          JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
        }
        BaseUtils.errorOccured(
            CLASSNAME + "." + "enterMaintenanceMode()", 
            Level.SEVERE, e);
      }
      
      // push plan type completion
      PlanExecutionResult per = 
          BasePlanUtils.buildPlanExecutionResult(jobContext, null);
      
      BaseCompletion.processCompletion(jobContext.getJob(),
          per,
          IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
      
      JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);      
      
    } catch (Exception e) {
      
      // jobContext is null when entering maintenance mode itself failed, and then there is no job
      // to delete.
      if(jobContext != null) {
        JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
      }
      
      BaseUtils.errorOccured(
          CLASSNAME + "." + "enterMaintenanceMode()", 
          Level.SEVERE, new LocalEnsembleException(e));
    }
    
    if(LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASSNAME, "enterMaintenanceMode()");
    }
    
  }
  
  /**
   * Remove the member from maintenance mode.
   * @param sourceOID host Oid of source target
   * @param actContext context of request
   * @exception exception has occurred and member can not leave maintenance mode 
   */
  public void exitMaintenanceMode(long sourceOID,
        IActivationContext actContext) throws LocalEnsembleException {
    
    if(LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASSNAME, "exitMaintenanceMode()",
          new Object[] {"\n sourceOID:          " + sourceOID});
    }
    
    MaintenanceModeImpl.exitMaintenanceMode(sourceOID, actContext);
    if(LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASSNAME, "exitMaintenanceMode()");
    }
   
  }
  
  /**
   * Returns the computation result object.
   *
   * @param planId the unique identifier of the plan to be returned
   * @return the Plan Result object for the specified plan identifier
   */
  public PlanResult getPlanResult(String planId) throws LocalEnsembleException {
    if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "getPlanResult()",
            new Object[] {"\n planId:             " + planId});
    }
    
    PlanResult planResult = BasePlanResultImpl.getPlanResult(planId);
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "getPlanResult()");
    }
    
    return planResult;

  }

  /**
   * Execute a planId.
   * @param planId plan identifier used to execute
   * @throws LocalEnsembleException exception occurred executing plan
   */
  public int executePlan(String planId) throws LocalEnsembleException {
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "executePlan()",
            new Object[] {"\n planId:             " + planId});
    }
    
    int returnCode = BasePlanResultImpl.executePlan(planId);
    
    if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASSNAME, "executePlan()",
            "\n returnCode:         " + returnCode);
    }
    
    return returnCode;

  }
  
  /**
   * Cancels the computation result associated with the planId.
   *
   * @param planId the unique identifier of the plan to be cancelled
   */
  public int cancelPlan(String planId) throws LocalEnsembleException {
    
    if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.entering(CLASSNAME, "cancelPlan()",
            new Object[] {"\n planId:             " + planId});
    }
    
    int returnCode = BasePlanResultImpl.cancelPlan(planId);
    if(LOGGER.isLoggable(Level.FINER)) {
        // The text form of the return code appears next to the number only in FINER logging.
        String result = " returnCode:         " + returnCode + " (" +
          AdviseManagerUtils.convertToString(returnCode) + ")";
        LOGGER.exiting(CLASSNAME, "cancelPlan()", result);
    }
    
    return returnCode;
  }
}
