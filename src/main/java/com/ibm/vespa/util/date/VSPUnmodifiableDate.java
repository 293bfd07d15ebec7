package com.ibm.vespa.util.date;

import java.util.Date;

/**
 * Date that rejects its setters. Each read it overrides is answered by the wrapped date.
 */
public class VSPUnmodifiableDate extends Date
{
	private static final long serialVersionUID = -8162197622090187377L;
	
	private static final String fullClassName = VSPUnmodifiableDate.class.getName();
	/**
	 * The text after the last dot, e.g. "a.b.C" gives "C". A name with no dot gives -1+1=0, so the
	 * whole name is kept.
	 */
	private static final String shortClassName = fullClassName.substring( fullClassName.lastIndexOf( '.' )+1 );
	private static final String UNSUP_STR = new StringBuilder()
							.append( "Cannot modify instance of " ).append( shortClassName ).append( "." )
						.toString();

	private final Date innerDate;

	/**
	 * The given date is stored, not copied. Changes made through the caller's own reference still
	 * show through this wrapper.
	 */
	public VSPUnmodifiableDate( final Date innerDate )
	{
		this.innerDate = innerDate;
	}

	public VSPUnmodifiableDate( final long time )
	{
		this.innerDate = new Date( time );
	}

	//
	// Forbidden methods -> throw UnsupportedOperationException
	//

	@Override
	public void setHours( final int hours )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setMinutes( final int mins )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setSeconds( final int secs )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setYear( final int year )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setMonth( final int month )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setDate( final int date )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	@Override
	public void setTime( final long timeVal )
	{ // do not allow this method
		throw new UnsupportedOperationException( UNSUP_STR );
	}

	//
	// Delegates
	//

	@Override
	public long getTime()
	{ // delegate to the wrapped date
		return this.innerDate.getTime();
	}

	@Override
	public boolean before( final Date when )
	{ // compare the wrapped time
		return getTime() < when.getTime();
	}

	@Override
	public boolean after( final Date when )
	{ // compare the wrapped time
		return getTime() > when.getTime();
	}

	@Override
	public String toString()
	{ // delegate to the wrapped date
		return this.innerDate.toString();
	}

	@Override
	public int hashCode()
	{ // delegate to the wrapped date
		return this.innerDate.hashCode();
	}

	/**
	 * Equality, hash and ordering all come from the wrapped date. A plain Date holding the same
	 * time can compare equal to this wrapper.
	 */
	@Override
	public boolean equals( final Object o )
	{ // delegate to the wrapped date
		return this.innerDate.equals(  o );
	}

	@Override
	public int compareTo( final Date that )
	{ // delegate to the wrapped date
		return this.innerDate.compareTo( that );
	}
	
} // class VSPUnmodifiableDate
