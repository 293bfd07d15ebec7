/*
 * Declares the string and int constants shared by the availability-management and data-layer code.
 * The constants cover logger category names, job and processing names, padded labels for log
 * lines, message texts with matching lookup keys, method-name labels, resource state codes and
 * return codes. The class declares no methods. Every field is a compile-time constant, so the Java
 * compiler copies its value into each class that reads it, and changing a value means recompiling
 * those classes too. Most labels have a leading space, a name with a colon, and trailing spaces up
 * to 21 characters, so values line up when concatenated after them.
 */
package com.ibm.ensemble.local.base.common;

/**
 * This class contains constants that are shared by the HA and data layer
 * plug in using local.
 */
public class BaseConstants {
  /**
   * License notice held as a private field. It is the only member here that other classes cannot
   * read.
   */
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
                                          "Program License Number: L-LHIH-7RRKU8\n" +
                                          "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
                                          "US Government Users Restricted Rights - Use, duplication or\n" +
                                          "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  /**
   * The base logger.
   */
  public static final String BASE_LOGGER                         = "com.ibm.ensemble.local.base";

  /**
   * The AM logger.
   */
  public static final String AM_LOGGER                          = "com.ibm.ensemble.local.am";

  /**
   * The LRTM logger.
   */
  public static final String VIRT_LOGGER                         = "com.ibm.ensemble.local.virt";

  /**
   * The member logger.
   */
  public static final String MEMBER_LOGGER                       = "com.ibm.ensemble.local.members";

  /**
   * The ensemble logger.
   */
  public static final String ENSEMBLE_LOGGER                       = "com.ibm.ensemble.local";

  /**
   * The event logger.
   */
  public static final String EVENTS_LOGGER                       = "com.ibm.ensemble.local.events";

  /**
   * The data layer logger.
   */
  public static final String DATA_LOGGER                         = "com.ibm.ensemble.local.data";

  /**
   * Availability Handler 
   */
  public static final String AH_HANDLER                          = "AH";
  
  /**
   * The availability handler global advisor counter.
   */
  public static final String AH_GLOBAL_ADVISOR                   = "AVAILABILITY_HANDLER";
  
  /**
   * The availability manager component that is requesting support.
   */
  public static final String AH_COMPONENT_REQUESTING                   =  "AH";

  /**
   * Jms factory string.
   */
  public static final String JMS_FACTORY                        = "JMS_FACTORY";

  // ------------------------ Internal AM components ----------------------------------------
  
  public static final String METHOD_NOT_SUPPORTED              = "Method not supported.";          

  // ------------------------ AM SERVICES COMPONENT ----------------------------------------
  
  /**
   * Advise Manager component name
   */
  public static final String AvailabilityManager              = "AvailabilityManager";
  
  //---------------------------------- Appender -----------------------------------------
  
  public static final String AVAILABILITY_MANAGEMENT       = " Availability Management ";
  
  /**
   * SouthBoundService name.
   */
  public static final String SouthBoundService                          = "SouthBoundService";
  
  // ------------------------------ LRTM Constants ---------------------
  public static final String BASE_CREATE_ENSEMBLE_JOB           = "CreateSystemPoolJob";
  /**
   * Job type name for member creation. Job names are bare CamelCase words with no padding, so they
   * can be matched with equals() against a job type; an added space would stop every match.
   */
  public static final String BASE_CREATE_MEMBER_JOB             = "CreateMemberJob";
  /**
   * Code refers to the identifier, which says ENSEMBLE, but the value that appears at run time
   * says SystemPool. Searches of logs or stored jobs must use the value.
   */
  public static final String BASE_DELETE_ENSEMBLE_JOB           = "DeleteSystemPoolJob";
  /**
   * Job type name for compute deployment. It pairs with the compute-remove name below, and the two
   * values differ only in the verb.
   */
  public static final String BASE_COMPUTE_DEPLOY_JOB            = "ComputeDeployJob";
  /**
   * Job type name for a dump job. A job string equal to "DumpJob" selects this kind.
   */
  public static final String BASE_DUMP_JOB                      = "DumpJob";
  /**
   * Job type name that removes compute resources and undoes what the deploy job name above stands
   * for.
   */
  public static final String BASE_COMPUTE_REMOVE_JOB            = "ComputeRemoveJob";
  /**
   * Generic execute job name. Any equals() match is case-sensitive, so "executeJob" would not
   * match.
   */
  public static final String BASE_EXECUTE_JOB                   = "ExecuteJob";
  /**
   * Relocation job name. The relocation event names further down ("RelocationStarted" and the
   * rest) are separate strings and do not equal this one.
   */
  public static final String BASE_RELOCATION_JOB                = "RelocationJob";
  /**
   * Job name for adding a host. The matching processing name, "AddHostProcessing", is a different
   * string, so job and processing names cannot be swapped.
   */
  public static final String BASE_ADD_HOST_JOB                  = "AddHostJob";
  /**
   * Job name for removing a host. It is paired with the remove-host processing name and with the
   * remove-host error texts further down.
   */
  public static final String BASE_REMOVE_HOST_JOB               = "RemoveHostJob";
  /**
   * Job name for entering maintenance mode. Its counterpart on the next line differs only in Enter
   * and Exit.
   */
  public static final String BASE_ENTER_MAINTENANCE_MODE_JOB    = "EnterMaintenanceModeJob";
  /**
   * Job name for leaving maintenance mode. The processing step that goes with it is named
   * "ExitMaintenanceProcessing", a different string.
   */
  public static final String BASE_EXIT_MAINTENANCE_MODE_JOB     = "ExitMaintenanceModeJob";
  /**
   * Job name for object changes. It is spelled exactly like the words of the identifier, in
   * CamelCase.
   */
  public static final String BASE_OBJECT_CHANGE_JOB             = "ObjectChangeJob";
  /**
   * Job name for a compliance job. The next name adds "Problem" and counts as a distinct job,
   * because a plain equals() sees the two strings as different.
   */
  public static final String BASE_COMPLIANCE_JOB                = "ComplianceJob";
  /**
   * Job name for compliance problems. It differs from "ComplianceJob" in the middle of the string,
   * so a prefix test on "Compliance" would match both names.
   */
  public static final String BASE_COMPLIANCE_PROBLEM_JOB        = "ComplianceProblemJob";
  /**
   * Job name for removing a virtual system collection. The value keeps the capitalised acronym
   * "VSC" from the identifier.
   */
  public static final String BASE_REMOVE_VSC_JOB                = "RemoveVSCJob";
  /**
   * Job name for deploying a virtual system collection, the counterpart of the remove job above.
   */
  public static final String BASE_DEPLOY_VSC_JOB                = "DeployVSCJob";

  /**
   * Job name "TestJob". Like the other job names it has no padding, so it can be compared
   * directly.
   */
  public static final String BASE_TEST_JOB                      = "TestJob";

  /**
   * Unlike the CamelCase job names above, this value is upper case with an underscore. Any lookup
   * keyed on it must use that exact form.
   */
  public static final String BASE_CREATEJOB                     = "CREATE_JOB";

  /**
   * Name of a processing step, not of a job type. The processing names in this block all end in
   * "Processing", so they never equal any of the job names above.
   */
  public static final String BASE_AM_JOB_COMPLETION_PROCESSING  = "AMCompletionProcessing";

  /**
   * Processing name for exit-maintenance work. It shares the Exit Maintenance wording with the job
   * name "ExitMaintenanceModeJob" but not its value.
   */
  public static final String BASE_EXIT_MAINTENANCE_PROCESSING   = "ExitMaintenanceProcessing";

  /**
   * Processing name for add-host work. It is distinct from the "AddHostJob" job name.
   */
  public static final String BASE_ADD_HOST_PROCESSING           = "AddHostProcessing";

  /**
   * Processing name for remove-host work. It is distinct from the "RemoveHostJob" job name.
   */
  public static final String BASE_REMOVE_HOST_PROCESSING        = "RemoveHostProcessing";

  /**
   * Processing name for policy-change handling. The value starts with "AM", while the neighbouring
   * names do not.
   */
  public static final String BASE_AM_POLICY_CHANGE_PROCESSING   = "AMPolicyChangeProcessing";
  
  /**
   * Processing name for member state changes. The value has no padding, like the other processing
   * names.
   */
  public static final String BASE_MEMBER_STATE_CHANGE_PROCESSING   = "MemberStateChangeProcessing";

  /**
   * Processing name for compliance. The identifier keeps its own spelling; callers must use that
   * spelling to refer to it.
   */
  public static final String BASE_COMPLANCE_PROCESSING          = "ComplianceProcessing";

  /**
   * Processing name for initialization. The value spells out "Initialization" while the identifier
   * abbreviates it to INIT.
   */
  public static final String BASE_AM_INIT_PROCESSING            = "AMInitializationProcessing";
  
  
  /**
   * Auto All done log message.
   */
  public static final String BASE_AUTO_ALL_DONE                  = " automateAllDone:    ";
  

  /**
   * Advise All done log message.
   */
  public static final String BASE_ADVISE_ALL_DONE                = " adviseAllDone:      ";
  
  /**
   * Action id log message.
   */
  public static final String BASE_ACTION_ID                     = " actionId:           ";
  
  // Action log message.
  public static final String BASE_ACTION                       = " action:             ";

  /**
   * Confirmation activation id log message.
   */
  public static final String BASE_ACTIVATION_ID                   = " activationId:       ";
  
  /**
   * Advise Job Resource Reference log message.
   */
  public static final String BASE_ADVISE_JRR                    = " adviseJRR:          ";
  
  /**
   * Automation log message.
   */
  public static final String BASE_AUTOMATION                     = " automation:         ";
  
  /**
   * IEvent Definition log message.
   */
  public static final String BASE_AMIEVENT_DEFINITION                   = " amIEventDefintion:  ";
  
  /**
   * All Done log message.
   */
  public static final String BASE_ALL_DONE                   = " allDone:            ";
  
  /**
   * Advice element id log message.
   */
  public static final String BASE_ADVICE_ELMENT_ID                   = " adviceElementID:    ";
  
  /**
   * Advice element rigor log message.
   */
  public static final String BASE_ADVICE_ELMENT_RIGOR                   = " adviceElementRigor: ";
  
  /**
   * Advice element type.
   */
  public static final String BASE_ADVICE_ELMENT_TYPE                   = " adviceElementType:  ";
  
  /**
   * Advice element VE Ids.
   */
  public static final String BASE_ADVICE_ELMENT_VEIDS                   = " adviceElementVEIds: ";
  
  /**
   * Advice element PE Ids.
   */
  public static final String BASE_ADVICE_ELMENT_PEIDS                   = " adviceElementPEIds: ";
  
  /**
   * Recovery action object log message.
   */
  public static final String BASE_RECOVERY_OBJECT                    = " AMRecoveryAction:   ";
  

  /**
   * Auto Policy description string.
   */
  public static final String BASE_AUTO_POLICY                    = " autoPolicy:         ";
  /**
   * Advice Manager Policy.
   */
  public static final String BASE_AM_POLICY                    = " amPolicy:           ";
  /**
   * AM Recovery task logger.
   */
  public static final String BASE_AM_RECOVERY_TASK                    = "com.ibm.ensemble.local.am.recovery.AMRecoveryTask";
  /**
   * Affected Object log message.
   */
  public static final String BASE_AFFECTED_OBJECT                     = " affectedObject:     ";
  
  /**
   * Affected Object id log message.
   */
  public static final String BASE_AFFECTED_OBJECT_ID                     = " affectedObjectID:   ";
  
  /**
   * aborted string
   */
  public static final String BASE_ABORTED                     = "aborted";
  
  /**
   * Async flag.
   */
  public static final String BASE_ASYNC                        = " async:              ";
  /**
   * Advise Manager auto start flag.
   */
  public static final String BASE_AUTOSTART                    = " autoStart:          ";
  /**
   * Advise advise request JMS message type.
   */
  public static final String BASE_ADVISE_REQUEST                    = "ADVISE_REQUEST";  
  
  /**
   * Availability Policy description.
   */
  public static final String BASE_AVAILABILITY_POLICY                    = "AVAILABILITY_POLICY";  
  
  /**
   * Active lpar mobility log key.
   */
  public static final String BASE_ACTIVE_LPAR_MOBILITY           = " activeLparMobility: ";
  
  /**
   * Architecture log key.
   */
  public static final String BASE_ARCHITECTURE                    = " architecture:       ";
  
  /**
   * Active mobility log key.
   */
  public static final String BASE_ACTIVE_MOBILITY                = " activeMobility:     ";
  
  // Bundle Context log message.
  public static final String BASE_BUNDLE_CONTEXT                 = " bundleContext:      ";
  /**
   * Clean up log key.
   */
  public static final String BASE_CLEAN_UP                       = " cleanUp:            ";
  
  /**
   * Context log key.
   */
  public static final String BASE_CONTEXT                        = " context:            ";
  
  /**
   * Count log key.
   */
  public static final String BASE_COUNT                          = " count:              ";
  
  /**
   * Complete Job Resource Ref log key
   */
  public static final String BASE_COMPLETION_JRR                 = " completionJRR:      ";
  
  /**
   * Constructor log message.
   */
  public static final String BASE_CONSTUCTOR                     = " constructor         ";
    
  /**
   * Completion Publisher Job Resource Reference log key
   */
  public static final String BASE_COMPLETION_PUBLISHER_JRR       = " completionPublisherJRR: ";

  /**
   * Log label for a confirmation value. Like most labels it is 21 characters: a space,
   * "confirmationValue:" (18) and two trailing spaces.
   */
  public static final String BASE_CONFIRMATION_VALUE            = " confirmationValue:  ";
  
  /**
   * Current state log message.
   */
  public static final String BASE_CURRENT_STATE                  = " currentState:       ";
  
  /**
   * Component type.
   */
  public static final String BASE_COMPONENT_TYPE        = " Component Type:     ";
  /**
   * Condition type log key.
   */
  public static final String BASE_CONDITION_TYPE        = " Condition Type:     ";
  /**
   * Condition value log key.
   */
  public static final String BASE_CONDITION_VALUE       = " Condition Value:    ";
  
  // calling log message.
  public static final String BASE_CALLING                        = " Calling ";

  // confirmation log message.
  public static final String BASE_CONFIRMATION                   = " confirmation:       ";
  
  /**
   * Compliance request.
   */
  public static final String BASE_COMPLIANCE_REQUEST                    = "COMPLIANCE_REQUEST";  
  
  /**
   * Caller key.
   */
  public static final String BASE_CALLER                         = " caller:             ";
  
  /**
   * Caller stacktrace key.
   */
  public static final String BASE_CALLER_STACK_TRACE             = " callerStackTrace:   ";
  
  /**
   * Log label for a command. Worked width: 1 space plus "command:" (8) plus 12 spaces gives 21,
   * the common label width.
   */
  public static final String BASE_COMMAND                        = " command:            ";
  
  // cpu log message.
  public static final String BASE_CPU                            = " cpu:                ";
  
  /**
   * The director activation context log message.
   */
  public static final String BASE_DIRECTOR_ACT_CONTEXT           = " directorActivationContext: ";
  
  // Director Job Activation log message.
  public static final String BASE_DIRECTOR_JOB_ACT               = " directorJobActivation: ";
  
  // Director Event Filter log message.
  public static final String BASE_DIRECTOR_EVENT_FILTER          = " IDirectorEventFilter: ";
  
  // Domain Defined String log message.
  public static final String BASE_DOMAIN_DEFINED_STRING          = " domainDefinedString: ";
  
  /**
   * Deleted key.
   */
  public static final String BASE_DELETED                        = " deleted:            ";
  
  /**
   * Deep key
   */
  public static final String BASE_DEEP                        = " deep:               ";
  
  /**
   * Data Mapping key
   */
  public static final String BASE_DATA_MAPPING                        = " dataMapping:        ";
  
  /**
   * Data Synchronizer key
   */
  public static final String BASE_DATA_SYNCHRONIZER            = " dataSynchronizer:   ";
  
  /**
   * Display key.
   */
  public static final String BASE_DISPLAY                        = " display:            ";
  
  /**
   * Exception log message.
   */
  public static final String BASE_EXCEPTION                      = " exception:          ";
  
  /**
   * Event key.
   */
  public static final String BASE_EVENT                          = " event:              ";

  /**
   * Element object data log message.
   */
  public static final String BASE_ELEMENT_OBJECT                 = " elementObject:      ";
  
  /**
   * Expected type log message header.
   */
  public static final String BASE_EXPECTED_TYPE                  = " expectedType:       ";
  
  // Ensemble event log message.
  public static final String BASE_ENSEMBLE_EVENT                 = " systemPoolEvent:    ";

  /**
   * Environment log object.
   */
  public static final String BASE_ENVIRONMENT                     = " environment:        ";
  
  /**
   * System Pool Name log message.
   */
  public static final String BASE_ENSEMBLE_NAME                  = " systemPoolName:     ";
  
  /**
   * SystemPool Id log message.
   */
  public static final String BASE_ENSEMBLE_ID                    = " systemPoolId:       ";
  
  /**
   * Ensemble OID log message.
   */
  public static final String BASE_ENSEMBLE_OID                   = " systemPoolOid:      ";
  /**
   * Ensemble Type key
   */
  public static final String BASE_ENSEMBLE_TYPE                  = " systemPoolType:     ";
  
  /**
   * Error initializing log message key.
   */
  public static final String BASE_ERROR_INITIALIZING             = " errorInitializing:  ";
  
  /**
   * Event List log key.
   */
  public static final String BASE_EVENT_DETAILS_EXIST            = " eventDetailsExist:  ";
  
  /**
   * The Empty List log key.
   */
  public static final String BASE_EMPTY_LIST                 = " Empty list.         ";
  /**
   * Short log label " edl:" padded with 16 spaces to the common 21-character width, so the value
   * after it starts in the same column as other labels.
   */
  public static final String BASE_EDL = " edl:                ";
  /**
   * Log label " evsc:" padded with 15 spaces to 21 characters, matching the line above.
   */
  public static final String BASE_EVSC = " evsc:               ";

  /**
   * Empty Log key.
   */
  public static final String BASE_EMPTY                      = " empty:              ";
  
  /**
   * Empty Automate Virtual Server key.
   */
  public static final String BASE_EMPTY_AUTOMATE         = " emptyAutomate:      ";
  
  /**
   * Empty Advise Virtual Server key.
   */
  public static final String BASE_EMPTY_ADVISE           = " emptyAdvise:        ";
  
  /**
   * Element key.
   */
  public static final String BASE_ELEMENT                = " element:            ";
  
  /**
   * System Pool Size key.
   */
  public static final String BASE_ENSEMBLE_SIZE           = " systemPoolSize:     ";
  
  /**
   * Entity type key.
   */
  public static final String BASE_ENTITY_TYPE            = " entityType:         ";
  
  /**
   * System Pool key.
   */
  public static final String BASE_ENSEMBLE               = " systemPool:         ";
  
  /**
   * Entity key.
   */
  public static final String BASE_ENTITY                 = " entity:             ";
  
  /**
   * Encapsulated key is used for objectMessage.
   */
  public static final String BASE_ENCAPSULATED           = " encapsulated:       ";
  
  /**
   * The function id log message.
   */
  public static final String BASE_FUNCTION_ID                    = " functionId:         ";

  /**
   * The factory name.
   */
  public static final String BASE_FACTORY_NAME                   = " factoryName:        ";
  
  //  FootPrint log message header.
  public static final String BASE_FOOTPRINT                      = " footprint:          ";
  
  //  False value.
  public static final String BASE_FALSE                          = "FALSE";
  
  // Hidden.
  public static final String BASE_HIDDEN                         = " hidden:             ";
  
  // Handler Id.
  public static final String BASE_HANDLER_ID                     = " handlerId:          ";
  
  // HSID.
  public static final String BASE_HSID                           = " hsID:               ";
  
  // HSINFO.
  public static final String BASE_HSINFO                         = " hsInfo:             ";

  // Interested log message.
  public static final String BASE_INTERESTED                     = " interested:         ";

