/*
 * An empty, unchangeable Pretexts that is shared through one instance. Every query answers with an
 * empty collection, zero, false or null. Removal calls do nothing, and add, addAll and prependAll
 * are refused through a failing check. The static replay methods turn a string naming this class
 * back into that same shared instance.
 */
package com.ibm.apc.placemap.changes.pretexts;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.vespa.util.VSPCheckers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <code>Pretexts</code> that contains no <code>Pretext</code> instances.
 * <p>
 * Singleton (immutable).
 * 
 */
public class PretextsEmptyImpl implements Pretexts, VSPReplayable {

	private final static String fullClassName = PretextsEmptyImpl.class
			.getName();
	/**
	 * The text after the last dot of the class name, here "PretextsEmptyImpl". It is shown by
	 * toString and is also the replay ID.
	 */
	private final static String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);
	/**
	 * The constructor is private, so this is the only object of the class, and deepCopy and dup
	 * hand it back.
	 */
	public static PretextsEmptyImpl INSTANCE = new PretextsEmptyImpl();

	private PretextsEmptyImpl() {
		//
		// DO NOT OPEN TO PUBLIC
		//
	}

	/*
	 * Poor man's (immutable) singleton deepCopy().
	 * 
	 * @see
	 * com.ibm.apc.placemap.changes.pretexts.Pretexts#deepCopy()
	 */
	public Pretexts deepCopy() {
		// An object that holds nothing and cannot change works the same as a copy of itself, so no
		// new object is made.
		return INSTANCE;
	}

	public Pretexts dup() {
		return INSTANCE;
	}

	public List<Pretext> getOrderedPretexts() {
		return Collections.emptyList();
	}

	public Collection<Change<?, ?, ?, ?>> getOrderedChanges() {
		return Collections.emptySet();
	}

	public boolean containsChange(Change.ChangeID changeID) {
		return false;
	}

	public Collection<Change<?, ?, ?, ?>> getAllChangesInAllPretexts() {
		return Collections.emptySet();
	}

	public Map<Pretext.PretextID, Pretext> getPretextsByID() {
		return Collections.emptyMap();
	}

	public boolean containsRealPlacementChange() {
		return false;
	}

	public int size() {
		return 0;
	}

	public int realChangeCount() {
		return 0;
	}

	public Pretext getPretextByID(@SuppressWarnings("unused") Pretext.PretextID pretextID) {
		// This gives null instead of throwing for any ID, so callers must check the result for
		// null.
		return null;
	}

	public boolean containsAnyChanges() {
		return false;
	}

	public boolean containsAnyRealPlacementChanges() {
		return false;
	}

	/**
	 * This reports false because nothing is removed.
	 */
	public boolean removeChange(@SuppressWarnings("unused") Change<?, ?, ?, ?> change) {
		return false;
	}

	public int changeCount() {
		return 0;
	}

	public boolean replacePretext(@SuppressWarnings("unused") Pretext oldPretext,
			@SuppressWarnings("unused") Pretext newPretext) {
		return false;
	}

	public void removePretext(@SuppressWarnings("unused") Pretext pretext) {
		// no pretexts to remove
	}

	public void removeAllPretexts() {
		// no pretexts to remove
	}

	public void addAll(@SuppressWarnings("unused") Pretexts pretexts) {
		// The condition passed to the check is the constant false, so it cannot pass. Additions
		// are refused with this message, while the removals above are silently ignored.
		VSPCheckers
				.validateSomethingISE(false,
						"Cannot call addAll() on unmodifiable Pretexts instance.");
	}

	public void prependAll(@SuppressWarnings("unused") Pretexts pretexts) {
		VSPCheckers
				.validateSomethingISE(false,
						"Cannot call prependAll() on unmodifiable Pretexts instance.");
	}

	public void add(@SuppressWarnings("unused") Pretext pretext) {
		VSPCheckers.validateSomethingISE(false,
				"Cannot call add() on unmodifiable Pretexts instance.");
	}

	@Override
	public String toString() {
		// This produces "{PretextsEmptyImpl}", the short name in braces that the replay methods
		// look for.
		return new StringBuilder().append('{').append(shortClassName)
				.append('}').toString();
	}

	/**
	 * A replay string must name this single ID to be accepted.
	 */
	public static Collection<String> replayGetReplayIDs() {
		final Collection<String> realRetVal = Collections
				.singleton(shortClassName);
		return realRetVal;
	}

	public static VSPReplayResponse<PretextsEmptyImpl> replayFromWholeToString(
			String replayString, VSPReplayerHolder rHelper) {

		// The braces are pruned first, and the rest is split into a key/value map in which the
		// unkeyed part holds the type name.
		final Map<String, String> typedSplit = VSPSplitter
				.splitString(VSPPruningHelpers.pruneSquiggles(replayString));

		return replayFromTypedSplit(typedSplit, rHelper);
	}

	public static VSPReplayResponse<PretextsEmptyImpl> replayFromTypedSplit(
			Map<String, String> typedSplit, VSPReplayerHolder rHelper) {

		// The unkeyed entry must equal the short class name. Any other value gives null, which
		// tells the caller this string is not of this type.
		if (replayGetReplayIDs().contains(typedSplit.get("__NO_KEY__"))) {
			return replayFromTypedSplitInternal(typedSplit, rHelper);
		}

		return null;
	}

	private static VSPReplayResponse<PretextsEmptyImpl> replayFromTypedSplitInternal(
			Map<String, String> typedSplit,
			@SuppressWarnings("unused") VSPReplayerHolder rHelper) {

		// There is no state to restore, so the response wraps the shared INSTANCE with null as its
		// second argument.
		final VSPReplayResponse<PretextsEmptyImpl> realRetVal = new VSPReplayResponse<PretextsEmptyImpl>(
				INSTANCE, null);
		//
		// No arguments
		//

		return realRetVal;
	}

}
