package com.ibm.vespa.replay.process;

import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFile;

/**
 * A piece of a recorded file that was found: a section or one object. The offsets count from the
 * origin of the file view that was searched; raf is a view of just the piece.
 */
public class VRIInputReturn {
	public boolean inputLinesAreGood = false;

	public long startOffset = 0L;

	public long endOffset = 0L;

	/**
	 * The line that opens the piece.
	 */
	public String headStr = null;

	public VSPOffsetRandomAccessFile raf = null;
}
