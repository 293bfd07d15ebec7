/*
 * Contract for a registry of instance factories addressed by type name, with instance creation and
 * adapter lookup dispatched to them.
 */
package com.ibm.vespa.util.factory;

import java.util.Set;

public interface VSPMultiFactory<T>
{
	public Set<String> getInstanceTypes();

	public VSPInstanceFactory<? extends T> getInstanceFactory( String instanceType );

	public T createInstance( String instanceType );

	public Set<Class<?>> getAdapterTypes( T instance );

	public <A> A getAdapter( T instance, Class<A> adapterType );
}
