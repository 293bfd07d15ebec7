package com.ibm.ensemble.local.base.events;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.PlanStatus;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.events.EnsembleEvent;
import com.ibm.ensemble.local.events.impl.EnsembleEventFactory;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class used to create the details for the events to be posted to Event Director.
 */
public class BaseEventUtils {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
			"Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * The logger is named for the base package, not this class, so level settings for that package
	 * govern these trace messages.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String CLASS = BaseEventUtils.class.getName();
	
	/**
	 * Post the given event details to Director.
	 * @param job The job object to create the event for.
	 * @param amDetails The event details to post.
	 * @throws LocalEnsembleException 
	 */
	public static void createEvent(IJob job, BaseEventDetails amDetails) throws LocalEnsembleException {
		
		// Entry and exit tracing is guarded, so nothing is logged unless FINER is enabled.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createEvent()");
		}
		
        // Create an ee events.
        EnsembleEvent event = EnsembleEventFactory.createEnsembleEventImpl();
 
        // ee-event function id.
        event.put("FUNCTION_ID", "BUILD_DIRECTOR_EVENT_REQUEST");
        
        Set<String> properties = amDetails.getProperties();
        Iterator<String> propIter = properties.iterator();
        
        // event details
        HashMap<String, Object> details = new HashMap <String, Object>();

        // Every property of the details object is routed by its name. Names containing
        // "EventDetail" go into the nested details map, and all others become top-level event
        // fields. A new field meant for the details map must keep "EventDetail" in its name, since
        // the match is case-sensitive.
        while (propIter.hasNext()) {
        	String property = propIter.next();
        	Object object = amDetails.getProperty(property);
        	
        	// Properties whose name contains "EventDetail" go into the details map.
        	if (property.contains("EventDetail")) {
        		details.put(property, object);
        		
        		// The message string is built only when FINEST is enabled.
        		if (LOGGER.isLoggable(Level.FINEST)) {
        			LOGGER.log(Level.FINEST, CLASS + "." + "createEvent()" + "\n"
            				+ " Detail name = " + property + "\n"
            				+ " value = " + object);
        		}
        	} else {
        		if (LOGGER.isLoggable(Level.FINEST)) {
           			LOGGER.log(Level.FINEST, CLASS + "." + "createEvent()" + "\n"
            				+ " Others name = " + property + "\n"
            				+ " value = " + object);
        		}
        		event.put(property, object);
        	}
        }
        // This is added after the loop, so a top-level property named "details" is replaced by the
        // map. The map is attached even when it is empty.
        event.put("details", details);
        
