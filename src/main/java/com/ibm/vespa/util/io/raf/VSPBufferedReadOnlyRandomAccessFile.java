package com.ibm.vespa.util.io.raf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read-only file that serves bytes from a block-aligned buffer covering [bottomOfBufferOffset,
 * topOfBufferOffset). The inherited readLine() goes through read(), so it is buffered too.
 */
public class VSPBufferedReadOnlyRandomAccessFile
	extends RandomAccessFile
{
	private static int DEF_BUFFER_SIZE = 1048576;

	private final byte[] buffer;
	private final int bufferSize;
	private long bottomOfBufferOffset = 0;
	private long topOfBufferOffset = 0;
	private long currPos = 0;
	private boolean topOfBufferIsEOF = false;

	public VSPBufferedReadOnlyRandomAccessFile( String name )
		throws FileNotFoundException
	{
		this( name, DEF_BUFFER_SIZE );
	}

	public VSPBufferedReadOnlyRandomAccessFile( File file )
		throws FileNotFoundException
	{
		this( file, DEF_BUFFER_SIZE );
	}

	public VSPBufferedReadOnlyRandomAccessFile( String name, int bSize )
		throws FileNotFoundException
	{
		super( name, "r" );
		bufferSize = bSize;
		buffer = new byte[ bufferSize ];
	}

	public VSPBufferedReadOnlyRandomAccessFile( File file, int bSize )
		throws FileNotFoundException
	{
		super( file, "r" );
		bufferSize = bSize;
		buffer = new byte[ bufferSize ];
	}

	@Override
	public void seek( final long newPos )
		throws IOException
	{
		if ( ( newPos >= topOfBufferOffset ) || ( newPos < bottomOfBufferOffset ) )
		{
			// Refill the byte[]
			long newBottomOffset = newPos / bufferSize * bufferSize;
			// Don't bother syscall()ing unless we have to
			if ( currPos != newBottomOffset )
			{
				super.seek( newBottomOffset );
				currPos = newBottomOffset;
			}
			// Either we needed to, or we're at the current point
			// in the byte[]... we still need to refill the buffer in
			// the current system call
			int numRead = refillBufferFromCurrentPos();
			// These are set only after the refill, because refilling advances currPos by the bytes
			// read. currPos is then reset to the requested position below.
			bottomOfBufferOffset = newBottomOffset;
			topOfBufferOffset = bottomOfBufferOffset + numRead;
		}
		currPos = newPos;
	}

	///// START Special handling for read(), read( byte, int, int )
	@Override
	public int read()
		throws IOException
	{
		// Get the next byte, IF there is one to get
		if ( currPos >= topOfBufferOffset )
		{
			if ( topOfBufferIsEOF )
			{
				// Past the end of the file
				return -1;
			}
			// Refill any unconsumed Buffer
			seek( currPos );
			// If the refill put no bytes after currPos, we are at end of file.
			if ( currPos == topOfBufferOffset )
			{
				// End of file
				return -1;
			}
		}
		// "currPos - bottomOfBufferOffset" is the offset into buffer from
		// where to read the next byte
		byte retVal = buffer[ (int) (currPos - bottomOfBufferOffset) ];
		// Then eat it
		++currPos;
		// Masking keeps bytes 0x80-0xFF as 128-255, so -1 still means only end of file.
		return byteToInt( retVal );
	}

	@Override
	public int read( byte[] b, int off, int len )
		throws IOException
	{
		if ( currPos >= topOfBufferOffset )
		{
			if ( topOfBufferIsEOF )
			{
				// Past the end of the file
				return -1;
			}
			// Refill any unconsumed Buffer
			seek( currPos );
			if ( currPos == topOfBufferOffset )
			{
				// End of file
				return -1;
			}
		}
		// This returns at most what is left in the buffer, so it can return fewer than len bytes
		// even before end of file. The cast holds because the gap never exceeds bufferSize.
		int numRead = Math.min( len, (int)(topOfBufferOffset - currPos) );
		// "currPos - bottomOfBufferOffset" is the offset into buffer from
		// where to read the next len bytes
		int offsetIntoBuffer = (int)(currPos - bottomOfBufferOffset);
		System.arraycopy( buffer, offsetIntoBuffer, b, off, numRead );
		currPos += numRead;
		return numRead;
	}

	@Override
	public int read( byte[] b )
		throws IOException
	{
		return read( b, 0, b.length );
	}
	///// END Special handling for read(), read( byte, int, int )

	@Override
	public long getFilePointer()
	{
		return currPos;
	}

	///// HELPER METHODS
	private int byteToInt( byte inByte )
	{
		return inByte & 0xFF;
	}

	private int refillBufferFromCurrentPos()
		throws IOException
	{
		int numReadTotal = 0;
		int numRemaining = bufferSize;
		// A short read is not end of file. Keep reading until the buffer is full or read() returns
		// -1.
		while ( numRemaining > 0 )
		{
			int numReadJustNow = super.read( buffer, numReadTotal, numRemaining );
			if ( numReadJustNow < 0 )
			{
				break;
			}
			numReadTotal += numReadJustNow;
			numRemaining -= numReadJustNow;
		}
		// A partly filled buffer means the file ended inside it. read() then answers -1 without
		// another system call.
		topOfBufferIsEOF = ( numReadTotal < bufferSize );
		currPos += numReadTotal;
		return numReadTotal;
	}
}
