package com.ibm.apc.amp.mapbuild;

import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The VV map the AMP (power) sub-builder built from, recorded so that a replayer can build that
 * sub-builder again from it.
 */
public class APCAMPReplayThing implements VSPReplayable {
	private static final String fullClassName = APCAMPReplayThing.class.getName();

	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final APCVVMap vvMap;

	public APCAMPReplayThing(APCVVMap vvMap) {
		this.vvMap = vvMap;
	}

	public APCVVMap getVVMap() {
		return vvMap;
	}

	/**
	 * Logs this thing in its replayable form, after the tag.
	 */
	public void dropReplayDump(Logger logger, Level level, String cls, String mtd, String tag) {
		if (logger.isLoggable(level)) {
			logger.logp(level, cls, mtd, tag + " " + this);
		}
	}

	@Override
	public String toString() {
		return "{" + shortClassName + " vvMap=" + vvMap + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCAMPReplayThing> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
		return replayFromTypedSplit(VSPSplitter.splitString(VSPPruningHelpers.pruneSquiggles(text)), rHelper);
	}

	/**
	 * @return null when the split is not of this class
	 */
	public static VSPReplayResponse<APCAMPReplayThing> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		if (!shortClassName.equals(map.get(VSPSplitter.NO_KEY_KEY))) {
			return null;
		}
		VSPReplayResponse<?> mapResponse = rHelper.regenerateFromString(map.get("vvMap"));
		List<String> problems = VSPGenericsHelpers.newArrayList(mapResponse.getProblemsEncountered());
		APCAMPReplayThing thing = null;
		if (mapResponse.getReplayedObject() instanceof APCVVMap) {
			thing = new APCAMPReplayThing((APCVVMap) mapResponse.getReplayedObject());
		} else {
			problems.add(shortClassName + " holds no VV map: " + map.get("vvMap"));
		}
		return new VSPReplayResponse<APCAMPReplayThing>(thing, problems);
	}
}
