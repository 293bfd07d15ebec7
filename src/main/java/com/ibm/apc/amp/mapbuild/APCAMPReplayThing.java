package com.ibm.apc.amp.mapbuild;

import com.ibm.apc.vv.mapbuild.APCVVMapReplayThing;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;

import java.util.Collection;
import java.util.Map;

/**
 * The VV map the AMP (power) sub-builder built from, recorded so that a replayer can build that
 * sub-builder again from it.
 */
public class APCAMPReplayThing extends APCVVMapReplayThing {
	public APCAMPReplayThing(APCVVMap vvMap) {
		super(vvMap);
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(APCAMPReplayThing.class.getSimpleName());
	}

	public static VSPReplayResponse<APCAMPReplayThing> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
		return replayFromTypedSplit(split(text), rHelper);
	}

	/**
	 * @return null when the split is not of this class
	 */
	public static VSPReplayResponse<APCAMPReplayThing> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		return replayVVMapThing(map, rHelper, APCAMPReplayThing.class, APCAMPReplayThing::new);
	}
}
