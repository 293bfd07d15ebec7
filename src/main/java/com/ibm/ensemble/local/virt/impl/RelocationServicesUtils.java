package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RelocationServicesUtils {
	
    private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.virt");
    
    private static final String CLASS = RelocationServicesUtils.class.getName();

    /**
     * Looks up the host or virtual server with the given OID and collects its data.
     * @param sourceOID OID of the host or virtual server
     * @param jobContext context whose job is deleted when an error occurs
     * @param task the requested task
     * @return the data of the source element
     */
    public static RelocationSourceData findSourceData(final long sourceOID, final IJobContext jobContext, String task)
    throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "findSourceData()", new Object[] {
						"\n sourceOID:          " + sourceOID,
						"\n task:               " + task} );
		}
		
		// initialize variables that will hold the data from the virtual server or member
		String stringId = null;
		String ensembleId = null;
		// Stays true unless a virtual server is found; populateJob uses it to choose MEMBER_ID
		// over VS_ID.
		boolean memberEvac = true;
		Long longSourceOID = 0L;
     	RelocationSourceData rsd = new RelocationSourceData();

		try {
			longSourceOID = sourceOID;
		    EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
		    if (emc == null) {
		    	BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE,
						new LocalEnsembleException(" Ensemble member controller service is unavailable. ", 
												   "BASE_NO_EMC_TEXT"));
		    }
			Member member = emc.getMember(longSourceOID);
			
			// Determine if a member with this OID exists.
			if (member != null) {
				stringId = longSourceOID.toString();
				// A member whose getEnsemble() returns null makes the next line throw
				// NullPointerException. The generic catch below reports that as
				// BASE_NO_MEMBER_TEXT after deleting the job.
				Ensemble ensemble = member.getEnsemble();
				ensembleId = ensemble.getId();	
			} else {
				if (LOGGER.isLoggable(Level.FINEST)) {
				    LOGGER.log(Level.FINEST, "\n No member found. \n OID:                " + longSourceOID );
				}
			}
		} catch (LocalEnsembleException e) {
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE, e);
		} catch (Exception e) {
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE,
					new LocalEnsembleException(" No member found. " + " exception:          " + e,
											   "BASE_NO_MEMBER_TEXT"));
		}
		
		/**
		 * The host is sought first. Only when no host matched the OID is a
		 * virtual server with this OID looked up.
		 */
		boolean encapsulated = true;
		VirtualServer vs = null;
		// stringId is set only after a member was found, so a member whose ensemble lookup failed
		// still skips the virtual server lookup.
		if (stringId == null) {
			try {
				// Only LocalEnsembleException is caught here. Any other exception from this lookup
				// leaves the method without deleting the job.
				vs = VirtualServer.getByOID(longSourceOID);
				
				if (vs != null) {
					// The source id is the virtual server's OID rendered as a decimal string, e.g.
					// OID 42 gives "42". The member path renders the requested OID the same way.
					stringId = vs.getOid().toString();
					if (stringId != null) {
						memberEvac = false;
						ensembleId = vs.getEnsembleId();
					}
				    encapsulated = vs.getIsEncapsulated();
					if (LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.log(Level.FINEST, new StringBuilder()
								.append("\n virtualServers:     ").append(vs.toString()).append("\n")
								.append(" OID:                ").append(longSourceOID).toString());
					}
				} else {
					if (LOGGER.isLoggable(Level.FINEST)) {
					    LOGGER.log(Level.FINEST, "\nfindSourceData()", 
					    		   "\n No virtual sever was found.\n OID:                " + longSourceOID);
					}
				}
			} catch(LocalEnsembleException e) {
				// if we encounter an error then delete the associated job
				JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
				DumpServices.dump(e.toString(), null);
				BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE, e);
			}
		}
		
		/**
		 * The source element, either host or virtual server, must be found.
		 */
		if (stringId == null && !task.equals("REMOVE_HOST") ) {
			// when we did not find the host or virtual server report the error that we could not
			// locate the source element
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE,
					new LocalEnsembleException(" Could not locate the host or virtual server. " +
											   " sourceOID:          " + sourceOID, 
											   "BASE_NO_ELEMENT_TEXT"));
		}
		
		/**
		 * Only applies to the relocation of a virtual server: a virtual server
		 * that is not encapsulated can not be relocated.
		 */
		if (!memberEvac && !encapsulated) {
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			String value = " ";
			if (vs != null) {
				value = " virtualServers:     " + vs.toString();
			}
			BaseUtils.errorOccured(CLASS + "." + "findSourceData()", Level.SEVERE,
					new LocalEnsembleException(" Can not relocate this virtual server." +
							                   " sourceOID:          " + sourceOID +
											   " encapsulated:       " + encapsulated +
											   " value:              " + value, 
											   "BASE_CAN_NOT_HANDLE_THIS_VS_TEXT"));
		}
		
		// build the source data object
		rsd.stringId = stringId;
		rsd.ensembleId = ensembleId;
		rsd.memberEvac = memberEvac;
		rsd.longSourceOID = longSourceOID;

		if (LOGGER.isLoggable(Level.FINER)) {
			String result = new StringBuilder()
				.append("\n stringId: ").append(stringId).append("\n")
				.append(" systemPoolId:       ").append(ensembleId).append("\n")
				.append(" memberEvac:         ").append(memberEvac).toString();
	  	    LOGGER.exiting(CLASS, "findSourceData()", result);
	    }

		// return the data
		return rsd;
	}
	
    /**
     * Checks that all members exist and belong to the same ensemble.
     * @param sourceOIDSet OIDs of the members
     * @param jobContext context whose job is deleted when an error occurs
     * @return the data holding the ensemble id of the members
     */
    public static RelocationSourceData membersExist(final Set<Long> sourceOIDSet, final IJobContext jobContext)
    throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "membersExist()");
		}
		
		// initialize variables that will hold the data from the virtual server or member
		String ensembleId = null;
     	RelocationSourceData rsd = new RelocationSourceData();

		try {
		    EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
		    if (emc == null) {
		    	BaseUtils.errorOccured(CLASS + "." + "membersExist()", Level.SEVERE,
						new LocalEnsembleException(" Ensemble member controller service is unavailable. ", 
								                   "BASE_NO_EMC_TEXT"));
		    }
		    
		    // Holds the first non-null ensemble id seen. While it is null, each member becomes the
		    // reference, so members with a null ensemble id are skipped rather than compared.
		    // Example: ensemble ids null, "E1", "E1" pass and return "E1"; "E1", "E2" report
		    // BASE_HOSTS_ON_DIFFERENT_ENSEMBLES_TEXT.
		    String saveEnsembleId = null;
			// An empty set skips the loop and returns data whose ensembleId is null. A null set
			// throws here and is reported as BASE_NO_MEMBER_TEXT. Which member becomes the
			// reference follows the set's iteration order.
			for (Iterator<Long> i=sourceOIDSet.iterator(); i.hasNext(); ) {
				Long sourceOID = i.next();
				Member member = emc.getMember(sourceOID);
				
				// Determine if a member with this OID exists.
				if (member == null) {
					BaseUtils.errorOccured(CLASS + "." + "membersExist()", Level.SEVERE,
							new LocalEnsembleException(" Member could not be found. ", 
													   "BASE_MEMBER_COULD_NOT_BE_FND_TEXT"));
				}
				
				/**
				 * Check that all the members are on the same Ensemble.
				 */
				if (saveEnsembleId == null) {
					ensembleId = member.getEnsembleId();
					saveEnsembleId = ensembleId;
				} else {
					String memberEnsembleId = member.getEnsembleId();
					// A null ensemble id on a later member is accepted without comparison.
					if (memberEnsembleId != null && !memberEnsembleId.equals(saveEnsembleId)) {
						BaseUtils.errorOccured(CLASS + "." + "membersExist()", Level.SEVERE,
								new LocalEnsembleException(" Hosts on different System Pools. ", 
														   "BASE_HOSTS_ON_DIFFERENT_ENSEMBLES_TEXT"));
					}
				}
			}
		} catch (LocalEnsembleException e) {
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS + "." + "membersExist()", Level.SEVERE, e);
		} catch (Exception e) {
			// if we encounter an error then delete the associated job
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
			BaseUtils.errorOccured(CLASS + "." + "membersExist()", Level.SEVERE,
					new LocalEnsembleException(" No member found. " + " exception:          " + e,
											   "BASE_NO_MEMBER_TEXT"));
		}
		
		// build the source data object
		rsd.ensembleId = ensembleId;

		if (LOGGER.isLoggable(Level.FINER)) {
			String result = new StringBuilder()
				.append("\n systemPoolId:       ").append(ensembleId).toString();
	  	    LOGGER.exiting(CLASS, "membersExist()", result);
	    }

		// return the data
		return rsd;
	}

	/**
	 * Assign the job properties.
	 * @param jobContext
	 * @param ensembleId
	 * @param stringId
	 * @param memberEvac
	 * @param task
	 */
	public static void populateJob(final IJobContext jobContext, final String ensembleId, final String stringId,
								   final boolean memberEvac, final String task) 
	throws LocalEnsembleException {
	    if (LOGGER.isLoggable(Level.FINER)) {
		    LOGGER.entering(CLASS, "populateJob()", new Object[] {
        				    "\n systemPoolId:       " + ensembleId, 
        				    "\n id:                 " + stringId,
						    "\n memberEvac:         " + memberEvac
    		} );
	    }
	    
	    // jobContext is dereferenced here, so it must not be null.
	    IJob job = jobContext.getJob();	
	    
	    // assign the data to the job
	    job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
	    // memberEvac decides which property gets the id; the other property is not touched.
	    if (memberEvac) {
	    	job.setProperty(IJob.Property.MEMBER_ID, stringId);
	    } else {
	    	job.setProperty(IJob.Property.VS_ID, stringId);
	    }
	    
	    // Any task other than RELOCATION or REMOVE_HOST, including an unknown one, is recorded as
	    // entering maintenance mode. task must not be null.
	    if (task.equals("RELOCATION")) {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.RELOCATE.toString());
	    } else if (task.equals("REMOVE_HOST")) {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
	    } else {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
	    }
	    // All three actions share the same function id.
	    job.setProperty(IJob.Property.FUNCTION_ID, "RELOCATION_REQUEST");
	    
		if ( jobContext != null && LOGGER.isLoggable(Level.FINEST))  {
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "populateJob()");
		}

		if (LOGGER.isLoggable(Level.FINER)) {
	  	    LOGGER.exiting(CLASS, "populateJob()");
	    }
	}
	
	/**
	 * Assign the job properties. This method is slightly different than the other populateJob method.
	 * This one sets more than one member.
	 * @param jobContext
	 * @param ensembleId
	 * @param setSourceOID
	 * @param task
	 */
	public static void populateJob(final IJobContext jobContext, final String ensembleId, 
								   final Set<String> setSourceOID, final String task) 
	throws LocalEnsembleException {
	    if (LOGGER.isLoggable(Level.FINER)) {
		    LOGGER.entering(CLASS, "populateJob()", new Object[] {
        				    "\n systemPoolId:       " + ensembleId
    		} );
	    }
	    
	    IJob job = jobContext.getJob();	
	    
	    // assign the data to the job
	    job.setProperty(IJob.Property.ENSEMBLE_ID, ensembleId);
	    
	    // store the whole set of member ids on the job
	    ((JobImpl)job).setProperty("MEMBER_ID_SET", setSourceOID);
	    
	    // Same task-to-action mapping as the single-source variant: unknown tasks become
	    // ENTER_MAINTENANCE_MODE.
	    if (task.equals("RELOCATION")) {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.RELOCATE.toString());
	    } else if (task.equals("REMOVE_HOST")) {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
	    } else {
	    	job.setProperty(IJob.Property.ACTION_ID, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
	    }
	    job.setProperty(IJob.Property.FUNCTION_ID, "RELOCATION_REQUEST");
	    
		if ( jobContext != null && LOGGER.isLoggable(Level.FINEST))  {
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "populateJob()");
		}

		if (LOGGER.isLoggable(Level.FINER)) {
	  	    LOGGER.exiting(CLASS, "populateJob()");
	    }
	}

	/**
	 * First do the assignment of the Director job to the job context
	 * @param planResult
	 * @param actContext
	 * @param fixPlan whether the plan computation result is to be fixed
	 * @return the job context of the local job
	 */
	public static IJobContext establishJob(final PlanResult planResult, 
										   final IActivationContext actContext,
										   final boolean fixPlan)
	throws LocalEnsembleException {
	    if (LOGGER.isLoggable(Level.FINER)) {
		    LOGGER.entering(CLASS, "establishJob()");
	    }

		IJobContext jobContext = null;
		IJob job = null;
		// planResult must be a PlanResultImpl. Its job id is a decimal string, e.g. "1234" looks
		// up local job 1234; a non-numeric id throws NumberFormatException.
		PlanResultImpl planResultImpl = (PlanResultImpl) planResult;
		String jobId = planResultImpl.getJobId();
		if (jobId != null) {
			Long longJobId = Long.valueOf(jobId);
			job = JobServiceImpl.getInstance().getJob(longJobId.longValue());
		} else {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "establishJob()" + "\n" +
						   " jobId:              " + " NULL ");
			}
		}
		// Reached when the job id was null or no local job has it. With an activation context, the
		// failure is logged to that context and its status set before the error is reported.
		if (job == null) {
			if (actContext != null) {
				String message = BaseLocales.getString("RM_PROCESSING_HAS_NOT_COMPLETED");
				actContext.logMessage(message, 100);
				message = BaseLocales.getString("COULD_NOT_FIND_LRTM_JOB_TEXT");
				actContext.logMessage(message, 100);

				// set the status of the job at the Director level
				actContext.setStatusForExecution(-2);

				// get the job again and mark it as complete
				if (jobId != null) {
					Long longJobId = Long.valueOf(jobId);
					// Looks the job up again by the same id to set its state to COMPLETE.
					job = JobServiceImpl.getInstance().getJob(longJobId.longValue());
				}
				if (job != null) {
					job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());
				}
			}
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "establishJob()", Level.SEVERE,
	                new LocalEnsembleException(" Could not find local job. ", 
								               "BASE_COULD_NOT_FIND_LRTM_JOB_TEXT"));
		}

		String directorJobId = null;
		if (actContext != null) {
			try {
				// associate the local job to the Director activation context
				directorJobId = ((JobImpl)job).associateToDirectorActivationContext(actContext);
			} catch (Exception e) {
				// Hous keeping work before returning to the plan service caller
				try {
					String actionId = (String)job.getProperty(IJob.Property.ACTION_ID);
					PlanExecutionResult per =
						BasePlanUtils.buildPlanExecutionResult(jobContext, e);
					BaseCompletion.processCompletion(job, per, actionId);
				} catch (Exception e1) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, CLASS + "." + "establishJob()" + "\n" +
								   " exception:          " + e1, e1);
					}
				}
				BaseUtils.errorOccured(LOGGER, CLASS + "." + "establishJob()", Level.SEVERE,
		                new LocalEnsembleException(" Count not associate internal local job to IBM Director job. "
		                                           + " exception:          " + e,
		                                           " Count not associate internal local job to IBM Director job. "));
			}
		}

      	// The Director job id must parse as a long, or NumberFormatException is thrown.
      	if (directorJobId != null) {
      		/**
      		 * A Director job Id was found. Use it to create the job context.
      		 */
      		Long longJobId = Long.valueOf(directorJobId);
          	jobContext = JobServiceImpl.getInstance().createJobContext(longJobId);
      	} else {
      		/**
      		 * No Director job Id was provided. Use the Local job Id.
      		 */
          	jobContext = JobServiceImpl.getInstance().createJobContext(job.getId());
      	}

      	if (jobContext == null) {
    		// Hous keeping work before returning to the plan service caller
    	    try {
				String actionId = (String)job.getProperty(IJob.Property.ACTION_ID);
				PlanExecutionResult per =
					BasePlanUtils.buildPlanExecutionResult(jobContext, 
														   new LocalEnsembleException(" No local job found. "));
				BaseCompletion.processCompletion(job, per, actionId);
			} catch (Exception e1) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS + "." + "establishJob()" + "\n" +
							   " exception:          " + e1, e1);
				}
			}

      		BaseUtils.errorOccured(LOGGER, CLASS + "." + "establishJob()", Level.SEVERE,
		                new LocalEnsembleException(" No job context provided. ", 
                	                               "BASE_NO_JOB_CONTEXT_TEXT"));
       	}
      	
        // Runs only after the context is created, because the plan fix takes the context.
        if (fixPlan) {
        	// fix the plan
        	BasePlanUtils.fixPlanComputationResult(jobContext, planResult);
        }
      	
		if ( jobContext != null && LOGGER.isLoggable(Level.FINEST))  {
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "establishJob()");
		}
		
	    if (LOGGER.isLoggable(Level.FINER)) {
		    LOGGER.exiting(CLASS, "establishJob()", new StringBuilder()
					       .append("\n jobContext:         ").append(jobContext).toString());
	    }

		return jobContext;
	}
	
}