  // Job key.
  public static final String BASE_IJOB                           = " job:                ";

  // ID key.
  public static final String BASE_ID                             = " id:                 ";

  // IEvent key.
  public static final String BASE_IEVENT                        = " ievent:             ";

  // Internal Error
  public static final String BASE_INTERNAL_ERROR                 = "INTERNAL_ERROR";

  /**
   * In service state.
   */
  public static final String BASE_IN_SERVICE                     = "in_service";

  /**
   * Internal state.
   */
  public static final String BASE_INTERNAL                       = "INTERNAL";

  // Initial State log message.
  public static final String BASE_INIT_STATE                   = " initState:          ";
  
  /**
   * Inactive mobility log key.
   */
  public static final String BASE_INACTIVE_MOBILITY           = " inactiveMobility:   ";
  
  /**
   * Job Context log message.
   */
  public static final String BASE_JOB_CONTEXT                    = " jobContext:         ";
  /**
   * Log label for a job name. It is 21 characters: a leading space, "jobName:" (8) and 12 trailing
   * spaces.
   */
  public static final String BASE_JOB_NAME                       = " jobName:            ";
  /**
   * Log label for a job type, padded to the same 21 characters as the job-name label above.
   */
  public static final String BASE_JOB_TYPE               = " jobType:            ";
  /**
   * Log label for a job id: " jobId:" (7 characters) plus 14 spaces, 21 in all.
   */
  public static final String BASE_JOB_ID                 = " jobId:              ";
  /**
   * Log label for a JSON object: " jsonObject:" (12 characters) plus 9 spaces gives 21.
   */
  public static final String BASE_JSON_OBJECT            = " jsonObject:         ";

  /**
   * Job Impl State Id.
   */
  public static final String BASE_JOBIMPL_STATE_ID                    = "JOBIMPL_STATE_ID";

  /**
   * Base key.
   */
  public static final String BASE_KEY                    = "<key>";
  /**
   * Closing tag that pairs with BASE_KEY "<key>". Text wrapped as BASE_KEY + name + BASE_END_KEY
   * becomes, for example, "<key>vsId</key>". Neither tag carries padding.
   */
  public static final String BASE_END_KEY                = "</key>";
  /**
   * Log label for a key's value, padded to 21 characters: " keyValue:" is 10 plus 11 spaces.
   */
  public static final String BASE_KEY_VALUE              = " keyValue:           ";
  /**
   * Log label for a key's name, 21 characters wide, so it lines up with the key-value label above.
   */
  public static final String BASE_KEY_NAME               = " keyName:            ";
  /**
   * Log label for a set of keys: " keys:" (6 characters) plus 15 spaces, 21 in all.
   */
  public static final String BASE_KEYS                   = " keys:               ";

  /**
   * Last successful step key.
   */
  public static final String BASE_LAST_SUCCESSFUL_STEP           = " lastSuccessfulStep: ";
  /**
   * Log label for a level, padded to the common 21-character width.
   */
  public static final String BASE_LEVEL                  = " level:              ";
  /**
   * Log label for a location: " location:" (10 characters) plus 11 spaces, 21 in all.
   */
  public static final String BASE_LOCATION               = " location:           ";
     /**
      * This label fills the 21-character width exactly: a space plus "listenerRegistered:" (19)
      * plus one space. A longer name would push its value out of line with the rest.
      */
     public static final String BASE_LISTENER_REGISTERED    = " listenerRegistered: ";
  
  /**
   * Live migrate key.
   */
  public static final String BASE_LIVE_MIGRATE           = " liveMigrate:        ";
  
  // ME 
  public static final String BASE_ME                             = " ME:                 ";

  // Message key.
  public static final String BASE_MESSAGE                        = " message:            ";

  // Member key.
  public static final String BASE_MEMBER_ID                     = " memberId:           ";
  /**
   * Log label for a member OID. The value uses "OID" in capitals, while the member-id label above
   * uses "memberId".
   */
  public static final String BASE_MEMBER_OID                    = " memberOID:          ";
  /**
   * Log label for a member name: " memberName:" (12 characters) plus 9 spaces, 21 in all.
   */
  public static final String BASE_MEMBER_NAME                   = " memberName:         ";
  /**
   * Log label for a member type, the same width as the member-name label above.
   */
  public static final String BASE_MEMBER_TYPE                   = " memberType:         ";
  /**
   * Log label for a whole member object. " member:" (8 characters) plus 13 spaces gives the common
   * 21.
   */
  public static final String BASE_MEMBER                      = " member:             ";

  /**
   * Message Listener.
   */
  public static final String BASE_MESSAGE_LISTENER                   = " messageListener:    ";
  
  /**
   * Member Evacuation.
   */
  public static final String BASE_MEMBER_EVAC                   = " memberEvac:         ";
  
  /**
   * Migration Method.
   */
  public static final String BASE_MIGRATION_METHOD              = " MigrationMethod:    ";
  
  /**
   * Message Selector key.
   */
  public static final String BASE_MESSAGE_SELECTOR              = " messageSelector:    ";
  
  /**
   * Member VS Information key.
   */
  public static final String BASE_MEMBER_VS_LIST                 = " memberVsList:       ";

  // msgID key.
  public static final String BASE_MSG_ID                         = " msgId:              ";

  /**
   * Memory key.
   */
  public static final String BASE_MEMORY                           = " memory:             ";

  /**
   * Name key.
   */
  public static final String BASE_NAME                  = " name:               ";
  
  /**
   * A next line value.
   */
  public static final String BASE_NEXT_LINE                      = "\n";
  
  /**
   * NULL value.
   */
  public static final String BASE_NULL                           = " NULL ";
  
  /**
   * The next operation key.
   */
  public static final String BASE_NEXT_OPERATION                 = " nextOperation:      ";
  
  /**
   * The new state key.
   */
  public static final String BASE_NEW_STATE                      = " newState:           ";
  
  /**
   * The new job key.
   */
  public static final String BASE_NEW_JOB                        = " newJob:             ";

  /**
   * object message key
   */
  public static final String BASE_OBJECT_MESSAGE                 = " objectMessage:      ";

  // Operating State key.
  public static final String BASE_OPERATING_STATE                = " operatingState:     ";

  // Ovf key.
  public static final String BASE_OVF                            = " ovf:                ";

  // OID key.
  public static final String BASE_OID                            = " OID:                ";
  
  /**
   * operand key.
   */
  public static final String BASE_OPERAND                 = " operand:            ";
  
  /**
   * operand1 key.
   */
  public static final String BASE_OPERAND1                 = " operand1:           ";
  

  // Object Job Resource Reference key.
  public static final String BASE_OBJECT_JRR                     = " objectJRR:          ";

  // Object key.
  public static final String BASE_OBJECT                         = " object:             ";
  
  /**
   * operation key.
   */
  public static final String BASE_OPERATION                 = " operation:          ";
  
  /**
   * Period value.
   */
  public static final String BASE_PERIOD                         = ".";
  
  /**
   * Platform key.
   */
  public static final String BASE_PLATFORM                       = " platform:           ";
  
  /**
   * Properties key.
   */
  public static final String BASE_PROPERTIES_ARRAY               = " propertiesArray:    ";
  /**
   * Log label for a properties string: " propertiesString:" (18 characters) plus 3 spaces, 21 in
   * all.
   */
  public static final String BASE_PROPERTIES_STRING              = " propertiesString:   ";
  /**
   * Log label for one property. The singular form is distinct from the "properties" and
   * "propertiesArray" labels.
   */
  public static final String BASE_PROPERTY                       = " property:           ";
  /**
   * Log label for a property object: " propertyObject:" (16 characters) plus 5 spaces, 21 in all.
   */
  public static final String BASE_PROPERTY_OBJECT                = " propertyObject:     ";
  
  /**
   * Priority key.
   */
  public static final String BASE_PRIORITY                       = " priority:           ";

  // Properties log message.
  public static final String BASE_PROPERTIES                     = " properties:         ";
  /**
   * Plan key.
   */
  public static final String BASE_PLAN                           = " plan:               ";
  /**
   * Longer than the common 21-character width: a space, "PlanComputationResult:" (22) and one
   * trailing space make 24. Values after it start three columns later than after the padded
   * labels.
   */
  public static final String BASE_PLAN_COMPUTATION_RESULT        = " PlanComputationResult: ";
  /**
   * Like the line above, this label overruns the 21-character width and has only a single trailing
   * space. Searches of logs must use the value exactly as written.
   */
  public static final String BASE_PLAN_EXECUTION_RESULT        = " PlanExceutionResult: ";
  /**
   * Log label " pe:" padded with 17 spaces to 21 characters.
   */
  public static final String BASE_PE                                = " pe:                 ";
  
  /**
   * A bare upper-case word with no label padding, unlike its neighbours. It can be used directly
   * as a property name or compared with equals().
   */
  public static final String BASE_PROPERTY_STATE                              = "STATE";
  /**
   * Log label for a plan result, padded to 21 characters: " PlanResult:" is 12 plus 9 spaces.
   */
  public static final String BASE_PLAN_RESULT                         = " PlanResult:         ";
  /**
   * PlanId key.
   */
  public static final String BASE_PLAN_ID                        = " planId:             ";

  /**
   * Policy key.
   */
  public static final String BASE_POLICY                         = " policy:             ";

  /**
   * pe id key.
   */
  public static final String BASE_PE_ID                          = " peId:               ";
  /**
   * Query string key.
   */
  public static final String BASE_QUERY_STRING                   = " queryStr:           ";

  // ReturnCode log message.
  public static final String BASE_RETURN_CODE                    = " returnCode:         ";

  // Result log message.
  public static final String BASE_RESULT                         = " result:             ";

  // Resource instance log message.
  public static final String BASE_RESOURCE_INSTANCE              = " resourceInstance:   ";

  // Resource reference log message.
  public static final String BASE_RESOURCE_REFERENCE             = " resourceReverence:  ";
  /**
   * The equals sign sits before the padding here, but the value is still a 21-character label: "
   * resourceType:" (14) plus 7 spaces.
   */
  public static final String BASE_RESOURCE_TYPE =                  " resourceType:       ";

  // return by exception log message value.
  public static final String BASE_RETURN_BY_EXCEPTION            = "RETURN-ByException ";

  // Reason log message.
  public static final String BASE_REASON                         = " reason:             ";
  /**
   * Log label " resMgr:" (8 characters) padded with 13 spaces to 21.
   */
  public static final String BASE_RESMGR                         = " resMgr:             ";
  /**
   * The label text "ResourceCollectionCriteria" is longer than the identifier RCC suggests, and it
   * overruns the 21-character width with a single trailing space.
   */
  public static final String BASE_RCC                            = " ResourceCollectionCriteria: ";
  /**
   * Log label for a recovery action: " recoveryAction:" (16 characters) plus 5 spaces, 21 in all.
   */
  public static final String BASE_RECOVERY_ACTION                = " recoveryAction:     ";
  /**
   * Short form " resType:" padded to 21 characters. It differs in value from BASE_RESOURCE_TYPE ("
   * resourceType:"), so each label shows up under its own text in logs.
   */
  public static final String BASE_RESTYPE                        = " resType:            ";
  /**
   * Log label for a relationship type, padded with 3 spaces to 21 characters.
   */
  public static final String BASE_RELATIONSHIP_TYPE              = " relationshipType:   ";
  
  /**
   * Relocation Request.
   */
  public static final String BASE_RELOCATION_REQUEST               = "RELOCATION_REQUEST";
  /**
   * Log label for the reject-concurrent flag: " rejectConcurrent:" (18 characters) plus 3 spaces,
   * 21 in all.
   */
  public static final String BASE_REJECT_CONCURRENT  = " rejectConcurrent:   ";
  /**
   * Log label for a request token. It differs from the plain " token:" label further down, so the
   * two show up separately in logs.
   */
  public static final String BASE_REQUEST_TOKEN      = " requestToken:       ";
  /**
   * Log label " rcs:" padded with 16 spaces to 21 characters.
   */
  public static final String BASE_RCS                = " rcs:                ";
  
  /**
   * Step Operation.
   */
  public static final String BASE_STEP_OPERATION     = " stepOperation:      ";
  /**
   * Log label for a step status. The separate BASE_STEP_INFO_STATUS label reads "
   * stepInfo.Status:", so the two texts never collide in logs.
   */
  public static final String BASE_STEP_STATUS         = " stepStatus:         ";
  /**
   * Step environment.
   */
  public static final String BASE_STEP_ENVIRONMENT         = " stepEnvironment:    ";
  /**
   * Subscriber
   */
  public static final String BASE_SUBSCRIBER                     = " subscriber:         ";
  /**
   * Log label " state:" padded to 21 characters. It is distinct from the vsState and currentState
   * labels.
   */
  public static final String BASE_STATE                          = " state:              ";
  /**
   * Log label " status:" padded to 21 characters. It is distinct from the state label on the line
   * above.
   */
  public static final String BASE_STATUS                         = " status:             ";
  /**
   * Source OID.
   */
  public static final String BASE_SOURCE_OID                     = " sourceOID:          ";
  /**
   * Success.
   */
  public static final String BASE_SUCCESS                        = " success:            ";
  
  /**
   * String.
   */
  public static final String BASE_STRING                        = " string:             ";

  /**
   * Services Available key.
   */
  public static final String BASE_SERVICES_AVAILABLE                = " servicesAvailable:  ";
  
  /**
   * Service Reference.
   */
  public static final String BASE_SERVREF                = " servRef:            ";
  
  /**
   * Service.
   */
   public static final String BASE_SERVICE                = " service:            ";

   /**
    * Plugin stopped log message.
    */
   public static final String BASE_PLUGIN_STOPPED            = " plugin stopped.";
   
   /**
    * Plugin stopping log message.
    */
   public static final String BASE_PLUGIN_STOPPING            = " plugin stopping.";
   
   /**
    * Plugin started log message.
    */
   public static final String BASE_PLUGIN_STARTED            = " plugin started.";
   
  /**
   * Simulation mode key.
   */
  public static final String BASE_SIMULATION_MODE                    = " simulationMode ";
  
  /**
   * Selector key.
   */
  public static final String BASE_SELECTOR                    = " selector:           ";

  /**
   * Server Topic Connection key.
   */
  public static final String BASE_SERVER_TOPIC_CONNECTION               = " serverTopicConnection: ";
  
  /**
   * Stopped.
   */
  public static final String BASE_STOPPED                          = "stopped";
  
  /**
   * Src resource type key.
   */
  public static final String BASE_SRC_RESTYPE                    = " srcResType:         ";
  
  /**
   * Src query string key.
   */
  public static final String BASE_SRC_QUERYSTR                    = " srcQueryStr:        ";
  
  /**
   * Status.
   */
  public static final String BASE_STEP_INFO_STATUS               = " stepInfo.Status:    ";

  /**
   * Log label " time:" padded with 15 spaces to 21 characters.
   */
  public static final String BASE_TIME                           = " time:               ";

  // Try Number log message.
  public static final String BASE_TRY_NUMBER                    = " tryNumber:          ";
  
  // Time out interval log message.
  public static final String BASE_TIME_OUT_INTERVAL             = " timeOutInterval:    ";
  
  //Target PE ID log message.
  public static final String BASE_TARGET_PE_ID                  = " targetPEID:         ";
  
  /**
   * Task Id
   */
  public static final String BASE_TASK_ID                       = " taskID:             ";
  
  /**
   * Task
   */
  public static final String BASE_TASK                   = " task:               ";
  
  /**
   * Topic
   */
  public static final String BASE_TOPIC                  = " topic:              ";

  /**
   * Log label " token:" padded to 21 characters. It is distinct from the " requestToken:" label.
   */
  public static final String BASE_TOKEN                  = " token:              ";

  /**
   * Log label " type:" padded to 21 characters. BASE_TYPE_MISMATCH below is a message fragment,
   * not a label of this kind.
   */
  public static final String BASE_TYPE                           = " type:               ";

  // Type mismatch log message.
  public static final String BASE_TYPE_MISMATCH                  = " Type mismatch:     ";

  /**
   * Log label for a topic connection: " topicConnection:" (17 characters) plus 4 spaces. The
   * server-side variant is a separate, longer label.
   */
  public static final String BASE_TOPIC_CONNECTION               = " topicConnection:    ";
  
  /**
   * Topic Session.
   */
  public static final String BASE_TOPIC_SESSION               = " topicSession:       ";
  /**
   * Log label for a topic name, padded to 21 characters like the topic session label above it.
   */
  public static final String BASE_TOPIC_NAME               = " topicName:          ";

  /**
   * Topic Publisher.
   */
  public static final String BASE_TOPIC_PUBLISHER               = " topicPublisher:     ";
  
  /**
   * Topic Subscriber.
   */
  public static final String BASE_TOPIC_SUBSCRIBER               = " topicSubscriber:    ";
  
  /**
   * Log label for a transaction: " transaction:" (13 characters) plus 8 spaces, 21 in all.
   */
  public static final String BASE_TRANSACTION            = " transaction:        ";
  /**
   * Log label for a Throwable. The capital T makes it distinct from the lower-case " exception:"
   * label.
   */
  public static final String BASE_THROWABLE              = " Throwable:          ";
  /**
   * This label exactly fills 21 characters: a space, "totalServicesCount:" (19) and one space.
   */
  public static final String BASE_TOTAL_SERVICES_COUNT   = " totalServicesCount: ";
  
  /**
   * True key.
   */
  public static final String BASE_TRUE                           = "TRUE";
  
  // Timer value.
  public static final String BASE_TOI             = " timeOutInterval:    ";
  
  // Timer value.
  public static final String BASE_TOT             = " toOldTime:          ";
  
  /**
   * target entity key.
   */
  public static final String BASE_TARGET_ENTITY                  = " targetEntity:       ";

  // UUID Log message.
  public static final String BASE_UUID                           = " UUID:               ";

  /**
   * Log label for a virtual CPU count, padded to 21 characters. It is distinct from the " cpu:"
   * label.
   */
  public static final String BASE_VCPUS                          = " vcpus:              ";

  // Virtual entity ID log message.
  public static final String BASE_VE                             = " virtualEntityID:    ";

  /**
   * Short label " veId:". The nearby BASE_VE has the value " virtualEntityID:", so the two
   * identifiers lead to different texts in logs.
   */
  public static final String BASE_VE_ID                          = " veId:               ";

  /**
   * Value " vsId:". It is easy to confuse with BASE_VS_ID, whose value is " virtualServerID:",
   * because the identifiers differ only by an underscore.
   */
  public static final String BASE_VSID                           = " vsId:               ";
  /**
   * Log label for a virtual server OID, padded to 21 characters. It is distinct from the id labels
   * above.
   */
  public static final String BASE_VS_OID           = " vsOID:              ";
  
  /**
   * vsKey.
   */
  public static final String BASE_VS_KEY           = " vsKey:              ";
  
  /**
   * Value " virtualServerID:" (17 characters) plus 4 spaces. Compare BASE_VSID on the short-form
   * line above, which differs only by the missing underscore.
   */
  public static final String BASE_VS_ID                          = " virtualServerID:    ";
  
  /**
   * Value key.
   */
  public static final String BASE_VALUE                           = " value:              ";
  
  /**
   * Log label for a virtual system collection id, padded to 21 characters.
   */
  public static final String BASE_VSC_ID                         = " vscID:              ";
  /**
   * Log label " vsc:" for a whole collection object. It is distinct from the id and name labels
   * around it.
   */
  public static final String BASE_VSC                            = " vsc:                ";
  /**
   * Log label for a collection name: " vscName:" (9 characters) plus 12 spaces, 21 in all.
   */
  public static final String BASE_VSC_NAME                       = " vscName:            ";
  /**
   * Log label for a virtual server status, padded to 21 characters.
   */
  public static final String BASE_VS_STATUS                      = " vsStatus:           ";
  /**
   * Log label for a virtual server state. It is distinct from the status label above, so state and
   * status stay separate in logs.
   */
  public static final String BASE_VS_STATE                       = " vsState:            ";
  /**
   * Log label for a virtual server value, padded to 21 characters.
   */
  public static final String BASE_VS_VALUE                       = " vsValue:            ";
  
