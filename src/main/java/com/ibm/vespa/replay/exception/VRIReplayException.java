package com.ibm.vespa.replay.exception;

/**
 * Recorded input that cannot be replayed.
 */
public class VRIReplayException extends Exception {
	private static final long serialVersionUID = 1L;

	public VRIReplayException(String message) {
		super(message);
	}
}
