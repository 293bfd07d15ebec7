package com.ibm.vespa.replay.reflect;

import com.ibm.vespa.replay.process.VRIInputReturn;
import com.ibm.vespa.util.io.raf.VSPRandomAccessFile;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;

import java.io.IOException;

/**
 * A replay holder that also reads the recorded objects out of a file.
 */
public interface VRIExtendedReplayerHolder extends VSPReplayerHolder {
	/**
	 * Finds the next whole recorded object, {ReplayID key=value, ...} over one or more lines,
	 * from the file's position. Lines before it that hold no object are passed over.
	 *
	 * @return the object's place, or a result with inputLinesAreGood false when the file ends
	 *         first
	 * @throws IOException when the file cannot be read or its end is passed
	 */
	VRIInputReturn findComplexThingInRAF(VSPRandomAccessFile raf) throws IOException;

	/**
	 * Rebuilds the first recorded object that the file holds.
	 */
	VSPReplayResponse<?> regenerateFromRAF(VSPRandomAccessFile raf);
}
