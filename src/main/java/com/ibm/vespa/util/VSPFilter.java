package com.ibm.vespa.util;

/**
 * Says which things to keep.
 */
public interface VSPFilter<K> {

    /**
     * @return true to keep the thing.
     */
    boolean test(K thing);
}
