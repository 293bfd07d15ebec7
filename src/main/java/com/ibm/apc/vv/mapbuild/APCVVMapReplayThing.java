package com.ibm.apc.vv.mapbuild;

import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The VV map a place-map sub-builder built from, recorded so that a replayer can build that
 * sub-builder again from it. The replay holder looks the static replay methods up on each
 * subclass itself, so each subclass declares them and hands them on to {@link #replayVVMapThing}.
 */
public abstract class APCVVMapReplayThing implements VSPReplayable {
	private final APCVVMap vvMap;

	protected APCVVMapReplayThing(APCVVMap vvMap) {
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
		return "{" + getClass().getSimpleName() + " vvMap=" + vvMap + "}";
	}

	protected static Map<String, String> split(String text) {
		return VSPSplitter.splitString(VSPPruningHelpers.pruneSquiggles(text));
	}

	/**
	 * @return null when the split is not of the class cls, whose replay ID is its short name
	 */
	protected static <T extends APCVVMapReplayThing> VSPReplayResponse<T> replayVVMapThing(Map<String, String> map,
			VSPReplayerHolder rHelper, Class<T> cls, Function<APCVVMap, T> make) {
		if (!cls.getSimpleName().equals(map.get(VSPSplitter.NO_KEY_KEY))) {
			return null;
		}
		VSPReplayResponse<?> mapResponse = rHelper.regenerateFromString(map.get("vvMap"));
		List<String> problems = VSPGenericsHelpers.newArrayList(mapResponse.getProblemsEncountered());
		T thing = null;
		if (mapResponse.getReplayedObject() instanceof APCVVMap) {
			thing = make.apply((APCVVMap) mapResponse.getReplayedObject());
		} else {
			problems.add(cls.getSimpleName() + " holds no VV map: " + map.get("vvMap"));
		}
		return new VSPReplayResponse<T>(thing, problems);
	}
}
