/*
 * Each call returns a new VRIExtendedReplayerHolderImpl; only the first such holder runs the
 * replayable-class scan.
 */
package com.ibm.vespa.replay.reflect;

import java.util.logging.Logger;

/**
 * Creates replay holders.
 */
public class VRICreateReplayHolder {
	private VRICreateReplayHolder() {
	}

	public static VRIExtendedReplayerHolder create(Logger logger) {
		return new VRIExtendedReplayerHolderImpl(logger);
	}
}
