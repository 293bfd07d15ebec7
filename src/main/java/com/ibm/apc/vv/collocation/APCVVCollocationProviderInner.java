package com.ibm.apc.vv.collocation;

import com.ibm.apc.controller.constraintprovider.APCVVCollocationConstraintProvider;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * APC's collocation provider, backed by an inner set of pairs of virtual machines (by full name)
 * that may not share a physical machine. Its toString is the form the one-shot solver records and
 * the replayer reads back.
 */
public class APCVVCollocationProviderInner implements APCVVCollocationConstraintProvider, VSPReplayable {
	private static final String fullClassName = APCVVCollocationProviderInner.class.getName();

	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final String PAIR = " <-> ";

	/** Each pair as "a <-> b", the lesser name first. */
	private final Set<String> forbidden = new ConcurrentSkipListSet<String>();

	public String getName() {
		return shortClassName;
	}

	/**
	 * Nothing to reload: the pairs are what was forbidden.
	 */
	public void refresh() {
	}

	public void unhook() {
	}

	public void addReference() {
	}

	/**
	 * Keeps vm and other (full names) off a shared physical machine, whichever is placed first.
	 */
	public void forbidCollocation(String vm, String other) {
		forbidden.add(pair(vm, other));
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) <= 0 ? a + PAIR + b : b + PAIR + a;
	}

	public float canVMxCollocateOnPMWithVMy(VSPToken token, VSPPolyonymous<String> vm, VSPPolyonymous<String> other,
			APCThingState vmState) {
		return forbidden.contains(pair(vm.getPrimaryNym(), other.getPrimaryNym())) ? 0.0f : 1.0f;
	}

	@Override
	public String toString() {
		return "{" + shortClassName + " forbidden=" + forbidden + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCVVCollocationProviderInner> replayFromWholeToString(String whole,
			VSPReplayerHolder rHelper) {
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		if (null == map) {
			return null;
		}
		APCVVCollocationProviderInner provider = new APCVVCollocationProviderInner();
		for (String pair : VSPSplitter.rendStringAsunder(map.get("forbidden"))) {
			String[] names = pair.split(PAIR);
			provider.forbidCollocation(names[0].trim(), names[1].trim());
		}
		return new VSPReplayResponse<APCVVCollocationProviderInner>(provider, null);
	}
}
