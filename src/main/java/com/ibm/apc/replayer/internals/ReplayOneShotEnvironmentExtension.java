/*
 * Builds a one-shot replay environment from the first replayed APCConfigurationWrite and an origin
 * ID taken from any replayed APCMap, then installs it through APCEnvironmentHolder. The
 * configuration and the map may arrive in either order. Once the environment exists, every later
 * object is refused until reset.
 */
package com.ibm.apc.replayer.internals;

import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.originid.APCOriginIDHelpers;
import com.ibm.apc.mapper.APCMap;
import com.ibm.apc.replayer.APCOneShotReplayEnvironmentImpl;
import com.ibm.apc.replayer.APCReplaySingleExtension;

public class ReplayOneShotEnvironmentExtension implements APCReplaySingleExtension {

	private APCOneShotReplayEnvironmentImpl env;

	private APCConfigurationWrite configW;
	private int originID;

	public ReplayOneShotEnvironmentExtension() { 
		reset(); 
	}

    @Override
	public boolean attemptToProcessReplayedThing(Object replayedO, String idString) {
		// After the environment is built, every call returns false without looking at the object.
		if (env != null) {
		    return false;
		}
		
		boolean gotSomething = false;
		boolean mine;
		
		if (replayedO instanceof APCConfigurationWrite) {
			configW = (APCConfigurationWrite) replayedO;
			gotSomething = true;
			mine = true;
		} else if (replayedO instanceof APCMap) { 
		    // look for any APCMap just to get the origin ID
			APCMap map = (APCMap) replayedO;
			// Only the first valid origin ID is kept; later maps cannot replace it.
			if (!APCOriginIDHelpers.isOriginIDValid(originID)) {
				originID  = map.getOriginID();
			}
			gotSomething = true;
			// Maps only supply the origin ID, so they are reported as false.
			mine = false;
		} else {
		    mine = false;
		}
		
		// For example, a configuration followed by a map carrying a valid ID builds the
		// environment during the map's call.
		if (gotSomething && APCOriginIDHelpers.isOriginIDValid(originID)) {
			if (configW != null) {
				env = new APCOneShotReplayEnvironmentImpl(originID, configW);
				APCEnvironmentHolder.setEnvironment(env);
			}
		}
		
        return mine;
	}

	@Override
	public void reset() {
		// Clearing env lets the next replayed objects build a new environment.
		env = null;
		configW = null;
		originID = Integer.MIN_VALUE;
	}

	public APCConfigurationWrite getConfigW() { 
		return configW; 
	}

}
