package com.ibm.vespa.util.io.raf;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Reads one line ahead in hasNext(). It remembers up to MAX_REWIND_COUNT line starts for
 * rewindOneLine().
 */
public class VSPRandomFileIterator
	implements Iterator<String>
{
	private static final int MAX_REWIND_COUNT = 1000;
	private final VSPRandomAccessFile raf;
	private final Stack<Long> lineStartPosen = VSPGenericsHelpers.newStack();
	private long currPos = 0;
	private String nextLine = null;

	public VSPRandomFileIterator( VSPRandomAccessFile raf )
	{
		this.raf = raf;
	}

	@Override
	public boolean hasNext()
	{
		if ( nextLine == null )
		{
			synchronized ( raf )
			{
				try
				{
					// Seeks every time, under the file's lock, because other users of the same
					// file may have moved it.
					raf.seek( currPos );
					// Keep only a bounded history of line starts for rewinding
					if ( lineStartPosen.isEmpty() || lineStartPosen.peek().longValue() != currPos )
					{
						if ( lineStartPosen.size() >= MAX_REWIND_COUNT )
						{
							// Stack is a Vector, so remove(0) drops the oldest start.
							lineStartPosen.remove( 0 );
						}
						lineStartPosen.push( currPos );
					}
					nextLine = raf.readLine();
				}
				catch ( IOException ioe )
				{
					// An I/O error ends iteration as if at end of file.
					nextLine = null;
				}
				finally
				{
					// Sync back on the way out.  readLine() is *known*
					// to boink it.  Who knows what else is out there...
					try
					{
						currPos = raf.getFilePointer();
					}
					catch ( IOException e )
					{
						// Don't care, we're already unwinding at this
						// point.  We'll go one more on the next time
						// around anyway, if we need to.
					}
				}
			}
		}
		if ( nextLine != null )
		{
			return ( true );
		}
		return ( false );
	}

	@Override
	public String next()
	{
		if ( !hasNext() )
		{
			throw new NoSuchElementException( "No more." );
		}
		String retVal = nextLine;
		// Clearing this makes the next hasNext() read a new line.
		nextLine = null;
		return retVal;
	}

	public void rewindOneLine()
	{
		if ( lineStartPosen.size() == 0 )
		{
			throw new UnsupportedOperationException( "FAIL" );
		}
		// Pops the most recently pushed start, so the next hasNext() rereads from there. Every
		// read attempt from a new position pushes, including the first failed one at the end.
		currPos = lineStartPosen.pop();
		// Just in case
		nextLine = null;
	}

	public long getFilePointer()
	{
		return( currPos );
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException( "NO" );
	}
}
