/*
 * Holds licence users in one private list and can rebuild itself from text through the replay
 * framework. Callers read the list only through an unmodifiable view. replayFromWholeToString
 * turns the text into a key-to-value map, replayFromTypedSplit checks its type tag, and
 * replayFromTypedSplitInternal regenerates each licence entry through the replayer holder,
 * gathering the problems reported along the way.
 */
package com.ibm.apc.licence;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class APCLMHasLicencesImpl implements APCLMHasLicences, VSPReplayable {
	private static final String fullClassName = APCLMHasLicencesImpl.class
			.getName();
	/**
	 * Keeps the text after the last dot, so the qualified name becomes APCLMHasLicencesImpl;
	 * toString writes it and replay matches the type tag against it.
	 */
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 3493704699586014202L;
	/**
	 * Final and created empty, so every update changes this one list in place.
	 */
	private final Collection<APCLMLicenceUser> licences;

	public APCLMHasLicencesImpl() {
		this.licences = VSPGenericsHelpers.<APCLMLicenceUser> newArrayList();
	}

	/**
	 * Returns a read-only view of the live list, so later adds and removes show through it while
	 * callers cannot change it.
	 */
	public Collection<APCLMLicenceUser> getAllLicences() {
		return Collections.unmodifiableCollection(this.licences);
	}

	/**
	 * Clears first and then copies every element across, so the new contents wholly replace the
	 * old ones.
	 */
	public void setAllLicences(Collection<APCLMLicenceUser> allLicences) {
		this.licences.clear();
		this.licences.addAll(allLicences);
	}

	public void removeLicence(APCLMLicenceUser licence) {
		this.licences.remove(licence);
	}

	public void addLicence(APCLMLicenceUser licence) {
		this.licences.add(licence);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("{");
		b.append(shortClassName);
		b.append(" ");
		b.append("licences");
		b.append("=");
		b.append(getAllLicences());
		b.append("}");

		return b.toString();
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// Begin Replay Methods
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

	public static Collection<String> replayGetReplayIDs() {
		// The one ID reported is the short class name, the same text replayFromTypedSplit expects
		// under the __NO_KEY__ key.
		Collection<String> retVal;

		retVal = VSPGenericsHelpers.<String> newArrayList(shortClassName);

		return retVal;
	}

	public static VSPReplayResponse<APCLMHasLicencesImpl> replayFromWholeToString(
			String whole, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMHasLicencesImpl> retVal;

		String pruned = VSPPruningHelpers.pruneSquiggles(whole);
		Map<String, String> map = VSPSplitter.splitString(pruned);

		retVal = replayFromTypedSplit(map, replayerHolder);

		return retVal;
	}

	public static VSPReplayResponse<APCLMHasLicencesImpl> replayFromTypedSplit(
			Map<String, String> map, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMHasLicencesImpl> retVal;

		// The __NO_KEY__ entry carries the type tag; any other tag, or none, yields null instead
		// of an object.
		String type = map.get("__NO_KEY__");
		if ((type != null) && (type.equals(shortClassName))) {
			retVal = replayFromTypedSplitInternal(map, replayerHolder);
		} else {
			retVal = null;
		}

		return retVal;
	}

	private static VSPReplayResponse<APCLMHasLicencesImpl> replayFromTypedSplitInternal(
			Map<String, String> map, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMHasLicencesImpl> retVal, realRetVal;

		Collection<String> problemsEncountered = VSPGenericsHelpers
				.<String> newArrayList();

		ReplayHelper helper = new ReplayHelper();

		String licencesString = map.get("licences");
		List<String> parts;
		// A non-empty value not wrapped in braces is a single element.
		if ((licencesString != null)
				&& (licencesString.length() != 0)
				&& (licencesString.startsWith("{") == false)) {
			parts = VSPGenericsHelpers.<String> newArrayList(licencesString);
		} else {
			parts = VSPSplitter.rendStringAsunder(licencesString);
		}

		for (String part : parts) {
			// Null or empty parts are skipped without consulting the replayer.
			if ((part == null) || (part.length() <= 0)) {
				continue;
			}

			// Each part is rebuilt through the replayer holder, and any problems it reports join
			// this response's list.
			VSPReplayResponse<?> response = replayerHolder
					.regenerateFromString(part);
			problemsEncountered.addAll(response.getProblemsEncountered());

			APCLMLicenceUser licence;
			// The rebuilt object must implement APCLMLicenceUser, or the cast throws
			// ClassCastException.
			licence = (APCLMLicenceUser) response.getReplayedObject();

			helper.licences.add(licence);
		}
		// The object is built only after every part is replayed, and setAllLicences copies the
		// helper's list into it.
		APCLMHasLicencesImpl hasLicences = new APCLMHasLicencesImpl();
		hasLicences.setAllLicences(helper.licences);

		realRetVal = new VSPReplayResponse<APCLMHasLicencesImpl>(hasLicences,
				problemsEncountered);

		retVal = realRetVal;

		return retVal;
	}

	private static class ReplayHelper {
		public Collection<APCLMLicenceUser> licences = VSPGenericsHelpers
				.<APCLMLicenceUser> newArrayList();
	}
	// ////////////////////////////////////////////////////////////////////
	// End Replay Methods
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
}
