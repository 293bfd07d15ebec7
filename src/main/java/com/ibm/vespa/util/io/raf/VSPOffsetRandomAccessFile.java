package com.ibm.vespa.util.io.raf;

import java.io.IOException;

/**
 * A window onto another file: offsets are counted from a starting offset, and reading stops at an
 * ending offset.
 */
public interface VSPOffsetRandomAccessFile
	extends VSPRandomAccessFile
{
	/**
	 * Starts the window at the underlying file's current position.
	 */
	void setStartingOffset()
		throws IOException;

	void setStartingOffset( long newStartingOffset );

	/**
	 * Ends the window at the underlying file's current position.
	 */
	void setEndingOffset()
		throws IOException;

	void setEndingOffset( long newEndingOffset );
}
