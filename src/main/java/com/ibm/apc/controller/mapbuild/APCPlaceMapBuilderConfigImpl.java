package com.ibm.apc.controller.mapbuild;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.VSPToken;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What a place map is built with besides the sub-builders and the configuration: the cycle's token
 * and the time the map is built at. Recorded by the one-shot solver, so that a replayed map is
 * built at the recorded time.
 */
public class APCPlaceMapBuilderConfigImpl implements VSPReplayable {
	private static final String fullClassName = APCPlaceMapBuilderConfigImpl.class.getName();

	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final VSPToken token;

	private final long buildTime;

	public APCPlaceMapBuilderConfigImpl(VSPToken token, Date buildDate) {
		this.token = token;
		this.buildTime = buildDate.getTime();
	}

	public VSPToken getToken() {
		return token;
	}

	/**
	 * A clock that stands at the build time, for the map builder.
	 */
	public VSPTimeBridge getTimeBridge() {
		return new VSPTimeBridgeRealImpl() {
			@Override
			public Date getDate() {
				return new Date(buildTime);
			}

			@Override
			public long currentTimeMillis() {
				return buildTime;
			}
		};
	}

	@Override
	public String toString() {
		return "{" + shortClassName + " buildTime=" + buildTime + ", token=" + token + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCPlaceMapBuilderConfigImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
		return replayFromTypedSplit(VSPSplitter.splitString(VSPPruningHelpers.pruneSquiggles(text)), rHelper);
	}

	/**
	 * The replayed config gets a token of its own: tokens are not shared between runs.
	 *
	 * @return null when the split is not of this class
	 */
	public static VSPReplayResponse<APCPlaceMapBuilderConfigImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		if (!shortClassName.equals(map.get(VSPSplitter.NO_KEY_KEY))) {
			return null;
		}
		List<String> problems = VSPGenericsHelpers.newArrayList();
		APCPlaceMapBuilderConfigImpl config = null;
		try {
			config = new APCPlaceMapBuilderConfigImpl(new VSPTokenSimpleImpl(null), new Date(Long.parseLong(map.get("buildTime"))));
		} catch (NumberFormatException nfe) {
			problems.add(shortClassName + " with a bad buildTime: " + map.get("buildTime"));
		}
		return new VSPReplayResponse<APCPlaceMapBuilderConfigImpl>(config, problems);
	}
}
