package com.ibm.vespa.util.io.raf;

import java.io.IOException;

/**
 * A text file read by lines that can also be positioned by byte offset.
 */
public interface VSPRandomAccessFile
{
	void close()
		throws IOException;

	/**
	 * @return the offset of the next byte to be read.
	 */
	long getFilePointer()
		throws IOException;

	long length()
		throws IOException;

	/**
	 * @return the next line, or null at the end of the file.
	 */
	String readLine()
		throws IOException;

	void seek( long offset )
		throws IOException;

	/**
	 * @return the lines from the start, for a for-each loop.
	 */
	Iterable<String> iterable();

	/**
	 * @return an iterator over the lines from the start.
	 */
	VSPRandomFileIterator iterator();
}
