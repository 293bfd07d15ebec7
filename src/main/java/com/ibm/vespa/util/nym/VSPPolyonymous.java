package com.ibm.vespa.util.nym;

import java.io.Serializable;
import java.util.Collection;

/**
 * This represents a group of many different terms that
 * refer to a thing.  
 */
public interface VSPPolyonymous<T  extends Serializable> extends Serializable {
    public T getPrimaryNym();
    public Collection<T> getAllNyms();
    
    /** Get all nyms except the primary */
    public Collection<T> getNonPrimaryNyms();
    /**
     * True when the given term is the primary nym or any other nym of this group.
     */
    public boolean isYourNym(T newNym);
    public boolean isAtLeastOneOfTheseNymsYours(Collection<T> allOtherNyms);
}
