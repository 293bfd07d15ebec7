/*
 * Translates task statuses from the northbound broker into numeric plan return codes, and turns
 * those codes back into either a readable sentence or the name of the matching constant.
 * convertStatus produces a code, and convertToString and translate each read one, so callers chain
 * them. For example, TaskStatus.COMPLETED_SOFT_FAILED becomes 20, which convertToString renders as
 * the soft-advice sentence and translate as "COMPLETED_SOFT_FAILED". All members are static and
 * the class holds no mutable state.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PlanStatus {
	private static final String      COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;
	private static final Logger      LOGGER    = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String      CLASS     = BasePlanUtils.class.getName();
	
	/**
	 * Codes step by four, with COMPLETED_OK at zero and UNKNOWN set apart at 999. Every code is
	 * distinct, so each equality chain below matches at most one branch.
	 */
	public static final long         INITIALIZED           = 4;
	public static final long         ENQUEUED              = 8;
	public static final long         EXECUTING             = 12;
	public static final long         COMPLETED_OK          = 0;
	public static final long         COMPLETED_FAILED      = 16;
	public static final long         COMPLETED_SOFT_FAILED = 20;
	public static final long         REJECTED              = 24;
	public static final long         INTERRUPTED           = 28;
	public static final long         UNKNOWN               = 999;

	/**
	 * Maps a task status to its plan return code.
	 */
	public static long convertStatus(TaskStatus status) {
        if ( LOGGER.isLoggable( Level.FINER ) ) LOGGER.entering( CLASS, "convertStatus()",
                new Object[] { "\n state:              " + status 
                });
        // Starting from COMPLETED_OK means any non-null status not named in the chain is reported
        // as success; only null yields UNKNOWN.
        long returnCode = COMPLETED_OK;
		if (status == null) {
			returnCode = UNKNOWN;
		} else if (status.equals(TaskStatus.COMPLETED_FAILED_SAFE)){
			returnCode = COMPLETED_FAILED;
		} else if (status.equals(TaskStatus.COMPLETED_SOFT_FAILED)){
			returnCode = COMPLETED_SOFT_FAILED;
		} else if (status.equals(TaskStatus.COMPLETED_OK)){
			returnCode = COMPLETED_OK;
		} else if (status.equals(TaskStatus.INITIALIZED)){
			returnCode = INITIALIZED;
		} else if (status.equals(TaskStatus.ENQUEUED)){
			returnCode = ENQUEUED;
		} else if (status.equals(TaskStatus.EXECUTING)){
			returnCode = EXECUTING;
		} else if (status.equals(TaskStatus.COMPLETED_FAILED_UNSAFE)) {
			// The unsafe failure status is reported as REJECTED, so convertToString describes it
			// as a plan already in progress.
			returnCode = REJECTED;
		} else if (status.equals(TaskStatus.INTERRUPTED)){
			returnCode = INTERRUPTED;
		}  //else COMPLETED_OK
		if( LOGGER.isLoggable( Level.FINER ) ) {
		    // With a null status the exit record leaves out the status text, because calling
		    // toString on null would throw NullPointerException.
		    if (status != null ) {
		        LOGGER.exiting( CLASS, "convertStatus()" + "\n returnCode:         " + returnCode + " " 
                        + "(" + status.toString() + ")"); 
		    } else {
		        LOGGER.exiting( CLASS, "convertStatus()" + "\n returnCode:         "); 
		    }
		}
		return returnCode;
	}
	
	/**
	 * Returns a readable description of a plan return code.
	 */
	public static String convertToString(long returnCode) {
		// A code matching none of the constants returns the key "COMPLETED_OK" rather than the
		// sentence "Completed OK."; for example, convertToString(5) gives "COMPLETED_OK".
		String stringReturnCode = "COMPLETED_OK";
		if (returnCode == COMPLETED_FAILED){
			stringReturnCode = "Completed but failed.";
		} else if (returnCode == COMPLETED_SOFT_FAILED){
			stringReturnCode = "Completed but had soft advice which was not honored.";
		} else if (returnCode == COMPLETED_OK){
			stringReturnCode = "Completed OK.";
		} else if (returnCode == INITIALIZED){
			stringReturnCode = "Initialized.  Still processing.";
		} else if (returnCode == ENQUEUED){
			stringReturnCode = "Enqueued. Still waiting for execution.";
		} else if (returnCode == EXECUTING){
			stringReturnCode = "Executing.";
		} else if (returnCode == REJECTED) {
			stringReturnCode = "Rejected. Plan already in progress.";
		} else if (returnCode == INTERRUPTED){
			stringReturnCode = "Interrupted by another critical task.";
		} else if (returnCode == UNKNOWN){
			stringReturnCode = "Unknown.";
		} 

		return stringReturnCode;
	}

	/**
	 * Returns the key name of a plan return code.
	 */
	public static String translate(long returnCode) {
		// A code matching no constant, such as 5 or -1, returns "COMPLETED_OK", the same key as 0;
		// only 999 gives "UNKNOWN".
		String key = "COMPLETED_OK";
		if (returnCode == COMPLETED_FAILED){
			key = "COMPLETED_FAILED";
		} else if (returnCode == COMPLETED_SOFT_FAILED){
			key = "COMPLETED_SOFT_FAILED";
		} else if (returnCode == COMPLETED_OK){
			key = "COMPLETED_OK";
		} else if (returnCode == INITIALIZED){
			key = "INITIALIZED";
		} else if (returnCode == ENQUEUED){
			key = "ENQUEUED";
		} else if (returnCode == EXECUTING){
			key = "EXECUTING";
		} else if (returnCode == REJECTED) {
			key = "REJECTED";
		} else if (returnCode == INTERRUPTED){
			key = "INTERRUPTED";
		} else if (returnCode == UNKNOWN){
			key = "UNKNOWN";
		} 
		return key;
	}
}
