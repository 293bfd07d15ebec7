package com.ibm.ensemble.local.base.common;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.ensemble.local.data.recommendation.RecommendationUtils;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.members.LocalEnsembleMemberActivator;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseUtils {

    private static final String COPYRIGHT = "\n\n" + 
        "Licensed Materials - Property of Example Corp\n" + 
        "Program License Number: L-LHIH-7RRKU8\n" + 
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    private static final String CLASS = BaseUtils.class.getName();

    private static boolean suppressError = false;
    private static ErrorRecorder errorRecorder = null;
    
	/**
	 * Called when an exception is about to be thrown.  The calling method name and log level
	 * define the log entry that will be used.  The exception is written out to the given
	 * logger and to the error recorder, if one is set.
	 * <p>
	 * This method does not return, it always throws the exception.
	 * 
	 * @param logger - The logger to write the exception to.
	 * @param classMethod - The calling class and method name.
	 * @param level - The log level.
	 * @param exception - The exception to be logged and thrown.
	 * @throws LocalEnsembleException
	 */
    public static void errorOccured (
    	Logger logger,
    	String classMethod, 
    	Level level,
    	LocalEnsembleException exception) throws LocalEnsembleException {
        
        //  Log the exception to the native logger.
        
        if (logger.isLoggable(level)) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the logs.  They just want the return code from the method.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged as error messages.  The
   			 * calling method will be logged.
   			 */
        	String excString = exception.toString();
 
        	// The match is on any part of toString(), which includes the class name and the
        	// message, so a message that merely contains TestingLRTM is also treated as a test
        	// exception. Either condition reduces the entry to a one-line INFO record on this
        	// class's LOGGER rather than the given logger. That record is written only when level
        	// is loggable on the given logger.
        	if (excString.indexOf("TestingLRTM") != -1 ||
            	suppressError) {
            	
        		LOGGER.log(Level.INFO, "RETURN-ByException " + classMethod);
        		
        	} else {
        		
        		logger.log(level, "RETURN-ByException " + classMethod
            		+ "\n" + exception.getMessage()
            		+ "\n exception:          " + exception);
        	}
        }
    	
    	if (errorRecorder != null) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the errorRecorder.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged in the errorRecorder.
   			 */
        	String excString = exception.toString();
 
        	// The same two conditions keep the exception out of the recorder; the exception is
        	// still thrown afterwards.
        	if (excString.indexOf("TestingLRTM") == -1 &&
            	!suppressError) {
        		errorRecorder.errorOccured (classMethod, exception);
        	}
        }
        
        // This always throws, and callers depend on it: a null check followed by errorOccured lets
        // the next line dereference the value without an else branch.
        throw(exception);
    }

	/**
	 * Called when an exception is about to be thrown.  The calling method name and log level
	 * define the log entry that will be used.  The exception is written out to native
	 * logging and to the error recorder, if one is set.
	 * <p>
	 * This method does not return, it always throws the exception.
	 * 
	 * @param classMethod - The calling class and method name.
	 * @param level - The log level.
	 * @param exception - The exception to be logged and thrown.
	 * @throws LocalEnsembleException
	 */
    public static void errorOccured (
    	String classMethod, 
    	Level level,
    	LocalEnsembleException exception) throws LocalEnsembleException {
        
        //  Log the exception to the native logger.
        
        if (LOGGER.isLoggable(level)) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the logs.  They just want the return code from the method.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged as error messages.  The
   			 * calling method will be logged.
   			 */
        	String excString = exception.toString();
 
        	// Same filtering as the first overload, except that both branches write to this
        	// class's LOGGER.
        	if (excString.indexOf("TestingLRTM") != -1 ||
            	suppressError) {
            	
        		LOGGER.log(Level.INFO, "RETURN-ByException " + classMethod);
        		
        	} else {
        		
        		LOGGER.log(level, "RETURN-ByException " + classMethod
            		+ "\n" + exception.getMessage()
            		+ "\n exception:          " + exception);
        	}
        }
    	
    	if (errorRecorder != null) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the errorRecorder.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged in the errorRecorder.
   			 */
        	String excString = exception.toString();
 
        	if (excString.indexOf("TestingLRTM") == -1 &&
            	!suppressError) {
        		errorRecorder.errorOccured (classMethod, exception);
        	}
        }
        
        throw(exception);
    }
    
    /**
     * Same as the overload above, but first writes the exception text to the job held by
     * jobContext, when there is one. Any failure while writing it is logged at SEVERE and
     * swallowed, so the original exception is still logged and thrown.
     */
    public static void errorOccured (
    	String classMethod, 
    	Level level,
    	LocalEnsembleException exception, 
    	IJobContext jobContext) throws LocalEnsembleException {
        
        //  Log the error to the job associated with the member, if it exists.
        
        try {
        	
        	if (jobContext != null) {
	            IJob job = jobContext.getJob();
	            
	        	if (job != null) {
	             	String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + " " + exception.toString();	                    	
	               job.logMessage(message, 200);
	
	            } else if (LOGGER.isLoggable(Level.INFO)) {
	               LOGGER.log(Level.INFO,  
	            	   CLASS + "." + "errorOccured()" + "\n" 
	            	   + " No job exists. ");
	            }
	        	
        	} else {
        		
        		if (LOGGER.isLoggable(Level.INFO)) {
	               LOGGER.log(Level.INFO,  
	            	   CLASS + "." + "errorOccured()" + "\n" 
	            	   + " No context provided. ");
            	}
        	}
        	
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE,
                		   CLASS + "." + "errorOccured()" + "\n" 
                		   + " exception:          " + e);
            }
        }
        
        //  Log the exception to the native logger.
        
        if (LOGGER.isLoggable(level)) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the logs.  They just want the return code from the method.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged as error messages.  The
   			 * calling method will be logged.
   			 */
        	
        	String excString = exception.toString();
 
        	if (excString.indexOf("TestingLRTM") != -1 ||
            	suppressError) {
            	
        		LOGGER.log(Level.INFO, "RETURN-ByException " + classMethod);
        		
        	} else {
        		
        		LOGGER.log(level, "RETURN-ByException " + classMethod
            		+ "\n" + exception.getMessage()
            		+ "\n exception:          " + exception);
        	}
        }
        
        if (errorRecorder != null) {
        	
   			/**
   			 * The test cases use the mocked EMC to throw exceptions.  We need to know
   			 * which exceptions are NOT expected.  The test writers do NOT want the exception
   			 * to show up in the errorRecorder.
   			 * 
   			 * All TestingLRTM exceptions are not to be logged in the errorRecorder.
   			 */
        	String excString = exception.toString();
 
        	if (excString.indexOf("TestingLRTM") == -1 &&
            	!suppressError) {
        		errorRecorder.errorOccured (classMethod, exception);
        	}
        }
        
        throw(exception);
    }
    
    public static String stringify (
    	Collection<?> collection) {

    	StringBuffer sb = new StringBuffer();
    	// The result starts with a space and has one after each element, e.g. [a, b] gives " a b "
    	// and an empty collection gives " ". A null element throws a NullPointerException.
    	sb.append ( " ");
    	
    	Iterator<?> iter = collection.iterator();
    	while (iter.hasNext()) {
    		Object object = iter.next();
    		sb.append (object.toString());
    		sb.append(" ");
    	}
    	
    	if (LOGGER.isLoggable(Level.FINEST)) {
    		LOGGER.log(Level.FINEST, "stringify()" 
    			+ " string:             " + sb.toString());
    	}
    	
    	return sb.toString();    	
    }
    
    public static void traceJobContext (
    	IJobContext jobContext,
    	String classMethod) {
    	
	   	try {
	   		
	   		// Only JobContextImpl contexts can be traced. A different type or a missing job ID is
	   		// caught below and logged at SEVERE, so tracing never throws to the caller.
	   		JobContextImpl jobContextImpl = (JobContextImpl) jobContext;

	        //  Display the job as a sanity check.
	        
	        Long jobId = jobContextImpl.getJobId();

	        // The lookup runs even when FINEST is off, which is why most callers call this only
	        // when FINEST is enabled.
	        IJob job = JobServiceImpl.getInstance().getJob(jobId.longValue(), false);
	        
	        if (job != null &&
	        	LOGGER.isLoggable(Level.FINEST)) {        	
	        	LOGGER.log(Level.FINEST, classMethod + "\n"
		        	+ " job:                " + job.toString());
	            
	        } else if (job == null && 
	        		   LOGGER.isLoggable(Level.FINEST)){
	        	
	        	LOGGER.log(Level.FINEST, classMethod + "\n"
			        	+ " job:                " + " NULL ");
	        }
	        	
	    } catch (Exception e) {
	        if (LOGGER.isLoggable(Level.SEVERE)) {
	            LOGGER.log(Level.SEVERE,
	            		   classMethod + "\n"
	                       + " job:                " + "\n"
	                       + " exception:          " + e, e);
	        }
	    }
    }
    
    /**
     * Retrieves the System Pool ID for the Virtual Server ID
     * <p>
     * 
     * @param vsId the virtual server ID
     * @return the system pool ID
     */
    
	public static String getEnsembleIdUsingVS (
    	String vsId) throws LocalEnsembleException {
		
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "getEnsembleIdUsingVS()",
                            new Object[] {
            	            	"\n virtualServerID:    " + vsId});
        }
        
        String ensembleId = null;
        
        // A null or non-numeric vsId fails here with an unchecked NumberFormatException before any
        // service is contacted.
        Long longVsId = Long.valueOf(vsId);
        
        EnsembleVirtualSystemController evsc = AMOSGiServices.getEnsembleVirtualSystemController();
        
        if (evsc == null) {
        	errorOccured (CLASS + "." + "getEnsembleIdUsingVS()", 
        		Level.SEVERE,
        		new LocalEnsembleException (" Ensemble virtual system controller service is unavilable." +
        			"  virtualServerID:    " + vsId + " evsc:               " + evsc));
        }
        
        // evsc is non-null here because errorOccured above always throws.
        VirtualServer vs = evsc.getVirtualServer(longVsId);
        
        if (vs == null) {
        	errorOccured (CLASS + "." + "getEnsembleIdUsingVS()", 
        		Level.SEVERE,
        		new LocalEnsembleException (" No virtual server found. ", "BASE_NO_VS_TEXT"));
        }
        
        // vs is non-null here for the same reason.
        ensembleId = vs.getEnsembleId();     
              
        if (LOGGER.isLoggable(Level.FINER)) {
        	String result = "\n virtualServerID:    " + vsId + "\n"
            	          + " systemPoolId:       " + ensembleId;
            LOGGER.exiting( CLASS,
            				"getEnsembleIdUsingVS()",
            				result);
        }

        return ensembleId;
    }
	
    /**
     * Finds the virtual system collection containing the virtual server.
     * Null is returned if the search fails.
     * 
     * @param edl
     * @param vscList - List of VSC IDs at the Ensemble level.
     * @param stringVsId - ID of the virtual server to look for.
     * @return - VirtualSystemCollection containing the virtual server.
     * @throws LocalEnsembleException
     */
    
	public static VirtualSystemCollection findVSC (
        EnsembleDataLayer edl,
        EnsembleMemberController emc,
        EnsembleVirtualSystemController evsc,
        Iterator<Long> vscList,
        String stringVsId) throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, 
            				"findVSC", 
                            new Object[] { "\n virtualServerID:    " + stringVsId });
        }

        VirtualSystemCollection vsc = null;
        
        // A null vscList falls back to every VSC in the data layer. A supplied iterator is
        // consumed by the search and left partly advanced when a match is found.
        if (vscList == null) {
        	vscList = edl.listVirtualSystemCollections();
        }
        
        if (stringVsId != null && 
        	vscList != null) {
        	
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST,
                		   CLASS + "." +  "findVSC" + "\n" + 
                		   " virtualServerID:    " + stringVsId);
            }

            Long longVSId = Long.valueOf(stringVsId);
            
            long vsId = longVSId;
            
            // The first VSC that contains the server wins; VSC IDs that resolve to null are
            // skipped.
            while (vscList.hasNext()) {
            	
            	Long vscId = vscList.next();
            	
                VirtualSystemCollection vscToCheck = evsc.getVirtualSystemCollection(vscId);
                
                if (vscToCheck != null &&
                	LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST,
                			   CLASS + "." +  "findVSC" + "\n" +
                			   " Virtual System Collection to check. " + "\n" +
                			   " vsc:                " + vscToCheck.toString());
                }

                // The inner break only leaves the server loop, so this flag carries the match out
                // to stop the outer loop.
                boolean shouldWeBreak = false;
                
                if (vscToCheck != null) {

                    Iterator<VirtualServer> vsIter = vscToCheck.getVirtualServers();
                    
                    while (vsIter.hasNext()) {
                    	
                        VirtualServer virtServer = vsIter.next();
                        long virtServerId = virtServer.getId();
                        
                        if (vsId == virtServerId) {
                        	vsc = vscToCheck;
                        	shouldWeBreak = true;
                            break;
                        }  
                    }
                    
                } else if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST,
                			   CLASS + "." +  "findVSC" + "\n" +
                			   " Virtual System Collection was null. ");
                }

                if (shouldWeBreak) {
                	break;
                }
            }
            
        } else if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE,
            		       CLASS + "." +  "findVSC" + "\n" +
            		       " Virtual server not provided. " + 
            		       " virtualServerID:    " + " NULL ");
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
        	if (vsc == null) {
        		LOGGER.exiting( CLASS, 
        						"findVSC", 
            					"\n vsc:                 NULL ");        		
        	} else {
            LOGGER.exiting( CLASS, 
            				"findVSC", 
            				"\n vsc:                " + vsc.toString());
        	}
        }

        // Null when stringVsId is null, no list is available, or no VSC holds the server.
        return vsc;
    }

    /**
     * Return whether the member is in service. If something cannot be determined, false is returned.
     * 
     * @param memberId - ID of the member to check.
     * @return - boolean true|false
     */
    
	public static boolean isMemberInService (
        Long memberId ) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "isMemberInService()",
                            new Object[] {
            	            	"\n memberId:           " + memberId });
        }

        /**
         * This is the current architecture for determining if the member is in service.
         * It is useful for an everyday check.
         */
        boolean inService = false;
        
        Integer memberState = null;
        
		EnsembleDataLayer edl = LocalEnsembleMemberActivator.getEnsembleDataLayerService();
		Member member = (edl == null) ? null : edl.getMember(memberId);
	
		if (member == null) {
			
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CLASS, "isMemberInService()\n No member found. ");
		    	}
		    
		} else {
		    	
			memberState = member.getState();
			
			// Only state value 2 counts as in service; every other value, and a missing member,
			// returns false.
			if (memberState != null && memberState.intValue() == 2) {
				inService = true;
			}
		}		   
              
        if (LOGGER.isLoggable(Level.FINER)) {
        	String result = "\n state:              " + memberState + "\n"
        				  + " result:             " + inService;
            LOGGER.exiting( CLASS, 
            				"isMemberActive()", result);
        }

        return inService;
    }

	/**
	 * Sets the member state of the host.  And also request that the
	 * state and status of the ME and AMO be set as well.
	 * <p>
	 * @param job
	 * @param newState
	 */
    
	public static void setHostMemberState (
        IJob job,
        int newState ) throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "setHostMemberState()",
                            new Object[] { "\n state:              " + newState });
        }

        // The property must be a numeric String. Anything else fails in Long.valueOf with an
        // unchecked NumberFormatException rather than a LocalEnsembleException.
        String memberId = (String) job.getProperty(IJob.Property.MEMBER_ID);
        
        if (memberId == null) {
        	errorOccured (CLASS + "." + "setHostMemberState()", Level.SEVERE,
        		new LocalEnsembleException (" No member found. " + 
           		" memberOID:           NULL ", "BASE_NO_MEMBER_TEXT"));
        }
    	
        EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
        
        if (emc == null) {
        	errorOccured (CLASS + "." + "setHostMemberState()", Level.SEVERE,
        		new LocalEnsembleException (" Ensemble member controller service is unavailable. ", 
        		"BASE_NO_EMC_TEXT"));
        }
        
        Long longValue = Long.valueOf(memberId);
        Member member = emc.getMember(longValue);
        
        if (member == null) {
        	errorOccured (CLASS + "." + "setHostMemberState()", Level.SEVERE,
        		new LocalEnsembleException (" Member could not be found. ",
        		"BASE_MEMBER_COULD_NOT_BE_FND_TEXT"));
        }
        
        longValue = Long.valueOf(memberId);
    	// The member ID is also used as the system ID that finds the managed element.
    	long longSystemId = longValue;

    	// Get the ME for this icmMember.
    	
    	IManageableElement meHost = DirectorUtils.getME( longSystemId );
    	
    	if ( meHost == null ) {
        	errorOccured (CLASS + "." + "setHostMemberState()", Level.SEVERE,
        		new LocalEnsembleException (" No managed element found. ",
        		"BASE_NO_ME_FOUND_TEXT"));
    	}
    
        ResourceInstance ri = DirectorUtils.getResourceInstance(meHost);

        Integer intState = newState;
        
		// The member state is saved before the managed element is updated, so a failure in
		// setOperatingStateStatus leaves the new member state already stored.
		member.setState(intState);
        member.save();
    	
        //  For the Ensemble member go ahead and create the events and change 
        //  the state and status of the member only.  There is no need to update
        //  the entire ME.
        
        DirectorUtils.setOperatingStateStatus(ri, newState);
        
        // Read the resource instance again; a failure here is only logged.
        
        try {
        	// The returned instance is not used.
        	DirectorUtils.getResourceInstance(meHost);
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO,
                		   CLASS + "." + "setOperatingStateStatus()" + "\n" +                           		   
                		   " exception:          " + e);            		   
            }
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"setHostMemberState()" + 
            				"\n member:             " + member.toString());
        }
    }

    /**
     * Verifies that the job has the proper input properties.
     * 
     * @param job The job to verify.
     * @param checkType The type of check to perform.
     * @throws LocalEnsembleException
     */
    
	public static void verifyJob (
        IJob job,
        String checkType ) throws LocalEnsembleException {
		
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "verifyJob()",
                            new Object[] { "\n job:                " + job.toString() +
                             			   "\n" +
                            			   " type:               " + checkType } );
        }
        
        // A job context is created only for tracing, and only when FINEST is enabled.
        if (LOGGER.isLoggable(Level.FINEST)) {
        	
           	JobServiceImpl jsi = null;
        	jsi = (JobServiceImpl) JobServiceImpl.getInstance();

            IJobContext jobContext = jsi.createJobContext(job.getId());
        	
            traceJobContext (
            	jobContext,
            	CLASS + "." +  "verifyJob()");
         }

         // Every check type needs an ensemble ID; a checkType other than ADVISE_REQUEST checks
         // nothing else.
         String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);

         if (ensembleId == null) {
         	errorOccured (CLASS + "." + "verifyJob()", Level.SEVERE,
         		new LocalEnsembleException (" No System Pool found. " +
         		" job:                " + job.toString() ));
         }

        if (checkType.equals("ADVISE_REQUEST")) {
        	
            PlanResult pr = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);

            if (pr == null) {
            	errorOccured (LOGGER, CLASS + "." + "verifyJob()", Level.SEVERE,
            		new LocalEnsembleException (" No plan computation result found. " + 
            		" job:                " + job.toString() ));
            }

            String functionId = (String) job.getProperty(IJob.Property.FUNCTION_ID);

            if (functionId == null) {
            	errorOccured (LOGGER, CLASS + "." + "verifyJob()", Level.SEVERE,
            		new LocalEnsembleException (" No function ID. " + 
            		" job:                " + job.toString()));
            }
            
            String jobState = (String) job.getProperty(IJob.Property.JOB_STATE_ID);

            if (jobState == null) {
            	errorOccured (LOGGER, CLASS + "." + "verifyJob()", Level.SEVERE,
            		new LocalEnsembleException (" No job state. " + 
            		" job:                " + job.toString()));
            }
            
            // Function ADVISE_REQUEST requires a member ID; any other function accepts either a
            // member ID or a VS ID.
            if (functionId.equals("ADVISE_REQUEST")) {
            	
                String memberId = (String) job.getProperty(IJob.Property.MEMBER_ID);
                
                if (memberId == null) {
                	errorOccured (CLASS + "." + "verifyJob()", Level.SEVERE,
                		new LocalEnsembleException (" Member could not be found. " + 
                		" job:                " + job.toString() ));
                }
                
            } else {
            
                String memberId = (String) job.getProperty(IJob.Property.MEMBER_ID);
                String vsId = (String) job.getProperty(IJob.Property.VS_ID);
                
                if (memberId == null &&
                	vsId == null) {
                	errorOccured (CLASS + "." + "verifyJob()", Level.SEVERE,
                		new LocalEnsembleException (" Member or VS ID could not be found. " + 
                		" job:                " + job.toString() ));
                }
            }
            
            // The recovery ID is required only for function ADVISE_REQUEST.
            if (functionId.equals("ADVISE_REQUEST")) {
            	
                Object obj = job.getProperty(IJob.Property.RECOVERY_ID);
                
                if (obj == null) {
                	errorOccured (LOGGER, CLASS + "." + "verifyJob()", Level.SEVERE,
                		new LocalEnsembleException (" No recovery ID. " + 
                		" job:                " + job.toString() ));
                }
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS,
            				"verifyJob()");
        }
    }
	    	
    /**
     * Obtain the compliance status of the ensemble, and, if necessary, 
     * create a compliance job.
     *
     */
	
	public static void checkCompliance (
    	String ensembleIdToCheck) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "checkCompliance()");
        }

    	EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
    	EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
    	
    	// The member controller must be available even though only the data layer is read here; if
    	// either is missing, nothing is checked.
    	if (edl != null &&
    		emc != null) {

        	Iterator<String> ensembleIds = edl.listEnsembles();
            
        	while (ensembleIds.hasNext()) {
            	
        		String ensembleId;
        		
    		   /**
                 * Get the ensemble POJO for the next ensemble ID.
                 */
                
                Ensemble ensemble = edl.getEnsemble( ensembleIds.next() );
                
                if (ensemble == null) {
                	if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE,
                    		   CLASS + "." + "checkCompliance()" + "\n" + 
                    		   " No System Pool found. " );
                	}
                    continue;
                    
                } else if (LOGGER.isLoggable(Level.FINEST)) {
                	LOGGER.log(Level.FINEST,
                			   CLASS + "." + "checkCompliance()" + "\n" +
                			   " systemPoolId:       " + ensemble.getId() );                    
                }
                    
            	IJobContext jobContext = null;
            	ensembleId = ensemble.getId();
                
                // A null ensembleIdToCheck checks every ensemble; otherwise only the matching one
                // is checked and the loop stops right after it.
                if (ensembleIdToCheck == null ||  
                	ensembleIdToCheck.equals(ensembleId)) {
  
                	/**
                     * Create a compliance job.
                     */
                    try {

                        // Each check runs under a temporary ComplianceJob, which the finally block
                        // deletes whether the check succeeds or fails.
                        jobContext = JobServiceImpl.getInstance().createJob(null, 
	                		                                        "ComplianceJob", 
	                		                                        "CREATE_JOB");
	                    
	                    IJob job = jobContext.getJob();
	                    job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
	                    
                        checkCompliance (
                        	ensembleId, 
                        	"AMInitializationProcessing",
                        	jobContext);
                            
                    } catch (Exception e) {
                        // Failures are logged only at FINEST and swallowed, so one failing
                        // ensemble does not stop the others and this method never throws.
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.log(Level.FINEST,
                            		   CLASS + "." + "checkCompliance()" + "\n" +
                                       " exception:          " + e, e);
                        }
                    } finally {
                        if (jobContext != null) {
                            JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), 
                            	                                   jobContext);
                        }
                    }
                    
                    if (ensembleIdToCheck != null &&  
                    	ensembleIdToCheck.equals(ensembleId)) {
                    	break;
                    }
                }
            }

    	} else if (LOGGER.isLoggable(Level.FINEST)) {
    		
    		if (edl == null) {
    			LOGGER.log(Level.FINEST,
    				CLASS + "." + "checkCompliance()" + "\n" +
    			    " Ensemble data layer service is unavailable. ");	
    		} else {
    			LOGGER.log(Level.FINEST,
        			CLASS + "." + "checkCompliance()" + "\n" +
    			    " Ensemble member controller service is unavailable. ");	
    		}
    	}

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"checkCompliance()");
        }
    }
    
    /**
     * Obtain the compliance status of the ensemble, and, 
     * if necessary, create a compliance job.
     *
     * @param ensembleId - Identifies the ensemble to be checked.
     * @param task - The task requesting the check.
     * @param jobContext - The context of the current job.
     */
    
	public static void checkCompliance (
        String ensembleId,
        String task,
        IJobContext jobContext) throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
            				"checkCompliance()",
            				new Object[] { "\n systemPoolId:       " + ensembleId + "\n" +
            							   " taskID:             " + "      " + task });
        }
        
        if (LOGGER.isLoggable(Level.FINEST)) {
        	traceJobContext (
        		jobContext, 
        		CLASS + "." +  "checkCompliance()");
        }
        
        // jobContext must not be null; its job is the one the notInCompliance event is raised
        // against.
        IJob job = jobContext.getJob();
    	PlanResult planResult = null;
        InvalidPlacementException currentIpe = null;
                        
        //  Get the current state of the system.
        
        try {
            BaseVSIServiceUtils.checkCompliance(ensembleId, task, jobContext);
            
        } catch (LocalEnsembleException e) {
          	errorOccured (CLASS + "." +  "checkCompliance()", Level.SEVERE, e);
        } catch (InvalidPlacementException e) {
            if (LOGGER.isLoggable(Level.FINEST)) {
        	    try {
        	        RecommendationUtils.dumpVSIRecommendation(e);
        	    } catch (Exception ee) {
        	        // ignore any errors in dumping
        	    }
            }
        	// A placement exception marks the ensemble as out of compliance. It is kept rather
        	// than thrown so the steps below still run. A LocalEnsembleException from the check
        	// instead ends the method through errorOccured before any earlier job is looked at.
        	currentIpe = e;
        }

        IJob jobCAE = null;
        
        // Any failure while looking for an earlier job is rethrown through errorOccured, so no
        // event is raised for this call.
        try {
        	
        	jobCAE = JobServiceImpl.getInstance().complianceAlreadyExist(ensembleId);
        	
        } catch (LocalEnsembleException e) {
        	
          	errorOccured (CLASS + "." +  "checkCompliance()", Level.SEVERE, e);
          	
        } catch (Exception e) {
        	
          	errorOccured (CLASS + "." +  "checkCompliance()", Level.SEVERE,
          		new LocalEnsembleException (" exception:          " + e.toString(), e));
        }	                    			
        
        /**
         * A previous compliance job exists: report it as in compliance and delete it.
         */
        if (jobCAE != null) {
       	
           	JobServiceImpl jsi = null;
        	jsi = (JobServiceImpl) JobServiceImpl.getInstance();

            IJobContext jobContextX = jsi.createJobContext(jobCAE.getId());
        	
            traceJobContext (
            	jobContextX, 
            	CLASS + "." + "checkCompliance()");
            
           // REQUEST_TOKEN is the property the problem-job branch below fills with the plan result
           // from its event.
           planResult = (PlanResult) jobCAE.getProperty(IJob.Property.REQUEST_TOKEN);
           
           if (planResult == null) {
               if (LOGGER.isLoggable(Level.SEVERE)) {
                   LOGGER.log(Level.SEVERE,
                              CLASS + "." + "checkCompliance()" + "\n" +
                  			  " No plan result object. ");
               }
               
           } else {        		
            
               InvalidPlacementException ipe = planResult.getInvalidPlacementException();            
   	
               if (ipe != null) {            	
            	   BaseEventUtils.createComplianceEvent(
                	   jobCAE, 
                	   ipe, 
                	   "inCompliance",
                	   "MSG_2032");

               } else {
           			if (LOGGER.isLoggable(Level.SEVERE)) {
           	            LOGGER.log(Level.SEVERE,
           	            		   CLASS + "." + "checkCompliance()" + "\n" + 
           	                       " No InvalidPlacementException object exists.");
           	        }
               }
           }
           
           // The earlier job is deleted even when its plan result or exception is missing. It is
           // deleted with the current jobContext, not jobContextX.
           JobServiceImpl.getInstance().deleteJob( 
        		   jobCAE, 
        		   jobContext);
        }
        
        /**
         * Compliance problem exists.  Send an event.
         * And create a compliance job.  This job
         * carries the plan result for later processing.
         */
        if (currentIpe != null) {
            // The new problem job is not deleted here; it carries the plan result for later
            // processing. Failures raising the event or creating the job are logged at SEVERE and
            // not thrown.
            try {        								
           	   planResult = BaseEventUtils.createComplianceEvent(
           	       job,
        	       currentIpe, 
        	       "notInCompliance",
        	       "MSG_2031");
                 
           	   /**
           	    * Create the compliance problem job.
           	    */
           	   
                String jobName = "ComplianceProblemJob";         
                String functionId = "createJob()";

                IJobContext jobContextCJ = JobServiceImpl.getInstance().createJob(
                    null, 
                    jobName, 
                    functionId);
            	    
                jobContextCJ.getJob().setProperty(
                	IJob.Property.ENSEMBLE_ID, 
                	ensembleId);
            	    
                jobContextCJ.getJob().setProperty(
                	IJob.Property.FUNCTION_ID, 
                	"COMPLIANCE_REQUEST");
            	   
                	jobContextCJ.getJob().setProperty(
                		IJob.Property.REQUEST_TOKEN, 
                		planResult);
            	   
                	jobContextCJ.getJob().setProperty(
                		IJob.Property.ACTION_ID, 
                		IJob.ACTIONIdProperty.CHECK_COMPLIANCE.toString());

            	    if (LOGGER.isLoggable(Level.FINEST)) {
                        traceJobContext (
                        	jobContextCJ,  
                	        CLASS + "." + "checkCompliance()");        	        
                    }
                    	
           	   } catch (Exception e) {
           		   if (LOGGER.isLoggable(Level.SEVERE)) {
           			   LOGGER.log(Level.SEVERE,
            				  CLASS + "." + "checkCompliance()" + "\n" +
                              " exception:          " + e, e);
            		}
            	}
        }
   
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"checkCompliance()");
        }
    }
    
    /**
     * Check whether the Base initialization has completed.
     * 
     * @param caller - Calling class.method name.
     * @param maxTries - The number of retries to wait for a completion.
     */
    
    public static void checkBaseInitializationDone (
    	String caller,
    	int maxTries) {
    	
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "checkBaseInitializationDone()",
                            new Object[] { "\n caller:             " + caller,
        								   "\n maxTries: " + maxTries});
        }
    	
    	boolean baseDone = BaseInitialization.isBaseInitializationComplete();
    	int numberOfTries = 1;
    	
    	while (!baseDone) {
			try {
				numberOfTries++;
				// Each pass sleeps 20 seconds before asking again. numberOfTries starts at 1 and
				// is bumped before the sleep, so with maxTries 3 the loop sleeps at tries 2, 3 and
				// 4, about 60 seconds in all. Any maxTries below 2 still allows one sleep.
				Thread.sleep(20000);
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
	            // An interrupt or any other failure during the sleep ends the wait at once, with
	            // completion still unknown.
	            baseDone = true;

	            if (LOGGER.isLoggable(Level.SEVERE)) {
	                LOGGER.log(Level.SEVERE,
	            		   CLASS + "." + "checkBaseInitializationDone()" + "\n" +
	                       " Could not determine if Base Initialiation completed. " + "\n" +
	                       " exception:          " + e, e);
	            }
			}
    		if (!baseDone) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO,
                    		   CLASS + "." + "checkBaseInitializationDone()" + "\n" +
                    		   " tryNumber:          " + numberOfTries);
                }

	            baseDone = BaseInitialization.isBaseInitializationComplete();
	            
	            if (numberOfTries > maxTries) {
		            // Giving up only ends the wait. The method returns normally either way, so
		            // callers cannot tell whether initialization completed.
		            baseDone = true;
		            
		            if (LOGGER.isLoggable(Level.WARNING)) {
		                LOGGER.log(Level.WARNING,
		            		   CLASS + "." + "checkBaseInitializationDone()" + "\n" +
		                       " Could not determine if Base Initialiation completed. "
		                       + numberOfTries);
		            }
	            }
    		}
    	}
    	
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"checkBaseInitializationDone()");
        }
    }
    
    /**
     * Returns a new context from service, with a new job associated with the 
     * context.  Also adds the member OID and system pool ID to the job.
     * 
     * @param sourceOID - The managed element oid.
     * @param actContext - The activation context.
     * @param jobName - Name of the job to establish.
     * @return - The JobContext from service.
     * @throws LocalEnsembleException
     */
    
	public static IJobContext establishJob (
        long sourceOID,
        IActivationContext actContext, 
        String jobName ) throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering( CLASS,
                             "establishJob()",
                             new Object[] { "\n OID:                " + sourceOID,
            			                    "\n name:               " + jobName });
        }

        String stringId = null;
        String ensembleId = null;
        
        try {
        	
            Long longValue = sourceOID;
            
        	EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
        	
            if (emc == null) {
            	throw new LocalEnsembleException (" Ensemble member controller service is unavailable. ", 
            		"BASE_NO_EMC_TEXT");
            }
            
            Member member = emc.getMember(longValue);
            
            if (member == null) {
            	throw new LocalEnsembleException (" Member could not be found. " + 
            		" OID:                " + longValue.longValue(),
            		"BASE_MEMBER_COULD_NOT_BE_FND_TEXT");
            }
            
            stringId = longValue.toString();
            
            // If the member has no ensemble, the NullPointerException from the next line is
            // wrapped by the catch below as "No member found".
            Ensemble ensemble = member.getEnsemble();
            ensembleId = ensemble.getId();

        } catch (LocalEnsembleException e) {
        	errorOccured (LOGGER, CLASS + "." + "establishJob()", Level.SEVERE, e);
        } catch (Exception e) {
        	errorOccured (LOGGER, CLASS + "." + "establishJob()", Level.SEVERE,
        		new LocalEnsembleException (" No member found. " + 
        		" exception:          " + e, "BASE_NO_MEMBER_TEXT"));
        }

        // Reached only after the member and its ensemble were found, since every failure above
        // goes through errorOccured and throws. No job is created on failure.
        IJobContext jobContext = 
        	JobServiceImpl.getInstance().createJob(
                actContext, 
                jobName, 
                "CREATE_JOB" );

        IJob job = jobContext.getJob();

        job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
        // The member ID is stored as the decimal string of the OID, e.g. 42 becomes "42".
        // setHostMemberState casts this property to String and parses it back with Long.valueOf.
        job.setProperty(IJob.Property.MEMBER_ID, stringId);
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS,
                            "establishJob()",
                            "\n jobContext:         " +
                            jobContext );
        }

        return jobContext;
    }

    /**
     * Return whether or not it is worth processing compliance for the ensemble.
     * 
     * @param ensembleId
     * @return boolean - true is worth checking, false is not.
     */
    
	public static boolean worthChecking (
        String ensembleId ) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "worthChecking()",
                            new Object[] { "\n systemPoolId:       " + ensembleId });
        }

        boolean check = true;
        
        EnsembleDataLayer edl = AMOSGiServices.getEnsembleDataLayer();
        
        if (edl == null) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO,
                		   CLASS + "." + "worthChecking()" + "\n" +
                		   " Ensemble data layer service is unavailable. ");
            }
            check = false;
        }
        
        Ensemble ensemble = null;
        
        if (check) {

            ensemble = edl.getEnsemble(ensembleId);
            
            if (ensemble == null) {
            	if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO,
                    		   CLASS + "." + "worthChecking()" + "\n" +
                    		   " No System Pool found. ");
            	}
                check = false;
        	}
        }
         
        /**
         * Now get the virtual system collections..
         * There must be VSCs to be worth managing.
         */
        
        if (check) {

            Collection<VirtualSystemCollection> vscCollection = ensemble.getVirtualSystemCollections(); 
            
            if (vscCollection == null ||
            	vscCollection.isEmpty()) {
            	
            	check = false;
            	
            	if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO,
                		   CLASS + "." + "worthChecking()" +
                		   " No virtual system collections exist. " + "\n" +
                		   " Not not worth processing. ");
            	}
            }
        }
        
        /**
         * Not worth checking if the ensemble has only 1 member.
         */
        
        if (check) {

            Iterator<Long> iter = ensemble.getMembers();
            
            if (iter == null) {
            	check = false;
            	if (LOGGER.isLoggable(Level.INFO)) {
            		LOGGER.log(Level.INFO,
            				   CLASS + "." + "worthChecking()" + "\n" +
            				   " No members returned from service., not worth processing. ");
            	}
            	
            } else {
            	
                int numberOfMembers = 0;           
                while (iter.hasNext()) {
                	Long memberId = iter.next();
                	numberOfMembers++;
                }
            
                // Only a count of exactly one turns the check off; an empty member iterator leaves
                // it true. The iterator is consumed just to count.
                if (numberOfMembers == 1) {
                	check = false;
                	if (LOGGER.isLoggable(Level.INFO)) {
                		LOGGER.log(Level.INFO,
                				   CLASS + "." + "worthChecking()" + "\n" +
                				   " Only 1 member, not worth processing. ");
                	}
                }
            }
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"worthChecking()", 
            				"\n value:              " + check);
        }

        return check;        
    }
    
    /**
     * Return whether or not it is worth processing compliance for the ensemble.
     * The VSCInfo object has the processing policies that tell us if the VSC
     * is being managed.  Operations policies can not be checked and violations
     * indicated if we don't also manage the vs VSC.  So we need to know if at
     * least 1 VSC in the ensemble is managed to process compliance of the ensemble.
     * 
     * @param ensembleInfo
     * @return boolean - true is worth checking, false is not.
     */ 
    
	public static boolean worthCheckingCompliance (
        EnsembleInfo ensembleInfo ) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,
                            "worthCheckingCompliance()",
                            new Object[] {});
        }

        boolean check = false;
        
        if (ensembleInfo != null) {
                    
            Set<String> vscIds = ensembleInfo.getVSCIds();
        
            if (vscIds != null) {
            	
                Iterator iterator = vscIds.iterator();
            
                // Set iteration order is not defined, so which matching VSC gets logged may vary
                // between runs.
                while (iterator.hasNext()) {
                	
                    String vscId = (String) iterator.next();
                    VSCInfo vscInfo = ensembleInfo.getVSC(vscId);
                                
                    if (vscInfo != null) {
                    	
                    	String amPolicy = 
                    		vscInfo.getAvailabilityPolicy();
                    	
                    	// The first VSC whose availability policy equals
                    	// AVAILABILITY_MANAGEMENT_ON, ignoring case, makes the ensemble worth
                    	// checking and ends the search. A null info, a null ID set, or no such VSC
                    	// returns false.
                    	if (amPolicy != null &&
                    		amPolicy.equalsIgnoreCase(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON)) {
                    	
	                        check = true;
	            
	                        if (LOGGER.isLoggable(Level.FINEST)) {
	                            LOGGER.log(Level.FINEST,
	                                       CLASS + "." + "checkCompliance()" + "\n" +
	                                       " Calling checkCompliance because VSC found that idenitifes AvailabilityPolicy=On. " + "\n" +
	                                       " vscID:              " + vscId);
	                    	}
	            
	                        break;
                            
                    	} else if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.log(Level.FINEST,
                            		CLASS + "." + "checkCompliance()" + "\n" +
                                    " Not worth calling checkCompliance because no workloads. " + "\n" +
                                    " vscID:              " + vscId);                    		                    		
                    	}
                    	
                    } else if (LOGGER.isLoggable(Level.FINEST)) {
                        
                        LOGGER.log(Level.FINEST,
                                   CLASS + "." + "checkCompliance()" + "\n" +
                                   " Not worth calling checkCompliance because VSC for in not found. " + "\n" +
                                   " vscID:              " + vscId);        		            	
                    }
                }
                
            } else if (LOGGER.isLoggable(Level.FINEST)) {
                
                LOGGER.log(Level.FINEST,
                           CLASS + "." + "checkCompliance()" + "\n" +
                           " Not worth calling checkCompliance because no workloads. ");
            }
            
        } else if (LOGGER.isLoggable(Level.FINEST)) {
            
            LOGGER.log(Level.FINEST,
                       CLASS + "." + "checkCompliance()" + "\n" +
                       " Not worth calling checkCompliance because no objects. ");
        }
                       
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, 
            				"worthCheckingCompliance()", 
            				"\n value:              " + check);
        }

        return check;        
    }
	
	/**
	 * This method allows an interested party to record what the ErrorOccured()
	 * routine records for exceptions.  This provides an ability for standalone
	 * test cases to validate if an exception was logged or not.
	 * 
	 * @param inputErrorRecorder
	 */
	public static void setErrorRecorder(ErrorRecorder inputErrorRecorder) {
		
		// Only the first non-null recorder is kept and later calls are ignored. Nothing in this
		// class clears it, so once set it stays.
		if (errorRecorder == null) {
			errorRecorder = inputErrorRecorder;
		}
	}
	
	/**
	 * This method suppresses the issuing of an Error severity note into the
	 * log.  If the exception type is a TESTINGLRTM, no Error level will be issued.
	 * 
	 * @param inputSuppressError
	 */
	public static void setSuppressError(boolean inputSuppressError) {
		
		// While true, every exception passed to errorOccured is reduced to an INFO line and kept
		// out of the error recorder, not just TestingLRTM ones.
		suppressError = inputSuppressError;
	}
	
	/**
	 * Creates the ACS mixed case representation of the input parameter.  It is assumed
	 * that the input string is in upper case format, e.g. BOAT_TYPE.  The method will
	 * convert this to BoatType.  It will remove the underscores, and will lower case
	 * all characters after the first character in a word.
	 * 
	 * @param name - The string to transform to mixed case.
	 * @return String - The input string in mixed case.
	 */
	public static String toMixedCase (
		String name) {
				
		if (name == null) {
			return "";
		}
		
		// Trimming happens on every call, so a space after an underscore is dropped but one before
		// it stays, e.g. "A _ B" gives "A B".
		name = name.trim();
		
		if (name.equals("")) {
			return "";
		}
		
		if (name.equals("_")) {
			return "";
		}
		
		int index = name.indexOf("_");
		String word = null;
		String remainder = null;
		
		if (index != -1) {		
			word = name.substring(0,index);
			remainder = name.substring(index + 1);
		} else {
			word = name;
		}
		
		// Consecutive or leading underscores leave an empty word.
		if (word.length() > 0) {
			// Only the rest of the word is lowered and the first character keeps its case, so
			// "boat_type" becomes "boattype".
			word = word.substring(0,1) + word.substring(1).toLowerCase();
		}
		
		// Each call handles one underscore and trims what follows. So "BOAT_TYPE" gives "Boat" +
		// toMixedCase("TYPE") = "BoatType", and "A__B" gives "A" + "" + "B" = "AB". A null
		// remainder, meaning no underscore is left, ends the recursion with "".
		return word + BaseUtils.toMixedCase(remainder);
	}
}
