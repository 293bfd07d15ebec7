package com.ibm.CloudSimulator;

/**
 * Commands which can be retrieved from EM are defined here
 *
 */

public enum EMCommand {
	/**
	 * NONE names the absence of a command; the others name operations.
	 */
	NONE,
	CREATE,
	DELETE,
	SET_STATE,
	RELOCATE,
	RESTART,
	MODIFY,
	EXEC_HOST_COMMAND
}
