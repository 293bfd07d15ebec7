package com.ibm.vespa.util.nym;

import java.io.Serializable;

/**
 * This represents a group of many different terms
 * that refer to a thing -- through a source.
 */
public interface VSPSourcedPolyonymouses<V extends Serializable, T extends Serializable> extends VSPPolyonymous<T> {
    public VSPPolyonymous<T> getNyms(V source);
    /**
     * True only when the nym is in the group recorded for that source.
     */
    public boolean isYourNymFromGivenSource(T nym, V source);
}
