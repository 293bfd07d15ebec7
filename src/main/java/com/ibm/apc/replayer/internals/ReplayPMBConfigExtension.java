package com.ibm.apc.replayer.internals;

import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderConfigImpl;
import com.ibm.apc.replayer.APCReplaySingleExtension;

public class ReplayPMBConfigExtension implements APCReplaySingleExtension {

	private APCPlaceMapBuilderConfigImpl pmbConfig;

	public ReplayPMBConfigExtension() { 
		reset(); 
	}

    @Override
    public boolean attemptToProcessReplayedThing(Object replayedO, String idString) {
        // Only the first replayed config is claimed. Later ones are declined until reset.
        if (pmbConfig != null) {
            return false;
        }
        
        boolean mine;
        
        if (replayedO instanceof APCPlaceMapBuilderConfigImpl) {
            pmbConfig = (APCPlaceMapBuilderConfigImpl) replayedO;
            mine = true;
        } else {
            mine = false;
        }

        return mine;
        
    }

	@Override
	public void reset() {
		pmbConfig = null;
	}

	/**
	 * Null until a config has been replayed.
	 */
	public APCPlaceMapBuilderConfigImpl getPMBConfig() {
		return pmbConfig;
	}

}
