/*
 * Creates instances of one class through its no-argument constructor. It also keeps a map from
 * adapter class to the adapter factory that builds that adapter from an instance. getAdapter looks
 * up the exact adapter class given and returns null when none is registered.
 */
package com.ibm.vespa.util.factory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VSPBasicInstanceFactory<T> implements VSPInstanceFactory<T>
{
	private final Class<T> instanceType;
	private final Map<Class<?>,VSPAdapterFactory<?,? super T>> adapterFactories;

	public VSPBasicInstanceFactory( final Class<T> instanceType )
	{
		this.instanceType = instanceType;
		this.adapterFactories = new HashMap<Class<?>,VSPAdapterFactory<?,? super T>>();
	}

	public Class<T> getInstanceType()
	{
		return this.instanceType;
	}

	@SuppressWarnings( "synthetic-access" )
	@Override
	public T createInstance()
	{
		try
		{
			// Needs an accessible no-argument constructor; access and instantiation failures are
			// wrapped in IllegalStateException.
			return this.instanceType.newInstance();
		}
		catch( IllegalAccessException iae )
		{
			throw new IllegalStateException( "Error during instance creation", iae );
		}
		catch( InstantiationException ie )
		{
			throw new IllegalStateException( "Error during instance creation", ie );
		}
	}

	public <S> void addAdapterFactory( final Class<S> type, final VSPAdapterFactory<S,T> factory )
	{
		// Registering a type again replaces its earlier factory.
		this.adapterFactories.put( type, factory );
	}

	public void removeAdapterFactory( final Class<?> type )
	{
		this.adapterFactories.remove( type );
	}

	@Override
	public Set<Class<?>> getAdapterTypes()
	{
		// Returns a separate set, so callers changing it leave the registered factories unchanged.
		final Set<Class<?>> copy = new HashSet<Class<?>>();
		copy.addAll( this.adapterFactories.keySet() );
		return copy;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public <A> A getAdapter( final T instance, final Class<A> adapterType )
	{
		final
		VSPAdapterFactory<?,? super T> afac = this.adapterFactories.get( adapterType );
		// The lookup uses the exact key, so a factory registered for a supertype or subtype of
		// adapterType is not found.
		if( afac == null )
		{ // did not find it
			return null;
		}

		// The raw cast relies on addAdapterFactory storing each factory under the Class of the
		// type it produces.
		final VSPAdapterFactory<A,? super T> afac2 = (VSPAdapterFactory)afac;
		return afac2.createAdapter( instance );
	}
} // class VSPBasicInstanceFactory
