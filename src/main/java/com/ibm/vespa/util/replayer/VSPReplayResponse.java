/*
 * Holds the result of replaying one object: the rebuilt object, which may be null, and the
 * problems met while rebuilding it. A null problem collection is replaced by an empty list, so
 * callers can always read it.
 */
package com.ibm.vespa.util.replayer;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;

public class VSPReplayResponse<Q extends VSPReplayable> {
	public VSPReplayResponse(Q replayedObject, Collection<String> problemsEncountered) {
		this.replayedObject = replayedObject;
		if (problemsEncountered == null) {
			this.problemsEncountered = VSPGenericsHelpers.newArrayList();
		} else {
			this.problemsEncountered = problemsEncountered;
		}
	}
	
	// for checking problems, if any
	private final Collection<String> problemsEncountered;
	// ret val at end
	private final Q replayedObject;

	public Q getReplayedObject() {
		return replayedObject;
	}

	/**
	 * Returns the stored collection itself, not a copy, so changes made through it show in this
	 * response.
	 */
	public Collection<String> getProblemsEncountered() {
		return problemsEncountered;
	}

}
