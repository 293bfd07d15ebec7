/*
 * Generic factory interface whose single method, create, produces a value of type T.
 */
package com.ibm.vespa.util.thingfactory;

public interface VSPThingFactory<T> {
	public T create();
}
