/*
 * Reads lines from a file through a java.io.RandomAccessFile, by default the buffered read-only
 * subclass, and caches the file pointer so a repeated seek to the same offset skips the underlying
 * call. The cache holds -1 whenever the position is unknown (after construction, readLine or
 * close), and getFilePointer refills it from the file.
 */
package com.ibm.vespa.util.io.raf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VSPRandomAccessFileImpl
	implements VSPRandomAccessFile
{
	private static boolean PATHOLOGICAL_DEBUG = false;
	private static boolean AVOID_POINTLESS_MOVES = true;
	/**
	 * Fixed switches: debug printing, the pointer cache, and the choice of the buffered file
	 * class.
	 */
	private static boolean USE_BUFFERED_READER = true;

	private long filePointer = -1;
	private final RandomAccessFile raf;

	public VSPRandomAccessFileImpl( String name )
		throws FileNotFoundException
	{
		raf = ( USE_BUFFERED_READER ?
			new VSPBufferedReadOnlyRandomAccessFile( name ) :
				new RandomAccessFile( name, "r" )
		);
	}

	public VSPRandomAccessFileImpl( File file )
		throws FileNotFoundException
	{
		raf = ( USE_BUFFERED_READER ?
			new VSPBufferedReadOnlyRandomAccessFile( file ) :
				new RandomAccessFile( file, "r" )
		);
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

	@Override
	public long getFilePointer()
		throws IOException
	{
		// With caching on, the file is asked only while the cache is -1; otherwise the last seek
		// target or fetched pointer comes back.
		if ( !AVOID_POINTLESS_MOVES || ( filePointer < 0 ) )
		{
			filePointer = raf.getFilePointer();
			if ( PATHOLOGICAL_DEBUG )
			{
				System.out.println( "getFilePointer() == " + filePointer );
			}
		}
		return ( filePointer );
	}

	@Override
	public long length()
		throws IOException
	{
		long retVal = raf.length();
		if ( PATHOLOGICAL_DEBUG )
		{
			System.out.println( "length() == " + retVal );
		}
		return ( retVal );
	}

	@Override
	public String readLine()
		throws IOException
	{
		// Positions are fetched only in debug mode, since each fetch is an extra call on the file.
		long beforePos = ( PATHOLOGICAL_DEBUG ? raf.getFilePointer() : 0 );
		String retVal = raf.readLine();
		// Whether we're told about it or not, everything's a new file pointer
		filePointer = -1;
		long afterPos = ( PATHOLOGICAL_DEBUG ? raf.getFilePointer() : 0 );
		if ( PATHOLOGICAL_DEBUG )
		{
			// This is, obviously, much less efficient
			System.out.println( "readLine(): Read a line starting at " +
				beforePos + " and running to " + afterPos );
		}
		return ( retVal );
	}

	@Override
	public void seek( long offset )
		throws IOException
	{
		// For example, after seek(40) another seek(40) does nothing; after readLine the cache is
		// -1, so any non-negative offset reaches the file.
		if ( !AVOID_POINTLESS_MOVES || ( offset != filePointer ) )
		{
			long beforePos = ( PATHOLOGICAL_DEBUG ? raf.getFilePointer() : 0 );
			raf.seek( offset );
			filePointer = offset;
			long afterPos = ( PATHOLOGICAL_DEBUG ? raf.getFilePointer() : 0 );
			if ( PATHOLOGICAL_DEBUG )
			{
				// This is, obviously, much less efficient
				System.out.println( "seek(): moved from " + beforePos +
					" to " + afterPos );
			}
		}
	}

	@Override
	public void close()
		throws IOException
	{
		raf.close();
		filePointer = -1;
	}
}