  /**
   * vs String.
   */
  public static final String BASE_VS_STRING                          = " vsString:           ";

  /**
   * The identifier BASE_VS produces the plural text " virtualServers:", so it suits a collection
   * of servers, not a single one.
   */
  public static final String BASE_VS                             = " virtualServers:     ";
  /**
   * Log label for virtual server information, padded to 21 characters.
   */
  public static final String BASE_VSINFO                         = " vsInfo:             ";
  /**
   * Log label for collection information. It differs from the line above only by the C in the
   * text.
   */
  public static final String BASE_VSCINFO                        = " vscInfo:            ";
  
  // ------------------------------ LRTM Advise Constants ---------------------
  // Event Handler constants.
  public static final String BASE_RELOCATION_STARTED               = "RelocationStarted";
  /**
   * Relocation event name. It shares the "Relocation" prefix with the started, completed and
   * topology names, so the whole string must be compared, not just its start.
   */
  public static final String BASE_RELOCATION_FAILED                = "RelocationFailed";
  /**
   * Relocation event name for completion. It is distinct from the "RelocationJob" job name.
   */
  public static final String BASE_RELOCATION_COMPLETED             = "RelocationCompleted";
  /**
   * Relocation event name for topology changes, the longest in this group.
   */
  public static final String BASE_RELOCATION_TOPOLOGY_CHANGED      = "RelocationTopologyChanged";
  
  /**
   * A condition type value that contains spaces, unlike the event names above. Matches against it
   * must keep its exact spacing and capitals.
   */
  public static final String BASE_RELOCATION_CONDTYPE               = "Vmc Relocation Services";
  
  /**
   * Common exception messages for Advise Manager logging, error and warning messages.
   */
  // Exception messages.
  public static final String BASE_ADVISE_ERROR_TEXT                  = " Availability Management encountered an exception during advice processing. ";
  /**
   * Message text ending in a colon and two spaces, so a VE id can be appended directly. For
   * example, text + "ve1" reads "... VE ID:  ve1".
   */
  public static final String BASE_ADVISE_ERROR_TEXT_NO_VSINFO        =  " No virtual information was found for VE ID:  ";
  
  /**
   * Warning text, padded with a space at each end so it can sit between other concatenated parts.
   */
  public static final String BASE_ADVISE_CLEANUP_PROBLEM_TEXT       =  " Advise clean up problem. ";
  
  /**
   * Text logged when an advise request waits on a queue past its allowed time and is removed.
   */
  public static final String BASE_ADVISE_REQ_REMOVED_TEXT           =  " Advise request on queue longer than wait time. Request being removed. ";
  
  /**
   * Text for an internal job dropped after waiting too long on a queue. It mirrors the
   * advise-request text above.
   */
  public static final String BASE_LRTM_JOB_REMOVED_TEXT             =  " Internal LRTM job on queue too long. Job being removed. ";
  
  /**
   * Text for an advise event that was not built as expected.
   */
  public static final String BASE_ADVISE_NOT_BUILT_PROPERLY_TEXT    =  " Advise Event not built properly. ";
  
  /**
   * Initialization error text. BASE_ERROR_INIT_ADVISE_MGR_TEST further down holds the same words,
   * so log lines cannot show which constant produced them.
   */
  public static final String BASE_ADVISE_INT_ERROR_TEXT             = " Error initializing the advise manager. ";
  
  // --------------------------------------------- Base Constants warning/error strings --------------------------------------------
  
  public static final String BASE_AM_COMPLETED_WAIT_TEXT             =  " Availability Management completed waiting for OSGi services. ";
  
  /**
   * This text equals BASE_NOT_INITIALIZED_PROPERLY_TEXT word for word, so either constant gives
   * the same log line.
   */
  public static final String BASE_AM_INIT_PROBLEM_TEXT             =  " Availability Management has not initialized properly. ";

  /**
   * Unlike most message texts, this one has no trailing space. Anything appended right after it
   * starts flush against the final period.
   */
  public static final String BASE_AM_WAITING_FOR_SERVICES_TEXT    =  " Availability Management still waiting for services to be available.";
  
  /**
   * Text for an array that was not built as expected.
   */
  public static final String BASE_ARRAY_NOT_PROPERLY_SET_TEXT       =  " Array not built properly. ";
  
  /**
   * Text for a failed hash map insertion. It already contains the words of
   * BASE_HASHMAP_ADD_ERROR_TEXT at its end.
   */
  public static final String BASE_ADDING_OBJECT_ERROR_TEXT          =  " Adding object to hash map resulted in error. HashMap add error. ";
  
  /**
   * Text for finding a job that is still active on the job queue.
   */
  public static final String BASE_ACTIVE_JOB_ON_QUEUE_TEXT          =  " Active job found on job queue. ";

  /**
   * Generic bad-parameter text. It carries no detail, so callers usually append the offending
   * value.
   */
  public static final String BASE_BAD_PARAMETER_TEXT                =  " Bad parameter. ";
  
  /**
   * Text for a failed host removal. It has no member name; BASE_NOT_PERFORM_REM_HOST_TEXT ends
   * with a colon for that purpose.
   */
  public static final String BASE_COULD_NOT_REMOVE_HOST_TEXT        =  " Could not remove host. ";
 
  /**
   * Text for a timer that could not be set up.
   */
  public static final String BASE_COULD_NOT_ESTAB_TIMER_TEXT         =  " Could not establish timer. ";
  
  /**
   * Text for a job that could not be obtained.
   */
  public static final String BASE_COULD_NOT_OBTAIN_JOB_TEXT         =  " Could not obtain job. ";  
  
  /**
   * Message text for a failed local job creation. The KEY constant on the next line names this
   * field.
   */
  public static final String BASE_COULD_NOT_CREATE_LRTM_JOB_TEXT     =  " Could not create an local job. ";
  /**
   * Its value spells the identifier of the text on the line above. Renaming either field without
   * changing the other breaks any lookup that uses this key to find that text.
   */
  public static final String BASE_COULD_NOT_CREATE_LRTM_JOB_KEY     =  "BASE_COULD_NOT_CREATE_LRTM_JOB_TEXT";
  
  /**
   * Message text for a local job that could not be found. It is paired with the key on the next
   * line.
   */
  public static final String BASE_COULD_NOT_FIND_LRTM_JOB_TEXT     =  " Could not find local job. ";
  /**
   * Key whose value is the name of the text field above. Like the other _KEY constants, it must
   * stay equal to that field's identifier.
   */
  public static final String BASE_COULD_NOT_FIND_LRTM_JOB_KEY     =  "BASE_COULD_NOT_FIND_LRTM_JOB_TEXT";

  /**
   * Text for a failed listener setup. The next two texts are for other listener types, and each
   * names its interface in full.
   */
  public static final String BASE_COULD_NOT_EST_LIST_TEXT           =  " Could not establish DirectorIEventListener. ";
  
  /**
   * Text naming the JobListener interface, distinct from the two listener texts on either side.
   */
  public static final String BASE_COULD_NOT_EST_LIST2_TEXT          =  " Could not establish JobListener. ";
  
  /**
   * Text naming the IManageableElementListener interface.
   */
  public static final String BASE_COULD_NOT_EST_LIST3_TEXT          =  " Could not establish IManageableElementListener. ";
  
  /**
   * Text for failing to remove listeners during teardown.
   */
  public static final String BASE_COULD_NOT_REMOVE_LIST_TEXT        =  " Could not remove listeners via BaseInitialization. ";
 
  /**
   * Text for failing to obtain the resource caching service, despite the identifier's wording.
   */
  public static final String BASE_COULD_OBTAIN_RCS_TEXT              =  " Could not obtain the resource caching service. ";
  
  /**
   * Text for not removing an event listener because the event service was unavailable. It pairs
   * with the establish text two lines down.
   */
  public static final String BASE_COULD_NOT_REM_LISTENER_TEXT      =  " Could not remove Event Listener because the event service was unavailable. ";
  
  /**
   * Text for not establishing an event listener for the same reason as the removal text above.
   */
  public static final String BASE_COULD_NOT_EST_LISTENER_TEXT      =  " Could not establish Event Listener because the event service was unavailable. ";

  /**
   * Message text for failing to link an internal job to an external job. The key on the next line
   * names this field.
   */
  public static final String BASE_COULD_NOT_ASSOCIATE_JOB_TEXT      =  " Count not associate internal local job to IBM Director job. ";
  /**
   * Key holding the name of the association-failure text above. The two must stay matched if
   * either is renamed.
   */
  public static final String BASE_COULD_NOT_ASSOCIATE_JOB_KEY      =  "BASE_COULD_NOT_ASSOCIATE_JOB_TEXT";
  
  /**
   * Text logged when it cannot be determined whether base initialization finished.
   */
  public static final String BASE_COULD_NOT_DETERMINE_BASE_TEXT      =  " Could not determine if Base Initialiation completed. ";
  
  /**
   * Text for failed cleanup processing.
   */
  public static final String BASE_COULD_NOT_CLEANUP_TEXT             =  " Could not perform clean up processing. ";
  
  /**
   * Text for failing to obtain the member controller service. The identifier has no _TEXT suffix,
   * but the value is a message like the others.
   */
  public static final String BASE_COULD_NOT_OBTAIN_EMC               =  " Could not obtain the EnsembleMemberController service. ";
  
  /**
   * Text for failing to create an external event.
   */
  public static final String BASE_COULD_NOT_CREATE_IBM_EVENT_TEXT    =  " Could not create an IBM Director event. ";
  
  /**
   * Status text for finishing the wait for OSGi services. BASE_AM_COMPLETED_WAIT_TEXT is the
   * availability-management counterpart.
   */
  public static final String BASE_COMPLETED_TEXT                   = " Base completed waiting for OSGi services. ";
  
  /**
   * Text for a request that was not published because no publishers were registered.
   */
  public static final String BASE_COULD_NOT_PUBLISH_TEXT           = " Could not publish request, no publishers registered. ";
  
  /**
   * Text for a message that could not be written to a job log.
   */
  public static final String BASE_COULD_NOT_LOG_MSG_TEXT           = " Cound not log message to job log. ";

  /**
   * Text for failing to log the status of a job execution.
   */
  public static final String BASE_COULD_NOT_LOG_JOB_EXE_TEXT           = " Cound not log execution job status. ";
  /**
   * Message text for a virtual server that cannot be relocated. It is paired with the key on the
   * next line and has no trailing space.
   */
  public static final String BASE_CAN_NOT_HANDLE_THIS_VS_TEXT          = " Can not relocate this virtual server.";
  /**
   * Key naming the text field above. Its value must equal that identifier.
   */
  public static final String BASE_CAN_NOT_HANDLE_THIS_VS_KEY          = "BASE_CAN_NOT_HANDLE_THIS_VS_TEXT";
  /**
   * Text for failing to fix up a member. The identifier lacks _TEXT but the value is a message.
   */
  public static final String BASE_COULD_NOT_FIX_MEMBER                 = " Could not fix up the member. ";
  /**
   * Text logged when resiliency advice cannot be created for a virtual server.
   */
  public static final String BASE_CAN_NOT_CREATE_RESILIENCY_TEXT       = " Availability Management handler can not create resiliency advice for this virtual server. ";
  /**
   * Text logged when may-not-locate advice cannot be handled for a virtual server.
   */
  public static final String BASE_CAN_NOT_CREATE_MAY_NOT_LOCATE_TEXT   = " Availability Management handler can not handle may not locate advice for this virtual server. ";
  
  /**
   * Text for a failed filter deregistration. BASE_REG_FILTER_FAILED_TEXT covers registration.
   */
  public static final String BASE_DEREG_FILTER_FAILED_TEXT             = " Attempted to deregister filter class and failed. ";
    
  /**
   * Prefix that ends in a colon and a space, so a filter description can be appended. For example,
   * prefix + "f1" gives " Using filter: f1".
   */
  public static final String BASE_USING_FILTER                         = " Using filter: ";
  
  /**
   * Status text for finished deploy processing. The next line is its failure counterpart.
   */
  public static final String BASE_DP_PROCESSING_HAS_COMPLETED        = " Deploy processing has completed. ";
  /**
   * Deploy failure text. It differs from the success text only by "not successfully".
   */
  public static final String BASE_DP_PROCESSING_HAS_NOT_COMPLETED    = " Deploy processing has not successfully completed. ";
  /**
   * Header text logged before a plan result is dumped.
   */
  public static final String BASE_DUMP_PLAN_RESULT_TEXT               = " Dump PlanResult. ";
  /**
   * Text noting that onMessage was dispatched. BASE_NO_DISPATCH_NO_MSGLIST_TEXT covers the case
   * with no listener.
   */
  public static final String BASE_DISPATCHED_TEXT                     = " onMessage method dispatched. ";
  /**
   * Text for virtual servers that belong to different hosts.
   */
  public static final String BASE_DIFFERENT_HOSTS_TEXT               = " Virtual servers pertain to different hosts. ";
  
  /**
   * Text for an error during job setup.
   */
  public static final String BASE_ERROR_SETTING_UP_JOB_TEXT          = " Error setting up job. ";
  
  /**
   * Text for an error while publishing a job.
   */
  public static final String BASE_ERROR_PUBLISHING_JOB_TEXT          = " Error publishing job. ";

  /**
   * Prefix ending in a colon and space, so exception details can be appended directly.
   */
  public static final String BASE_EXCEPTION_ENCOUNTERED              = " Exception encountered: ";
  
  /**
   * Holds the same words as BASE_ADVISE_INT_ERROR_TEXT, so the two produce identical log lines.
   */
  public static final String BASE_ERROR_INIT_ADVISE_MGR_TEST         = " Error initializing the advise manager. ";
  
  /**
   * Success text for system pool creation.
   */
  public static final String BASE_ENSEMBLE_CREATED_SUCC_TEXT         = " System Pool created successfully. ";
 
  /**
   * Text for a system pool implementation that could not be found. BASE_MEMBER_IMPL_NOT_FOUND is
   * the member counterpart.
   */
  public static final String BASE_ENSEMBLE_IMPL_NOT_FOUND            = " System Pool implementation could not be found. ";
  
  /**
   * Text for an exception while closing an event listener.
   */
  public static final String BASE_EXCEPTION_CLOSING_TEXT             = " Exception occurred while closing the IEvent listener. ";
  
  /**
   * This text equals BASE_EXCEPTION_DURING_CLOSE_TEXT word for word.
   */
  public static final String BASE_EXCEPTION_PLUGINS_TEXT             = " Exception occurred while closing use of other plugin services. ";
  
  /**
   * Text for an exception while cleaning up job structures.
   */
  public static final String BASE_EXCEPTION_JOB_TEXT                 = " Exception occurred while cleaning up job structure. ";

  /**
   * Text for an exception while cleaning up the advise manager.
   */
  public static final String BASE_EXCEPTION_ADVISE_TEXT              = " Exception occurred while cleaning up advise manager. ";
  
  /**
   * Text for an exception while handling a property change request.
   */
  public static final String BASE_EXCEPTION_PROP_CHANGE_TEXT         = " Exception occured while handling a property change request. ";

  /**
   * Text for an exception during compliance checking. BASE_GENERIC_EXCEPTION_CC_TEXT is a
   * separate, keyed message.
   */
  public static final String BASE_EXCEPTION_DURING_CHECK_TEXT        = " Exception during check compliance processing. ";
  
  /**
   * Text for a failure that happened while recovering from an earlier error.
   */
  public static final String BASE_ENCOUNTERED_FAILURE_TEXT           = " Availability management encountered failure trying to recover an error. ";
  
  /**
   * Text for an exception while cleaning up JMS subscriptions.
   */
  public static final String BASE_ERROR_DURING_JMS_CLEANUP_TEXT     = " Exception occurred while cleaning up JMS subscriptions. ";
  
  /**
   * Same words as BASE_EXCEPTION_PLUGINS_TEXT, so logs cannot tell the two apart.
   */
  public static final String BASE_EXCEPTION_DURING_CLOSE_TEXT        = " Exception occurred while closing use of other plugin services. ";
  
  /**
   * Text for an exception while removing a virtual system collection.
   */
  public static final String BASE_EXCEPTION_REMOVE_VSC_TEXT          = " Exception occurred while removing virtual system collection. ";
  
  /**
   * Text for an exception while reading properties.
   */
  public static final String BASE_EXCEPTION_GETTING_PROPERTIES_TEXT  = " Exception encountered getting properties. ";
  
  /**
   * Status text for the event services finishing their wait for OSGi services. The next lines are
   * the member and data-layer counterparts.
   */
  public static final String BASE_EVENT_COMPLETED_WAIT_TEXT          = " LRTM Event Services completed waiting for OSGi services. ";
  
  /**
   * Member services counterpart of the wait-completed text above.
   */
  public static final String BASE_ENSEMBLE_MEMBER_COMPLETED_WAIT_TEXT          = " LRTM Ensemble Member Services completed waiting for OSGi services. ";
  /**
   * Data-layer counterpart of the wait-completed texts above.
   */
  public static final String BASE_ENSEMBLE_DATALAYER_COMPLETED_WAIT_TEXT           = " LRTM Ensemble Data Layer Services completed waiting for OSGi services. ";
  
  /**
   * Text for an event service that did not initialize as expected.
   */
  public static final String BASE_ENSEMBLE_EVENT_NOT_INITIALIZED_PROPERLY_TEXT    =  " System Pool event service has not initialized properly. ";
    
  /**
   * Text for failing to create a plan execution result.
   */
  public static final String BASE_FAILED_TO_CREATE_PER_TEXT           = " Failed to create the PlanExecutionResult object. ";
  
  /**
   * Text for a failed lookup of a manageable object.
   */
  public static final String BASE_FIND_ME_FAILED_TEXT                 = " Attempting to find IManageableObject failed. ";
 
  /**
   * Text for a lookup that found an object that is not a manageable element. It extends the text
   * above with the reason.
   */
  public static final String BASE_FIND_ME_NOT_ME_FAILED_TEXT          = " Attempting to find IManageableObject failed because object not IManageableElement. ";
 
  /**
   * Text for a failure during cleanup after an error.
   */
  public static final String BASE_FAILURE_DURING_CLEANUP_TEXT         = " Failure occurred while cleaning up for an error condition. ";
  
  /**
   * Text for failing to read a topic from a message.
   */
  public static final String BASE_FAILED_TO_RET_TOPIC_TEXT            = " Failed to retrieve topic from message. ";
  
  /**
   * Message text for an exception while computing an evacuation plan. The key on the next line
   * names this field.
   */
  public static final String BASE_GENERIC_EXCEPTION_CEP_TEXT          = " Encountered an exception while computing evacuation plan. ";
  /**
   * Key naming the evacuation-plan exception text above.
   */
  public static final String BASE_GENERIC_EXCEPTION_CEP_KEY          = "BASE_GENERIC_EXCEPTION_CEP_TEXT";

  /**
   * Message text for an exception while executing a plan. It is paired with the key on the next
   * line.
   */
  public static final String BASE_GENERIC_EXCEPTION_EP_TEXT           = " Encountered an exception while executing plan. ";
  /**
   * Key naming the plan-execution exception text above.
   */
  public static final String BASE_GENERIC_EXCEPTION_EP_KEY           = "BASE_GENERIC_EXCEPTION_EP_TEXT";
  
  /**
   * Message text for an exception while cancelling a plan. It is paired with the key on the next
   * line.
   */
  public static final String BASE_GENERIC_EXCEPTION_CP_TEXT           = " Encountered an exception while canceling plan. ";
  /**
   * Key naming the plan-cancel exception text above.
   */
  public static final String BASE_GENERIC_EXCEPTION_CP_KEY           = "BASE_GENERIC_EXCEPTION_CP_TEXT";

  /**
   * Message text for an exception during a compliance check. It is paired with the key on the next
   * line.
   */
  public static final String BASE_GENERIC_EXCEPTION_CC_TEXT        = " Encountered an exception while checking for compliance. ";
  /**
   * Key naming the compliance exception text above.
   */
  public static final String BASE_GENERIC_EXCEPTION_CC_KEY        = "BASE_GENERIC_EXCEPTION_CC_TEXT";

