package com.ibm.apc.placemap.changes.pretext;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * This class holds an ordered list of changes that all happen at once, or none
 * of them happen and the place map is unaffected. These are sort of like
 * transactions that need to happen or none of it happens and everything is back
 * how it was. These exist only to represent possible changes, they are not in
 * the place map.
 * 
 * It is held in a list of pretexts.
 */
public interface Pretext extends
		VSPDeepCopyable<Pretext>,
		Serializable
{
	public Pretext dup();

	public PretextID getPretextID();

	public int size();

	/**
	 * PretextHelpers applies this list first to last and undoes it last to first.
	 */
	public List<Change<?, ?, ?, ?>> getOrderedChanges();

	public String getPretext();

	public String getRelatedThing();

	public boolean comparePretextAndThing(Pretext compare);

	public boolean addChange(Change<?, ?, ?, ?> newChange);

	public void removeAllChanges();

	public boolean removeChange(Change<?, ?, ?, ?> goneChange);

	public boolean replaceChange(
			Change<?, ?, ?, ?> oldChange,
			Change<?, ?, ?, ?> newChange);

	public boolean addAllChanges(Collection<? extends Change<?, ?, ?, ?>> newChanges);

	public boolean containsRealPlacementChange();

	public boolean containsAnyChanges();

	/**
	 * This wraps an open set of IDs. Probably an int at first, but no promises.
	 * It is immutable, the id in it never changes.
	 */
	public static class PretextID implements Serializable {
		// - - - -
		// - - - - FIELDS
		// - - - -
		private static final long serialVersionUID = -131183210708675864L;

		private static final String fullClassName = PretextID.class.getName();
		/**
		 * For this nested class getName gives a name ending in "Pretext$PretextID", so toString
		 * yields, for example, "{Pretext$PretextID id=7}".
		 */
		private final static String shortClassName = fullClassName.substring(
				fullClassName
						.lastIndexOf('.') + 1);

		private final int id;

		// - - - -
		// - - - - CONSTRUCTORS
		// - - - -
		public PretextID(IDCreator idCreator) {
			// The id is the creator's next value, so uniqueness depends only on that creator.
			this.id = idCreator.getNextID();
		}

		// - - - -
		// - - - - TRANSLATORS
		// - - - -
		public int getID() {
			return this.id;
		}

		// - - - -
		// - - - - HELPERS
		// - - - -
		public String toString() {
			StringBuilder retVal = new StringBuilder("{");
			retVal.append(shortClassName).append(" id=").append(this.id).append(
					"}");
			return retVal.toString();
		}

		public int hashCode() {
			return this.getID();
		}

		/**
		 * Equality and hashCode rest only on the int id, so IDs from different creators holding
		 * the same number are equal.
		 */
		public boolean equals(Object o) {
			boolean retVal = false;

			if (o == null) {
				retVal = false;
			} else if (o == this) {
				retVal = true;
			} else if (!(o instanceof PretextID)) {
				retVal = false;
			} else {
				PretextID that = (PretextID) o;
				if (this.getID() == that.getID()) {
					retVal = true;
				} else {
					retVal = false;
				}
			}
			return retVal;
		}

	}
}
