/*
 * Keeps the start and end marker alternatives that VRIPrepareFromFile.prepare tests each line
 * against. The getters return the fields themselves, not copies.
 */
package com.ibm.vespa.replay.process;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Subclasses add their marker alternatives to the two collections in their constructors.
 */
public abstract class VRIDataForPrepareFromFileAbstract implements VRIDataForPrepareFromFile {
	protected final Collection<List<Pattern>> possibleStarts = VSPGenericsHelpers.newArrayList();

	protected final Collection<List<Pattern>> possibleEnds = VSPGenericsHelpers.newArrayList();

	public Collection<List<Pattern>> getPossibleStarts() {
		return possibleStarts;
	}

	public Collection<List<Pattern>> getPossibleEnds() {
		return possibleEnds;
	}
}