  /**
   * Short hash map error text. Its words also close BASE_ADDING_OBJECT_ERROR_TEXT.
   */
  public static final String BASE_HASHMAP_ADD_ERROR_TEXT          = " HashMap add error. ";                                                     
  
  /**
   * Heading text for a list of hosts to evacuate. It has no trailing space, so a separator is
   * needed before anything appended.
   */
  public static final String BASE_HOSTS_THAT_REQUIRE_EVAC             = " Hosts that require evacuation.";

  /**
   * Message text for hosts that belong to different system pools. It is paired with the key two
   * lines down.
   */
  public static final String BASE_HOSTS_ON_DIFFERENT_ENSEMBLES_TEXT             = " Hosts on different System Pools. ";

  /**
   * Key naming the different-pools text above. Its value must match that identifier.
   */
  public static final String BASE_HOSTS_ON_DIFFERENT_ENSEMBLES_KEY             = "BASE_HOSTS_ON_DIFFERENT_ENSEMBLES_TEXT";
  
  /**
   * Text for an invalid topic during subscriber creation. The next two lines cover a subscriber
   * and a message.
   */
  public static final String BASE_INVALID_TOPIC_TEXT                  = " Invalid topic used in subscriber creation. ";
  /**
   * Text for an invalid topic found in a subscriber.
   */
  public static final String BASE_INVALID_TOPIC_IN_SUB_TEXT            = " Invalid topic in subscriber. ";
  /**
   * Text for an invalid topic found in a message.
   */
  public static final String BASE_INVALID_TOPIC_IN_MSG_TEXT           = " Invalid topic in messsage. ";
  
  /**
   * Text noting that recovery started for some of the virtual servers.
   */
  public static final String BASE_INITIATED_SOME_RECOVERY_TEXT        = " Availability management has initiated recovery for some virtual severs. ";
 
  /**
   * Text for a placement exception reported as invalid.
   */
  public static final String BASE_INVALID_PLACEMENT_EXP_TEXT          = " Invalid placement exception. ";
  
  /**
   * Text for an invalid system pool id.
   */
  public static final String BASE_INVALID_ENSEMBLE_ID_TEXT            = " Invalid System Pool ID. ";
  
  /**
   * Text for an unexpected confirmation value. BASE_NO_COMFIRMATION_TEXT covers a missing one.
   */
  public static final String BASE_INCORRECT_CONFIRMATION_TEXT         = " Incorrect confirmation value. ";
  
  /**
   * Success text for base initialization. The next text is its failure counterpart.
   */
  public static final String BASE_INIT_SUCCESS_TEXT                   = " Base initialization completed. ";
  
  /**
   * Failure text for base initialization.
   */
  public static final String BASE_INIT_FAILURE_TEXT                   = " Base initialization failure. ";
  
  /**
   * Text logged when an incoming event is of no interest to availability management.
   */
  public static final String BASE_IEVENT_NOT_INTERESTING_TEXT         = " This IEvent is of no interest to AM. ";
  
  /**
   * Text for an event that matched no filter. The next text is its matching counterpart.
   */
  public static final String BASE_IEVENT_DOES_NO_MATCH_FILTER_TEXT   = " IEvent does not match any filter. ";
  
  /**
   * Text for an event that matched a filter.
   */
  public static final String BASE_IEVENT_MATCHES_FILTER_TEXT          = " IEvent matches a filter. ";
  
  /**
   * Text for a missing JMS publishing setup.
   */
  public static final String BASE_JMS_PUBLISHING_NOT_EXIST_TEXT       = " The LRTM base JMS publishing does not exist. ";
  
  /**
   * Text for a job at the pre-placement step.
   */
  public static final String BASE_JOB_AT_PRE_PLACMENT_TEXT            = " Job at preplacement plan step. ";
  
  /**
   * Text for a job at the placement-result step.
   */
  public static final String BASE_JOB_AT_PLACE_PLAN_RESULT_TEXT       = " Job at placement plan result step. ";
    
  /**
   * Text for a job that was found.
   */
  public static final String BASE_JOB_FOUND_TEXT                      = " Job found. ";
  
  /**
   * Text for an exception during JMS publishing.
   */
  public static final String BASE_JMS_EXCEPTION_OCCURED_TEXT          = " JMS publishing exception occured. ";  
 
  /**
   * Text for a problem with the jobs timer. The next text follows when the timer is set up again.
   */
  public static final String BASE_JOBS_TIMER_PROBLEM_TEXT             = " Jobs timer problem. ";
 
  /**
   * Text for the jobs timer being set up again.
   */
  public static final String BASE_JOBS_TIMER_SETUP_TEXT               = " Jobs timer being set up again. ";
 
  /**
   * Text for a job that is no longer valid to process.
   */
  public static final String BASE_JOB_NO_LONGER_VALID_TEXT            = " Job no longer valid to process. ";
  
  /**
   * Return-code text with a leading space and no padding. Its counterpart int JOB_NOT_FOUND (8) is
   * declared at the end of the class.
   */
  public static final String BASE_JOB_NOT_FOUND_RC = " JobNotFoundRC";
  /**
   * Return-code text for a job that no longer exists. Its int counterpart is JOB_NO_LONGER_EXISTS
   * (4).
   */
  public static final String BASE_JOB_NO_LONGER_EXISTS_RC = " JobNoLongerExistsRC";
  
  /**
   * Despite the identifier, the text reports that the service has NOT initialized as expected.
   */
  public static final String BASE_LEV_INITIALIZED_PROPERLY_TEXT        =  " Local ensemble virtual service has not initialized properly. ";
  
  /**
   * Status text for the local virtual service finishing its wait for OSGi services.
   */
  public static final String BASE_LEV_COMPLETED_WAIT_TEXT              = " LRTM Local ensemble virtual service completed waiting for OSGi services. ";
    
  /**
   * Text for a member implementation that could not be found.
   */
  public static final String BASE_MEMBER_IMPL_NOT_FOUND            = " Member implementation could not be found. ";
 
  /**
   * Message text for a member that could not be found. It is paired with the key on the next line.
   */
  public static final String BASE_MEMBER_COULD_NOT_BE_FND_TEXT     = " Member could not be found. ";
  /**
   * Key naming the member-not-found text above.
   */
  public static final String BASE_MEMBER_COULD_NOT_BE_FND_KEY     = "BASE_MEMBER_COULD_NOT_BE_FND_TEXT";
  
  /**
   * Text for a member or virtual server id that could not be found.
   */
  public static final String BASE_MEMBER_OR_VS_COULD_NOT_BE_FND_TEXT  = " Member or VS ID could not be found. ";
  
  /**
   * Despite the identifier, the text reports that the member service has NOT initialized as
   * expected.
   */
  public static final String BASE_MEMBER_INITIALIZED_PROPERLY_TEXT    =  " Member service has not initialized properly. ";  
    
  /**
   * Text for a missing source OID. The identifier lacks _TEXT; BASE_NO_SOURCE_OID_TEXT is a
   * separate, longer message.
   */
  public static final String BASE_NO_SOURCE_OID                        = " No source OID. ";
  
  /**
   * Text for a case where no recovery was performed.
   */
  public static final String BASE_NO_RECOVERY_PERFORMED_TEXT           = " No recovery performed. ";
  
  /**
   * Plural form: no virtual system collections at all. The next text is the singular form.
   */
  public static final String BASE_NO_VSCS_EXIST_TEXT                   = " No virtual system collections exist. ";

  /**
   * Singular form of the text above.
   */
  public static final String BASE_NO_VSC_EXIST_TEXT                   = " No virtual system collection exists. ";
  
  /**
   * Text for a missing confirmation value, with no trailing space.
   */
  public static final String BASE_NO_COMFIRMATION_TEXT                 = " No confirmation value.";

  /**
   * Text for properties that were not specified, with no trailing space.
   */
  public static final String BASE_NO_PROPERTIES_TEXT                   = " No properties sepecified.";
  
  /**
   * Message text for a local job that was not found. It is paired with the key on the next line.
   */
  public static final String BASE_NO_JOB_FOUND_TEXT                    = " No local job found. ";
  /**
   * Key naming the no-job-found text above.
   */
  public static final String BASE_NO_JOB_FOUND_KEY                    = "BASE_NO_JOB_FOUND_TEXT";

  /**
   * Text for a missing plan.
   */
  public static final String BASE_NO_PLAN_TEXT                         = " No plan. ";

  /**
   * Message text for no member found. It is paired with the key on the next line.
   */
  public static final String BASE_NO_MEMBER_TEXT                       = " No member found. ";
  /**
   * Key naming the no-member text above.
   */
  public static final String BASE_NO_MEMBER_KEY                       = "BASE_NO_MEMBER_TEXT";

  /**
   * Plural counterpart of the no-member text.
   */
  public static final String BASE_NO_MEMBERS_TEXT                      = " No members found. ";
 
  /**
   * Text for no host found.
   */
  public static final String BASE_NO_HOST_TEXT                         = " No host found. ";

  /**
   * Text for a missing resource instance.
   */
  public static final String BASE_NO_RI_TEXT                           = " No resource instance. ";
  
  /**
   * Text for a missing system pool id.
   */
  public static final String BASE_NO_ENSEMBLE_ID_TEXT                  = " No system pool ID. ";
  
  /**
   * Text for no virtual servers found.
   */
  public static final String BASE_NO_VSES_TEXT                         = " No virtual servers found. ";
  
  /**
   * Text for no virtual system collection found.
   */
  public static final String BASE_NO_VSCES_TEXT                        = " No virtual system collection found. ";
  
  /**
   * Text for no action id found.
   */
  public static final String BASE_NO_ACTIONID_TEXT            = " No action ID found. ";
  
  /**
   * Message text for no system pool found. Its key is declared a few lines below, not directly
   * after it.
   */
  public static final String BASE_NO_ENSEMBLE_TEXT            = " No System Pool found. ";
 
  /**
   * Text for no operating state found.
   */
  public static final String BASE_NO_STATE_TEXT                 = " No operating state found. ";
  
  /**
   * Text for no active mobility found. The next text covers mobility in general.
   */
  public static final String BASE_NO_ACTIVE_MOBILITY_TEXT             = " No active mobility found. ";

  /**
   * Text for no mobility found.
   */
  public static final String BASE_NO_MOBILITY_TEXT             = " No mobility found. ";

  /**
   * Key naming BASE_NO_ENSEMBLE_TEXT, declared eight lines above, not on the line just before it.
   */
  public static final String BASE_NO_ENSEMBLE_KEY             = "BASE_NO_ENSEMBLE_TEXT";
  
  /**
   * Text for a job that carries no member evacuation definition.
   */
  public static final String BASE_NO_MEMBER_EVAC_TEXT          = " No member evac definition in job. ";
  
  /**
   * Text for a job that carries no source OID definition.
   */
  public static final String BASE_NO_SOURCE_OID_TEXT        = " No source OID definition in job. ";
  
  /**
   * Message text for no virtual server found. It is paired with the key on the next line.
   */
  public static final String BASE_NO_VS_TEXT            = " No virtual server found. ";
  /**
   * Key naming the no-virtual-server text above.
   */
  public static final String BASE_NO_VS_KEY            = "BASE_NO_VS_TEXT";

  /**
   * Text for a missing virtual server UUID.
   */
  public static final String BASE_NO_VS_UUID_TEXT         = " No virtual server UUID found. ";
 
  /**
   * Text for a missing virtual server OID.
   */
  public static final String BASE_NO_VS_OID_TEXT        = " No virtual server OID found. ";
  
  /**
   * Message text for no managed element found. It is paired with the key on the next line.
   */
  public static final String BASE_NO_ME_FOUND_TEXT        = " No managed element found. ";
  /**
   * Key naming the no-managed-element text above.
   */
  public static final String BASE_NO_ME_FOUND_KEY        = "BASE_NO_ME_FOUND_TEXT";

  /**
   * Message text for a missing plan result object. It is paired with the key on the next line.
   */
  public static final String BASE_NO_PLAN_RESULT_TEXT = " No plan result object. ";
  /**
   * Key naming the plan-result text above.
   */
  public static final String BASE_NO_PLAN_RESULT_KEY = "BASE_NO_PLAN_RESULT_TEXT";

  /**
   * Text for a missing placement.
   */
  public static final String BASE_NO_PLACEMENT_TEXT = " No placement. ";

  /**
   * Text for a placement with no elements.
   */
  public static final String BASE_NO_PLACEMENT_ELEMENT_TEXT = " No placement elements. ";
  
  /**
   * Message text for a missing plan computation result. It is paired with the key on the next
   * line.
   */
  public static final String BASE_NO_PLAN_COMPUTATION_TEXT        = " No plan computation result found. ";
  /**
   * Key naming the plan-computation text above.
   */
  public static final String BASE_NO_PLAN_COMPUTATION_KEY        = "BASE_NO_PLAN_COMPUTATION_TEXT";
  
  /**
   * Message text for a host or virtual server that could not be located. It is paired with the key
   * on the next line.
   */
  public static final String BASE_NO_ELEMENT_TEXT        = " Could not locate the host or virtual server. ";
  /**
   * Key naming the element-not-located text above.
   */
  public static final String BASE_NO_ELEMENT_KEY        = "BASE_NO_ELEMENT_TEXT";

  /**
   * Message text for an unavailable data layer service. It is paired with the key on the next
   * line.
   */
  public static final String BASE_NO_EDL_TEXT        = " Ensemble data layer service is unavailable. ";
  /**
   * Key naming the data-layer text above.
   */
  public static final String BASE_NO_EDL_KEY        = "BASE_NO_EDL_TEXT";

  /**
   * Message text for an unavailable manageable element service. It is paired with the key on the
   * next line.
   */
  public static final String BASE_NO_ME_SERVICE_TEXT        = " IManageableElementService service is unavailable. ";
  /**
   * Key naming the manageable-element-service text above.
   */
  public static final String BASE_NO_ME_SERVICE_KEY        = "BASE_NO_ME_SERVICE_TEXT";

  /**
   * Text for an unavailable virtual system controller service. It has no matching key here.
   */
  public static final String BASE_NO_EVSC_TEXT        = " Ensemble virtual system controller service is unavilable. ";

  /**
   * The text is identical to BASE_NO_JOB_SERVICES_TEXT, but each has its own key. The value of
   * this key is "BASE_NO_JOBSERVICES_TEXT", without the middle underscore.
   */
  public static final String BASE_NO_JOBSERVICES_TEXT         = " IJobService service is not available. ";
  /**
   * Key naming the field on the line above. It is not interchangeable with
   * BASE_NO_JOB_SERVICES_KEY, whose value has the extra underscore.
   */
  public static final String BASE_NO_JOBSERVICES_KEY         = "BASE_NO_JOBSERVICES_TEXT";

  /**
   * Message text for an unavailable task service. It is paired with the key on the next line.
   */
  public static final String BASE_NO_TASK_SERVICES_TEXT         = " ITaskService service is not available. ";
  /**
   * Key naming the task-service text above.
   */
  public static final String BASE_NO_TASK_SERVICES_KEY         = "BASE_NO_TASK_SERVICES_TEXT";

  /**
   * The text repeats the one at BASE_NO_JOBSERVICES_TEXT word for word. Only the key on the next
   * line tells them apart.
   */
  public static final String BASE_NO_JOB_SERVICES_TEXT         = " IJobService service is not available. ";
  /**
   * Key naming the underscored job-services text above. It differs from BASE_NO_JOBSERVICES_KEY by
   * one underscore.
   */
  public static final String BASE_NO_JOB_SERVICES_KEY         = "BASE_NO_JOB_SERVICES_TEXT";
  
  
  /**
   * Message text for a task that was not found. It is paired with the key on the next line.
   */
  public static final String BASE_NO_TASK_TEXT         = " Task not found. ";
  /**
   * Key naming the task-not-found text above.
   */
  public static final String BASE_NO_TASK_KEY         = "BASE_NO_TASK_TEXT";

  /**
   * Message text for an unavailable member controller service. It is paired with the key on the
   * next line.
   */
  public static final String BASE_NO_EMC_TEXT         = " Ensemble member controller service is unavailable. ";
  /**
   * Key naming the member-controller text above.
   */
  public static final String BASE_NO_EMC_KEY         = "BASE_NO_EMC_TEXT";

  /**
   * Text for a missing context.
   */
  public static final String BASE_NO_CONTEXT_TEXT        = " No context provided. ";

  /**
   * Text for a missing placement plan, with no trailing space.
   */
  public static final String BASE_NO_PLACEMENT_PLAN_TEXT        = " No placement plan provided.";

  /**
   * Text for a missing plan execution result.
   */
  public static final String BASE_NO_PLAN_EXECUTION_RESULT_TEXT        = " No PlanExecutionResult found. ";
  
  /**
   * Message text for a missing job context. It is paired with the key on the next line.
   */
  public static final String BASE_NO_JOB_CONTEXT_TEXT        = " No job context provided. ";
  /**
   * Key naming the job-context text above.
   */
  public static final String BASE_NO_JOB_CONTEXT_KEY        = "BASE_NO_JOB_CONTEXT_TEXT";

  /**
   * Text for a job that does not exist.
   */
  public static final String BASE_NO_JOB_EXISTS_TEXT          = " No job exists. ";
  
  /**
   * Text for a placement plan that this code does not handle.
   */
  public static final String BASE_NOT_PMT_INTERESTED_IN_TEXT    = " Not a placement plan we are interested in. ";

  /**
   * Text for base code that has not initialized as expected.
   */
  public static final String BASE_NOT_INIT_PROPERLY_TEXT        = " Base has not initialized properly. ";
  
  /**
   * Message text for either of two services being unavailable. It is paired with the key on the
   * next line.
   */
  public static final String BASE_NO_EDL_OR_EVSC_TEXT        = " Ensemble data layer or Ensemble virtual system controller service is unavailable. ";
  /**
   * Key naming the two-service text above.
   */
  public static final String BASE_NO_EDL_OR_EVSC_KEY        = "BASE_NO_EDL_OR_EVSC_TEXT";

  /**
   * Text for an unavailable data layer or member controller. It has no key here.
   */
  public static final String BASE_NO_EDL_OR_EMC_TEXT        = " Ensemble data layer or Ensemble member controller service is unavailable. ";

  /**
   * Text for unimplemented behaviour.
   */
  public static final String BASE_NOT_IMPLEMENTED_TEXT            = " Not implemented. ";

  /**
   * Ends with a colon and a space so a member name can be appended. For example, text + "m1" gives
   * "... for member: m1".
   */
  public static final String BASE_NOT_PERFORM_ADD_HOST_TEXT    = " Could not complete add host for member: ";  
  
  /**
   * Remove-host counterpart of the add-host text above. It also ends ready for a member name.
   */
  public static final String BASE_NOT_PERFORM_REM_HOST_TEXT    = " Could not complete host remove for member: ";  
  
  /**
   * Text for a missing function id.
   */
  public static final String BASE_NO_FUNCTION_ID_TEXT            = " No function ID. ";
 
  /**
   * Text for a missing object name id.
   */
  public static final String BASE_NO_OBJECT_NAME_ID_TEXT            = " No object name ID. ";
  
  /**
   * Text for a missing recovery action object.
   */
  public static final String BASE_NO_AM_RECOVERY_ACTION_TEXT            = " No AMRecoveryAction found. ";
  
  /**
   * Word for word the same as BASE_AM_INIT_PROBLEM_TEXT.
   */
  public static final String BASE_NOT_INITIALIZED_PROPERLY_TEXT        =  " Availability Management has not initialized properly. ";

  /**
   * Text for properties that were looked up and not found. BASE_NO_PROPERTIES_TEXT covers
   * properties that were not given.
   */
  public static final String BASE_NO_PROPERTIES_FOUND_TEXT        =  " No properties found. ";
  
  /**
   * Text for no existing connections.
   */
  public static final String BASE_NO_CONNECTIONS_EXIST_TEXT        =  " No connections exist. ";

