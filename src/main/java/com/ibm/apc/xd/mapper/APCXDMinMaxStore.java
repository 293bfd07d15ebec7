/*
 * Keeps a placement's lower and upper bounds as a map from MinMaxType to int, where a missing
 * entry reads as UNSET. Copies go through setMinMaxVal, and toString prints the entries that are
 * set. The static replay methods parse that text back into a fresh store after matching the type
 * marker.
 */
package com.ibm.apc.xd.mapper;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A tiny wrapper for some of the info needed for a placement solution - that is, the number of
 * various things to start. This is meant to be a cleaner object to store these "min-max things"
 * given we collect snapshots for a replaying subsystem.
 */
public class APCXDMinMaxStore implements VSPReplayable, Serializable {

	/**
	 * isMin splits the four types into minima and maxima; areAllMinimaZero uses it to look only at
	 * the MIN_ entries.
	 */
	public enum MinMaxType {
		MIN_OVERALL {
			public boolean isMin() {
				return true;
			}
		},

		MAX_OVERALL {
			public boolean isMin() {
				return false;
			}
		},

		MIN_NODES {
			public boolean isMin() {
				return true;
			}
		},

		MAX_NODES {
			public boolean isMin() {
				return false;
			}
		};

		public abstract boolean isMin();
	}

	// boilerplate
	private static final String fullClassName = APCXDMinMaxStore.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);


	private static final long serialVersionUID = 6672946472927084040L;

	// constants / vars
	public static final int UNSET = -27;

	/**
	 * Insertion-ordered, so toString lists entries in the order they were first set; setting an
	 * existing key again keeps its place.
	 */
	private final Map<MinMaxType, Integer> minMaxen = VSPGenericsHelpers.newLinkedHashMap();

	public APCXDMinMaxStore() {

	}

	// Deep copy stuff
	public synchronized APCXDMinMaxStore deepCopy() {
		APCXDMinMaxStore that = new APCXDMinMaxStore();
		this.injectThisIntoThat(that);
		return that;
	}

	// Deep copy stuff
	public synchronized void injectThisIntoThat(APCXDMinMaxStore that) {
		// Clears the target first so that keys absent here do not survive in the copy; entries
		// holding UNSET are copied as stored.
		that.minMaxen.clear();
		for (Map.Entry<MinMaxType, Integer> entry : this.minMaxen.entrySet()) {
			that.setMinMaxVal(entry.getKey(), entry.getValue());
		}
	}

	// contents replacement...
	public synchronized void replaceContents(APCXDMinMaxStore that) {
		this.minMaxen.clear();
		for (Map.Entry<MinMaxType, Integer> entry : that.minMaxen.entrySet()) {
			this.setMinMaxVal(entry.getKey(), entry.getValue());
		}
	}

	public synchronized int getMinMaxVal(MinMaxType mmt) {
		Integer inte = this.minMaxen.get(mmt);
		// Absent keys read as UNSET, so callers cannot tell an absent entry from one explicitly
		// set to UNSET.
		return (null == inte) ? UNSET : inte;
	}

	public synchronized boolean areAllMinimaZero() {
		boolean retVal = true;
		for (Map.Entry<MinMaxType, Integer> entry : this.minMaxen.entrySet()) {
			// Skips maxima and entries equal to UNSET; e.g. MIN_OVERALL=0, MAX_OVERALL=5,
			// MIN_NODES=UNSET gives true, MIN_OVERALL=2 gives false, and an empty store gives
			// true.
			if (UNSET != entry.getValue() && entry.getKey().isMin()) {
				if (entry.getValue() != 0) {
					retVal = false;
					break;
				}
			}
		}
		return retVal;
	}

	public synchronized void setMinMaxVal(MinMaxType mmt, int newValue) {
		this.minMaxen.put(mmt, newValue);
	}

	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{").append(shortClassName).append(" ");
		boolean commaPending = false;
		boolean didAnything = false;
		for (Map.Entry<MinMaxType, Integer> mmtEntry : minMaxen.entrySet()) {
			MinMaxType mmt = mmtEntry.getKey();
			Integer value = mmtEntry.getValue();
			if (null != value) {
				int intValue = value;
				// UNSET entries are left out, so MIN_OVERALL=1 and MAX_OVERALL=UNSET print
				// "{APCXDMinMaxStore MIN_OVERALL=1}", and a store that prints no entries shows
				// "(nothing)".
				if (UNSET != intValue) {
					if (commaPending) {
						sb.append(",");
					}
					sb.append(mmt);
					sb.append("=");
					sb.append(intValue);
					commaPending = true;
					didAnything = true;
				}
			}
		}
		if (!didAnything) {
			sb.append("(nothing)");
		}
		sb.append("}");
		return sb.toString();
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCXDMinMaxStore> replayFromWholeToString(String wholeString, VSPReplayerHolder rHelper) {
		String pruned = VSPPruningHelpers.pruneSquiggles(wholeString);
		Map<String, String> map = VSPSplitter.splitString(pruned);
		return replayFromTypedSplit(map, rHelper);
	}

	public static VSPReplayResponse<APCXDMinMaxStore> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		String type = map.get("__NO_KEY__");
		if (shortClassName.equals(type)) {
			return replayFromTypedSplitInternal(map, rHelper);
		} else {
			return null;
		}
	}

	private static VSPReplayResponse<APCXDMinMaxStore> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper) {
		Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

		APCXDMinMaxStore retVal = new APCXDMinMaxStore();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey().equals("__NO_KEY__")) {
				// the type marker, not a value
			} else {
				// Each other key must be an exact MinMaxType constant name and each value an
				// integer string; otherwise valueOf throws IllegalArgumentException or
				// NumberFormatException out of this method, and the problems list is never filled.
				MinMaxType mmt = MinMaxType.valueOf(entry.getKey());
				int val = Integer.valueOf(entry.getValue());
				retVal.setMinMaxVal(mmt, val);
			}
		}
		VSPReplayResponse<APCXDMinMaxStore> realRetVal = new VSPReplayResponse<APCXDMinMaxStore>(retVal,
				problemsEncountered);
		return realRetVal;
	}

}
