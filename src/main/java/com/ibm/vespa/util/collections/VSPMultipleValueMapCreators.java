package com.ibm.vespa.util.collections;

import com.ibm.vespa.util.VSPGenericsHelpers;

/**
 * Makes the usual kinds of {@link VSPMultipleValueMap}.
 */
public class VSPMultipleValueMapCreators {

	/**
	 * @return a map whose values under a key keep their order and their repeats.
	 */
	public static <K, V> VSPMultipleValueMap<K, V> newHashMapArrayListMVM() {
		return new VSPMultipleValueMapImpl<K, V>(VSPGenericsHelpers::<V>newArrayList);
	}

	/**
	 * @return a map whose values under a key keep their order and hold no repeats.
	 */
	public static <K, V> VSPMultipleValueMap<K, V> newHashMapLinkedHashSetMVM() {
		return new VSPMultipleValueMapImpl<K, V>(VSPGenericsHelpers::<V>newLinkedHashSet);
	}
}
