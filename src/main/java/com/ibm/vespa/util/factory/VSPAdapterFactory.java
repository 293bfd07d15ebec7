package com.ibm.vespa.util.factory;

/**
 * Makes an adapter of type A for an instance of type T.
 */
public interface VSPAdapterFactory<A,T>
{
	A createAdapter( T instance );
}
