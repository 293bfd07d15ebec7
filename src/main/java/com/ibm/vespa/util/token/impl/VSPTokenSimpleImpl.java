/*
 * Token with a long id and an optional parent, so tokens form chains that point upward. Ancestry
 * checks climb the chain by calling each parent's isThisYouOrAnAncestor in turn. Equality and
 * hashing depend only on the id.
 */
package com.ibm.vespa.util.token.impl;

import com.ibm.vespa.util.VSPNumHelpers;
import com.ibm.vespa.util.token.VSPToken;

public class VSPTokenSimpleImpl implements VSPToken {
	private static final String  fullClassName  = VSPTokenSimpleImpl.class.getName();
	private static final String  shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

	private final long        id;
	private final VSPToken parent;
	
	public VSPTokenSimpleImpl(VSPToken parent) {
		this.parent = parent;

		// The id is the identity hash XORed with a value from VSPNumHelpers.getRandom, bounded by
		// 1.0 and Long.MAX_VALUE.
		long hc = System.identityHashCode(this);
		long rand = (long) VSPNumHelpers.getRandom(1.0, (double) Long.MAX_VALUE);
		id = hc ^ rand;
		
		// Runs after id is set, because the parent chain compares tokens through equals, which
		// reads id.
		if(isThisAnAncestor(this)) {
			throw new IllegalArgumentException("Program check: cannot use self as an ancestor.");
		}
	}

	@Override
	public VSPToken getParentToken() {
		return parent;
	}

	@Override
	public boolean isThisYouOrAnAncestor(VSPToken that) {
		// that must be non-null, because its equals is called directly.
		if(that.equals(this) || isThisAnAncestor(that)) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isThisAnAncestor(VSPToken that) {
		if(getParentToken() != null) {
			if(getParentToken().isThisYouOrAnAncestor(that)) {
				return true;
			}
		}
		
		return false;
	}
	
	public String toString() {
		return new StringBuilder("{").append(shortClassName).append(" tokID=").append(id).append(", parent=").append(getParentToken() == null ? "(none)" : getParentToken()).append("}").toString();
	}
	
	@Override
	public int hashCode() {
		// Depends only on id, so it agrees with equals. Example: id 0x10001 gives 1 from the shift
		// and 0x10001 from the mask, and their AND is 1.
		return (int)(id >> 16) & (int)(id & 0x11111111);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		
		if(o instanceof VSPTokenSimpleImpl) {
			retVal = id == ((VSPTokenSimpleImpl)o).id;
		}
		
		return retVal;
	}
}
