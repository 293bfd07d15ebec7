package com.ibm.vespa.util.replayer;

/**
 * Implementations rebuild one object from one line of text, with any problems found.
 */
public interface VSPReplayerHolder {
	/**
	* Recreates an object from a line of text, if the line represents information that can be replayed.
	*/
	VSPReplayResponse<?> regenerateFromString(String dataText);
}