  /**
   * Text for a member that has no virtual servers.
   */
  public static final String BASE_NO_VS_FOR_MEMBER_TEXT        =  " No virtual servers for this member. ";
  
  /**
   * Text for an OID monitor that did not initialize as expected.
   */
  public static final String BASE_NOT_INIT_MONITOR_TEXT        =  " OID monitor has not initialized properly. ";
    
  /**
   * Text for a missing object message.
   */
  public static final String BASE_NO_OBJECT_MESSAGE_TEXT        =  " No object message exists. ";
  
  /**
   * Message text for an unavailable placement service. It is paired with the key on the next line.
   */
  public static final String BASE_NO_PS_SERVICE_TEXT        =  " Placement services is unavailable. ";
  /**
   * Key naming the placement-service text above.
   */
  public static final String BASE_NO_PS_SERVICE_KEY        =  "BASE_NO_PS_SERVICE_TEXT";
  
  /**
   * Text for an advise list that contains no virtual servers.
   */
  public static final String BASE_NO_VS_FOUND_ON_ADVISE_LIST_TEXT     =  " No virtual servers found on Advise list. ";
  
  /**
   * Text for missing event details. It contains two sentences separated by two spaces.
   */
  public static final String BASE_NO_INPUT_IEVENT_TEXT                =  " No input IEvent details exists.  IEvent details null. ";
  
  /**
   * Text for a message not dispatched because no listener exists.
   */
  public static final String BASE_NO_DISPATCH_NO_MSGLIST_TEXT        =  " Message listener is not dispathed because there is none. ";
  
  /**
   * Text for a missing job state.
   */
  public static final String BASE_NO_JOB_STATE_TEXT        =  " No job state. ";
  
  /**
   * Text for a missing recovery id.
   */
  public static final String BASE_NO_RECOVERY_ID_TEXT           =  " No recovery ID. ";
  
  /**
   * Message text for a missing invalid-placement exception object. It is paired with the key on
   * the next line.
   */
  public static final String BASE_NO_INVALID_PLACEMENT_EXCEPTION_TEXT = " No InvalidPlacementException object exists.";
  /**
   * Key naming the invalid-placement text above.
   */
  public static final String BASE_NO_INVALID_PLACEMENT_EXCEPTION_KEY = "BASE_NO_INVALID_PLACEMENT_EXCEPTION_TEXT";
  
  /**
   * Text for a missing resource criteria list.
   */
  public static final String BASE_NO_RESOURCE_CRITERIA_LIST_TEXT   =  " No resource criteria list. ";
  
  /**
   * Text for skipping a check because no virtual servers exist.
   */
  public static final String BASE_NOT_WORTH_CHECKING          =   " Not worth checking, no virtual servers exist. ";
 
  /**
   * Generic failure completion text, the counterpart of BASE_SUCCESSFUL_COMPLETION.
   */
  public static final String BASE_NOT_SUCCESSFUL_COMPLETION    =    " Not Successful completion. ";

  /**
   * Status text for an OID that has been set.
   */
  public static final String BASE_OID_SET_TEXT                    =   " OID is set. ";
  
  /**
   * Text for an outstanding advise request that was lost.
   */
  public static final String BASE_OUT_ADVISE_REQUEST_LOST_TEXT    =  " Outstanding advise request lost. ";
  
  /**
   * Text for an operating state that was not found. The next text reports a state that was set.
   */
  public static final String BASE_OPERATING_STATE_NOT_FOUND_TEXT   =  " Operating State not found. ";

  /**
   * Status text for an operating state that was set.
   */
  public static final String BASE_OPERATING_STATE_SET_TEXT        =  " Operating state set. ";
    
  /**
   * Message text for a placement exception while computing a plan. It is paired with the key on
   * the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CEP_TEXT               =  " Placement encountered an exception while computing plan. ";
  /**
   * Key naming the compute-plan placement text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CEP_KEY               =  "BASE_PLACEMENT_EXCEPTION_CEP_TEXT";

  /**
   * Message text for a placement exception while executing a plan. It is paired with the key on
   * the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_EP_TEXT                 = " Placement encountered an exception when executing plan. ";
  /**
   * Key naming the execute-plan placement text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_EP_KEY                 = "BASE_PLACEMENT_EXCEPTION_EP_TEXT";

  /**
   * Message text for plan operations that cannot be executed. It is paired with the key on the
   * next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_SP_TEXT                 = " Placement encountered an exception because some operations cannot be executed. ";
  /**
   * Key naming the text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_SP_KEY                 = "BASE_PLACEMENT_EXCEPTION_SP_TEXT";

  /**
   * Message text for a placement exception while cancelling a plan. It is paired with the key on
   * the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CP_TEXT                 = " Placement encountered an exception when canceling plan. ";
  /**
   * Key naming the cancel-plan placement text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CP_KEY                 = "BASE_PLACEMENT_EXCEPTION_CP_TEXT";

  /**
   * Message text for a placement exception during a compliance check. It is paired with the key on
   * the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CC_TEXT                 = " Placement encountered an exception while checking for compliance. ";
  /**
   * Key naming the compliance placement text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CC_KEY                 = "BASE_PLACEMENT_EXCEPTION_CC_TEXT";

  /**
   * Message text for a placement exception while deleting a system pool. It is paired with the key
   * on the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_DD_TEXT                 = " Placement encountered an exception while deleting a System Pool. ";
  /**
   * Key naming the delete placement text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_DD_KEY                 = "BASE_PLACEMENT_EXCEPTION_DD_TEXT";

  /**
   * Message text for a placement exception while computing a collection deployment plan. It is
   * paired with the key on the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CDVP_TEXT                 = " Placement encountered an exception while computing VSC deployment plan. ";
  /**
   * Key naming the deployment-plan text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CDVP_KEY                 = "BASE_PLACEMENT_EXCEPTION_CDVP_TEXT";

  /**
   * Message text for a placement exception while computing a collection removal plan. It is paired
   * with the key on the next line.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CRVP_TEXT                 = " Placement encountered an exception while computing VSC remove plan. ";
  /**
   * Key naming the removal-plan text above.
   */
  public static final String BASE_PLACEMENT_EXCEPTION_CRVP_KEY                 = "BASE_PLACEMENT_EXCEPTION_CRVP_TEXT";

  /**
   * Text for a platform value that is not valid.
   */
  public static final String BASE_PLATFORM_NOT_VALID_TEXT    =   " Platform value not valid. ";

  /**
   * Success text for finished availability processing. The next text is its failure counterpart.
   */
  public static final String BASE_PROCESSING_HAS_COMPLETED        = " Availability management processing has completed. ";
  
  /**
   * Failure counterpart of the completion text above.
   */
  public static final String BASE_PROCESSING_HAS_NOT_COMPLETED    = " Availability management processing has not successfully completed. ";

  /**
   * Status text logged while publishing a message.
   */
  public static final String BASE_PUBLISHING_MESSAGE_TEXT        = " Publishing message. ";
  
  /**
   * Message text for a service that was not available. It is paired with the key on the next line.
   */
  public static final String BASE_PSIC_SERVICE_NOT_AVAILABLE_TEXT        = " Service was not available. ";
  /**
   * Key naming the service-unavailable text above.
   */
  public static final String BASE_PSIC_SERVICE_NOT_AVAILABLE_KEY        = "BASE_PSIC_SERVICE_NOT_AVAILABLE_TEXT";

  /**
   * Message text for an error while executing a command. It is paired with the key on the next
   * line.
   */
  public static final String BASE_PSIC_SB_EXCEPTION_TEXT        = " Error encountered executing a command. ";
  /**
   * Key naming the command-error text above.
   */
  public static final String BASE_PSIC_SB_EXCEPTION_KEY        = "BASE_PSIC_SB_EXCEPTION_TEXT";

  /**
   * Message text for a data model error. It is paired with the key on the next line.
   */
  public static final String BASE_PSIC_DATA_MODEL_ERROR_TEXT        = " Data model error occurred. ";
  /**
   * Key naming the data-model text above.
   */
  public static final String BASE_PSIC_DATA_MODEL_ERROR_KEY        = "BASE_PSIC_DATA_MODEL_ERROR_TEXT";

  /**
   * Message text for an unsupported command. It is paired with the key on the next line.
   */
  public static final String BASE_PSIC_UNSUPPORTED_OPERATION_TEXT        = " The command executed is not supported. ";
  /**
   * Key naming the unsupported-command text above.
   */
  public static final String BASE_PSIC_UNSUPPORTED_OPERATION_KEY        = "BASE_PSIC_UNSUPPORTED_OPERATION_TEXT";

  /**
   * Message text for command information that could not be obtained. It is paired with the key on
   * the next line.
   */
  public static final String BASE_KSIC_COULD_NOT_OBTAIN_TEXT        = " Could not obtain information for the executed command. ";
  /**
   * Key naming the text above. Like every _KEY here, its value is the text field's identifier.
   */
  public static final String BASE_KSIC_COULD_NOT_OBTAIN_KEY        = "BASE_KSIC_COULD_NOT_OBTAIN_TEXT";

  /**
   * Text for removing a filter that was not registered. It ends with two spaces.
   */
  public static final String BASE_REMOVE_FILTER_NOT_REG_TEXT             = " Attempted to remove a registered filter but not registered.  ";
 
  /**
   * Text for a failed filter registration.
   */
  public static final String BASE_REG_FILTER_FAILED_TEXT             = " Attempted to register filter class and failed. ";
    
  /**
   * Text for a resource collection exception.
   */
  public static final String BASE_RESOURCE_COLLECTION_EXP_TEXT    =  " Resource collection exception. ";
  
  /**
   * Text for a resource caching exception.
   */
  public static final String BASE_RESOURCE_CACHING_EXP_TEXT        =  " Resource caching exception. ";

  /**
   * Text naming the retrieveUrgentEvacuationPlan step when it returns a status other than ok.
   */
  public static final String BASE_RET_PLACEMENT_NOT_OK_TEXT            =  " retrieveUrgentEvacuationPlan return status is not ok. ";
  
  /**
   * Text for the same retrieval step returning a plan with no operations.
   */
  public static final String BASE_RET_PLACEMENT_EMPTY_PLAN             =  " retrieveUrgentEvacuationPlan return an empty plan with no operations. ";
  
  /**
   * Text naming the executeUrgentEvacuationPlan step when it returns a status other than ok.
   */
  public static final String BASE_EXECUTE_PLACEMENT_NOT_OK_TEXT        =  " executeUrgentEvacuationPlan return status is not ok. ";
  
  /**
   * Text for a recovery action value that is not valid.
   */
  public static final String BASE_REC_ACTION_NOT_VALID_TEXT        =   " Recovery action value not valid. ";
  
  /**
   * Has no surrounding spaces, unlike the logged texts, and holds the same words as the title on
   * the next line.
   */
  public static final String BASE_RECOVERY_DESC_CHOOSER_TEXT                        = "Availability Management Recovery";
  /**
   * Title text with the same value as the description above, and likewise no padding.
   */
  public static final String BASE_RECOVERY_TITLE_TEXT                                = "Availability Management Recovery";
  
  /**
   * Text for a request that has no matching topic publisher.
   */
  public static final String BASE_REQ_EXISTS_NO_TOPIC_PUB_TEXT =  " Request exists but no topic publisher exists for the request.";
  
  /**
   * Status text logged while a member listener is being registered.
   */
  public static final String BASE_REG_MEMBER_LISTENER               = " Registering DirectorMEPMemberListener. ";
  
  /**
   * Status text logged while a service is removed. Each of the following removal texts names one
   * service interface.
   */
  public static final String BASE_REMOVING_EVSC_TEXT               = " Removing service for EnsembleVirtualSystemController. ";
  
  /**
   * Removal text naming the manageable endpoint service.
   */
  public static final String BASE_REMOVING_IMENS_TEXT               = " Removing service for IManageableEndpointService. ";
  
  /**
   * Removal text naming the manageable element service.
   */
  public static final String BASE_REMOVING_IMELS_TEXT               = " Removing service for IManageableElementService. ";
  
  /**
   * Removal text naming the event router service.
   */
  public static final String BASE_REMOVING_IERS_TEXT               = " Removing service for IEventRouterService. ";
  
  /**
   * Removal text naming the ensemble controller service.
   */
  public static final String BASE_REMOVING_EC_TEXT               = " Removing service for EnsembleController. ";
  
  /**
   * Removal text naming the member controller service.
   */
  public static final String BASE_REMOVING_EMC_TEXT               = " Removing service for EnsembleMemberController. ";
  
  /**
   * Removal text naming the data layer service.
   */
  public static final String BASE_REMOVING_EDL_TEXT               = " Removing service for EnsembleDataLayer. ";
  
  /**
   * Removal text naming the job service.
   */
  public static final String BASE_REMOVING_IJ_TEXT               = " Removing service for IJobService. ";
  
  /**
   * Removal text naming the resource caching service.
   */
  public static final String BASE_REMOVING_RCS_TEXT               = " Removing service for ResourceCachingService. ";
  
  /**
   * Removal text naming the task service.
   */
  public static final String BASE_REMOVING_IT_TEXT               = " Removing service for ITaskService. ";
  
  /**
   * Removal text naming the virtualization service.
   */
  public static final String BASE_REMOVING_IV_TEXT               = " Removing service for IVirtualizationService. ";
  
  /**
   * Text for a failed removal from a hash map.
   */
  public static final String BASE_REMOVING_OBJECT_ERROR_TEXT          =  " Removing object to hash map resulted in error. ";
  
  /**
   * Text for a member rejected because it is marked hidden.
   */
  public static final String BASE_REJECTED_IS_HIDDEN_TEXT             =  " Member is rejectded because member is marked isHidden. ";
  
  /**
   * Text for a failed send of a request.
   */
  public static final String BASE_SEND_TO_DIRECTOR_FAILED_TEXT     = " Send request to Director failed. ";

  /**
   * Text for a subscriber that was not found.
   */
  public static final String BASE_SUBSCRIBER_NOT_FOUND_TEXT        = " Subscriber not found. ";
  
  /**
   * Text for a system that is unavailable.
   */
  public static final String BASE_SYSTEM_IS_UNAVAIL_TEXT    =  " System is unavailable. ";

  /**
   * Text for a virtual server that requires availability handling.
   */
  public static final String BASE_SYSTEM_REQUIRES_HA_TEXT    =  " Virtual server requires availability. ";
  
  /**
   * A bare word with no padding, unlike the padded BASE_SUCCESSFUL_COMPLETION text further down.
   */
  public static final String BASE_SUCCESSFUL                    = "Successful";
  
  /**
   * Text for any of three services being unavailable.
   */
  public static final String BASE_SERVICES_UNAVAIL_TEXT        = " Ensemble data layer, Ensemble member controller or Ensemble Virtual Server Controller service(s) is unavailable. ";
 
  /**
   * Text noting that evacuation of virtual servers is still running.
   */
  public static final String BASE_STILL_EVACUTING_TEXT            =  " Availability management still evacuating virtual servers. ";
  
  /**
   * Text for an advice request still waiting for a user response.
   */
  public static final String BASE_STILL_OUTSTANDING_ADVISE_TEXT   =  " Outstanding advice request exists waiting for user repsonse. "; 
  
  /**
   * Text for skipping a state change because the new state equals the current one.
   */
  public static final String BASE_STATE_NOT_CHANGED_SAME_TEXT     = " Operating state not changing because current state is same. ";
  
  /**
   * Base-level counterpart of BASE_AM_WAITING_FOR_SERVICES_TEXT.
   */
  public static final String BASE_STILL_WAITING_TEXT              = " Base still waiting for services to be available. ";
  
  /**
   * Text for a server-side topic connection that could not be located.
   */
  public static final String BASE_SERVER_STC_NOT_LOCATED_TEXT    =  " Server side SeverTopicConnection could not be located. ";
 
  /**
   * Status text logged when a job timer is being scheduled.
   */
  public static final String BASE_SCHEDULING_TIMER_TEXT    =  " Scheduling job timer. ";
  
  /**
   * Padded success text. The bare word form is BASE_SUCCESSFUL.
   */
  public static final String BASE_SUCCESSFUL_COMPLETION              = " Successful completion. ";

  /**
   * Text for an invalid state, which the text itself defines as null.
   */
  public static final String BASE_STATE_INVALID_TEXT              = " State invalid, state is null. ";
  
  /**
   * Text suggesting that no topic listeners have been set up yet.
   */
  public static final String BASE_TOPIC_MOST_LIKELY_NOT_SET_UP_YET                   = " Most likely no topic listeners are setup yet. ";
  
  /**
   * Status text for a job judged complete. The next text is the opposite case.
   */
  public static final String BASE_THINKS_JOB_IS_ALL_DONE_TEXT      = " Avaialability management thinks job is all done. ";
  
  /**
   * Opposite of the all-done text above. The capitals in the value make the two easy to tell apart
   * in logs.
   */
  public static final String BASE_THINKS_JOB_IS_NOT_DONE_TEXT      = " Avaialability management DOES NOT thinks job is all done. ";
  
  /**
   * Text for a test runner that was not found.
   */
  public static final String BASE_TEST_RUNNER_NOT_FOUND_TEXT                    = " Test Runner not found. Not running tests. ";
  
  /**
   * Text for a test runner class definition that was not found.
   */
  public static final String BASE_TEST_RUNNER_CLAS_NOT_FOUND_TEXT               = " Test Runner class definition not found. Not running tests. ";
  
  /**
   * Text for a problem while instantiating the test runner.
   */
  public static final String BASE_TEST_RUNNER_PROB_INST_TEXT                  = " Problem instantiating Test Runner. ";
  
  /**
   * Text for a failed call to the test runner's constructor.
   */
  public static final String BASE_TEST_RUNNER_COULD_NOIT_INVOKE_TEXT         = " Could not invoke constructor on Test Runner. ";
  
  /**
   * Catch-all text for exceptions while loading the test runner.
   */
  public static final String BASE_TEST_RUNNER_EXCEPTION_TEXT            = " Caught exception while loading Test Runner. ";
  
  /**
   * Text for a type mismatch where a number was expected.
   */
  public static final String BASE_TYPE_MISMATCH_EXP_NUM_TEXT       = " Type mismatch. Expected numerical. ";
  
  /**
   * Generic type mismatch text. BASE_TYPE_MISMATCH is a separate label with its own padding.
   */
  public static final String BASE_TYPE_MISMATCH_TEXT                   = " Type mismatch. ";
  
  /**
   * Status text for a timer that is still present.
   */
  public static final String BASE_TIMER_CONTINUE_TO_EXIST_TEXT    =  " Timer continues to exist. ";
  
  /**
   * Generic timer problem text. BASE_JOBS_TIMER_PROBLEM_TEXT is the job-specific form.
   */
  public static final String BASE_TIMER_PROBLEM_TEXT               = " Timer problem. ";
  
  /**
   * A sentence fragment, not a whole message. It only reads correctly after preceding text, such
   * as a handler description.
   */
  public static final String BASE_TEXT_SEGMENT_TO_HANDLE_EVENT         = " to handle the event. ";
  
  /**
   * Fragment that follows a property name. For example, "color" + this text gives "color was not
   * found.  Property value is null. ".
   */
  public static final String BASE_TEXT_SEGMENT_PROPERTY_NULL_TEXT      = " was not found.  Property value is null. ";
  
  /**
   * A bare word with no padding, used as a placeholder value.
   */
  public static final String BASE_UNKNOWN                               = "Unknown";  
  
  /**
   * Text for a UUID that could not be obtained.
   */
  public static final String BASE_UUID_COULD_NOT_BE_OBTAINED_TEXT      = " UUID could not be obtained. ";
  
  /**
   * Text noting that a virtual server exists.
   */
  public static final String BASE_VS_EXISTS_TEXT        = " Vritual server exists. ";
  
  /**
   * Text for virtual servers removed during a remove-host call.
   */
  public static final String BASE_VS_REMOVED_TEXT       = " Virtual servers removed on remove host call.";
 
