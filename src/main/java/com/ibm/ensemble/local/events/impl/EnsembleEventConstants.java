/*
 * Holds the shared string vocabulary for ensemble events: the attribute keys under which an
 * event's data is stored, the allowed values for the type, severity, mode and ConditionType
 * attributes, the keys for event details and problem fields, and the message ids for each kind of
 * event. Every field is a public static final String compile-time constant, so the Java compiler
 * copies the value into each class that reads it, and changing a value means recompiling those
 * classes too. The class has no state and no methods; EnsembleEventImpl reads
 * ATTRIBUTE_NAME_TIMESTAMP from it when it builds a new event.
 */
package com.ibm.ensemble.local.events.impl;

/*
 *  Event constants for use by all event related components
 */
public class EnsembleEventConstants {
	public static final String COPYRIGHT = "\n\n(C) Copyright Sample Systems 2009, 2010.\n\n"; //$NON-NLS-1$
	// Attribute names
	public static final String ATTRIBUTE_NAME_ENSEMBLE_ID   = "ensembleId";			//$NON-NLS-1$
	/**
	 * Attribute names are keys in an event's map, and EnsembleEventImpl serializes that map to
	 * JSON, so these strings become the JSON field names that receivers see; renaming one changes
	 * the posted payload. HashMap lookups are exact and case-sensitive, so each value must be used
	 * exactly as written.
	 */
	public static final String ATTRIBUTE_NAME_HOST_ID       = "hostId";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_VSC_ID		= "vscId";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_HANDLER_ID	= "handlerId";			//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_OPERATION_ID	= "operationId";		//$NON-NLS-1$
	/**
	 * Per the group comments below, type, severity and mode take their values from the
	 * TYPE_VALUE_, SEVERITY_VALUE_ and EVENT_MODE_ constants.
	 */
	public static final String ATTRIBUTE_NAME_TYPE          = "type";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_SEVERITY      = "severity";			//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_CATEGORY      = "category";			//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_MESSAGE       = "message";			//$NON-NLS-1$
	/**
	 * The value here is msgid, not messageId, and ATTRIBUTE_NAME_ME_OID holds meId; code must pass
	 * the constant rather than a string built from its name.
	 */
	public static final String ATTRIBUTE_NAME_MESSAGE_ID    = "msgid";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_PARMS         = "parms";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_TIMESTAMP     = "timestamp";			//$NON-NLS-1$	
	public static final String ATTRIBUTE_NAME_DETAILS       = "details";			//$NON-NLS-1$
	/**
	 * EnsembleEventImpl seeds its child list under the literal key childEventData, not under this
	 * value, so its put() appends children only under that literal key; put under childEvents, a
	 * child event is stored as a plain value unless a list was put there first.
	 */
	public static final String ATTRIBUTE_NAME_CHILD_EVENTS  = "childEvents";		//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_MODE          = "mode";				//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_ME_OID        = "meId";				//$NON-NLS-1$	
	public static final String ATTRIBUTE_NAME_CONFIRMATION  = "confirmation";		//$NON-NLS-1$
	/**
	 * From here on the values start with a capital letter (MonitorResource, ThresholdID,
	 * ConditionType and so on), unlike the camelCase keys above, and that casing is part of the
	 * key. ConditionType takes the CONDITION_VALUE_ strings and, for threshold alerts, the
	 * EVENT_THRESHOLD_ strings.
	 */
	public static final String ATTRIBUTE_NAME_MONITOR_RESOURCE = "MonitorResource";	//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_THRESHOLD_ID  = "ThresholdID";		//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_THRESHOLD_PATH= "ThresholdProgramPath";//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_THRESHOLD_VALUE= "ThresholdValue";	//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_CURRENT_VALUE = "CurrentValue";		//$NON-NLS-1$	
	public static final String ATTRIBUTE_NAME_COMPONENT_TYPE= "ComponentType";		//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_CONDITION_TYPE= "ConditionType";		//$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_CONDITION_VALUE= "ConditionValue";	//$NON-NLS-1$

	
	// Event Message Parameter Constants
	public static final String EVENT_DETAIL_ENSEMBLE_NAME = "ensembleNameEventDetail";	//$NON-NLS-1$
	/**
	 * Every detail key ends in EventDetail, so none of them equals an attribute name above, and
	 * both kinds can sit in one map without overwriting each other.
	 */
	public static final String EVENT_DETAIL_PLAN_ID     = "planIdEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_JOB_ID      = "jobIDEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_HOST_ID     = "hostIdEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_TASK_ID     = "taskIdEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_VS_ID       = "vsIdEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_PROBLEM_TEXT= "problemTextEventDetail";		//$NON-NLS-1$
	public static final String EVENT_DETAIL_STATUS      = "statusEventDetail";			//$NON-NLS-1$
	
