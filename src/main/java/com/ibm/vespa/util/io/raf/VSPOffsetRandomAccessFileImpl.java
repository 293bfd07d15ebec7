/*
 * Exposes a window of another random-access file between start and end offsets: positions are
 * window-relative, length counts only the window, and readLine refuses to start at or past the
 * end.
 */
package com.ibm.vespa.util.io.raf;

import java.io.IOException;

public class VSPOffsetRandomAccessFileImpl
	implements VSPOffsetRandomAccessFile
{
	private final VSPRandomAccessFile raf;
	private long startingOffset = 0;
	/**
	 * With these defaults the window is the whole file; Long.MAX_VALUE lets length fall back to
	 * the underlying size.
	 */
	private long endingOffset = Long.MAX_VALUE;

	public VSPOffsetRandomAccessFileImpl( VSPRandomAccessFile raf )
	{
		this.raf = raf;
	}

	public VSPOffsetRandomAccessFileImpl( String fileName )
		throws IOException
	{
		raf = new VSPRandomAccessFileImpl( fileName );
	}

	@Override
	public void setStartingOffset()
		throws IOException
	{
		// Fixes the window start at the underlying file's current position.
		setStartingOffset( raf.getFilePointer() );
	}

	@Override
	public void setStartingOffset( long newStartingOffset )
	{
		startingOffset = newStartingOffset;
	}

	@Override
	public void setEndingOffset()
		throws IOException
	{
		setEndingOffset( raf.getFilePointer() );
	}

	@Override
	public void setEndingOffset( long newEndingOffset )
	{
		endingOffset = newEndingOffset;
	}

	@Override
	public void seek( long offset )
		throws IOException
	{
		raf.seek( startingOffset + offset );
	}

	@Override
	public long length()
		throws IOException
	{
		// Whichever is lower
		long indicatedLength = Math.min( raf.length(), endingOffset );
		// For example, underlying length 500, start 100 and end 300 give 200; with the default end
		// the same file gives 400.
		return ( indicatedLength - startingOffset );
	}

	@Override
	public long getFilePointer()
		throws IOException
	{
		return ( raf.getFilePointer() - startingOffset );
	}

	@Override
	public String readLine()
		throws IOException
	{
		if ( raf.getFilePointer() >= endingOffset )
		{
			throw new IOException( "End of file." );
		}
		String retVal = raf.readLine();
		// Did we go too far?  I don't think stopping mid-line is that
		// serious.
		long overshoot = ( raf.getFilePointer() - endingOffset );
		// A line crossing the end is still returned, but the pointer is pulled back to the end so
		// the next readLine throws.
		if ( overshoot > 0 )
		{
			raf.seek( endingOffset );
		}
		return retVal;
	}

	@Override
	public void close()
		throws IOException
	{
		raf.close();
	}

	@Override
	public Iterable<String> iterable()
	{
		return ( new VSPRandomFileIterable( this ) );
	}

	@Override
	public VSPRandomFileIterator iterator()
	{
		return ( new VSPRandomFileIterator( this ) );
	}
}