  /**
   * Text for refusing to remove a host because virtual servers remain on it.
   */
  public static final String BASE_VS_STILL_EXIST_TEXT     = " Virtual servers still exist for host, can not remove host. ";
  
  /**
   * Text for a virtual server that was not supplied.
   */
  public static final String BASE_VS_NOT_PROVIDED_TEXT     = " Virtual server not provided. ";  
  
  /**
   * Heading text for virtual servers that may not be placed, with no trailing space.
   */
  public static final String BASE_VS_MAY_NOT_LOCATE        =  " Virtual server(s) that may not locate.";  
  
  /**
   * Text for a virtual server that is not linked to any collection.
   */
  public static final String BASE_VS_NOT_FOUND_ASSOCIATED_TEXT     = " Virtual server was not found associated to any virtual system collection.";
 
  /**
   * Text for a virtual server missing from the member's list.
   */
  public static final String BASE_VS_DOES_NOT_EXIST_IN_MEM_TEXT   = " Virtual server does not exist in the member vs list. ";
  
  /**
   * Status text for a virtual server id mapped to an OID.
   */
  public static final String BASE_VS_ID_TO_OID_MAPPED_TEXT     =   " VS ID to OID mapped. ";
  
  /**
   * Status text logged while member updates are written out. The next two cover virtual servers
   * and collections.
   */
  public static final String BASE_WRITING_OUT_MEMBER_UPDATES_TEXT     = " Writing out member updates. ";
  
  /**
   * Virtual server counterpart of the member-updates text above.
   */
  public static final String BASE_WRITING_OUT_VS_UPDATES_TEXT     = " Writing out virtual server updates. ";

  /**
   * Collection counterpart of the update texts above.
   */
  public static final String BASE_WRITING_OUT_VSC_UPDATES_TEXT     = " Writing out virtual system collection updates. ";

  
 // ----------------------------------- Method Labels ------------------------------------
  public static final String BASE_ACTIVATE_LISTENERS                     = "activateListeners()";
  /**
   * Method-name label. Labels in this block are a method name followed by "()", with no padding,
   * so they can be joined with the padded log labels above.
   */
  public static final String BASE_ADD_MEMBER                             = "addMember()";
  /**
   * Constructor-style label naming a class. The next line is a second activator label.
   */
  public static final String BASE_ACTIVATOR                             = "BaseActivator()";
  /**
   * Activator label for availability management, distinct from the base activator label above.
   */
  public static final String BASE_AM_ACTIVATOR                             = "AMActivator()";
  /**
   * Label whose value names addingService(). Its counterpart, BASE_REMOVE_SERVICES, names
   * removedService().
   */
  public static final String BASE_ADDING_SERVICES                             = "addingService()";
  /**
   * Label naming a constructor. The identifier misspells CONTEXT, but the value spells it
   * correctly.
   */
  public static final String BASE_ACTIVATION_CONTECT_IMPL                             = "ActivationContextImpl()";
  /**
   * Label for adding OIDs.
   */
  public static final String BASE_ADD_OIDS                             = "addOIDs()";
  /**
   * Label for adding an automate virtual server.
   */
  public static final String BASE_ADD_AUTOMATE_VS                             = "addAutomateVirtualServer()";
  /**
   * Label for adding an advise virtual server.
   */
  public static final String BASE_ADD_ADVISE_VS                             = "addAdviseVirtualServer()";
  /**
   * Value "AvailabilityHandlerServiceImpl()". BASE_HANDLER below has a value one letter longer, so
   * the two labels differ in logs.
   */
  public static final String BASE_AM_HANDLER                             = "AvailabilityHandlerServiceImpl()";
  /**
   * Label for adding a subscriber. BASE_REMOVE_SUBSCRIBER is the removal counterpart.
   */
  public static final String BASE_ADD_SUBSCRIBER                     = "addSubscriber()";
  /**
   * Label for applying an operator. It is grouped with the binary and unary operation labels.
   */
  public static final String BASE_APPLY_OPERATOR                             = "applyOperator()";
  /**
   * The value names initializeAdviseSubscription(), while the identifier names only the
   * subscription.
   */
  public static final String BASE_ADVISE_SUBSCRIPTION        = "initializeAdviseSubscription()";
  /**
   * The identifier says ANY_ACTIVE_JOBS, but the value is "getActiveJobs()". Searches of logs must
   * use the value.
   */
  public static final String BASE_ANY_ACTIVE_JOBS = "getActiveJobs()";
  /**
   * Label for associating a virtual server.
   */
  public static final String BASE_ASSOCIATE_VS = "associateVS()";
  /**
   * Label for binary operations. BASE_UNARY_OPERATION is its single-operand counterpart.
   */
  public static final String BASE_BINARY_OPERATION = "binaryOperation()";

  /**
   * Label for building a plan result.
   */
  public static final String BASE_BUILD_PLAN_RESULT = "buildPlanResult()";
  /**
   * Label for building a plan execution result. The next line is the variant built from steps.
   */
  public static final String BASE_BUILD_PLAN_EXEC_RESULT = "buildPlanExecutionResult()";
  /**
   * Variant of the label above for results built from steps.
   */
  public static final String BASE_BUILD_PLAN_EXEC_RESULT_FROM_STEPS = "buildPlanExecutionResultFromSteps()";
  /**
   * The value names buildPropertyString(), in the singular, while the identifier says PROPERTIES.
   */
  public static final String BASE_BUILD_PROPERTIES_STRING = "buildPropertyString()";

  /**
   * Label for building a recommendation.
   */
  public static final String BASE_BUILD_RECOMMENDATION                             = "buildRecommendation()";
  
  /**
   * Generic event creation label. Specific event kinds have their own labels below.
   */
  public static final String BASE_CREATE_EVENT                             = "createEvent()";
  /**
   * Label for checking all services.
   */
  public static final String BASE_CHECK_ALL_SERVICES                             = "checkAllServices()";
  /**
   * Label for closing services. BASE_OPEN_SERVICES is its counterpart.
   */
  public static final String BASE_CLOSE_SERVICES                             = "closeServices()";
  /**
   * The value names checkEventBuiltCorrectly(), which the identifier shortens.
   */
  public static final String BASE_CHECK_EVENT_BUILT_CORRECT                             = "checkEventBuiltCorrectly()";
  /**
   * Label for cleanup checks.
   */
  public static final String BASE_CHECK_CLEANUP                             = "checkCleanUp()";
  /**
   * Label for creating a child job.
   */
  public static final String BASE_CREATE_CHILD_JOB                             = "createChildJob()";
  /**
   * Label for creating an internal job.
   */
  public static final String BASE_CREATE_INTERNAL_JOB                             = "createInternalJob()";
  /**
   * Label for creating an external job.
   */
  public static final String BASE_CREATE_DIRECTOR_JOB                             = "createDirectorJob()";
  /**
   * Label for creating a job context.
   */
  public static final String BASE_CREATE_JOB_CONTEXT       = "createJobContext()";
  /**
   * Label for cancelling an evacuation.
   */
  public static final String BASE_CANCEL_EVACUATION         = "cancelEvacuation()";
  /**
   * Label for creating a relocation event.
   */
  public static final String BASE_CREATE_RELOCATION_EVENT      = "createRelocationEvent()";
  /**
   * Label for creating a recovery event.
   */
  public static final String BASE_CREATE_RECOVERY_EVENT     = "createRecoveryEvent()";
  /**
   * Label for creating a compliance event.
   */
  public static final String BASE_CREATE_COMPLIANCE_EVENT                             = "createComplianceEvent()";
  /**
   * Label for creating a maintenance-mode event.
   */
  public static final String BASE_CREATE_MAINTENANCE_EVENT   = "createMaintenanceModeEvent()";
  /**
   * Label for creating a time-out event.
   */
  public static final String BASE_CREATE_TIME_OUT_EVENT    = "createTimeOutEvent()";
  /**
   * Label for creating a problem event.
   */
  public static final String BASE_CREATE_PROBLEM_EVENT    = "createProblemEvent()";
  /**
   * Label for creating a transaction. BASE_DELETE_TRANSACTION is its counterpart.
   */
  public static final String BASE_CREATE_TRANSACTION          = "createTransaction()";
  /**
   * Label for computing an evacuation plan. The next line is a no-relocation variant.
   */
  public static final String BASE_COMPUTE_EVACUATION_PLAN          = "computeEvacuationPlan()";
  /**
   * Variant of the evacuation-plan label. Searches must use the value exactly as written.
   */
  public static final String BASE_COMPUTE_EVACUATION_PLAN_NO_RELOC = "computeEvaucationPlanNoReloc()";
  /**
   * Label for computing a collection deployment plan.
   */
  public static final String BASE_COMPUTE_DEPLOY_VSC_PLAN          = "computeDeployVSCPlan()";
  /**
   * Label for computing a collection removal plan.
   */
  public static final String BASE_COMPUTE_REMOVE_VSC_PLAN          = "computeRemoveVSCPlan()";
  /**
   * Label for computing a deployment plan.
   */
  public static final String BASE_COMPUTE_DEPLOY_PLAN      = "computeDeployPlan()";
  /**
   * Label for computing a removal plan.
   */
  public static final String BASE_COMPUTE_REMOVE_PLAN      = "computeRemovePlan()";
  /**
   * Label for creating a deployment plan.
   */
  public static final String BASE_CREATE_DEPLOY_PLAN      = "createDeployPlan()";
  /**
   * Label for creating a removal plan.
   */
  public static final String BASE_CREATE_REMOVE_PLAN      = "createRemovePlan()";
  /**
   * Label for cancelling a plan.
   */
  public static final String BASE_CANCEL_PLAN      = "cancelPlan()";
  /**
   * Label for checking ensemble virtual servers.
   */
  public static final String BASE_CHECK_ENSEMBLE_VS = "checkEnsembleVirtualServers()";
  /**
   * The value names initializeCompletionSubscription().
   */
  public static final String BASE_COMPLETION_SUBSCRIPTION      = "initializeCompletionSubscription()";
  /**
   * Label for creating a topic connection factory.
   */
  public static final String BASE_CREATE_TOPIC_CONN_FACTORY                 = "createTopicConnectionFactory()";
  /**
   * Label for createJob(). It is distinct from the internal and external job-creation labels.
   */
  public static final String BASE_CREATE_JOB = "createJob()";
  /**
   * Label for creating an ensemble.
   */
  public static final String BASE_CREATE_ENSEMBLE = "createEnsemble()";
  /**
   * Generic close() label.
   */
  public static final String BASE_CLOSE = "close()";
  /**
   * Label for creating a topic.
   */
  public static final String BASE_CREATE_TOPIC                 = "createTopic()";
  /**
   * Label for creating a subscriber.
   */
  public static final String BASE_CREATE_SUBSCRIBER                 = "createSubscriber()";
  /**
   * The value names initializeCompletionPublisher().
   */
  public static final String BASE_COMPLETION_PUBLISHER                 = "initializeCompletionPublisher()";
  /**
   * Label for cleaning up advise state.
   */
  public static final String BASE_CLEAN_UP_ADVISE                     = "cleanUpAdvise()";
  /**
   * Label for checking whether base initialization is done.
   */
  public static final String BASE_CHECK_BASE_INIT_DONE                     = "checkBaseInitializationDone()";
  /**
   * Label for creating frozen-element advice.
   */
  public static final String BASE_CREATE_FROZEN_PE_ADVICE                     = "createFrozenPEAdvice()";
  /**
   * Label for creating resiliency advice.
   */
  public static final String BASE_CREATE_RESILIENCY_ADVICE                     = "createResiliencyAdvice()";
  /**
   * The identifier spells LTRM, but the value says "createLRTMJob()". Code must use the identifier
   * as written.
   */
  public static final String BASE_CREATE_LTRM_JOB                     = "createLRTMJob()";
  /**
   * Label for creating a topic connection.
   */
  public static final String BASE_CREATE_TOPIC_CONNECTION   = "createTopicConnection()";
  /**
   * Label for creating a topic session.
   */
  public static final String BASE_CREATE_TOPIC_SESSION   = "createTopicSession()";
  public static final String BASE_CREATE_PUBLISHER           = "createPublisher())";
  /**
   * Label for creating an object message.
   */
  public static final String BASE_CREATE_OBJECT_MESSAGE           = "createObjectMessage()";
  /**
   * Label for checkCompliance().
   */
  public static final String BASE_CHECK_COMPLIANCE            = "checkCompliance()";
  /**
   * Label for creating a member.
   */
  public static final String BASE_CREATE_MEMBER                 = "createMember()";
  /**
   * Label for converting a status.
   */
  public static final String BASE_CONVERT_STATUS             = "convertStatus()";
  
  /**
   * Label for checking whether a compliance entry already exists.
   */
  public static final String BASE_COMPLIANCE_AREADY_EXIST           = "complianceAlreadyExist()";
  
  /**
   * Label for converting an action.
   */
  public static final String BASE_CONVERT_ACTION                     = "convertAction()";
  
  /**
   * Label for converting OIDs to resources.
   */
  public static final String BASE_CONVERT_OIDS_TO_RESOURCES                     = "convertOidsToResources()";
  
  /**
   * Label for cleanUp(). It differs from BASE_CHECK_CLEANUP in value.
   */
  public static final String BASE_CLEANUP = "cleanUp()";
  
  /**
   * Label for converting an ensemble.
   */
  public static final String BASE_CONVERT_ENSEMBLE = "convertEnsemble()";
  
  /**
   * Label for converting a member. The next two lines convert servers and collections.
   */
  public static final String BASE_CONVERT_MEMBER = "convertMember()";
  /**
   * Label for converting a virtual server.
   */
  public static final String BASE_CONVERT_VS = "convertVS()";
  /**
   * Label for converting a collection.
   */
  public static final String BASE_CONVERT_VSC = "convertVSC()";
  /**
   * Label for creating a virtual server.
   */
  public static final String BASE_CREATE_VS = "createVS()";
  /**
   * Label for creating an event virtual server.
   */
  public static final String BASE_CREATE_EVENT_VS = "createEventVS()";

  /**
   * Label for checking the environment.
   */
  public static final String BASE_CHECK_ENVIRONMENT = "checkEnvironment()";
  /**
   * Label for checking a member.
   */
  public static final String BASE_CHECK_MEMBER = "checkMember()";
  /**
   * Label for deactivating listeners. BASE_ACTIVATE_LISTENERS is its counterpart.
   */
  public static final String BASE_DEACTIVATE_LISTENERS                     = "deactivateListeners()";
  
  /**
   * Label for deleting an ensemble.
   */
  public static final String BASE_DELETE_ENSEMBLE = "deleteEnsemble()";
  /**
   * Generic delete() label.
   */
  public static final String BASE_DELETE = "delete()";
  
  /**
   * Label for deleting a member.
   */
  public static final String BASE_DELETE_MEMBER = "deleteMember()";
  
  /**
   * Label for deregistering an event listener.
   */
  public static final String BASE_DEREGISTER_EVENT_LISTENER                 = "deregisterEventListener()";
  
  /**
   * Label for deregistering a filter. BASE_REGISTER_FILTER is its counterpart.
   */
  public static final String BASE_DEREGISTER_FILTER                    = "deregisterFilter()";

  /**
   * Label for deleting a job.
   */
  public static final String BASE_DELETE_JOB = "deleteJob()";
  /**
   * Label for deleting a transaction.
   */
  public static final String BASE_DELETE_TRANSACTION = "deleteTransaction()";
  
  /**
   * The value's spelling differs from the identifier's word LISTENER; searches of logs must use
   * the value.
   */
  public static final String BASE_DEREGISTER_LISTENER          = "deregisterListerer()";
  /**
   * Label for deploying a virtual system collection.
   */
  public static final String BASE_DEPLOY_VSC_COLLECTION              = "deployVirtualSystemCollection()";

  /**
   * Label for debug output of a plan result.
   */
  public static final String BASE_DEBUG_PLAN_RESULT              = "debugPlanResult()";
  /**
   * Label for the dispatcher.
   */
  public static final String BASE_DISPATCHER                     = "dispatcher()";
  
  /**
   * Label for deleting an event collection.
   */
  public static final String BASE_DELETE_EVENT_VSC           = "deleteEventVSC()";
  
  /**
   * Generic dump() label. The next lines are specific dump variants.
   */
  public static final String BASE_DUMP           = "dump()";
  /**
   * Dump variant label.
   */
  public static final String BASE_DUMP_LRTM           = "dumpLRTM()";
  /**
   * Dump variant label for the dumpMeps() method.
   */
  public static final String BASE_DUMP_MEPS           = "dumpMeps()";
  /**
   * Dump variant label for system pool information.
   */
  public static final String BASE_DUMP_SP_INFO       = "dumpSystemPoolInfo()";
  /**
   * Dump variant label for a recommendation.
   */
  public static final String BASE_DUMP_VSI_RECOMMENDATION       = "dumpVSIRecommedation()";
  /**
   * Generic execute() label.
   */
  public static final String BASE_EXECUTE           = "execute()";
  /**
   * Label for evaluate().
   */
  public static final String BASE_EVALUATE           = "evaluate()";
  /**
   * Label for eventFilter(). It is distinct from BASE_FILTER_EVENT, whose value is
   * "filterEvent()".
   */
  public static final String BASE_EVENT_FILTER           = "eventFilter()";
  
  /**
   * Label for establishing a publisher.
   */
  public static final String BASE_ESTABLISH_PUBLISHER           = "establishPublisher()";
  
  /**
   * Label for establishing a timer.
   */
  public static final String BASE_ESTABLISH_TIMER              = "establishTimer()";
  
  /**
   * Label for evaluating a postfix expression. BASE_TOPOSTFIX produces that form.
   */
  public static final String BASE_EVAL_POSTFIX     = "evalPostfix()";
  
  /**
   * Label naming the urgent evacuation execution method. It matches the name inside
   * BASE_EXECUTE_PLACEMENT_NOT_OK_TEXT.
   */
  public static final String BASE_EXECUTE_URGENT_EVAC_PLAN     = "executeUrgentEvacuationPlan()";
  
  /**
   * Label for executing a plan.
   */
  public static final String BASE_EXECUTE_PLAN     = "executePlan()";
  
  /**
   * Label for executing an evacuation.
   */
  public static final String BASE_EXECUTE_EVACUATION     = "executeEvacuation()";
  
  /**
   * Label for establishing a job.
   */
  public static final String BASE_ESTABLISH_JOB     = "establishJob()";
  /**
   * Label for entering maintenance mode.
   */
  public static final String BASE_ENTER_MAINTENACE_MODE     = "enterMaintenanceMode()";
  /**
   * Label for leaving maintenance mode.
   */
  public static final String BASE_EXIT_MAINTENANCE_MODE     = "exitMaintenanceMode()";
  
  /**
   * Label whose value is spelled as it stands.
   */
  public static final String BASE_ERROR_OCCURED       = "errorOccured()";
  
  /**
   * Label for displaying all properties during debugging.
   */
  public static final String BASE_DISPLAY_ALL_PROPERTIES       = "displayAllPropertiesForDebugging()";
  
  /**
   * The identifier says JOB, but the value is "executePlanNonInteractive()".
   */
  public static final String BASE_EXECUTE_NON_INTERACTIVE_JOB       = "executePlanNonInteractive()";
 
  /**
   * The identifier says REG, but the value names establishMEPListener().
   */
  public static final String BASE_REG_MEP_LISTENER                       = "establishMEPListener()";
  /**
   * Label for deregistering the listener named above.
   */
  public static final String BASE_DEREG_MEP_LISTENER                     = "deregisterMEPListener()";
  
  /**
   * Label for filling in a platform.
   */
  public static final String BASE_FILL_IN_PLATFORM        = "fillInPlatform()";
  
  /**
   * Label for filling in a recovery action.
   */
  public static final String BASE_FILL_IN_RECOVERY_ACTION        = "fillInRecoveryAction()";
  
  /**
   * Label for filling in an event.
   */
  public static final String BASE_FILL_IN_EVENT                 = "fillInEvent()";
  
  public static final String BASE_FIND_VSC        = "findVSC";
  
