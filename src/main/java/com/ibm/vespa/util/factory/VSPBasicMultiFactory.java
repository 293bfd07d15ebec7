/*
 * Keeps instance factories keyed by a type name and dispatches work to them. createInstance looks
 * up the factory by the name the caller passes. getAdapterTypes and getAdapter instead take an
 * instance and look up its runtime class name, then delegate to that factory. An instance can
 * therefore reach its adapters only if its factory is registered under exactly that class name.
 */
package com.ibm.vespa.util.factory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VSPBasicMultiFactory<T> implements VSPMultiFactory<T>
{
	private final Map<String,VSPInstanceFactory<? extends T>> instanceFactories = new HashMap<String,VSPInstanceFactory<? extends T>>();

	@SuppressWarnings("synthetic-access")
	public <S extends T> void addInstanceFactory( final VSPInstanceFactory<S> instanceFactory )
	{
		if( instanceFactory == null )
		{
			throw new IllegalArgumentException( "Argument \"instanceFactory\" cannot be null" );
		}
		// Uses the fully qualified class name, the same key getAdapterTypes and getAdapter derive
		// from an instance's runtime class.
		final String instanceType = instanceFactory.getInstanceType().getName();
		this.addInstanceFactory( instanceType, instanceFactory );
	}

	@SuppressWarnings("synthetic-access")
	public <S extends T> void addInstanceFactory( final String instanceType, final VSPInstanceFactory<S> instanceFactory )
	{
		if( instanceType == null )
		{
			throw new IllegalArgumentException( "Argument \"instanceType\" cannot be null" );
		}
		if( instanceFactory == null )
		{
			throw new IllegalArgumentException( "Argument \"instanceFactory\" cannot be null" );
		}
		// A name already present has its factory replaced.
		this.instanceFactories.put( instanceType, instanceFactory );
	}

	@SuppressWarnings("unused")
	@Override
	public VSPInstanceFactory<? extends T> getInstanceFactory( final String instanceType )
	{
		// Returns null for an unregistered name, whereas createInstance throws.
		return this.instanceFactories.get( instanceType );
	}

	@SuppressWarnings("unused")
	public void removeInstanceFactory( final String instanceType )
	{
		this.instanceFactories.remove( instanceType );
	}

	@SuppressWarnings("unused")
	public void removeAllInstanceFactories()
	{
		this.instanceFactories.clear();
	}

	@SuppressWarnings("unused")
	@Override
	public Set<String> getInstanceTypes()
	{
		// Returns a snapshot, so later registrations or changes by the caller do not affect each
		// other.
		final Set<String> iTypes = new HashSet<String>();
		iTypes.addAll( this.instanceFactories.keySet() );
		return iTypes;
	}

	@Override
	public T createInstance( final String instanceType )
	{
		final VSPInstanceFactory<? extends T> ifac = this.instanceFactories.get( instanceType );
		if( ifac == null )
		{
			// Unknown or null names fail here with the name in the message.
			throw new IllegalArgumentException( "Unrecognized instance type \"" + instanceType + "\"" );
		}
		return ifac.createInstance();
	}

	@Override
	public Set<Class<?>> getAdapterTypes( final T instance )
	{
		// Example: a factory added with the two-argument method under "x", whose instances are of
		// class com.a.B, is looked up here as "com.a.B" and is not found, so this throws. A null
		// instance throws NullPointerException.
		final String instanceType = instance.getClass().getName();
		final VSPInstanceFactory<? extends T> ifac = this.instanceFactories.get( instanceType );
		if( ifac == null )
		{
			throw new IllegalArgumentException( "Unrecognized instance type \"" + instanceType + "\"" );
		}
		return ifac.getAdapterTypes();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <A> A getAdapter( final T instance, final Class<A> adapterType )
	{
		final String instanceType = instance.getClass().getName();
		final VSPInstanceFactory<? extends T> ifac = this.instanceFactories.get( instanceType );
		if( ifac == null )
		{
			throw new IllegalArgumentException( "Unrecognized instance type \"" + instanceType + "\"" );
		}
		// casting trick for the unchecked conversion warning
		final VSPInstanceFactory<T> tfac = (VSPInstanceFactory)ifac;
		// Delegates to the factory registered for the instance's runtime class, which returns null
		// if it has no adapter of that type.
		return tfac.getAdapter( instance, adapterType );
	}
} // class VSPBasicMultiFactory
