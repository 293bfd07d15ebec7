package com.ibm.apc.placemap.changes.helpers;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers that apply or reverse pretexts on a place map as all-or-nothing steps, rolling
 * back the work already completed when one step fails.
 */
public class PretextHelpers {
	// - - - -
	// - - - - FIELDS
	// - - - -
	private static final String fullClassName = PretextHelpers.class.getName();
	/**
	 * No resource bundle is given, so messages are logged as written.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	// - - - -
	// - - - - CONSTRUCTORS
	// - - - -
	/** This class will not allow construction. */
	private PretextHelpers() {
		// no op
	}

	// - - - -
	// - - - - PRETEXT CHANGE MAKERS
	// - - - -
	/**
	 * Change the specified place map to reflect the changes in the specified
	 * pretext. If any changes do not work, all work is aborted and all changes
	 * that did get made are undone.
	 * 
	 * @param map
	 *            is the place map to which the changes will be made
	 * @param pretext
	 *            describes the changes to make, this is not altered
	 * @param inhibitTracing
	 *            indicates if tracing in the place map should be inhibited
	 * @return the big success of the changes, true if everything went as
	 *         expected, false if the place map was not altered
	 */
	public static boolean doAllChangesInPretext(PlaceMap map, Pretext pretext,
			boolean inhibitTracing) {
		return doAllChangesInPretext(map, pretext, false, inhibitTracing);

	}

	/**
	 * Does the same work as doAllChangesInPretext, but makes sure that all the
	 * changes in the pretext are marked as part of the pretext (updates all the
	 * pretext ids as the changes are made).
	 * 
	 * @return the big success of the changes, true if everything went as
	 *         expected, false if the place map was not altered
	 */
	public static boolean doAllChangesInPretextFixingIDsAsYouGo(PlaceMap map,
			Pretext pretext, boolean inhibitTracing) {
		return doAllChangesInPretext(map, pretext, true, inhibitTracing);
	}

