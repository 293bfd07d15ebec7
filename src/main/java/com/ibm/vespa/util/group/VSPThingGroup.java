/*
 * Groups values into lists keyed by a type string: add and addAll create a type's list on first
 * use, remove drops the type once its list empties, and the getters return read-only views over
 * the live map.
 */
package com.ibm.vespa.util.group;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class VSPThingGroup< T >
{
	private final static String fullClassName = VSPThingGroup.class.getName();
	/**
	 * Everything after the last dot of the class name, used as the label in toString.
	 */
	private final static String shortClassName =
		fullClassName.substring( fullClassName.lastIndexOf( '.' ) + 1 );

	private final Map<String,Collection<T>> things =
		VSPGenericsHelpers.newHashMap();

	public Collection< T > getThings( String type )
	{
		Collection< T > c = things.get( type );
		if ( c == null )
		{
			// An unknown type gives an empty list rather than null, so callers can iterate without
			// checking.
			c = Collections.emptyList();
		}
		else
		{
			c = Collections.unmodifiableCollection( c );
		}
		return c;
	}

	public Collection< String > getTypes()
	{
		return Collections.unmodifiableCollection( things.keySet() );
	}

	public Set< Map.Entry< String, Collection< T > > > entrySet()
	{
		return Collections.unmodifiableSet( things.entrySet() );
	}

	public void add( String type, T t )
	{
		Collection< T > c = things.get( type );
		if ( c == null )
		{
			c = VSPGenericsHelpers.newArrayList();
			things.put( type, c );
		}
		c.add( t );
	}

	public void addAll( String type, Collection< T > ts )
	{
		Collection< T > c = things.get( type );
		if ( c == null )
		{
			c = VSPGenericsHelpers.newArrayList();
			things.put( type, c );
		}
		c.addAll( ts );
	}

	public void remove( String type, T t )
	{
		Collection< T > c = things.get( type );
		if ( c != null )
		{
			c.remove( t );
			// Collection.remove takes out one matching element, so a value added twice needs two
			// removes before the type disappears.
			if ( c.size() == 0 )
			{
				things.remove( type );
			}
		}
	}

	public int howManyTotal()
	{
		int retVal = 0;
		for ( Collection< T > c : things.values() )
		{
			if ( c != null )
			{
				retVal += c.size();
			}
		}
		return retVal;
	}

	@Override
	public String toString()
	{
		return new StringBuilder( "{" )
			.append( shortClassName ).append( " " )
			.append( things.toString() )
			.append( "}" )
				.toString()
				;
	}
}
