/*
 * Presents an in-memory list of lines as a random-access file whose positions are line indexes,
 * not byte offsets; seek, getFilePointer and length all count lines.
 */
package com.ibm.vespa.util.io.raf;

import java.io.IOException;
import java.util.List;

public class VSPLineBackedRandomAccessFileImpl
	implements VSPRandomAccessFile
{
	private final List<String> lines;
	private int nextLine = 0;

	public VSPLineBackedRandomAccessFileImpl( List<String> lines )
	{
		this.lines = lines;
	}

	@Override
	public void close()
		throws IOException
	{
	}

	@Override
	public long getFilePointer()
		throws IOException
	{
		return (long)nextLine;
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

	@Override
	public long length()
		throws IOException
	{
		return lines.size();
	}

	@Override
	public String readLine()
		throws IOException
	{
		// The index must be below the list size, or List.get throws instead of returning null.
		String retVal = lines.get( nextLine );
		++nextLine;
		return retVal;
	}

	@Override
	public void seek( long offset )
		throws IOException
	{
		nextLine = (int)offset;
	}
}
