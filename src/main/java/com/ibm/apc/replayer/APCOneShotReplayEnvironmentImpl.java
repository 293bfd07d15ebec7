/*
 * Concrete one-shot replay environment that adds nothing to its base; it only passes the origin ID
 * and configuration upward.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.environment.APCEnvironment;

public class APCOneShotReplayEnvironmentImpl extends EnvironmentForReplayerImpl implements APCEnvironment {

    public APCOneShotReplayEnvironmentImpl(final int originID,
            final APCConfiguration apcConfig) {
        super(originID, apcConfig);
    }

}
