// Stand-in for the outside planning framework's job contract (a planning job with named properties).
package com.ibm.avsm.planning.iface;

import java.util.Set;

/** A job of the planning framework: an id, a name and named properties. */
public interface IJob {

    /** The names of the job's properties. */
    enum Property {
        ACTION_ID, ADVISE_TIME_ID, AUTOMATION_POLICY, AVAILABILITY_POLICY, CONFIRMATION_ID, CUSTOMIZATION_COLLECTION,
        ENSEMBLE_ID, FUNCTION_ID, GEM_VSC_ID, INVOCATION_QUALIFIERS, JOB_STATE_ID, MEMBER_ID,
        PLAN_COMPUTATION_RESULT_ID, RECOVERY_ID, REQUEST_TOKEN, STATUS_ID, TOPIC_ID, VA_OID, VS_ID
    }

    /** The actions a job carries out. */
    enum ACTIONIdProperty {
        ADD_MEMBER, CHECK_COMPLIANCE, DEPLOY, DEPLOY_EXECUTE, ENTER_MAINTENANCE_MODE, EVACUATE,
        EVACUATE_REMOTE_RESTART, EXIT_MAINTENACE_MODE, RELOCATE, REMOVE, REMOVE_MEMBER
    }

    /** The states of a job. */
    enum JobStateProperty { ACTIVE, BUILT, COMPLETE, DISPATCHED_BACK, WAITING_FOR_CONFIRMATION }

    /** How a job was invoked. */
    enum InvocationQualifier { AUTO_START }

    /** The answers to a job that waits for confirmation. */
    enum ConfirmationIdProperty { CANCEL_REQUEST, PROCESS_REQUEST, TIMED_OUT }

    /** The status of a job's activation. */
    enum StatusProperty {
        ACT_STATUS_ACTIVE, ACT_STATUS_COMPLETE, ACT_UNKNOWN;

        /**
         * Maps a server activation status: the complete codes (-1, -2) to complete, the starting,
         * active and waiting codes (0, 1, 2, 5, 6) to active, any other to unknown.
         */
        public static StatusProperty convertStatus(int status) {
            switch (status) {
                case -1: case -2: return ACT_STATUS_COMPLETE;
                case 0: case 1: case 2: case 5: case 6: return ACT_STATUS_ACTIVE;
                default: return ACT_UNKNOWN;
            }
        }
    }

    long getId();

    String getName();

    Object getProperty(Property property);

    Set<String> getProperties();

    void setProperty(Property property, Object value);

    ITransaction createTransaction();

    boolean deleteTransaction();

    ITransaction getTransaction();

    boolean isDirectorJobBacked();

    void logMessage(String message, int level);

    void setStatusForExecution(int status);
}
