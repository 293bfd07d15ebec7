/*
 * Gives each handle its own line position over one shared random-access file: every call locks the
 * shared file, and readLine seeks back to this handle's saved position before reading. Closing
 * only marks this handle closed; the shared file stays open.
 */
package com.ibm.vespa.util.io.raf;

import java.io.IOException;

public class VSPRandomAccessSharedFileImpl
	implements VSPRandomAccessFile
{
	private final VSPRandomAccessFile raf;
	private boolean open;
	private long pos;

	public VSPRandomAccessSharedFileImpl( VSPRandomAccessFile raf )
	{
		synchronized ( raf )
		{
			this.raf = raf;
			// Check raf; raf.readLine() hits it a lot harder, and we would
			// die much more spectacularly.
			try
			{
				// Starts at the shared file's current position; if that fails, the handle starts
				// closed and every call throws.
				pos = raf.getFilePointer();
				open = true;
			}
			catch ( IOException ioe )
			{
				open = false;
			}
		}
	}

	@Override
	public long getFilePointer()
		throws IOException
	{
		synchronized ( raf )
		{
			throwIfClosed();
			return( pos );
		}
	}

	@Override
	public long length()
		throws IOException
	{
		synchronized ( raf )
		{
			throwIfClosed();
			return( raf.length() );
		}
	}

	@Override
	public void seek( long offset )
		throws IOException
	{
		synchronized ( raf )
		{
			throwIfClosed();
			try
			{
				raf.seek( offset );
			}
			finally
			{
				// Saved even when seek throws, so pos follows wherever the shared file ended up.
				updatePos();
			}
		}
	}

	@Override
	public String readLine()
		throws IOException
	{
		synchronized ( raf )
		{
			throwIfClosed();
			// Another handle may have moved the shared file since this one last read.
			raf.seek( pos );
			String retVal = null;
			try
			{
				retVal = raf.readLine();
			}
			finally
			{
				updatePos();
			}
			return( retVal );
		}
	}

	@Override
	public void close()
		throws IOException
	{
		// Just claim to be closed
		open = false;
	}

	@Override
	public Iterable<String> iterable()
	{
		return( new VSPRandomFileIterable( this ) );
	}

	@Override
	public VSPRandomFileIterator iterator()
	{
		return( new VSPRandomFileIterator( this ) );
	}

	private void throwIfClosed()
		throws IOException
	{
		if ( !open )
		{
			throw new IOException( "Operation on closed handle." );
		}
	}

	private void updatePos()
		throws IOException
	{
		pos = raf.getFilePointer();
	}
}
