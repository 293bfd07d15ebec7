package com.ibm.ensemble.local.am.recovery;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers that build an AMRecoveryAction for a failed member. The class holds no state
 * between calls.
 */
public class AMRecoveryActionUtils{

    private final static String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 

    private static final Logger LOGGER =
      Logger.getLogger("com.ibm.ensemble.local.am");

    /// Full class name of the handler used for logging and tracing.
    private static final String CLASS =  
        AMRecoveryActionUtils.class.getName();    

    /**
     * This method constructs the Recovery Action Object which tells the RA 
     * what actions need to be taken for the given recovery scenario of the member.
     * Based upon the availability policy and automation policy of a virtual system 
     * collection to which the virtual server belongs, the appropriate recovery 
     * actions, if any, are recorded inside the Recovery Action Object.
     * @param memberOID  Member id of failed LPAR  
     * @return AMRecoveryAction  Recovery Action Object identifies actions needed 
     * to project availability on to the virtual servers of given member. 
     * @throws LocalEnsembleException 
     */
    public static AMRecoveryAction obtainRecoveryAction(String memberOID) throws LocalEnsembleException  {

    if(LOGGER.isLoggable(Level.FINER)){
      LOGGER.entering(CLASS, "obtainRecoveryAction()"   , new Object[]{
          "\n memberId:           " + memberOID        
      }
      );
    }

        AMRecoveryAction ara = new AMRecoveryAction();
        boolean processRequest     = true;
        Member member             = null;
        List<String> memberVsList = null;

        String stringMemberId     = null;
        // memberOID must be a decimal long string. Otherwise Long.valueOf throws
        // NumberFormatException before any service is consulted.
        Long   longValue = Long.valueOf(memberOID);
        EnsembleDataLayer edl    = 
            AMOSGiServices.getEnsembleDataLayer();
        EnsembleMemberController emc =
          AMOSGiServices.getEnsembleMemberController();
        EnsembleVirtualSystemController evsc = 
          AMOSGiServices.getEnsembleVirtualSystemController();

        // The virtual system controller is checked separately further down, because it is needed
        // only when the member has virtual servers.
        if (edl == null || emc == null){
              BaseUtils.errorOccured(LOGGER,
                  CLASS + "." + "obtainRecoveryAction()", Level.SEVERE, 
                  new LocalEnsembleException
                  (" Ensemble data layer or Ensemble member controller service is unavailable. ")
                  );
        }
        try
        {          
          member = emc.getMember(longValue);
          
          if(member == null){
              LocalEnsembleException leex = new LocalEnsembleException(" Member could not be found. ",
                                                                       "BASE_MEMBER_COULD_NOT_BE_FND_TEXT");
              BaseUtils.errorOccured(CLASS + "." + "obtainRecoveryAction()", Level.SEVERE, leex);
          }
          // The id is set from the parsed value, not the raw argument, so it matches how job
          // member ids are compared below.
          stringMemberId = longValue.toString();
        } catch(LocalEnsembleException e) {
           BaseUtils.errorOccured(LOGGER,
               CLASS + "." + "obtainRecoveryAction()", Level.SEVERE, e);     
        }

        ara.setEnsembleId(member.getEnsembleId());  
        ara.setMemberId(stringMemberId);           
        memberVsList = member.getVirtualServerIds();
        // A null or empty list means nothing to recover. The returned action then carries only the
        // ensemble and member ids.
        if(memberVsList != null && !memberVsList.isEmpty()){
              processRequest = true;
        }
        else{

          if(LOGGER.isLoggable(Level.SEVERE)){
            LOGGER.log(Level.SEVERE, 
                CLASS + "." + "obtainRecoveryAction()" +  "\n" +
                " No virtual servers for this member. ");
          }
          processRequest = false;
        }
        
        if(processRequest){
          if (evsc == null){
              if(LOGGER.isLoggable(Level.SEVERE)){
                LOGGER.log(Level.SEVERE, 
                    CLASS + "." + "obtainRecoveryAction()" +  "\n" +
                    " Ensemble virtual system controller service is unavilable. ");
              }
              processRequest = false;
          }
        }
    
        // If a recovery action is already in progress for a member,
        // the current job will be prohibited.
        List<String> potentialJobIDList = new Vector<String>();
        potentialJobIDList.add(IJob.ACTIONIdProperty.EVACUATE.toString());
        potentialJobIDList.add(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString());
        
        // This check runs even when an earlier step already cleared processRequest. It reads
        // member.getEnsembleId(), so it relies on member having been set above. Only active jobs
        // of the two evacuation actions listed above are returned for this ensemble.
        List<IJob> jobList = JobServiceImpl.getInstance().getActiveJobs(
                member.getEnsembleId(),
                potentialJobIDList);
        if( jobList != null )
        {
            for( IJob job : jobList )
            {
              String memberId = (String)job.getProperty(IJob.Property.MEMBER_ID);
              String state = (String)job.getProperty(IJob.Property.JOB_STATE_ID);
              String actionId = (String)job.getProperty(IJob.Property.ACTION_ID);
              
              // A job missing the member id, the state or the action id cannot be matched, so it
              // is skipped. Its context is traced only at FINEST.
              if( memberId != null && state != null && actionId != null ) {
                if(LOGGER.isLoggable(Level.FINEST)) {
                  IJobContext jobContext = JobServiceImpl.getInstance().createJobContext(
                                               job.getId());
                  BaseUtils.traceJobContext(jobContext, 
                                            CLASS + "." + "buildPlanExecutionResult()");
                }
              }else {
                continue;
              }
              
              // stringMemberId is the normalised form of memberOID, so "0042" is compared as "42".
              // A job of either evacuation action on this member that is not COMPLETE blocks the
              // request, whatever its other state.
              if(    memberId.equals(stringMemberId) 
                  && !state.equals(IJob.JobStateProperty.COMPLETE.toString())
              ) {
                if(LOGGER.isLoggable(Level.SEVERE)){
                  LOGGER.log(Level.SEVERE, 
                      CLASS + "." + "obtainRecoveryAction()" +  "\n" +
                      " Recovery NOT initiated because another LRTM job identifies an active recovery action for this member. " + "\n" +
                      " memberId:           " + stringMemberId + "\n" +
                      " state:              " + state + "\n" +
                      " actionId:           " + actionId);
                }
                // The loop goes on after a match. Further matches only log again and leave
                // processRequest false.
                processRequest = false;
              }
            }
        }  
      
        // When any check failed, ara is returned without automate or advise entries.
        if(processRequest){
          obtainRecoveryActionProcessVSC(edl, emc, evsc, ara, memberVsList);
        }

        if(LOGGER.isLoggable(Level.FINER)){
          LOGGER.exiting(CLASS, "obtainRecoveryAction()",
              "\n AMRecoveryAction:   " + ara.toString());
        }

        return ara;
    }
    