  /**
   * Label for filtering event details.
   */
  public static final String BASE_FILTER_EVENT_DETAILS       = "filterEventDetails()";
  
  /**
   * Label for filterEvent().
   */
  public static final String BASE_FILTER_EVENT       = "filterEvent()";
  
  /**
   * Label for filling a key-value array.
   */
  public static final String BASE_FILL_IN_KEY_VALUE_ARRAY        = "fillInKeyValueArray()";
  
  /**
   * Label for finding source data.
   */
  public static final String BASE_FIND_SOURCE_DATA        = "findSourceData()";
  
  /**
   * Label for finding a job.
   */
  public static final String BASE_FIND_JOB        = "findJob()";

  /**
   * The identifier abbreviates it to PCR, but the value names fixPlanComputationResult().
   */
  public static final String BASE_FIX_PCR        = "fixPlanComputationResult()";
  
  /**
   * Label for getting plan entries. The exception variant is a few lines below.
   */
  public static final String BASE_GET_PLAN_ENTRIES        = "getPlanEntries()";
  
  /**
   * Label for getting violation entries.
   */
  public static final String BASE_GET_VIOLATION_ENTRIES        = "getViolationEntries()";

  /**
   * Label whose value spelling differs from the identifier's; logs use the value.
   */
  public static final String BASE_GET_RECOMMENDATION        = "getRecommendaton()";  

  /**
   * Variant of the plan-entries label for entries taken from an exception.
   */
  public static final String BASE_GET_PLAN_ENTRIES_FROM_X        = "getPlanEntriesFromException()";
  
  /**
   * Label for getting a host OID.
   */
  public static final String BASE_GET_HOST_OID        = "getHostOID()";
  
  /**
   * Label for generating an evacuation plan.
   */
  public static final String BASE_GENERATE_EVACUATION        = "generateEvacuationPlan()";
  
  /**
   * Label for getME(). The next line names getMember().
   */
  public static final String BASE_GET_ME                        = "getME()";
  
  /**
   * Label for getMember().
   */
  public static final String BASE_GET_MEMBER        = "getMember()";

  /**
   * Label for getting a plan id.
   */
  public static final String BASE_GET_PLAN_ID        = "getPlanId()";
  
  /**
   * Value "getEnsembleIdUsingMember()". The identifier's spelling does not change the value.
   */
  public static final String BASE_GET_ENEMBLE_USING_MEMBER        = "getEnsembleIdUsingMember()";
  
  /**
   * Variant of the label above that works from a virtual server.
   */
  public static final String BASE_GET_ENEMBLE_USING_VS        = "getEnsembleIdUsingVS()";
  
  /**
   * Label for getting members.
   */
  public static final String BASE_GET_MEMBERS                         = "getMembers()";
  
  /**
   * Label for getting a resource instance.
   */
  public static final String BASE_GET_RESOURCE_INSTANCE     = "getResourceInstance()";
  
  /**
   * Label for getName().
   */
  public static final String BASE_GET_NAME        = "getName()";
  
  /**
   * Label for getUUID().
   */
  public static final String BASE_GET_UUID        = "getUUID()";
  
  /**
   * Label for getResource().
   */
  public static final String BASE_GET_RESOURCE        = "getResource()";
  
  /**
   * Label for getting a host's children.
   */
  public static final String BASE_GET_HOST_CHILDREN                    = "getHostChildren()";
  
  /**
   * Label for getting virtual servers.
   */
  public static final String BASE_GET_VIRTUAL_SERVERS                 = "getVirtualServers()";
  
  /**
   * Label for getting references by resource list criteria.
   */
  public static final String BASE_GET_REFS_BY_RLC        = "getRefsByResourceListCriteria()";
  
  /**
   * Label for getting a member OID.
   */
  public static final String BASE_GET_MEMBER_OID     = "getMemberOID()";
  
  /**
   * The identifier says RESOURCE, but the value names getSourceRIsWithQuery().
   */
  public static final String BASE_GET_RESOURCE_RI_QUERY = "getSourceRIsWithQuery()";
  
  /**
   * Label for getting a resource reference.
   */
  public static final String BASE_GET_RESOURCE_REFERENCE = "getResourceReference()";
  
  /**
   * Target counterpart of the source query label above.
   */
  public static final String BASE_GET_TARGET_RI_QUERY = "getTargetRIsWithQuery()";

  /**
   * Value "getByOID()", also held by the next line and by BASE_GET_ENSEMBLE_BY_OID, so these three
   * labels look identical in logs.
   */
  public static final String BASE_GET_VIRTUAL_SERVER        = "getByOID()";
  /**
   * Same value as the line above. Logs cannot tell whether a server or a collection lookup wrote
   * it.
   */
  public static final String BASE_GET_VIRTUAL_SYSTEM_COLLECTION           = "getByOID()";

  /**
   * Label for getting a virtual server OID.
   */
  public static final String BASE_GET_VS_OID        = "getVsOID()";
  
  /**
   * Label for getEnsemble().
   */
  public static final String BASE_GET_ENSEMBLE        = "getEnsemble()";
 
  /**
   * The third constant with the value "getByOID()".
   */
  public static final String BASE_GET_ENSEMBLE_BY_OID        = "getByOID()";
  
  /**
   * Label for getting a job by external id.
   */
  public static final String BASE_GET_JOB_BY_DIRECTOR_ID        = "getJobByDirectorId()";
  
  /**
   * Label for getting an activation id.
   */
  public static final String BASE_GET_ACTIVATION_ID            = "getActivationID()";
  
  /**
   * Label for getting a handler id.
   */
  public static final String BASE_GET_HANDLER_ID        = "getHandlerId()";
  
  /**
   * Label for getting a properties string.
   */
  public static final String BASE_GET_PROPERTIES_STRING        = "getPropertiesString()";
  
  /**
   * Label for getting a property value.
   */
  public static final String BASE_GET_PROPERTY_VALUE        = "getPropertyValue()";
  
  /**
   * Label for getting a job context.
   */
  public static final String BASE_GET_JOB_CONTEXT        = "getJobContext()";
  
  /**
   * Label for getStatus().
   */
  public static final String BASE_GET_STATUS        = "getStatus()";

  /**
   * Label for getJob().
   */
  public static final String BASE_GET_JOB        = "getJob()";

  /**
   * Label for getProperty().
   */
  public static final String BASE_GET_PROPERTY        = "getProperty()";
  
  /**
   * Label for getOid().
   */
  public static final String BASE_GET_OID        = "getOid()";
  
  /**
   * Label for getting something by member OID.
   */
  public static final String BASE_GET_FROM_MEMBER_OID=     "getFromMemberOID()";

  /**
   * Label for getting debug information.
   */
  public static final String BASE_GET_DEBUG_INFORMATION=     "getDebugInformation()";
  
  /**
   * Label for getting an advise virtual server.
   */
  public static final String BASE_GET_ADVISE_VS=     "getAdviseVirtualServer()";

  public static final String BASE_GET_AUTOMATE_VS=     "getAutomateVirtualServer";
  
  /**
   * Label for evacuation advice on physical elements. The next line is the virtual-element form.
   */
  public static final String BASE_GET_EVAC_PE_PLACEMENT=     "getEvacPEPlacementAdvice()";
  /**
   * Virtual-element form of the evacuation advice label above.
   */
  public static final String BASE_GET_EVAC_VE_PLACEMENT=     "getEvacVEPlacementAdvice()";

  /**
   * Label for removal advice. The value's spelling is what appears in logs.
   */
  public static final String BASE_GET_VE_REMOVAL_ADVICE=     "getVEReemovalAdvice()";
  /**
   * Label for urgent evacuation advice.
   */
  public static final String BASE_GET_URGENT_EVAC_VE_PLACEMENT=     "getUrgentEvacVEPlacementAdvice()";
  /**
   * Label for optimized placement advice.
   */
  public static final String BASE_GET_OPTIMIZED_PLACEMENT=     "getOptimizedPlacementAdvice()";
  
  /**
   * Label for placement advice on virtual elements.
   */
  public static final String BASE_GET_VE_PLACEMENT_ADVICE=     "getVEPlacementAdvice()";

  /**
   * Label for compliance placement advice.
   */
  public static final String BASE_GET_CHK_COMPLIANCE_ADVICE =     "getCheckCompliancePlacementAdvice()";
  
  /**
   * Generic placement advice label.
   */
  public static final String BASE_GET_PLACEMENT_ADVICE            =     "getPlacementAdvice()";
  
  /**
   * The identifier says NAY, but the value names createMayNotLocateAdvice().
   */
  public static final String BASE_CREATE_NAY_NOT_LOCATE           =     "createMayNotLocateAdvice()";
  
  /**
   * Generic advice creation label.
   */
  public static final String BASE_CREATE_ADVICE           =     "createAdvice()";
  
  /**
   * Label for getting a server topic connection.
   */
  public static final String BASE_GET_SERVER_TOPIC_CONNECTION        = "getServerTopicConnection()";

  /**
   * Label for getting a server topic session.
   */
  public static final String BASE_GET_SERVER_TOPIC_SESSION        = "getServerTopicSession()";
 
  /**
   * Label for getting the server connection for a topic session.
   */
  public static final String BASE_GET_SERVER_CONN_FOR_TOPIC_SESSION        = "getServerConnectionForTopicSession()";
  
  /**
   * Label for getSubscriber().
   */
  public static final String BASE_GET_SUBSCRIBER        = "getSubscriber()";
  /**
   * Label for getMessageListener(). BASE_SET_MESSAGE_LISTENER is its setter counterpart.
   */
  public static final String BASE_GET_MESSAGE_LISTENER        = "getMessageListener()";
  /**
   * Label for getMessageSelector(). BASE_SET_MESSAGE_SELECTOR is its setter counterpart.
   */
  public static final String BASE_GET_MESSAGE_SELECTOR        = "getMessageSelector()";
  
  /**
   * Label for getVS().
   */
  public static final String BASE_GET_VS        = "getVS()";
  /**
   * Label for getAdvice().
   */
  public static final String BASE_GET_ADVICE        = "getAdvice()";
  
  /**
   * Label for getPlanResult().
   */
  public static final String BASE_GET_PLAN_RESULT        = "getPlanResult()";
  
  /**
   * Plural label for getManageableElements(). The next line is the singular form.
   */
  public static final String BASE_GET_MES                 = "getManageableElements()";
  /**
   * Singular form of the label above.
   */
  public static final String BASE_GET_MELEMENT           = "getManageableElement()";
  /**
   * Label for getInstance().
   */
  public static final String BASE_GET_INSTANCE         = "getInstance()";
  
  public static final String BASE_GET_ACTIVE_MOBILITY = "getActiveMobility";
  
  /**
   * Label for getting related resources.
   */
  public static final String BASE_GET_RELATED_RESOURCES = "getRelatedResources()";
  
  /**
   * Label for getting a resource instance by id.
   */
  public static final String BASE_GET_RI_BY_ID = "getResourceInstanceByID()";
  
  /**
   * Label for getting a default collection.
   */
  public static final String BASE_GET_DEFAULT_VSC = "getDefaultVSC()";
  
  /**
   * Label for getting ensemble information.
   */
  public static final String BASE_GET_ENSEMBLE_INFO = "getEnsembleInfo()";
  
  /**
   * Label for getting all virtual servers of a host.
   */
  public static final String BASE_GET_ALL_VS_FOR_HOST = "getAllVSsForHost()";
  
  /**
   * Generic get() label.
   */
  public static final String BASE_GET = "get()";
  
  /**
   * Label for getting a host id.
   */
  public static final String BASE_GET_DCM_HOST_ID = "getDCMHostId()";
  
  /**
   * Label for getting an extended property. The next line is the list form.
   */
  public static final String BASE_GET_EXTENDED_PROPERTY = "getExtendedProperty()";
  
  /**
   * List form of the extended-property label.
   */
  public static final String BASE_GET_EXTENDED_PROPERTY_LIST = "getExtendedPropertyList()";
 
  /**
   * Label for getState(). BASE_SET_STATE is its setter counterpart.
   */
  public static final String BASE_GET_STATE = "getState()";
  
  /**
   * Label for handling an advise request. The P and C variants below are for processing and
   * cancelling.
   */
  public static final String BASE_HANDLE_ADVISE_REQUEST          = "handleAdviseRequest()";
  
  /**
   * Value "AvailabilityMHandlerServiceImpl()", one letter longer than BASE_AM_HANDLER, so the two
   * show up as different labels.
   */
  public static final String BASE_HANDLER                     = "AvailabilityMHandlerServiceImpl()";
  
  /**
   * Variant of the advise-request label for processing.
   */
  public static final String BASE_HANDLE_ADVISE_REQUEST_P     = "handleAdviseRequestProcess()";
  /**
   * Variant of the advise-request label for cancelling.
   */
  public static final String BASE_HANDLE_ADVISE_REQUEST_C     = "handleAdviseRequestCancel()";

  /**
   * Label for handleEvent().
   */
  public static final String BASE_HANDLE_EVENT     = "handleEvent()";

  
  /**
   * Constructor label for an event definition.
   */
  public static final String BASE_IEVENT_DEFINITION     = "AMIEventDefinition()";
  
  /**
   * Label for initializing object observation.
   */
  public static final String BASE_INT_OBJECT_OBSERVATION    = "initializeObjectObservation()";
  
  /**
   * Label for isEmpty().
   */
  public static final String BASE_IS_EMPTY                              = "isEmpty()";
  
  /**
   * Generic initialize() label.
   */
  public static final String BASE_INITIALIZE                              = "initialize()";
  /**
   * The value names initializeAdviseManager(), which the identifier shortens to AM.
   */
  public static final String BASE_INITIALIZE_AM                              = "initializeAdviseManager()";
  /**
   * Label for checking whether event details exist.
   */
  public static final String BASE_IS_EVENT_DETAILS_EXIST                     =  "isEventDetailsExist()";
  /**
   * Label for deciding whether a job is of interest.
   */
  public static final String BASE_INTERESTED_IN_THIS_JOB                     = "interestedInThisJob()";
  
  /**
   * Label for checking whether a member is active.
   */
  public static final String BASE_IS_MEMBER_ACTIVE = "isMemberActive()";
  /**
   * Label for isAMSPartition().
   */
  public static final String BASE_IS_AMS_PARTITION = "isAMSPartition()";

  /**
   * Label for checking whether a member is in service.
   */
  public static final String BASE_IS_MEMBER_INSERVICE = "isMemberInService()";
  
  /**
   * Label for checking whether a recovery action is all done.
   */
  public static final String BASE_IS_RECOVERY_ACTION_DONE   = "isRecoveryActionAllDone()";
  /**
   * Label for checking for an empty automate virtual server.
   */
  public static final String BASE_IS_EMPTY_AUTOMATE_VS   = "isEmptyAutomateVirtualServer()";
  /**
   * Label for checking whether automate virtual servers are done.
   */
  public static final String BASE_IS_AUTOMATE_VS_ALL_DONE   = "isAutomateVirtualServerAllDone()";
  /**
   * Label for checking whether advise virtual servers are done.
   */
  public static final String BASE_IS_ADVISE_VS_ALL_DONE   = "isAdviseVirtualServerAllDone()";
  
  /**
   * Label for deciding whether a property change is of interest.
   */
  public static final String BASE_INTERESTED_IN_PROP_CHANGE = "interestedInThisPropertyChange()";

  /**
   * The identifier says SYNCUP, but the value names initializeDataSynch().
   */
  public static final String BASE_INIT_DATA_SYNCUP = "initializeDataSynch()";
  /**
   * Label for checking whether a deployment is in progress.
   */
  public static final String BASE_IS_DEPLOY_IN_PROGRESS = "isDeployInProgress()";
  /**
   * Label for checking whether operations exist.
   */
  public static final String BASE_IS_OPERATION_EXIST = "isOperationsExist()";
  
  /**
   * Label for jobDeleted().
   */
  public static final String BASE_JOB_DELETED = "jobDeleted()";
  /**
   * Constructor label for a registered JMS request.
   */
  public static final String BASE_JMSREGISTEREDREQUEST   = "JMSRegisteredRequest()";
  /**
   * Constructor label for a job activation.
   */
  public static final String BASE_JOB_ACTIVATION_IMPL   = "JobActivationImpl()";
  /**
   * Label whose value spelling differs from the identifier's; logs show the value.
   */
  public static final String BASE_JOB_ALREADY_EXIST   = "jobAreadyExist()";

  
  /**
   * Label for loading event definitions.
   */
  public static final String BASE_LOAD_EVENT_DEFINTIONS = "loadAMIEventDefinitions()";
  /**
   * Label for logMessage().
   */
  public static final String BASE_LOG_MESSAGE = "logMessage()";
    
  /**
   * Label for listing ensembles.
   */
  public static final String BASE_LIST_ENSEMBLES = "listEnsembles()";
  /**
   * Label for listing virtual system collections.
   */
  public static final String BASE_LIST_VS_COLLECTION = "listVirtualSystemCollections()";
  /**
   * Label for listing virtual servers.
   */
  public static final String BASE_LIST_VIRTUAL_SERVERS = "listVirtualServers()";
  
  /**
   * Constructor label for a member implementation.
   */
  public static final String BASE_MEMBERIMPL                             =   "MemberImpl()";
  /**
   * Label for property changes on a manageable element. The next two lines cover creation and
   * deletion.
   */
  public static final String BASE_ME_PROPERTY_CHANGED                     = "manageableElementPropertiesChanged()";
  /**
   * Label for manageable element creation.
   */
  public static final String BASE_ME_CREATED                     = "manageableElementCreated()";
  /**
   * Label for manageable element deletion.
   */
  public static final String BASE_ME_DELETED                     = "manageableElementDeleted()";
  
  /**
   * Label for checking whether members exist.
   */
  public static final String BASE_MEMBERS_EXIST                 = "membersExist()";
  public static final String BASE_MAKE_EMPTY                     = " makeEmpty()";
    
  /**
   * Label for opening services. BASE_CLOSE_SERVICES is its counterpart.
   */
  public static final String BASE_OPEN_SERVICES        = "openServices()";
  /**
   * Label for obtaining error information.
   */
  public static final String BASE_OBTAIN_ERROR_INFO                 = "obtainErrorInformation()";
  /**
   * Label for onMessage(). It matches the method named in BASE_DISPATCHED_TEXT.
   */
  public static final String BASE_ON_MESSAGE                 = "onMessage()";
  /**
   * Variant P of the recovery-action label, naming obtainRecoveryActionProcessVSC().
   */
  public static final String BASE_OBTAIN_RECOVERY_ACTION_P        = "obtainRecoveryActionProcessVSC()";
  /**
   * Variant F of the recovery-action label, naming obtainRecoveryActionFoundVSC().
   */
  public static final String BASE_OBTAIN_RECOVERY_ACTION_F        = "obtainRecoveryActionFoundVSC()";
  /**
   * Base recovery-action label, without a suffix.
   */
  public static final String BASE_OBTAIN_RECOVERY_ACTION        = "obtainRecoveryAction()";
  /**
   * Label for obtaining advice.
   */
  public static final String BASE_OBTAIN_ADVICE    = "obtainAdvice()";
  
  /**
   * Label for obtaining a member state.
   */
  public static final String BASE_OBTAIN_MEMBER_STATE       = "obtainMemberState()";
  
  /**
   * The value names initializeObjectPublisher(), while the identifier names only the publisher.
   */
  public static final String BASE_OBJECT_PUBLISHER                     = "initializeObjectPublisher()";
     
  /**
   * Label for object change notification.
   */
  public static final String BASE_OBJECT_CHANGE_NOTIFICATION        = "objectChangeNotification()";
  
  /**
   * Label for obtaining a virtual server collection.
   */
  public static final String BASE_OBTAIN_VSC_COLLECTION    = "obtainVirtualServerCollection()";
  
  /**
   * The identifier says ENTRY, but the value names populateEntity().
   */
  public static final String BASE_POPULATE_ENTRY = "populateEntity()";
  /**
   * Label for processing event properties.
   */
  public static final String BASE_PROCESS_IEVENT_PROPERTIES = "processAMIEventProperties()";
  