	// Problem Details
	public static final String EVENT_DETAIL_SERVICE_REQUEST = "serviceRequestEventDetail";	//$NON-NLS-1$
	/**
	 * These keys follow the same EventDetail suffix rule; EVENT_DETAIL_PROBLEM_NAME holds
	 * problemNameEventDetail, a different string from PROBLEM_NAME below.
	 */
	public static final String EVENT_DETAIL_PROBLEM 		= "problemEventDetail";			//$NON-NLS-1$
	public static final String EVENT_DETAIL_SERVICE_STATUS  = "serviceStatusEventDetail";	//$NON-NLS-1$
	public static final String EVENT_DETAIL_LAST_UPDATED    = "lastUpdatedEventDetail";		//$NON-NLS-1$
	public static final String EVENT_DETAIL_PROBLEM_NAME    = "problemNameEventDetail";		//$NON-NLS-1$

	// Problem Statuses
	public static final String PROBLEM_STATUS_PENDING           = "problemStatusPendingMsgKey";		//$NON-NLS-1$
	/**
	 * The name and the value differ, for example PROBLEM_STATUS_CANCELED holds
	 * problemStatusCanceledMsgKey, so a status check must compare against the constant and not
	 * against text derived from its name.
	 */
	public static final String PROBLEM_STATUS_CANCELED          = "problemStatusCanceledMsgKey";	//$NON-NLS-1$
	public static final String PROBLEM_STATUS_CONFIRMED         = "problemStatusConfirmedMsgKey";	//$NON-NLS-1$
	public static final String PROBLEM_STATUS_TIMEDOUT          = "problemStatusTimedoutMsgKey";	//$NON-NLS-1$

	// Problem Service Status
	public static final String PROBLEM_SERVICE_STATUS_OPEN             = "problemServiceStatusOpenMsgKey"; //$NON-NLS-1$
	/**
	 * Service status has only two values, open and close.
	 */
	public static final String PROBLEM_SERVICE_STATUS_CLOSE            = "problemServiceStatusCloseMsgKey"; //$NON-NLS-1$
	
	// Problem names
	public static final String PROBLEM_NAME						= "problemNameMsgKey"; //$NON-NLS-1$
	
	// Threshold alert conditionType acceptable values
	public static final String EVENT_THRESHOLD_HIGH_CRITICAL = "HighError"; //$NON-NLS-1$
	/**
	 * The critical names hold values spelled Error: EVENT_THRESHOLD_HIGH_CRITICAL is HighError and
	 * EVENT_THRESHOLD_LOW_CRITICAL is LowError. The five values cover high and low at two levels
	 * each, plus Normal.
	 */
	public static final String EVENT_THRESHOLD_HIGH_WARNING = "HighWarning"; //$NON-NLS-1$
	public static final String EVENT_THRESHOLD_NORMAL = "Normal"; //$NON-NLS-1$
	public static final String EVENT_THRESHOLD_LOW_CRITICAL = "LowError"; //$NON-NLS-1$
	public static final String EVENT_THRESHOLD_LOW_WARNING = "LowWarning"; //$NON-NLS-1$
	
	// acceptable values for 'type'
	public static final String TYPE_VALUE_AUDIT               = "audit";		//$NON-NLS-1$
	/**
	 * TYPE_VALUE_ALERT and EVENT_MODE_ALERT both hold alert, so the string alone does not tell
	 * which attribute it came from; read it together with its key.
	 */
	public static final String TYPE_VALUE_ACTIVITY            = "activity";		//$NON-NLS-1$
	public static final String TYPE_VALUE_ALERT               = "alert";		//$NON-NLS-1$
	
	// acceptable values for 'severity'
	public static final String SEVERITY_VALUE_CRITICAL        = "critical";		//$NON-NLS-1$
	/**
	 * Six severity values, all in lower case; they are declared in alphabetical order, which says
	 * nothing about how severe each one is.
	 */
	public static final String SEVERITY_VALUE_FATAL           = "fatal";		//$NON-NLS-1$
	public static final String SEVERITY_VALUE_HARMLESS        = "harmless";		//$NON-NLS-1$
	public static final String SEVERITY_VALUE_MINOR           = "minor";		//$NON-NLS-1$
	public static final String SEVERITY_VALUE_UNKNOWN         = "unknown";		//$NON-NLS-1$
	public static final String SEVERITY_VALUE_WARNING         = "warning";		//$NON-NLS-1$
	