    /**
     * This method processes each of the virtual servers of given failed LPAR and determines what actions
     * need to be performed based upon the computed availabilty policy and automation policy of associated 
     * virtual system collection. 
     * @param edl                        Ensemble Data Layer
     * @param emc                        Ensemble Member Controller
     * @param evsc                       Virtual System Controller
     * @param aro                        AMRecoveryAction
     * @param memberVsList               Virtual server ids of the member
     * @throws LocalEnsembleException
     */
    public static void obtainRecoveryActionProcessVSC(EnsembleDataLayer edl,
                                                      EnsembleMemberController emc,
                                                      EnsembleVirtualSystemController evsc,
                                                      AMRecoveryAction aro,
                                                      List<String> memberVsList) throws LocalEnsembleException
    {
      // memberVsList must not be null. It is printed here and iterated below.
      if(LOGGER.isLoggable(Level.FINER)){
        LOGGER.entering(CLASS, "obtainRecoveryActionProcessVSC()",
            new Object[]{
                "\n memberVsList:       " + memberVsList.toString()
            }
        );
      }
      
          // The data layer hands back a single-pass iterator. Its ids are copied into a set so
          // that findVSC can get a fresh iterator for every virtual server. Duplicate collection
          // ids collapse here.
          Iterator<Long> vscList = edl.listVirtualSystemCollections();
          Collection<Long> vscCollection = new HashSet<Long>();
          
          VirtualServer vs;
          Long longVsId;
          VirtualSystemCollection vsc;
          
          // With no collection list, no server is examined and the recovery action stays empty
          // apart from its ids.
          if(vscList == null){
            if(LOGGER.isLoggable(Level.SEVERE)){
              LOGGER.log(Level.SEVERE, 
                  CLASS + "." + "obtainRecoveryActionProcessVSC()"  + "\n" +
                  " No virtual system collection exists. ");
            } 
          }else{	  
            while(vscList.hasNext()) {
                Long vscId = vscList.next();
                vscCollection.add(vscId);
            }
            
            for (Iterator<String> it2 = memberVsList.iterator(); it2.hasNext();) {
              String stringVsId = it2.next();
              if(stringVsId != null)
              {
                // Each id must be a decimal long. A malformed id throws NumberFormatException and
                // stops processing of the remaining servers.
                longVsId = Long.valueOf(stringVsId);
                vs = evsc.getVirtualServer(longVsId);
                // Only encapsulated servers are matched to a collection. Missing or
                // non-encapsulated servers are just logged as warnings.
                if( (vs!=null) && vs.getIsEncapsulated()){
                  vsc = BaseUtils.findVSC(edl , emc, evsc, vscCollection.iterator(), stringVsId);
                  
                  if (vsc != null)
                  {
                    obtainRecoveryActionFoundVSC(aro, vsc, stringVsId);
                  }else{
                    if(LOGGER.isLoggable(Level.SEVERE)){
                      LOGGER.log(Level.SEVERE, 
                          CLASS + "." + "obtainRecoveryActionProcessVSC()"  + "\n" +
                          " Virtual server was not found associated to any virtual system collection." + "\n" +
                          " virtualServerID:    " + stringVsId);
                    }
                  }
                }else{
                              String text =" ";
			      if(vs==null){
                                text = " No virtual server found. ";
                              }else{
 			        text = " Virutal Server found. " +"\n"+vs.toString();
 		              }

                              if(LOGGER.isLoggable(Level.WARNING)){
                                LOGGER.log(Level.WARNING, 
                                    CLASS + "." + "obtainRecoveryActionProcessVSC()"  + "\n" + text + "\n"+ 
                                    " virtualServerID:    " + stringVsId);
                              }
 		        }
              }else{
                if(LOGGER.isLoggable(Level.WARNING)){
                  LOGGER.log(Level.WARNING, 
                             CLASS + "." + "obtainRecoveryActionProcessVSC()"  + "\n" +
                             " Virtual server does not exist in the member vs list. " + "\n" +
                             " virtualServerID:    " + " NULL ");
	        }
              }
            }
          }
      
          if(LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASS, "obtainRecoveryActionProcessVSC()");
          } 
    }
    
    /**
     * This method identifies the appropriate recovery action for given virtual server based its parent virtual system collection's 
     * availability and automation policy.     
     * If availability management is on and the automation policy is automate,
     * the virtual server is recorded as an automate virtual server in state STARTED.
     * If availability management is on with any other automation policy,
     * the virtual server is recorded as an advise virtual server in state WAITING_CUSTOMER.
     * Otherwise no recovery action is recorded.
     * @param aro                    AMRecoveryAction
     * @param vsc                    Virutal System Collection object
     * @param vsId                   Virtual Server Identifier
     * @throws LocalEnsembleException
     */
    private static void obtainRecoveryActionFoundVSC(AMRecoveryAction aro, 
                                                     VirtualSystemCollection vsc, 
                                                     String vsId) throws LocalEnsembleException
    {
      if(LOGGER.isLoggable(Level.FINER)){
        LOGGER.entering(CLASS, "obtainRecoveryActionFoundVSC()",
            new Object[]{
                "\n virtualServerID:    " + vsId
            }
        );
      }
      
            // A null availability policy, or any value other than on (compared ignoring case),
            // records nothing for this server.
            String amPolicy = vsc.getAvailabilityPolicy();            
            String autoPolicy = null;
            // The collection id is recorded with the server so that each entry names the
            // collection whose policy chose the action.
            String vscId = vsc.getId().toString();
            if(LOGGER.isLoggable(Level.INFO)){
              LOGGER.log(Level.INFO, CLASS + "." + "obtainRecoveryActionFoundVSC()" +
                  "\n vsc:                " + vsc.toString());
            }
            if(!(amPolicy==null))
            {
                if(amPolicy.equalsIgnoreCase(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON))
                {
                    // When availability management is on, the automation policy is dereferenced
                    // directly, so it must be non-null for such collections.
                    autoPolicy = vsc.getAutomationPolicy(); 
                    // The automation policy is compared ignoring case. Any value other than
                    // automate, including unknown ones, leads to an advise entry.
                    if(autoPolicy.equalsIgnoreCase(VirtualSystemCollection.AUTOMATE))
                    {                       
                      aro.addAutomateVirtualServer(vsId,
                          "STARTED",
                          vscId);
                    }
                    else
                    {
                      aro.addAdviseVirtualServer(vsId, 
                          "WAITING_CUSTOMER",
                          vscId);
                    }
                    
                }
            }
            
            if(LOGGER.isLoggable(Level.FINER)){
              String result = 
              "\n amPolicy:           " + amPolicy + "\n" +
              " autoPolicy:         " + autoPolicy + "\n";
              LOGGER.exiting(CLASS, "obtainRecoveryActionFoundVSC()", result);
            }
    }
}
