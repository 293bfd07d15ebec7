/*
 * Replays a recorded configuration string through a replay holder, checks that its settings and
 * its arbitrary parameters, a comma list among them, come back, and that recording the result
 * again yields the same string; a record holding one setting only must report problems.
 */
package com.ibm.apc.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vespa.replay.reflect.VRICreateReplayHolder;
import com.ibm.vespa.replay.reflect.VRIExtendedReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayResponse;

import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * A configuration recorded by the one-shot solver is read back with its settings and its
 * arbitrary parameters, lists among them, and records again the same way.
 */
class APCConfigurationReplayJobTest {
	/**
	 * The last assertion compares against this text character for character, so field order,
	 * spacing and the bracketed arbitrary parameters must be exactly what
	 * APCConfigurationReplayImpl.toString writes.
	 */
	private static final String RECORDED = "{APCConfigurationReplayImpl isAPCEnabled=true, considerPower=true,"
			+ " interCycleSleepMS=60000, afterChangeSleepMS=30000, approvalTimeoutMS=0, maxInterCycleSleepMS=60000,"
			+ " configChangeWindowLengthMS=10000, xdVVOperationTimeoutMS=600000, xdOperationTimeoutMS=300000,"
			+ " maintModeOnStartFail=false, maintModeOffStartDetected=true, neverChangeAnything=false,"
			+ " mBeanName=PlacementControllerMBean, arbitrary={ValueFunction.u0=(2.5), BlackBoxPMs=(pm1,pm2)}}";

	@Test
	void recordedConfigurationReplaysWithItsSettings() {
		VRIExtendedReplayerHolder rh = VRICreateReplayHolder.create(Logger.getLogger("test"));
		VSPReplayResponse<?> rr = rh.regenerateFromString(RECORDED);
		assertTrue(rr.getProblemsEncountered().isEmpty(), rr.getProblemsEncountered().toString());
		// The replayed object is read through the writable configuration type.
		APCConfigurationWrite config = (APCConfigurationWrite) rr.getReplayedObject();
		assertTrue(config.considerPower());
		assertFalse(config.getNeverChangeAnything());
		assertEquals(300000L, config.getXDOperationTimeoutMS());
		assertEquals("2.5", config.getArbitraryConfigurationParameter("ValueFunction.u0"));
		assertEquals("pm1,pm2", config.getArbitraryConfigurationParameter("BlackBoxPMs"));
		// Recording the replayed configuration again must give back RECORDED unchanged.
		assertEquals(RECORDED, new APCConfigurationReplayImpl(config).toString());

		// A record lacking every other field must not replay without problems.
		VSPReplayResponse<?> bad = rh.regenerateFromString("{APCConfigurationReplayImpl isAPCEnabled=true}");
		assertFalse(bad.getProblemsEncountered().isEmpty());
	}
}