  /**
   * The identifier says COMPLETE, but the value names performRecoveryCleanup().
   */
  public static final String BASE_PERFORM_RECOVERY_COMPLETE                     = "performRecoveryCleanup()";
  
  /**
   * Label for publishing a completion.
   */
  public static final String BASE_PUBLISH_COMPLETION                 = "publishCompletion()";
  /**
   * Label for publishing to an object topic.
   */
  public static final String BASE_PUBLISH_OBJECT_TOPIC                 = "publishObjectTopic()";
  /**
   * Label for publishing a request.
   */
  public static final String BASE_PUBLISH_REQUEST                 = "publishRequest()";
  /**
   * Label for populating a job.
   */
  public static final String BASE_POPULATE_JOB                 = "populateJob()";
  /**
   * Label for populating a member.
   */
  public static final String BASE_POPULATE_MEMBER                 = "populateMember()";
  
  /**
   * Constructor label for a parallel event handler. BASE_SERIALELEVENTHANDLER is its serial
   * counterpart.
   */
  public static final String BASE_PARALLELEVENTHANDLER                             = "ParallelEventHandler()";

  /**
   * Label for processRequest().
   */
  public static final String BASE_PROCESS_REQUEST                     = "processRequest()";
  /**
   * Label for processElement().
   */
  public static final String BASE_PROCESS_ELEMENT                     = "processElement()";
  /**
   * Post-plan label. The pre and post labels in this block come in pairs around the placement,
   * create, remove, relocate, optimization and deploy stages.
   */
  public static final String BASE_POST_PLACEMENT_PLAN                     = "postPlacementPlan()";
  /**
   * Post-step placement label.
   */
  public static final String BASE_POST_PLACEMENT_STEP		                   = "postPlacementStep()";
  /**
   * Pre-plan placement label.
   */
  public static final String BASE_PRE_PLACEMENT_PLAN                     = "prePlacementPlan()";
  /**
   * Pre-step placement label.
   */
  public static final String BASE_PRE_PLACEMENT_STEP                     = "prePlacementStep()";
  /**
   * Post-step create label.
   */
  public static final String BASE_POST_CREATE_STEP = "postCreateStep()";
  /**
   * Pre-step create label.
   */
  public static final String BASE_PRE_CREATE_STEP = "preCreateStep()";
  /**
   * Pre-step remove label.
   */
  public static final String BASE_PRE_REMOVE_STEP = "preRemoveStep()";
  /**
   * Post-step remove label.
   */
  public static final String BASE_POST_REMOVE_STEP = "postRemoveStep()";
  /**
   * Pre-plan remove label.
   */
  public static final String BASE_PRE_REMOVE_PLAN = "preRemovePlan()";
  /**
   * Post-plan remove label.
   */
  public static final String BASE_POST_REMOVE_PLAN = "postRemovePlan()";
  /**
   * Pre-step relocate label. Its post counterpart is a few lines below.
   */
  public static final String BASE_PRE_RELOCATE_STEP   = "preRelocateStep()";
  /**
   * The identifier says RM, but the value names processRelocationCompletion().
   */
  public static final String BASE_PROCESS_RM_COMPLETION   = "processRelocationCompletion()";
  /**
   * Label for processing deploy completion.
   */
  public static final String BASE_PROCESS_DEPLOY_COMPLETION   = "processDeployCompletion()";
  /**
   * Pre-plan label for periodic optimization.
   */
  public static final String BASE_PRE_PERIODICAL_OPTIMIZE   = "prePeriodicalOptimizationPlan()";
  /**
   * Post-plan label for periodic optimization.
   */
  public static final String BASE_POST_PERIODICAL_OPTIMIZE   = "postPeriodicalOptimizationPlan()";
  /**
   * Pre-plan deploy label.
   */
  public static final String BASE_PRE_DEPLOY_PLAN       = "preDeployPlan()";
  /**
   * Post-plan deploy label.
   */
  public static final String BASE_POST_DEPLOY_PLAN           = "postDeployPlan()";
  /**
   * Post-step relocate label, paired with the pre-step label above.
   */
  public static final String BASE_POST_RELOCATE_STEP           = "postRelocateStep()";  
  /**
   * Generic completion processing label.
   */
  public static final String BASE_PROCESS_COMPLETION     = "processCompletion()";
  /**
   * Label for availability-management completion processing.
   */
  public static final String BASE_PROCESS_AM_COMPLETION     = "processAMCompletion()";
  /**
   * The identifier says PLACEMENT_PLAN_RESULT, but the value is only "planResult()".
   */
  public static final String BASE_PLACEMENT_PLAN_RESULT     = "planResult()";
  /**
   * Label for processing undeploy completion.
   */
  public static final String BASE_PROCESS_UNDEPLOY_COMPLETION   = "processUnDeployCompletion()";
  /**
   * Label for processing enter-maintenance completion.
   */
  public static final String BASE_PROCESS_ENTERMAIN_COMPLETION    = "processEnterMaintenanceCompletion()";
  /**
   * Label for processing exit-maintenance completion.
   */
  public static final String BASE_PROCESS_EXITMAIN_COMPLETION    = "processExitMaintenanceCompletion()";
  /**
   * Label for processing remove-member completion.
   */
  public static final String BASE_PROCESS_REMOVE_MEMBER_COMPLETION = "processRemoveMemberCompletion()";
  
  /**
   * Label for processFiltering().
   */
  public static final String BASE_PROCESS_FILTERING = "processFiltering()";
  
  /**
   * Label for postEvent().
   */
  public static final String BASE_POST_EVENT = "postEvent()";
  
  /**
   * Generic publish() label.
   */
  public static final String BASE_PUBLISH = "publish()";
  
  
  /**
   * Label for performRecovery(). The next line is the advise variant.
   */
  public static final String BASE_PERFORM_RECOVERY = "performRecovery()";
  /**
   * Advise variant of the recovery label.
   */
  public static final String BASE_PERFORM_ADVISE_RECOVERY = "performAdviseRecovery()";
  /**
   * Label for checking plan coverage.
   */
  public static final String BASE_CHECK_PLAN_COVERAGE = "checkPlanCoverage()";
  /**
   * Label for propertyChanged().
   */
  public static final String BASE_PROPERTY_CHANGED = "propertyChanged()";
  
  /**
   * Label whose value spelling differs from the identifier's; logs show the value.
   */
  public static final String BASE_PERFORM_UPDATE_RESILIENCY     = "perforUpdateResiliency()";
  
  /**
   * Label for processing a member.
   */
  public static final String BASE_PROCESS_MEMBER     = "processMember()";
  /**
   * Label for processing an ensemble.
   */
  public static final String BASE_PROCESS_ENSEMBLE     = "processEnsemble()";
  /**
   * Label for processing a plan.
   */
  public static final String BASE_PROCESS_PLAN     = "processPlan()";
  
  /**
   * Parallel variant of BASE_WAIT_FOR_FINISH.
   */
  public static final String BASE_PARALLEL_WAIT_FOR_FINISH     = "parallelWaitForFinish()";
  
  /**
   * Label for processing active jobs.
   */
  public static final String BASE_PROCESS_ACTIVE_JOBS = "processActiveJobs()";
  
  /**
   * Label for registering an event listener. BASE_DEREGISTER_EVENT_LISTENER is its counterpart.
   */
  public static final String BASE_REGISTER_EVENT_LISTENER   = "registerEventListener()";
  /**
   * Label whose value is spelled "receiveEvent()" while the identifier is not; logs show the
   * value.
   */
  public static final String BASE_RECIEVE_EVENT = "receiveEvent()";
  
  /**
   * Label for processEvent().
   */
  public static final String BASE_PROCESS_EVENT = "processEvent()";
  
  /**
   * Label for registering a filter.
   */
  public static final String BASE_REGISTER_FILTER = "registerFilter()";

  /**
   * Label for removing a member.
   */
  public static final String BASE_REMOVE_MEMBER =   "removeMember()";
  /**
   * Label for removing a member's virtual server information.
   */
  public static final String BASE_REMOVE_MEMBER_VSI =   "removeMemberVSI()";
  /**
   * Registration counterpart of BASE_DEREGISTER_LISTENER, with the same spelling in its value.
   */
  public static final String BASE_REGISTER_LISTENER          = "registerListerer()";
  /**
   * Label for removing a virtual system collection.
   */
  public static final String BASE_REMOVE_VSC_COLLECTION              = "removeVirtualSystemCollection()"; 
  /**
   * Label naming the urgent evacuation retrieval method, as used in
   * BASE_RET_PLACEMENT_NOT_OK_TEXT.
   */
  public static final String BASE_RETRIEVE_URGENT_EVAC_PLAN              = "retrieveUrgentEvacuationPlan()";
  
  /**
   * Label for run().
   */
  public static final String BASE_RUN = "run()";
  
  /**
   * The identifier says REMOVE_SERVICES, but the value is "removedService()".
   */
  public static final String BASE_REMOVE_SERVICES                             = "removedService()";
  
  /**
   * Label for removing an advise virtual server.
   */
  public static final String BASE_REMOVE_ADVISE_VS                     = "removeAdviseVirtualServer()";
  /**
   * Label for removing a subscriber.
   */
  public static final String BASE_REMOVE_SUBSCRIBER                     = "removeSubscriber()";
  
  /**
   * The value names initializeRelocationTimerSubscription().
   */
  public static final String BASE_RELOCATION_TIMER                     = "initializeRelocationTimerSubscription()";
  /**
   * Label for checking whether relocation is allowed.
   */
  public static final String BASE_RELOCATION_ALLOWED                 = "relocationAllowed()";
  
  /**
   * Label for removing a virtual server.
   */
  public static final String BASE_REMOVE_VIRTUAL_SERVER = "removeVirtualServer()";
  /**
   * Label for registering a collection.
   */
  public static final String BASE_REGISTER_VSC = "registerVSC()";
  
  /**
   * Label for a deploy plan result.
   */
  public static final String BASE_RESULT_DEPLOY_PLAN = "resultDeployPlan()";

  
  /**
   * Label for running a management command.
   */
  public static final String BASE_RUN_MANAGEMENT_COMMAND = "runManagementCommand()";
  
  /**
   * Label for resourcesChanged().
   */
  public static final String BASE_RESOURCES_CHANGED = "resourcesChanged()";
  
  /**
   * Label for save().
   */
  public static final String BASE_SAVE = "save()";
  /**
   * Label for setState().
   */
  public static final String BASE_SET_STATE = "setState()";
  /**
   * Label for setting mobility bits.
   */
  public static final String BASE_SET_MOBILITY_BITS     = "setMobilityBits()";
  /**
   * Label for setStatus().
   */
  public static final String BASE_SET_STATUS             = "setStatus()";
  
  /**
   * The identifier says START_RUNNER, but the value names startTestRunner().
   */
  public static final String BASE_START_RUNNER = "startTestRunner()";
  /**
   * Label for sending to an external director.
   */
  public static final String BASE_SEND_TO_DIRECTOR      = "sendToDirector()";
  /**
   * Label for setting a host member state.
   */
  public static final String BASE_SET_HOST_MEMBER_STATE = "setHostMemberState()";
  /**
   * The value names setOperatingStateStatus().
   */
  public static final String BASE_SET_OPERATING_STATE = "setOperatingStateStatus()";
  /**
   * Label for setting the status for execution.
   */
  public static final String BASE_SET_STATUS_FOR_EXECUTION = "setStatusForExecution()";
  /**
   * Constructor label for a serial event handler.
   */
  public static final String BASE_SERIALELEVENTHANDLER   = "SerialEventHandler()";
  
  public static final String BASE_SET_SIMULATION   = "setSimulationMode";

  /**
   * Label for stringify().
   */
  public static final String BASE_STRINGIFY   = "stringify()";
  /**
   * Label for switchJob().
   */
  public static final String BASE_SWITCH_JOB   = "switchJob()";
  
  /**
   * Label for start(). The next line is its counterpart.
   */
  public static final String BASE_START   = "start()";
  /**
   * Label for stop().
   */
  public static final String BASE_STOP   = "stop()";
  /**
   * Label for subscribe(). BASE_UNSUBSCRIBE is its counterpart.
   */
  public static final String BASE_SUBSCRIBE   = "subscribe()";
  /**
   * Label for sendMessage().
   */
  public static final String BASE_SEND_MESSAGE = "sendMessage()";
  /**
   * Label for setStartStatus().
   */
  public static final String BASE_SET_START_STATUS = "setStartStatus()";
  
  /**
   * Setter counterpart of BASE_GET_MESSAGE_LISTENER.
   */
  public static final String BASE_SET_MESSAGE_LISTENER = "setMessageListener()";
  /**
   * Setter counterpart of BASE_GET_MESSAGE_SELECTOR.
   */
  public static final String BASE_SET_MESSAGE_SELECTOR = "setMessageSelector()";
  
  /**
   * Label for setProperty().
   */
  public static final String BASE_SET_PROPERTY = "setProperty()";

  
  /**
   * Label for synchronizing added hosts. The next line covers new hosts.
   */
  public static final String BASE_SYNC_ADDED_HOSTS = "synchronizeAddedHost()";
  /**
   * Label for synchronizing new hosts.
   */
  public static final String BASE_SYNC_NEW_HOSTS = "synchronizeNewHost()";
  /**
   * Label for synchronizing an ensemble.
   */
  public static final String BASE_SYNC_ENSEMBLE = "synchronizeEnsemble()";
  
  /**
   * Label for setting virtual server metrics.
   */
  public static final String BASE_SET_VS_METRICS = "setVSMetrics()";
  /**
   * Label for setting host metrics.
   */
  public static final String BASE_SET_HOST_METRICS = "setHostMetrics()";
  

  /**
   * Label for toString().
   */
  public static final String BASE_TOSTRING     = "toString()";
  
  /**
   * Method label for the infix to postfix conversion.
   */
  public static final String BASE_TOPOSTFIX     = "toPostFix()";
  
  /**
   * Method label for unary evaluation.
   */
  public static final String BASE_UNARY_OPERATION     = "unaryOperation()";

  
  /**
   * Singular property update label. The next line is the plural form.
   */
  public static final String BASE_UPDATE_PROPERTY = "updateProperty()";
  /**
   * Plural form of the update label above.
   */
  public static final String BASE_UPDATE_PROPERTIES = "updateProperties()";
  
  /**
   * Label for unsubscribe().
   */
  public static final String BASE_UNSUBSCRIBE     = "unsubscribe()";
  
  /**
   * Label for unEncapsulateVS(). BASE_ENCAPSULATED is the related log label.
   */
  public static final String BASE_UNENCAPSULATE_VS     = "unEncapsulateVS()";
  
  /**
   * Label for validateRequest().
   */
  public static final String BASE_VALIDATE_REQUEST     = "validateRequest()";
  
  /**
   * Label for verifyJob().
   */
  public static final String BASE_VERIFY_JOB     = "verifyJob()";

  
  /**
   * Label for waitForFinish().
   */
  public static final String BASE_WAIT_FOR_FINISH = "waitForFinish()";
  
  /**
   * Label for worthChecking(). BASE_NOT_WORTH_CHECKING is the related text.
   */
  public static final String BASE_WORTH_CHECKING = "worthChecking()";
  
  /**
   * Compliance variant of the worth-checking label.
   */
  public static final String BASE_WORTH_CHECKING_COMPLIANCE = "worthCheckingCompliance()";

  /**
   * State codes run without gaps from 0x00 here to DEPLOYING at 0x17 (23), each value used once. A
   * new code would need 0x18 (24) to stay unique.
   */
  public static final int UNKNOWN      = 0x00;

  /**
   * State code 1. As with every code in this block, the hex literal and the decimal value are the
   * same number.
   */
  public static final int NOT_AVAILABLE = 0x01;

  /**
   * State code 2. The text BASE_IN_SERVICE ("in_service") is a separate word form, and nothing in
   * this class maps one to the other.
   */
  public static final int IN_SERVICE   = 0x02;

  /**
   * State code 3. It pairs with STARTED (0x08), which marks the finished start.
   */
  public static final int STARTING     = 0x03;

  /**
   * State code 4. STOPPED (0x05) follows it as the finished form.
   */
  public static final int STOPPING     = 0x04;

  /**
   * State code 5. The text BASE_STOPPED ("stopped") is a separate string form with no link to this
   * number here.
   */
  public static final int STOPPED      = 0x05;

  /**
   * State code 6. The text BASE_ABORTED ("aborted") is its separate word form.
   */
  public static final int ABORTED = 0x06;

  /**
   * State code 7.
   */
  public static final int DORMANT     = 0x07;

  /**
   * State code 8. The codes after it continue at 0x09 without a gap.
   */
  public static final int STARTED     = 0x08;
  /**
   * Move_In_Progress status value of a movablelock.
   * 
   */
  public static final int RELOCATING         = 0x09; // 9
  /**
   * Move_Out_Progress status value of a movablelock.
   * 
   */
  public static final int EMIGRATING         = 0x0a; // 10
  /**
   * Move_In_Progress sub state
   */
  public static final int IMMIGRATING        = 0x0b; // 11
  /**
   * resource is undergoing a snapshot operation
   */
  public static final int SNAPSHOTTING       = 0x0c; // 12
  /**
   * resource is undergoing a shut down operation
   */
  public static final int SHUTTING_DOWN      = 0x0d; // 13
  /**
   * resource is in a test mode.
   */
  public static final int IN_TEST            = 0x0e; // 14
  /**
   * resource is undergoing a reset operation.
   */
  public static final int RESETTING          = 0x0f; // 15
  /**
   * resource is undergoing a suspend operation.
   */
  public static final int SUSPENDING         = 0x10; // 16
  /**
   * resource is suspended.
   */
  public static final int SUSPENDED          = 0x11; // 17
  /**
   * resource is waiting for input before proceeding with a lengthy operation.
   */
  public static final int WAITING_FOR_INPUT  = 0x12; // 18

  /**
   * Hardware state is standby.
   */
  public static final int STANDBY            = 0x13; // 19

  /**
   * state is active.
   */
  public static final int ACTIVE             = 0x14;

  /**
   * state is inactive.
   */
  public static final int INACTIVE           = 0x15;

  /**
   * Hardware State is in error.
   */
  public static final int INERROR            = 0x16; // 22

  /**
   * Hardware State is deploying data.
   */
  public static final int DEPLOYING          = 0x17; // 23

  /**
   * A count of 12. As a compile-time int constant, its value is copied into each class that reads
   * it, so a change takes effect only after those classes are recompiled.
   */
  public static final int MAX_TRIES = 12;
  
  // ----------------------------------- Director constants ------------------------------------
  
  public static final int SUCCESSFUL        = 0;

  /**
   * Int return code 4. The string BASE_JOB_NO_LONGER_EXISTS_RC is its text form. It has the same
   * numeric value as the long SUCESSFUL below.
   */
  public static final int JOB_NO_LONGER_EXISTS = 4;

  /**
   * Int return code 8. Its text form is BASE_JOB_NOT_FOUND_RC. It has the same numeric value as
   * the long NOT_SUCESSFUL below.
   */
  public static final int JOB_NOT_FOUND     = 8;

  /**
   * A long with value 4. Its name is one letter short of the int SUCCESSFUL, which is 0, so
   * picking the wrong one changes both the value and the type.
   */
  public static final long SUCESSFUL = 0x0000000000000004L;

  /**
   * A long with value 8, written as a 16-digit hex literal with the L suffix.
   */
  public static final long NOT_SUCESSFUL = 0x0000000000000008L;

  /**
   * A key string with no padding whose value spells its own identifier.
   */
  public static final String ADDITIONAL_INFO_DETAIL = "ADDITIONAL_INFO_DETAIL";
  
  /**
   * A resource path with no leading slash. ClassLoader.getResource resolves it from the classpath
   * root, while Class.getResource would resolve it relative to the calling class's package.
   */
  public static final String XML_DATAMAPPING_FILE_PATH = "META-INF/DataMapping.xml";
}