        // Any failure while posting is wrapped in a LocalEnsembleException that keeps it as the
        // cause, and is reported through errorOccured at SEVERE level.
        try {
			event.postEvent(event);
		}
		catch (Exception e) {
			BaseUtils.errorOccured(CLASS + "." + "createEvent()", 
					Level.SEVERE,
					new LocalEnsembleException("Send request to Director failed.  exception:"
							+ "          "
							+ e,e));
		}
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "createEvent()");
        }
        
        return;
	}

	/**
	 * Create an Event for Director for relocation by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param reason The Reason string.
	 * @param msgId The Message ID.
	 * @throws LocalEnsembleException 
	 */
	public static void createRelocationEvent(IJob job, String reason, String msgId) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createRelocationEvent()");
		}
	
		// The cast throws ClassCastException if the job holds a plan result of another
		// implementation type.
		PlanResultImpl planResultImpl = (PlanResultImpl) (job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID));
		
		if (planResultImpl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No plan result object. "));
		}
		
		String memberEvac = (String) planResultImpl.getProperty(PlanResultImpl.Property.MEMBER_EVACUATION.toString());
		
		String sourceOID = (String) planResultImpl.getProperty(PlanResultImpl.Property.SOURCE_OID.toString());
		Set<Long> sourceOIDSet = null;
		
		if (memberEvac == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No member evac definition in job. "));
		}
		
		// A plan result must carry either a single source OID or a source OID set. The set is only
		// checked for presence here and is not copied into the event.
		if (sourceOID == null) {
			sourceOIDSet = (Set<Long>) planResultImpl.getProperty(PlanResultImpl.Property.SOURCE_OID_SET.toString());
			if (sourceOIDSet == null) {
				BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
						Level.SEVERE,
						new LocalEnsembleException(" No source OID definition in job. "));
			}
		} 

		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		
		Ensemble ensemble = edl.getEnsemble(ensembleId); 
		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRelocationEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		Long ensembleOID = ensemble.getOid();
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", msgId);
		baseDetails.setProperty("ConditionValue", reason);
		
		//
		// There are cases where we won't have the source OID such
		// as a move where an entire VS is evac'd to another host.
		// 
		if (sourceOID != null) {
			// meId is a String here but a Long in the else branch, so the receiver of the event
			// can see either type.
			baseDetails.setProperty("meId", sourceOID);
		}
		else {
			baseDetails.setProperty("meId", ensembleOID);
		}

		baseDetails.setProperty("severity", "harmless");
		baseDetails.setProperty("mode", "alert");
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		
		// The host or virtual-server detail is added only when a single source OID is known;
		// otherwise the ensemble name is the only detail entry.
		if (sourceOID != null) {
			// The match is exact and case-sensitive, so only "TRUE" marks a member evacuation;
			// "true" or any other value files the OID as a virtual-server id.
			if (memberEvac.equals("TRUE")) {
				baseDetails.setProperty("hostIdEventDetail", sourceOID);
				}
			else{
				baseDetails.setProperty("vsIdEventDetail", sourceOID);
			}
		}
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createRelocationEvent()");
		}
		
		return;
	}	

	/**
	 * Create an Event for Director for recovery by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param reason The Reason string.
	 * @param msgId The Message ID.
	 * @throws LocalEnsembleException 
	 */
	public static void createRecoveryEvent(IJob job, String reason, String msgId) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createRecoveryEvent()");
		}
	
		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRecoveryEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRecoveryEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		
		Ensemble ensemble = edl.getEnsemble(ensembleId); 
		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRecoveryEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		
		String memberId = (String) job.getProperty(IJob.Property.MEMBER_ID);
		
		if (memberId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRecoveryEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No member found. "));
		}
		
		// The member id is stored as decimal text, so "42" gives 42L; Long.valueOf throws
		// NumberFormatException for any other form.
		Long longMemberId = Long.valueOf(memberId);
		
		Member member = edl.getMember(longMemberId);
		
		if (member == null) {
			BaseUtils.errorOccured(CLASS + "." + "createRecoveryEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No member found. "));
		}
		
		Long longMemberOID = member.getId();
		
		// The member's own id is sent back as text, so 42L becomes "42". A null id becomes the
		// string "null" because String.valueOf(Object) is the overload chosen.
		String memberOID = String.valueOf(longMemberOID);
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", msgId);
		baseDetails.setProperty("ConditionValue", reason);
		// For recovery the member is both the managed element and the host detail.
		baseDetails.setProperty("meId", memberOID);

		baseDetails.setProperty("severity", "warning");
		baseDetails.setProperty("mode", "alert");
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("hostIdEventDetail", memberOID);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createRecoveryEvent()");
		}
		
		return;
	}	
	
	/**
	 * Create an Event for Director for time out by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @throws LocalEnsembleException 
	 */
	public static void createTimeOutEvent(IJob job) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createTimeOutEvent()");
		}
	
		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
		
		if (actionId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createTimeOutEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No action ID found. "));
		}

		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createTimeOutEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createTimeOutEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		
		
		Ensemble ensemble = edl.getEnsemble(ensembleId); 
		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createTimeOutEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		

		String ensembleName = ensemble.getName();
		Long ensembleOID = ensemble.getOid();
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", "MSG_2017");
		// Timeout events always use this fixed message id and condition; the job's action id
		// identifies the task.
		baseDetails.setProperty("ConditionValue", "confirmationTimedout");
		baseDetails.setProperty("meId", ensembleOID);
		baseDetails.setProperty("severity", "harmless");
		baseDetails.setProperty("mode", "alert");
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("taskIdEventDetail", actionId);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createTimeOutEvent()");
		}
				
		return;
	}
	
	
	/**
	 * Create an Event for Director for problem by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param per The PlanExecutionResult.
	 * @throws LocalEnsembleException 
	 */
	public static void createProblemEvent(IJob job, PlanExecutionResult per) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createProblemEvent()");
		}
	
		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
		
		if (actionId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No action ID found. "));
		}

		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		
		Ensemble ensemble = edl.getEnsemble(ensembleId); 
		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		Long ensembleOID = ensemble.getOid();
		
		// With no execution result the problem text stays empty but is still sent. Otherwise it
		// reads " Status: S" for status string S. With a cause it becomes " Status: S  Exception:
		// " followed by the exception's toString(), with two spaces before "Exception".
		String problemText = "";
		if (per != null) {
			Exception e = per.getCause();
			TaskStatus taskStatus = per.getStatus();
			
			long longStatus = PlanStatus.convertStatus(taskStatus);
			String taskStatusOuptut = PlanStatus.convertToString(longStatus);
			
			problemText = " Status: " + taskStatusOuptut;
			if (e != null) {
				problemText = problemText + " " + " Exception: " + e.toString();
			} 
		}
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", "MSG_2033");
		// Both problem-event overloads post the same fixed message id, condition and critical
		// severity, and differ only in how the problem text is built.
		baseDetails.setProperty("ConditionValue", "systemPoolProblem");
		baseDetails.setProperty("meId", ensembleOID);
		baseDetails.setProperty("severity", "critical");
		baseDetails.setProperty("mode", "alert");
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("taskIdEventDetail", actionId);
		baseDetails.setProperty("problemTextEventDetail", problemText);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createProblemEvent()");
		}
				
		return;
	}

	/**
	 * Create an Event for Director for problem by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param exception The Exception.
	 * @throws LocalEnsembleException 
	 */
	public static void createProblemEvent(IJob job, Exception exception) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createProblemEvent()");
		}
	
		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		Object actionIdValue = job.getProperty(IJob.Property.ACTION_ID);
		// Unlike the PlanExecutionResult overload, which casts the action id to String, this one
		// accepts any value type and uses its toString().
		String actionId = actionIdValue != null ? actionIdValue.toString() : null;
		
		if (actionId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No action ID found. "));
		}

		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		
		Ensemble ensemble = edl.getEnsemble(ensembleId); 
		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		Long ensembleOID = ensemble.getOid();
		
		// With a null exception the detail is sent as an empty string; otherwise it is "
		// Exception: " followed by the exception's toString().
		String problemText = "";
		if (exception != null) {
			problemText = " Exception: " + exception.toString();
		}
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", "MSG_2033");
		baseDetails.setProperty("ConditionValue", "systemPoolProblem");
		baseDetails.setProperty("meId", ensembleOID);
		baseDetails.setProperty("severity", "critical");
		baseDetails.setProperty("mode", "alert");
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("taskIdEventDetail", actionId);
		baseDetails.setProperty("problemTextEventDetail", problemText);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createProblemEvent()");
		}
				
		return;
	}	
	
	
	/**
	 * Create an Event for Director for compliance by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param ipe The invalid placement exception used to build the plan result.
	 * @param reason The Reason string.
	 * @param msgId The Message ID.
	 * @return PlanResult.
	 * @throws LocalEnsembleException 
	 * 
	 */
	public static PlanResult createComplianceEvent(IJob job, InvalidPlacementException ipe, String reason, String msgId) 
	throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createComplianceEvent()",
					new Object[] {"\n reason:             " + reason + "\n"
						+ " msgId:              " + msgId});
		}
		
		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createComplianceEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createComplianceEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		

		Ensemble ensemble = edl.getEnsemble(ensembleId); 

		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createComplianceEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		Long ensembleOID = ensemble.getOid();
		
		// The plan result is built before the event is posted and is returned to the caller, so
		// the plan id in the event matches the result the caller receives.
		PlanResult planResult = BasePlanUtils.buildPlanResult(job,ipe);
		String planId = planResult.getPlanId();
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", msgId);
		baseDetails.setProperty("ConditionValue", reason);
		baseDetails.setProperty("meId", ensembleOID);

		// reason must not be null. Only "notInCompliance" raises a warning alert; every other
		// reason is posted as a harmless resolution.
		if (reason.equals("notInCompliance")) {
			baseDetails.setProperty("severity", "warning");
			baseDetails.setProperty("mode", "alert");
		} else {
			baseDetails.setProperty("severity", "harmless");
			baseDetails.setProperty("mode", "resolution");
		}
		
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("planIdEventDetail", planId);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createComplianceEvent()");
		}
				
		return planResult;
	}	

	
	/**
	 * Create an Event for Director for maintenance mode by 
	 * obtaining information into a BaseEventDetails object.
	 * @param job The job object to create the event for.
	 * @param sourceOID The OID of the host.
	 * @param reason The Reason string.
	 * @param msgId The Message ID.
	 * @throws LocalEnsembleException 
	 */
	public static void createMaintenanceModeEvent(IJob job, String sourceOID, String reason, String msgId) 
	throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "createMaintenanceModeEvent()",
					new Object[] {"\n OID:                " + sourceOID,
					"\n reason:             " + reason,
					"\n msgId:              " + msgId});
		}

		// Obtain event detail information

		BaseEventDetails baseDetails = new BaseEventDetails();
		
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		
		if (ensembleId == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}

		
		EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();

		if (edl == null) {
			BaseUtils.errorOccured(CLASS + "." + "createProblemEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
		}
		

		Ensemble ensemble = edl.getEnsemble(ensembleId); 

		
		if (ensemble == null) {
			BaseUtils.errorOccured(CLASS + "." + "createMaintenanceModeEvent()", 
					Level.SEVERE,
					new LocalEnsembleException(" No System Pool found. "));
		}
		
		String ensembleName = ensemble.getName();
		
		// Fill in  details required for Director

		baseDetails.setProperty("msgid", msgId);
		baseDetails.setProperty("ConditionValue", reason);
		// The host OID comes from the argument rather than the job, and is sent both as the
		// managed element and as the host detail.
		baseDetails.setProperty("meId", sourceOID);
		
		// reason must not be null. Only "enterMaintenanceMode" raises a warning alert; every other
		// reason is posted as a harmless resolution.
		if (reason.equals("enterMaintenanceMode")) {
			baseDetails.setProperty("severity", "warning");
			baseDetails.setProperty("mode", "alert");
		} else {
			baseDetails.setProperty("severity", "harmless");
			baseDetails.setProperty("mode", "resolution");
		}
		
		baseDetails.setProperty("ensembleNameEventDetail", ensembleName);
		baseDetails.setProperty("hostIdEventDetail", sourceOID);
		
		createEvent(job, baseDetails);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createMaintenanceModeEvent()");
		}
				
		return;
	}	
}
