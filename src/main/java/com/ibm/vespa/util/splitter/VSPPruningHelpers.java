package com.ibm.vespa.util.splitter;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;

public class VSPPruningHelpers {

	private VSPPruningHelpers(){
	}


	/**
	 * Removes the outer layer of squiggly brackets.
	 * 
	 * @param inStr
	 *            The input String to work with
	 * @return The string without the outer layer of brackets
	 */
	public static String pruneSquiggles(String inStr) {
		return pruneMatching(inStr, "{", "}");
	}
	
	
	/**
	 * Removes matching String 
	 * @param startStr	"(", "[", or "{"
	 * @param endStr	")", "]", or "}"
	 * @return cleaned String
	 */
	public static String pruneMatching(String inStr, String startStr, String endStr) {
		return pruneMatching(inStr, VSPGenericsHelpers.newArrayList(startStr), VSPGenericsHelpers.newArrayList(endStr));	
	}
	
	
	/**
	 * Repeatedly strips outer pairs of any listed kind: "{[a]}" with {} and [] gives "a", while
	 * "{a}{b}" stays whole.
	 */
	public static String pruneMatching(String inStr, List<String> startStrs, List<String> endStrs) {
		if (inStr == null) {
			return inStr;
		}

		inStr = inStr.trim();

		// Empty or unequal bracket lists return the trimmed input.
		if (inStr.length() == 0 || startStrs == null || endStrs == null || startStrs.size() == 0 ||
				startStrs.size() != endStrs.size()) {
			return inStr;
		}

		restart:
		while(true) {
			loop:
			for (int idx = 0; idx < startStrs.size(); idx++) {
				String startStr = startStrs.get(idx);
				String endStr = endStrs.get(idx);
		
				if ( !inStr.startsWith(startStr) || !inStr.endsWith(endStr)) {
					continue loop;
				}
		
				int startStrLen = startStr.length();
				int endStrLen = endStr.length();
				
				// pass still to make sure that the start bracket matches the end bracket
				int depth = 0;
				for (int i = 0; i < inStr.length(); i++) {
					// Openers are checked first, so a token that is also an end token counts as an
					// opener.
					if (inStr.regionMatches(i, startStr, 0, startStrLen)) {
						depth++;
					} else if (inStr.regionMatches(i, endStr, 0, endStrLen)) {
						depth--;
					}
					
					// A zero count before the last end token means the first opener closes early,
					// as in "{a}{b}".
					if (depth <= 0 && i < inStr.length() - endStrLen) {
						// bail if we reach the 0 point before the end
						break loop;
					}
				}
				
				if (depth != 0) {
					// we should be back to 0 once you get to the point where you open and close again
					break loop;
				}
				
				// length minus number of characters at the end
				inStr = inStr.substring(startStrLen, inStr.length() - endStrLen);
				// Retry every kind on the inner text, which is not trimmed again: "{ {a} }" stops
				// at " {a} ".
				continue restart;
			}
			
			// we only fall through to here if no matches were found -- if not, we will restart
			break;
		}
		
		return inStr;
	}
}
