package com.ibm.vespa.util.model;

/**
 * A model over a set of named properties.
 */
public interface VSPModel<K,V>
{
	/**
	 * @return the model's property data, or null when it has none.
	 */
	VSPModelData<K,V> getData();
}
