/*
 * Contract for creating instances of one type and producing adapters for them by adapter class.
 */
package com.ibm.vespa.util.factory;

import java.util.Set;

public interface VSPInstanceFactory<T>
{
	public Class<T> getInstanceType();

	public T createInstance();

	public Set<Class<?>> getAdapterTypes();

	public <A> A getAdapter( T instance, Class<A> adapterType );
}
