/*
 * Represents an offering as its name plus the names of its member applications, kept in insertion
 * order, with an opaque wrapper attached. Identity rests on the name alone: equals, hashCode and
 * toString all go through getName. As a result, two offerings with the same name but different
 * members compare equal. dup builds its own member collection but shares the wrapper object.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimOffr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;

import java.util.Collection;
import java.util.Collections;

public class OfferingImpl implements Offering {

	private static final long serialVersionUID = -8558886724725300518L;

	private final PrimName<PrimOffr> name;
	protected final Collection<PrimName<PrimAppl>> applNames;
	
	private VSPBlindObjectWrapper blindObject = null;

	public OfferingImpl(PrimName<PrimOffr> name) {
		this.name = name;
		this.applNames = VSPGenericsHelpers.newLinkedHashSet();
	}

	@Override
	public String toString() {
		return getName().toString();
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * Any Offering implementation with an equal name matches, not only OfferingImpl, which keeps
	 * equals consistent with the name-based hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		if (o == this) {
			retVal = true;
		} else if (o == null) {
			/* no go */ ;
		} else if (o instanceof Offering) {
			Offering that = (Offering) o;
			if (getName().equals(that.getName())) {
				retVal = true;
			}
		}
		return retVal;
	}

	public Offering dup() {
		OfferingImpl retVal = new OfferingImpl(getName());

		// The read-only view's contents are copied into the new instance's own collection, so a
		// later addAppl on either instance leaves the other unchanged; the name objects themselves
		// are shared.
		retVal.applNames.addAll(getMemberAppls());
		retVal.setBlindObject(getBlindObject());

		return retVal;
	}

	public void addAppl(PrimName<PrimAppl> applName) {
		this.applNames.add(applName);
	}

	public Collection<PrimName<PrimAppl>> getMemberAppls() {
		// This is a view, not a copy: callers see later additions, and any attempt to modify it
		// throws UnsupportedOperationException.
		return Collections.unmodifiableCollection(this.applNames);
	}

	public PrimName<PrimOffr> getName() {
		return name;
	}

	public VSPBlindObjectWrapper getBlindObject() {
		return this.blindObject;
	}

	public void setBlindObject(VSPBlindObjectWrapper o) {
		this.blindObject = o;
	}

}