	// values for 'mode' attribute
	public static final String EVENT_MODE_ALERT               = "alert";		//$NON-NLS-1$
	/**
	 * Mode is either alert or resolution; see the note on TYPE_VALUE_ALERT about the shared alert
	 * string.
	 */
	public static final String EVENT_MODE_RESOLUTION          = "resolution";	//$NON-NLS-1$
	
	// values for 'ConditionType' attribute
	public static final String CONDITION_VALUE_ENSEMBLE_CREATED  = "createEnsemble";							//$NON-NLS-1$
	/**
	 * Condition values and message ids pair up by name, for example
	 * CONDITION_VALUE_ENSEMBLE_CREATED (createEnsemble) and MESSAGE_KEY_ENSEMBLE_CREATED
	 * (MSG_2001). The SYSTEM_POOL names hold the strings activeEnsemble and inactiveEnsemble.
	 */
	public static final String CONDITION_VALUE_ENSEMBLE_DELETED  = "deleteEnsemble";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_SYSTEM_POOL_ACTIVE  = "activeEnsemble";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_SYSTEM_POOL_INACTIVE  = "inactiveEnsemble";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_HOST_ADDED_TO_ENSEMBLE  = "addHost";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_HOST_REMOVED_FROM_ENSEMBLE  = "removeHost";						//$NON-NLS-1$
	public static final String CONDITION_VALUE_PLACEMENT  = "placement";			//$NON-NLS-1$
	public static final String CONDITION_VALUE_PLACEMENT_PLAN  = "placementPlan";	//$NON-NLS-1$
	/**
	 * The five placement values differ only in their suffix, so a prefix or contains test on
	 * placement would match all of them; compare whole strings.
	 */
	public static final String CONDITION_VALUE_POST_PLACEMENT_PLAN               = "postPlacementPlan"; 				//$NON-NLS-1$
	public static final String CONDITION_VALUE_PLACEMENT_PLAN_VALIDATION         = "placementPlanValidation"; 			//$NON-NLS-1$
	public static final String CONDITION_VALUE_PLACEMENT_PLAN_OPERATION          = "placementPlanOperation"; 			//$NON-NLS-1$
	public static final String CONDITION_VALUE_CIM_INDICATION	= "cimIndication"; 								//$NON-NLS-1$
	public static final String CONDITION_VALUE_TEST_EVENT 		= "testEvent"; 									//$NON-NLS-1$
	public static final String CONDITION_VALUE_THRESHOLD = "thresholdEvent";									//$NON-NLS-1$
	
	/**
	 * Four confirmation outcomes; the message ids with matching names are MSG_2017 to MSG_2019,
	 * plus MSG_2034 for canceled, which is declared separately near the end.
	 */
	public static final String CONDITION_VALUE_CONFIRMATION_TIMEDOUT = "confirmationTimedout";					//$NON-NLS-1$
	public static final String CONDITION_VALUE_CONFIRMATION_PENDING = "confirmationPending";					//$NON-NLS-1$
	public static final String CONDITION_VALUE_CONFIRMATION_ACCEPTED = "confirmationAccepted";					//$NON-NLS-1$
	public static final String CONDITION_VALUE_CONFIRMATION_CANCELED = "confirmationCanceled";					//$NON-NLS-1$
	
	public static final String CONDITION_VALUE_ENTER_MAINTENANCE = "enterMaintenanceMode";						//$NON-NLS-1$
	public static final String CONDITION_VALUE_EXIT_MAINTENANCE = "exitMaintenanceMode";						//$NON-NLS-1$
	
	public static final String CONDITION_VALUE_RECOVERY_STARTED = "recoveryStarted";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_RECOVERY_COMPLETED = "recoveryCompleted";						//$NON-NLS-1$
	public static final String CONDITION_VALUE_RECOVERY_FAILED = "recoveryFailed";							//$NON-NLS-1$
	
	public static final String CONDITION_VALUE_RELOCATION_STARTED = "relocationStarted";						//$NON-NLS-1$
	public static final String CONDITION_VALUE_RELOCATION_COMPLETED = "relocationCompleted";					//$NON-NLS-1$
	public static final String CONDITION_VALUE_RELOCATION_FAILED = "relocationFailed";							//$NON-NLS-1$
	
