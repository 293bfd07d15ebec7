/*
 * Keeps one primary nym plus a set of extra nyms, answers membership questions over both, and can
 * rebuild a String-typed instance from the text its own toString produces. The replay path runs
 * replayFromWholeToString, which prunes and splits the text into a map, then replayFromTypedSplit,
 * which checks the type entry, then replayFromTypedSplitInternal, which reads the "primary" and
 * "secondary" entries. The primary and the secondaries are stored apart, so the primary is never
 * held in secondaryNyms unless it is also added there.
 */
package com.ibm.vespa.util.nym;

import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Simple implementation of {link {@link VSPPolyonymous} that
 * tries to save space
 *
 */
public class VSPPolyonymousSimpleImpl<T extends Serializable> implements VSPPolyonymous<T>, VSPReplayable {
	
	private static final long serialVersionUID=-7022482608619218140L;
	
	private static final String fullClassName = VSPPolyonymousSimpleImpl.class.getName();
	/**
	 * Takes the text after the last '.', e.g. "com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl"
	 * gives "VSPPolyonymousSimpleImpl"; toString writes this tag and replayFromTypedSplit matches
	 * it.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
    private final Collection<T> secondaryNyms = VSPGenericsHelpers.<T>newLinkedHashSet();
    private T primaryNym;

    public VSPPolyonymousSimpleImpl(T primaryNymIn) {
        changePrimaryNym(primaryNymIn);
    }

    /**
     * The first element becomes the primary and the rest become secondaries.
     */
    public VSPPolyonymousSimpleImpl(Collection<T> allNymsIn) {
        changeAllNyms(allNymsIn);
    }
    
    public void addNewNym(T moreNym) {
        // Adds only to the secondaries and never touches the primary, even if the value equals it.
        secondaryNyms.add(moreNym);
    }
    
    public void addNewNyms(Collection<T> moreNyms) {
        secondaryNyms.addAll(moreNyms);
    }
    
    public void changePrimaryNym(T newPrimaryNym) {
        primaryNym = newPrimaryNym;
    }
    
    public void changeAllNyms(Collection<T> allNyms) {
        boolean donePrimary = false;
        // Clearing first replaces the old secondaries rather than merging with them; with an empty
        // input the primary keeps its previous value, which is null when called from the
        // constructor.
        secondaryNyms.clear();
        for (T oneNym : allNyms) {
            if (donePrimary == false) {
                this.changePrimaryNym(oneNym);
                donePrimary = true;
            } else {
                secondaryNyms.add(oneNym);
            }
        }
    }
    
    public String toString() {
    	return new StringBuilder()
    		.append('{')
    		.append(shortClassName)
    		.append(" primary=")
    		.append(primaryNym)
    		.append(", secondary=")
    		.append(secondaryNyms.toString())
    		.append('}')
    		.toString();
    }
    
    public Collection<T> getAllNyms() {
        // Puts the primary first, then the secondaries, and adds the primary without a null check.
        VSPCollectionJoiner<T> retVal = VSPGenericsHelpers.<T>newCollectionJoiner();
        retVal.add(primaryNym);
        retVal.addAll(secondaryNyms);
        return Collections.<T>unmodifiableCollection(retVal);
    }
    
    public Collection<T> getNonPrimaryNyms() {
        // Returns a read-only view of the live set, so nyms added later through addNewNym show up
        // in it.
        return Collections.<T>unmodifiableCollection(this.secondaryNyms);
    }
    
    public T getPrimaryNym() {
        return primaryNym;
    }
    
    public boolean isAtLeastOneOfTheseNymsYours(Collection<T> allOtherNyms) {
        boolean retVal = false;
        // Stops at the first match; an empty collection gives false.
        for (T oneEtcNym : allOtherNyms) {
            retVal = isYourNym(oneEtcNym);
            if (retVal == true) {
                break;
            }
        }
        return retVal;
    }

    public boolean isYourNym(T newNym) {
        boolean retVal = false;
        // The null guard lets a null primary fall through to the secondaries check instead of
        // throwing.
        if ((primaryNym != null && primaryNym.equals(newNym) == true) || (secondaryNyms.contains(newNym))) {
            retVal = true;
        }
        return retVal;
    }
    
    public static Collection<String> replayGetReplayIDs() {
    	// The replayer uses this single tag to pick this class for text such as
    	// "{VSPPolyonymousSimpleImpl primary=a, secondary=[b, c]}".
    	return VSPGenericsHelpers.<String>newArrayList(shortClassName);
    }
    
    public static VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>> replayFromWholeToString(String whole, VSPReplayerHolder replayerHolder) {
    	String pruned = VSPPruningHelpers.pruneSquiggles(whole);
    	Map<String, String> map = VSPSplitter.splitString(pruned);
    	return replayFromTypedSplit(map, replayerHolder);
    }
 
    // REVIEW -- maybe you need to return an array -- with itself as well as the children?
    public static VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder replayerHolder) {
    	VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>> retVal = null;
    	// The "__NO_KEY__" entry holds the type tag; any other tag makes this method return null
    	// so another replayable class can take the text.
    	String type = map.get("__NO_KEY__");
    	if (shortClassName.equals(type)) {
    		retVal = replayFromTypedSplitInternal(map, replayerHolder);
    	}
    	
    	return retVal;
    }
    
    private static VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder replayerHolder) {
    	// Whatever T the text was written with, the rebuilt instance is always String-typed.
    	VSPPolyonymousSimpleImpl<String> retVal = null;
    	
    	String primStr = map.get("primary");
    	String scndStr = map.get("secondary");
    	
    	// nyms
        String prim = new String(primStr);
        Collection<String> secondaries = VSPGenericsHelpers.<String>newArrayList();
    	// Strips the surrounding "[" and "]" that the set's toString puts around the secondaries.
    	String trimmed = VSPPruningHelpers.pruneMatching(scndStr, "[", "]");
    	// Splits on a comma followed by any number of spaces, so "a, b,c" gives "a", "b" and "c".
    	// An empty string yields no items.
    	String[] array = trimmed.isEmpty() ? new String[0] : trimmed.split(", *");
    	for (String item : array) {
    		secondaries.add(new String(item));
    	}
    	
		retVal = new VSPPolyonymousSimpleImpl<String>(prim);
		retVal.addNewNyms(secondaries);
    	
    	// The response carries no second value, only the rebuilt object.
    	VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>> realRetVal = new VSPReplayResponse<VSPPolyonymousSimpleImpl<? extends Serializable>>(retVal, null);
    	
    	return realRetVal;
    }
}
