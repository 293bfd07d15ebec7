package com.ibm.vespa.util.replayer;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VSPReplayerStringHelpers {

	private VSPReplayerStringHelpers() {
	}
	
	/**
	 * Check if a string represents a null identifier.
	 * 
	 * @param str str that is being cheked to see if it can be shown as null.
	 * 
	 * @return true if string there is not or represents a null identifier
	 */
	public static boolean isNullOrNotThere(String str) {
		// Exact, case-sensitive match: "NULL" or " null " count as present values.
		if (str == null || str.equals("null") || str.equals("(null)") || str.equals("(none)")) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The key=value split of an object's whole {ReplayID key=value, ...} form.
	 *
	 * @return null when the form is not of the replay ID id
	 */
	public static Map<String, String> splitIfTyped(String whole, String id) {
		Map<String, String> map = VSPSplitter.splitString(VSPPruningHelpers.pruneSquiggles(whole));
		return id.equals(map.get(VSPSplitter.NO_KEY_KEY)) ? map : null;
	}

	/**
	 * Replays the objects of a split list value. The splitter strips the braces of a list's only
	 * object together with the list's brackets, so a value that does not open with a brace is one
	 * object. The problems of each object are added to problems.
	 */
	public static List<Object> replayList(String listText, VSPReplayerHolder rHelper, Collection<String> problems) {
		List<String> parts = (listText != null && listText.length() != 0 && !listText.startsWith("{"))
				? VSPGenericsHelpers.newArrayList(listText) : VSPSplitter.rendStringAsunder(listText);
		List<Object> objects = VSPGenericsHelpers.newArrayList();
		for (String part : parts) {
			objects.add(replayOne(part, rHelper, problems));
		}
		return objects;
	}

	/**
	 * Replays one embedded object, adding its problems to problems.
	 *
	 * @return null for a null value ("(none)") or when it could not be replayed
	 */
	public static Object replayOne(String text, VSPReplayerHolder rHelper, Collection<String> problems) {
		if (isNullOrNotThere(text)) {
			return null;
		}
		VSPReplayResponse<?> response = rHelper.regenerateFromString(text);
		problems.addAll(response.getProblemsEncountered());
		return response.getReplayedObject();
	}

}
