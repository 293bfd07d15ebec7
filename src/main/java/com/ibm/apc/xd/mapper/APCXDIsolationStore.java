/*
 * Holds one cluster's isolation setting as a group name and two flags. Each setter clears the
 * other two, so a store changed only through the setters has at most one setting in effect.
 * toString writes out only that setting. The static replay methods read the text back by pruning
 * it, splitting it into a key-value map, checking the class short name and building a new store.
 */
package com.ibm.apc.xd.mapper;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * A tiny wrapper for isolation items.
 */
public class APCXDIsolationStore implements VSPReplayable, Serializable {


	// serialVersionUID
	private static final long serialVersionUID = 3422190782468489254L;

	// boilerplate
	private static final String fullClassName = APCXDIsolationStore.class.getName();
	/**
	 * Class name after the last dot, e.g. "com.ibm.apc.xd.mapper.APCXDIsolationStore" gives
	 * "APCXDIsolationStore"; it is used as the toString prefix, the replay ID and the type marker
	 * that replay checks.
	 */
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	// vars
	private String isolationGroupName = null;
	private boolean strictlyIsolated = false;
	private boolean trumpsIsolation = false;

	// basic constructor
	public APCXDIsolationStore() {

	}

	// Deep copy stuff
	public synchronized APCXDIsolationStore deepCopy() {
		APCXDIsolationStore that = new APCXDIsolationStore();
		this.injectThisIntoThat(that);
		return that;
	}

	// Deep copy stuff
	public synchronized void injectThisIntoThat(APCXDIsolationStore that) {
		// Holds this store's lock and then that store's lock while copying, so neither side
		// changes mid-copy; the group name String is shared rather than duplicated, and Strings
		// cannot change.
		synchronized (that) {
			that.strictlyIsolated = this.strictlyIsolated;
			that.isolationGroupName = this.isolationGroupName;
			that.trumpsIsolation = this.trumpsIsolation;
		}
	}

	// contents replacement...
	public synchronized void replaceContents(APCXDIsolationStore that) {
		// Copies the three fields as they stand without the setters' clearing, and locks only this
		// store, not that one.
		this.strictlyIsolated = that.strictlyIsolated;
		this.isolationGroupName = that.isolationGroupName;
		this.trumpsIsolation = that.trumpsIsolation;
	}

	// further basic setters
	public synchronized void setIsolationGroupName(String gn) {
		unsetStrictlyIsolated();
		unsetTrumpsIsolation();
		this.isolationGroupName = gn;
	}

	public synchronized void unsetStrictlyIsolated() {
		this.strictlyIsolated = false;
	}

	public synchronized void setStrictlyIsolated() {
		unsetTrumpsIsolation();
		this.isolationGroupName = null;
		this.strictlyIsolated = true;
	}

	public synchronized void unsetTrumpsIsolation() {
		this.trumpsIsolation = false;
	}

	public synchronized void setTrumpsIsolation() {
		this.strictlyIsolated = false;
		this.isolationGroupName = null;
		this.trumpsIsolation = true;
	}

	// further basic getters
	public synchronized String getIsolationGroupName() {
		return this.isolationGroupName;
	}

	public synchronized boolean doesItTrumpIsolation() {
		return this.trumpsIsolation;
	}

	public synchronized boolean isStrictlyIsolated() {
		return this.strictlyIsolated;
	}

	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{").append(shortClassName).append(" ");
		// Only one field is printed, checked in the order group name, strict flag, trumps flag;
		// e.g. a store with group "g1" prints "{APCXDIsolationStore groupName=g1}", and a store
		// with nothing set prints "overall=(none)".
		if (null != this.isolationGroupName) {
			sb.append("groupName=").append(this.isolationGroupName);
		} else if (this.strictlyIsolated) {
			sb.append("strictlyIsolated=").append(this.strictlyIsolated);
		} else if (this.trumpsIsolation) {
			sb.append("trumpsIsolation=").append(this.trumpsIsolation);
		} else {
			sb.append("overall=").append("(none)");
		}
		sb.append("}");
		return sb.toString();
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCXDIsolationStore> replayFromWholeToString(String wholeString, VSPReplayerHolder rHelper) {
		String pruned = VSPPruningHelpers.pruneSquiggles(wholeString);
		Map<String, String> map = VSPSplitter.splitString(pruned);
		return replayFromTypedSplit(map, rHelper);
	}

	public static VSPReplayResponse<APCXDIsolationStore> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		String type = map.get("__NO_KEY__");
		// The map carries the leading type word under "__NO_KEY__"; text of another type gives
		// null rather than an error.
		if (shortClassName.equals(type)) {
			return replayFromTypedSplitInternal(map, rHelper);
		} else {
			return null;
		}
	}

	private static VSPReplayResponse<APCXDIsolationStore> replayFromTypedSplitInternal(Map<String, String> map,
			VSPReplayerHolder rHelper) {
		Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();
		APCXDIsolationStore retVal = new APCXDIsolationStore();

		String overall = map.get("overall");
		// Fields are read only when there is no overall entry, or when isNullOrNotThere does not
		// treat its value as missing; otherwise the store keeps its defaults.
		if (null == overall || !VSPReplayerStringHelpers.isNullOrNotThere(overall)) {
			String groupName = map.get("groupName");
			// Keys are applied in the order group name, strict, trumps, and each set call clears
			// the others, so when several are present the last true one wins; Boolean.valueOf
			// reads anything but a case-insensitive "true" as false, and a false flag only unsets
			// that one flag.
			if (!VSPReplayerStringHelpers.isNullOrNotThere(groupName)) {
				retVal.setIsolationGroupName(new String(groupName));
			}

			String strictlyIsolatedString = map.get("strictlyIsolated");
			if (!VSPReplayerStringHelpers.isNullOrNotThere(strictlyIsolatedString)) {
				boolean strict = Boolean.valueOf(strictlyIsolatedString);
				if (strict) {
					retVal.setStrictlyIsolated();
				} else {
					retVal.unsetStrictlyIsolated();
				}
			}

			String trumpsIsolationString = map.get("trumpsIsolation");
			if (!VSPReplayerStringHelpers.isNullOrNotThere(trumpsIsolationString)) {
				boolean trumps = Boolean.valueOf(trumpsIsolationString);
				if (trumps) {
					retVal.setTrumpsIsolation();
				} else {
					retVal.unsetTrumpsIsolation();
				}
			}
		}

		VSPReplayResponse<APCXDIsolationStore> realRetVal = new VSPReplayResponse<APCXDIsolationStore>(retVal,
				problemsEncountered);
		return realRetVal;
	}

}
