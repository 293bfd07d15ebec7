package com.ibm.vespa.util.model;

import java.util.Map;

/**
 * Holds the data that several {@link VSPDynamicModel}s share, and co-ordinates the changes they
 * ask for: a change is made only when the other models accept it.
 */
public interface VSPModelFederator<K,V>
{
	VSPModelData<K,V> getData();

	/**
	 * @return true if the change was accepted and made.
	 */
	boolean requestPropertyChange(K name, V value, VSPDynamicModel<K,V> requestor);

	boolean requestPropertyChange(Map<K,V> properties, VSPDynamicModel<K,V> requestor);
}