	public static final String CONDITION_VALUE_NOT_IN_COMPLIANCE = "notInCompliance";							//$NON-NLS-1$
	public static final String CONDITION_VALUE_IN_COMPLIANCE = "inCompliance";									//$NON-NLS-1$
	
	public static final String CONDITION_VALUE_SYSTEM_POOL_PROBLEM = "systemPoolProblem";						//$NON-NLS-1$
	
	// MessageID values for each type of event
    public static final String MESSAGE_KEY_ENSEMBLE_CREATED      = "MSG_2001";	//$NON-NLS-1$
    /**
     * Message ids are not numbered in declaration order: the system pool pair uses MSG_2041 and
     * MSG_2042 between MSG_2002 and MSG_2003, and MSG_2006 and MSG_2007 are not used in this
     * class. No two constants share an id, so an id identifies exactly one constant.
     */
    public static final String MESSAGE_KEY_ENSEMBLE_DELETED      = "MSG_2002";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_SYSTEM_POOL_ACTIVE      = "MSG_2041";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_SYSTEM_POOL_INACTIVE      = "MSG_2042";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_HOST_ADDED            = "MSG_2003";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_HOST_REMOVED          = "MSG_2004";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_GENERIC_EVENT         = "MSG_2005";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_PLACEMENT_PLAN        = "MSG_2008";	//$NON-NLS-1$
    public static final String MESSAGE_KEY_TEST_EVENT            = "MSG_2009";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_POST_PLACEMENT        = "MSG_2010";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_PLACEMENT_OPERATION   = "MSG_2011";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_PLACEMENT_VALIDATION  = "MSG_2012";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_PLACEMENT             = "MSG_2013";	//$NON-NLS-1$
	/**
	 * Threshold events have three message ids (triggered, cleared and a general one) but only one
	 * condition value, CONDITION_VALUE_THRESHOLD.
	 */
	public static final String MESSAGE_KEY_THRESHOLD_TRIGGERED   = "MSG_2014";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_THRESHOLD_CLEARED     = "MSG_2015";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_THRESHOLD_EVENT       = "MSG_2016";	//$NON-NLS-1$
	
	public static final String MESSAGE_KEY_CONFIRMATION_TIMEDOUT = "MSG_2017";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_CONFIRMATION_PENDING = "MSG_2018";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_CONFIRMATION_ACCEPTED = "MSG_2019";	//$NON-NLS-1$
	
	public static final String MESSAGE_KEY_ENTER_MAINTENANCE = "MSG_2020";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_EXIT_MAINTENANCE = "MSG_2021";	//$NON-NLS-1$
	
	public static final String MESSAGE_KEY_RECOVERY_STARTED = "MSG_2022";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_RECOVERY_COMPLETED = "MSG_2023";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_RECOVERY_FAILED = "MSG_2024";	//$NON-NLS-1$
	
	/**
	 * These three constants are named only by their ids.
	 */
	public static final String MESSAGE_KEY_MEG_2025 = "MSG_2025";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_MEG_2026 = "MSG_2026";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_MEG_2027 = "MSG_2027";	//$NON-NLS-1$

	public static final String MESSAGE_KEY_EVACUATION_STARTED = "MSG_2028";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_EVACUATION_COMPLETED = "MSG_2029";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_EVACUATION_FAILED = "MSG_2030";	//$NON-NLS-1$
	
	public static final String MESSAGE_KEY_NOT_IN_COMPLIANCE = "MSG_2031";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_IN_COMPLIANCE = "MSG_2032";	//$NON-NLS-1$
	public static final String MESSAGE_KEY_SYSTEM_POOL_PROBLEM = "MSG_2033";//$NON-NLS-1$

	/**
	 * This is the highest id below MSG_2041, though its condition value is declared with the other
	 * confirmation values.
	 */
	public static final String MESSAGE_KEY_CONFIRMATION_CANCELED = "MSG_2034";	//$NON-NLS-1$
	
	
	// additional IEvent detail attributes
	public static final String IEVENT_LEM_DETAIL_ID = "IEVENT_LEM_DETAIL_ID";				//$NON-NLS-1$
	/**
	 * These two values equal their own constant names, which no other constant in this class does.
	 */
	public static final String IEVENT_LEM_DETAIL_JOB_STATUS = "IEVENT_LEM_DETAIL_JOB_STATUS";//$NON-NLS-1$
	
}
