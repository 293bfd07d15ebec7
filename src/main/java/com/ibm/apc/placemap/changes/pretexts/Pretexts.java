package com.ibm.apc.placemap.changes.pretexts;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An ordered collection of pretexts, this is to hold a large set of possible
 * changes to help figure out what path to follow.
 */
public interface Pretexts extends
		VSPDeepCopyable<Pretexts>,
		Serializable
{
	public Pretexts dup();

	public void addAll(Pretexts otherPretexts);

	public void prependAll(Pretexts otherPretexts);

	/**
	 * PretextHelpers does these first to last and undoes them last to first. Both stop at the
	 * first pretext that fails.
	 */
	public List<Pretext> getOrderedPretexts();

	public Collection<Change<?, ?, ?, ?>> getAllChangesInAllPretexts();

	public Map<Pretext.PretextID, Pretext> getPretextsByID();

	/**
	 * Lookups match on the int inside the ID, not on the ID object's identity.
	 */
	public Pretext getPretextByID(Pretext.PretextID pretextID);

	public boolean containsRealPlacementChange();

	public boolean containsAnyChanges();

	/**
	 * The changes of all pretexts, in order; same as getAllChangesInAllPretexts.
	 */
	public Collection<Change<?, ?, ?, ?>> getOrderedChanges();

	/**
	 * The number of placement changes (starts and stops) in all pretexts.
	 */
	public int realChangeCount();

	public int size();

	public int changeCount();

	public boolean replacePretext(Pretext oldPretext, Pretext newPretext);

	public void add(Pretext pretext);

	public void removePretext(Pretext pretext);

	public void removeAllPretexts();

}
