package com.ibm.vespa.util.splitter;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VSPSplitter {
	private VSPSplitter() {
	}

	/**
	 * key used for a segment that has no key
	 */
	public static final String NO_KEY_KEY = "__NO_KEY__";

	// constants for doRE()
	private static final String KEY_VAL_REGEXP = "^(.*?)=(.*)";
	private static final Pattern KEY_VAL_PATTERN = Pattern.compile(KEY_VAL_REGEXP, Pattern.MULTILINE);

	/**
	 * internal regular expression that is run on each segment...
	 * 
	 * @param inputStr
	 *            The input string
	 * @return The key/value pairs found
	 */
	private static Map<String, String> doRE(String inputStr) {
		Map<String, String> retVal = VSPGenericsHelpers.newLinkedHashMap();
		// Whitespace runs, newlines included, become one space, so the pattern sees a single line.
		String q = inputStr.replaceAll("\\s+", " ");

		Matcher m = KEY_VAL_PATTERN.matcher(q);
		// Group 1 is reluctant, so the split is at the first '=': "a=b=c" gives key "a", value
		// "b=c".
		if (m.matches()) {
			String key = m.group(1);
			String val = m.group(2);

			retVal.put(removeBrackets(key), removeBrackets(val));
		} else {
			// Segments without '=' share NO_KEY_KEY; a later one replaces an earlier one in the
			// map.
			retVal.put(NO_KEY_KEY, removeBrackets(q));
		}

		return retVal;
	}

	/**
	 * method to shorten a couple really long lines -- remove outside nesting structures.
	 * 
	 * @param str
	 * @return The inner string between the opened and enclosed brackets.
	 */
	private static String removeBrackets(String str) {
		// Strips outer {} and [] layers, but not (), then trims.
		return VSPPruningHelpers.pruneMatching(str, VSPGenericsHelpers.newArrayList("{", "["), VSPGenericsHelpers
				.newArrayList("}", "]")).trim();

	}

	/**
	 * given a certain string, split.
	 * 
	 * @param inputStr
	 * @param keyVals
	 *            Where to add the key-Val pairs. If null, a new map is created and returned; otherwise the given map is
	 *            passed back with the newly added info.
	 * @return The keyvals that were found in the input String
	 */
	public static Map<String, String> splitString(String inputStr, Map<String, String> keyVals) {
		if (keyVals == null) {
			keyVals = VSPGenericsHelpers.newLinkedHashMap();
		}

		String workerStr = removeBrackets(inputStr);

		boolean didFirstOne = false;

		// whether we are inside the arbitrary skip brackets ({, (, [)
		int insideBrackets = 0;

		int lastStart = 0;

		int i = 0;
		for (i = 0; i < workerStr.length(); i++) {
			char c = workerStr.charAt(i);
			int len = workerStr.length();

			// track the bracket depth
			if ('{' == c || '(' == c || '[' == c) {
				insideBrackets++;
			} else if ('}' == c || ')' == c || ']' == c) {
				insideBrackets--;
			}

			// before the first split, a space can act as a separator
			boolean isSpaceToPayAttentionTo = false;
			// Before the first split only: a space splits when a bracket or '=' comes before the
			// next space, e.g. "msg a=1, b=2" first yields "msg".
			if (insideBrackets == 0 && !didFirstOne && ' ' == c) {
				// do the look-ahead to see if we are key or string -- peek at char[i+1]

				// false by default -- if we encounter one of the special symbols then we make the isPayAttention true; if we encounter another
				// space first, we flag the opposite
				isSpaceToPayAttentionTo = false;
				for (int j = i + 1; j < workerStr.length(); j++) {
					char cj = workerStr.charAt(j);
					if ('{' == cj || '(' == cj || '[' == cj || '}' == cj || ')' == cj || ']' == cj || '=' == cj) {
						// a bracket or an = comes first
						isSpaceToPayAttentionTo = true;
						break;
					} else if (' ' == cj) {
						// another space comes first -- it is just a regular item
						isSpaceToPayAttentionTo = false;
						break;
					}
					// if it falls to the else, we ignore and wait for termination...
				}
			}

			// at a separator outside brackets (or the end): split off the segment and parse it
			if (insideBrackets == 0
					&& (',' == c || ':' == c && i < len - 1 && ' ' == workerStr.charAt(i + 1) || isSpaceToPayAttentionTo || i == len - 1)) {

				// At the last index the segment keeps that character, even a separator: "a=1,"
				// gives value "1,".
				String q = workerStr.substring(lastStart, (i == len - 1) ? len : i); 

				// peel off next bit -- from the remove brackets above
				workerStr = removeBrackets(workerStr.substring(i + 1));

				// Scanning restarts at index 0 of the shortened, re-stripped and trimmed rest, so
				// spaces after a separator drop out.
				i = -1;
				lastStart = i + 1; // i reset to 0, then ++ each iteration.
				didFirstOne = true;

				// A repeated key overwrites the earlier value, also in a caller-supplied map.
				keyVals.putAll(doRE(q));
			}

		}

		return keyVals;
	}


	/**
	 * split a string, place results in a LinkedHashMap
	 * 
	 * @param inputStr
	 *            The input String
	 * @return A LinkedHashMap
	 */
	public static Map<String, String> splitString(String inputStr) {
		return VSPSplitter.splitString(inputStr, null);
	}

	/*
	 * The following: {}, [], ()
	 */

	private static final List<String> OPEN_BRACKETS;
	private static final List<String> CLOS_BRACKETS;
	static {
		OPEN_BRACKETS = VSPGenericsHelpers.newArrayList();
		CLOS_BRACKETS = VSPGenericsHelpers.newArrayList();
		OPEN_BRACKETS.add("(");
		CLOS_BRACKETS.add(")");

		OPEN_BRACKETS.add("[");
		CLOS_BRACKETS.add("]");

		OPEN_BRACKETS.add("{");
		CLOS_BRACKETS.add("}");
	}

	private static final String SEP_CHAR = ",";

	/**
	 * Use OPEN_BRACKETS and CLOS_BRACKETS, plus the sepStr of ","
	 * 
	 * @param inputStr
	 *            The input string
	 * @return A List of Strings
	 */
	public static List<String> rendStringAsunder(String inputStr) {
		return rendStringAsunder(inputStr, OPEN_BRACKETS, CLOS_BRACKETS);
	}

	/**
	 * The real rend as under method
	 * 
	 * @param inputStr
	 * @param startStrs
	 * @param endStrs
	 * 
	 * @return A List of Strings
	 */
	public static List<String> rendStringAsunder(String inputStr, List<String> startStrs, List<String> endStrs) {
		// Splits at commas outside any bracket: "a, f(b, c), [d]" gives "a", "f(b, c)", "[d]".
		List<String> retVal = VSPGenericsHelpers.newArrayList();
		if (inputStr == null) {
			return retVal;
		}

		inputStr = inputStr.trim();

		// Null or blank input, or unusable bracket lists, give an empty list.
		if (inputStr.length() == 0 || startStrs == null || endStrs == null || startStrs.size() == 0 || startStrs.size() != endStrs.size()) {
			return retVal;
		}

		// one counter per kind of bracket we are currently inside
		int[] numCurrentlyOpen = new int[startStrs.size()];
		int startOfCurrSegment = 0; // when to start my ",".

		// want this to be a global index
		int i = 0;

		while (i < inputStr.length()) {
			String thisPointForward = inputStr.substring(i);

			boolean wasEnd = false;
			boolean wasStart = false;

			tryForClose: for (int endIdx = 0; endIdx < startStrs.size(); endIdx++) {
				String endStr = endStrs.get(endIdx);

				if (thisPointForward.startsWith(endStr)) {
					// close one level, never going below zero
					numCurrentlyOpen[endIdx]--;
					// Clamped at zero, so a stray closer as in "a), b" does not block later
					// splits.
					if (numCurrentlyOpen[endIdx] < 0) {
						numCurrentlyOpen[endIdx] = 0;
					}

					wasEnd = true;
				}
			}

			if (!wasEnd) {
				// closing brackets are checked first, so an opening one only counts if nothing closed here
				tryForOpen: for (int startIdx = 0; startIdx < startStrs.size(); startIdx++) {
					String startStr = startStrs.get(startIdx);

					if (thisPointForward.startsWith(startStr)) {
						numCurrentlyOpen[startIdx]++;
						wasStart = true;
					}
				}
			}

			// is this a , and if it is, what do we want to do with it?
			if (!wasStart && !wasEnd && thisPointForward.startsWith(SEP_CHAR)) {
				// only split if no bracket is currently open
				int t = 0;
				// Counts never go negative, so t is zero exactly when no kind is open.
				for (int count : numCurrentlyOpen) {
					t += count;
					if (count > 0) {
						// in this case it is okay to terminate the search. We have our answer.
						break;
					}
				}

				if (t == 0) {
					// Segments are not trimmed and may be empty: "a ,,b" gives "a ", "", "b".
					retVal.add(inputStr.substring(startOfCurrSegment, i));
					// the next segment starts after the separator
					startOfCurrSegment = i + SEP_CHAR.length();

					// consume the spaces following the separator
					while (inputStr.substring(startOfCurrSegment).startsWith(" ")) {
						startOfCurrSegment++;
					}
				}
			}

			i++;
		}

		// and add on the last one
		String remaining = inputStr.substring(startOfCurrSegment);
		// A trailing comma adds no empty last segment: "a," gives only "a".
		if (remaining.length() > 0) {
			retVal.add(remaining);
		}

		return retVal;
	}
}