	/**
	 * Shared body of the two public do methods. An empty change list returns true without touching
	 * the map.
	 */
	private static boolean doAllChangesInPretext(PlaceMap map, Pretext pretext,
			boolean fixIDs, boolean inhibitTracing) {
		final String mtdName = "doAllChangesInPretext";

		boolean retVal = true;
		final Pretext.PretextID pretextID = pretext.getPretextID();
		List<Change<?, ?, ?, ?>> changes = pretext.getOrderedChanges();
		Stack<Change<?, ?, ?, ?>> changesDone = VSPGenericsHelpers.newStack();

		if (changes.size() > 0) {
			for (Change<?, ?, ?, ?> change : changes) {
				// The ID is set before the change is performed and is not restored on rollback, so
				// after a failure every change up to and including the failed one keeps this
				// pretext's ID.
				if (fixIDs) {
					change.setPretextID(pretextID);
				}
				Change.ChangeReturn<?> result = change
						.performChangeOnMap(map, inhibitTracing);
				if (!result.didItWork) {
					// The level check skips building the message, and calling the change's
					// toString, when FINER is off.
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to do change: " + change
										+ ", will attempt to unravel.");
					}
					retVal = false;
					// Once one change fails, later changes are never attempted.
					break;
				}

				// Only changes that reported success are pushed, so the failed change itself is
				// never undone here.
				changesDone.push(change);
			}
		}

		// If one change didn't work
		if (!retVal) {
			// didUnravel only decides what is logged; the method returns false whether or not the
			// unravel succeeded.
			boolean didUnravel = true;
			// then unravel all the changes that did work, latest first
			while (!changesDone.isEmpty()) {
				Change<?, ?, ?, ?> change = changesDone.pop();
				Change.ChangeReturn<?> result = change
						.undoChangeOnMap(map, inhibitTracing);
				if (!result.didItWork) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to undo change: " + change
										+ ", unravelling attempt failed, much badness.");
					}
					didUnravel = false;
					// A failed undo stops the unravel, so the changes still on the stack stay
					// applied to the map.
					break;
				}
			}
			if (didUnravel) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
							Level.FINER,
							fullClassName,
							mtdName,
							"Successfuly unravelled all changes made before a change attempt failed.");
				}
			}
		}

		return retVal;
	}

	/**
	 * Change the specified place map to undo the changes in the specified
	 * pretext. If any changes do not work, all work is aborted and all changes
	 * that did successfully undo are redone.
	 * 
	 * @param map
	 *            is the place map to which the undo change operations will be
	 *            made
	 * @param pretext
	 *            describes the undo changes to make, this is not altered
	 * @param inhibitTracing
	 *            indicates if tracing in the place map should be inhibited
	 * @return the big success of the changes, true if everything went as
	 *         expected, false if the place map was not altered
	 */
	public static boolean undoAllChangesInPretext(PlaceMap map,
			Pretext pretext, boolean inhibitTracing) {
		final String mtdName = "undoAllChangesInPretext";

		boolean retVal = true;
		List<Change<?, ?, ?, ?>> changes = pretext.getOrderedChanges();
		Stack<Change<?, ?, ?, ?>> changesDone = VSPGenericsHelpers.newStack();

		if (changes.size() > 0) {
			// Walks from the end so changes are undone in reverse of the order they were applied.
			// An empty list returns true with no map change.
			for (ListIterator<Change<?, ?, ?, ?>> it = changes
					.listIterator(changes.size()); it.hasPrevious();) {
				Change<?, ?, ?, ?> change = it.previous();
				Change.ChangeReturn<?> result = change
						.undoChangeOnMap(map, inhibitTracing);
				if (!result.didItWork) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to undo change: " + change
										+ ", will attempt to unravel.");
					}
					retVal = false;
					break;
				}

				// Popping redoes the successful undos in their original forward order. For
				// example, undoing c3 then c2 and failing on c1 redoes c2 then c3.
				changesDone.push(change);
			}
		}

		// If one change didn't work
		if (!retVal) {
			boolean didUnravel = true;
			// then redo all the changes that were undone, latest undone first
			while (!changesDone.isEmpty()) {
				Change<?, ?, ?, ?> change = changesDone.pop();
				Change.ChangeReturn<?> result = change
						.performChangeOnMap(map, inhibitTracing);
				if (!result.didItWork) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to redo change: " + change
										+ ", unravelling attempt failed, much badness.");
					}
					// A failed redo stops the unravel, so the changes still on the stack stay
					// undone.
					didUnravel = false;
					break;
				}
			}
			if (didUnravel) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
							Level.FINER,
							fullClassName,
							mtdName,
							"Successfuly unravelled all changes made before a change attempt failed.");
				}
			}
		}

		return retVal;
	}

	/**
	 * All changes in all pretexts are done in the order of the pretext list,
	 * in order of the change list.
	 * 
	 * @param map
	 * @param pretexts
	 *            is the list of pretexts to do, this is not changed
	 * @param inhibitTracing
	 *            indicates if tracing in the place map should be inhibited
	 * @return true if it all worked, false if it all didn't and the map wasn't
	 *         affected
	 */
	public static boolean doAllChangesInPretexts(PlaceMap map,
			Pretexts pretexts, boolean inhibitTracing) {
		return doAllChangesInPretexts(map, pretexts, false, inhibitTracing);
	}

	/**
	 * Does the same work as doAllChangesInPretexts, but makes sure that all the
	 * changes in each pretext are marked as part of that pretext (updates all
	 * the pretext ids as the changes are made).
	 * 
	 * @return the big success of the changes, true if everything went as
	 *         expected, false if the place map was not altered
	 */
	public static boolean doAllChangesInPretextsFixingIDsAsYouGo(
			PlaceMap map, Pretexts pretexts, boolean inhibitTracing) {
		return doAllChangesInPretexts(map, pretexts, true, inhibitTracing);
	}

	/**
	 * All changes in all pretexts are done in the order of the pretext list,
	 * in order of the change list.
	 * 
	 * @param map
	 * @param pretexts
	 *            is the list of pretexts to do, this is not changed
	 * @param fixIDs
	 *            indicates if any pretext IDs found should be fixed at the time
	 *            the pretexts are performed
	 * @param inhibitTracing
	 *            indicates if tracing in the place map should be inhibited
	 * @return true if it all worked, false if it all didn't and the map wasn't
	 *         affected
	 */
	private static boolean doAllChangesInPretexts(PlaceMap map,
			Pretexts pretexts, boolean fixIDs, boolean inhibitTracing) {
		final String mtdName = "doAllChangesInPretexts";

		boolean retVal = true;
		List<Pretext> pretextList = pretexts.getOrderedPretexts();
		Stack<Pretext> pretextsDone = VSPGenericsHelpers.newStack();

		// Empty pretext lists return true without touching the map.
		if (pretextList.size() > 0) {
			for (Pretext pretext : pretextList) {
				boolean didItWork = doAllChangesInPretext(map, pretext,
						fixIDs, inhibitTracing);
				if (didItWork) {
					// A failed pretext has already rolled back its own changes inside
					// doAllChangesInPretext, so only fully done pretexts are pushed and undone
					// below.
					pretextsDone.push(pretext);
				} else {
					// If one change didn't work
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to do pretext: " + pretext + ".");
					}
					retVal = false;
					break;
				}
			}

			if (!retVal) {
				boolean didUnravel = true;
				// then unravel all the pretexts' changes that did work, latest first
				while (!pretextsDone.isEmpty()) {
					Pretext pretext = pretextsDone.pop();
					// Pretexts are undone newest first, and undoAllChangesInPretext also reverses
					// each change list, so the whole run unwinds in exact reverse.
					boolean didItWork = undoAllChangesInPretext(map, pretext,
							inhibitTracing);
					if (!didItWork) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(
									Level.FINER,
									fullClassName,
									mtdName,
									"Failed to undo pretext: "
											+ pretext
											+ ", unravelling attempt failed, much badness.");
						}
						// The pretexts left on the stack stay applied, and the method still
						// returns false.
						didUnravel = false;
						break;
					}
				}
				if (didUnravel) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(
								Level.FINER,
								fullClassName,
								mtdName,
								"Successfuly unravelled all pretexts done made before a change attempt failed.");
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * All changes in all pretexts are undone in reverse order of the pretext
	 * list, in reverse order of the change list.
	 * 
	 * @param map
	 * @param pretexts
	 *            is the list of pretexts to do, this is not changed
	 * @param inhibitTracing
	 *            indicates if tracing in the place map should be inhibited
	 * @return true if it all worked, false if it all didn't and the map wasn't
	 *         affected
	 */
	public static boolean undoAllChangesInPretexts(PlaceMap map,
			Pretexts pretexts, boolean inhibitTracing) {
		final String mtdName = "undoAllChangesInPretexts";

		boolean retVal = true;
		List<Pretext> pretextList = pretexts.getOrderedPretexts();
		Stack<Pretext> pretextsDone = VSPGenericsHelpers.newStack();

		if (pretextList.size() > 0) {
			for (ListIterator<Pretext> it = pretextList
					.listIterator(pretextList.size()); it.hasPrevious();) {
				Pretext pretext = it.previous();

				boolean didItWork = undoAllChangesInPretext(map, pretext,
						inhibitTracing);
				if (didItWork) {
					// A pretext whose undo failed has already redone its own undone changes, so
					// only fully undone pretexts are redone below.
					pretextsDone.push(pretext);
				} else {
					// If one change didn't work
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Failed to undo pretext: " + pretext + ".");
					}
					retVal = false;
					break;
				}
			}

			if (!retVal) {
				boolean didUnravel = true;
				// then redo all the pretexts that were undone, latest undone first
				while (!pretextsDone.isEmpty()) {
					Pretext pretext = pretextsDone.pop();

					// Redo uses the public overload, so pretext IDs are never fixed on this path.
					boolean didItWork = doAllChangesInPretext(map, pretext,
							inhibitTracing);
					if (!didItWork) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(
									Level.FINER,
									fullClassName,
									mtdName,
									"Failed to redo pretext: "
											+ pretext
											+ ", unravelling attempt failed, much badness.");
						}
						didUnravel = false;
						break;
					}
				}
				if (didUnravel) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(
								Level.FINER,
								fullClassName,
								mtdName,
								"Successfuly unravelled all pretexts done made before a change attempt failed.");
					}
				}
			}
		}

		return retVal;
	}
}
