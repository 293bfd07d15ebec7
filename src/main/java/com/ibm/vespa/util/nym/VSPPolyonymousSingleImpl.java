/*
 * Holds exactly one nym in an unmodifiable one-element list, which serves as both the primary and
 * the whole nym set, with no secondaries. Every query reads that list, and nothing changes it
 * after construction.
 */
package com.ibm.vespa.util.nym;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This is for when there's only one value for a Polyonymous.
 *
 */
public class VSPPolyonymousSingleImpl<T extends Serializable> implements VSPPolyonymous<T> {
	
	private static final long serialVersionUID=7592643565330268165L;
	
	private static final String fullClassName = VSPPolyonymousSingleImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	final List<T> oneNym;
	public VSPPolyonymousSingleImpl(T oneNymIn) {
		// Wrapping the list read-only lets getAllNyms hand out this same list on every call.
		oneNym = Collections.unmodifiableList(VSPGenericsHelpers.<T>newArrayList(oneNymIn));
	}
	
	public Collection<T> getAllNyms() {
		return oneNym;
	}

	public Collection<T> getNonPrimaryNyms() {
		return Collections.emptySet();
	}

	public T getPrimaryNym() {
		return oneNym.get(0);
	}

	public boolean isYourNym(T newNym) {
		return oneNym.contains(newNym);
	}

	public boolean isAtLeastOneOfTheseNymsYours(Collection<T> allOtherNyms) {
		// With only one nym, asking whether the given collection contains it is the same as asking
		// whether any given nym matches it.
		return allOtherNyms.contains(this.getPrimaryNym());
	}
	
	public String toString() {
    	return new StringBuilder()
    		.append('{')
    		.append(shortClassName)
    		.append(" name=")
    		.append(oneNym.get(0))
    		.append('}')
    		.toString();
    }

}
