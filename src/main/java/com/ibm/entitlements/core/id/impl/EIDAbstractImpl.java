package com.ibm.entitlements.core.id.impl;

import com.ibm.entitlements.core.EType;
import com.ibm.entitlements.core.id.EID;
import com.ibm.entitlements.core.id.EProvidedBy;

/**
 * Base of all IDs. Equality and ordering both follow compareTo(), which looks at hash, then type
 * index, then provider, then name.
 */
public abstract class EIDAbstractImpl<T extends EType> implements EID<T> {
	
	private static final long serialVersionUID = -3_918_969_022_332_373_458L;

	
	/* ================================================== */
	/* Members. */

	final T					type;
	final String			name;
	/**
	 * Cached at construction; name is final, so the value never changes.
	 */
	final int				hashCode;
	
	
	/* ================================================== */
	/* Constructors. */
	
	protected EIDAbstractImpl(final T type, final String name) {
		super();
		this.type 		= type;
		this.name 		= name;
		// A null name throws NullPointerException here.
		this.hashCode	= name.hashCode();
	}

	/* ================================================== */
	/* Object methods. */
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the name; completeToString() also shows the class and provider.
		return name;
	}

	/**
	 * Returns a hash code. For {@link EIDAbstractImpl}s this hash code is computed as the hash code
	 * of the name.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.hashCode;
	}

	/**
	 * @see com.ibm.entitlements.core.id.EID#getType()
	 */
	public T getType() {
		return this.type;
	}

	/**
	 * Two EIDs are equal when <code>compareTo()</code> returns 0.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final boolean equals(Object o) {
		// Equality defers to compareTo(). IDs that compare equal share a name and so a hash, which
		// keeps hashCode() consistent with equals().
		if (o instanceof EID) {
			if (compareTo((EID<EType>)o) == 0) { return true; }
			else { return false; }
		}
		else {
			return false;
		}
			
	}

	/**
	 * Compares hash code, then type index, then provider if present, then name.
	 *
	 * @return 0 if equivalent, otherwise a negative or positive value. 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compareTo(final EID<? extends EType> o) {
		int retVal = (int)0;
		
		if (o == null) {
			throw new NullPointerException("No nulls to compareTo().");
		}

		if (this == o) {
			retVal = 0;
		}
		else if (! (o instanceof EIDAbstractImpl<?>)) {
			throw new ClassCastException("Cannot compare this thing.");
		}
		else {
			final EIDAbstractImpl<? extends EType> that = (EIDAbstractImpl<? extends EType>)o;
			
			// Hash first, since it is cached; the names are compared only when hash, type index
			// and provider all tie.
			retVal = Integer.compare(this.hashCode(), that.hashCode());
			if (retVal == 0) {
				// The hash codes are the same, so we have to do something to make the
				// distinction between different EID types.
				// Hash codes are dictated by the name so we distinguish between different
				// EID types ahead of actually looking at the name.
				retVal = this.getType().getIndex() - that.getType().getIndex();
				if (retVal == 0) {
					// An ID with a provider sorts before one without; two IDs with providers are
					// ordered by their provider IDs.
					EProvidedBy<? extends EID> thisProvider = (this instanceof EProvidedBy<?>) ? (EProvidedBy<? extends EID>)this : null;
					EProvidedBy<? extends EID> thatProvider	= (that instanceof EProvidedBy<?>) ? (EProvidedBy<? extends EID>)that : null;

					if (thisProvider != null && thatProvider == null) {
						retVal = -1;	// provider is-lesser
					}
					else if (thatProvider != null && thisProvider == null) {
						retVal = 1;	// provider is-greater
					}
					else if (thisProvider != null) {
						// Note: retVal will be 0 if they are the same
						retVal = thisProvider.getProviderID().compareTo(thatProvider.getProviderID());
					}
					
	
					// Still could not determine the order
					if (retVal == 0) {
						// So now we compare the literal string
						retVal = name.compareTo(that.name);
					}
				}
			}
		}
		return retVal;
	}
}
