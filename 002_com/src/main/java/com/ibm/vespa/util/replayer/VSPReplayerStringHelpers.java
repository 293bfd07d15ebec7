package com.ibm.vespa.util.replayer;

public class VSPReplayerStringHelpers {

	private VSPReplayerStringHelpers() {
	}
	
	/**
	 * Check if a string represents a null identifier.
	 * 
	 * @param tehStr tehStr that is being cheked to see if it can be shown as null.
	 * 
	 * @return true if string there is not or represents a null identifier
	 */
	public static boolean isNullOrNotThere(String tehStr) {
		// Exact, case-sensitive match: "NULL" or " null " count as present values.
		if (tehStr == null || tehStr.equals("null") || tehStr.equals("(null)") || tehStr.equals("(none)")) {
			return true;
		} else {
			return false;
		}
	}

}
