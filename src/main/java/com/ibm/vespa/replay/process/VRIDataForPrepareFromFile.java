package com.ibm.vespa.replay.process;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Which section of a recorded file to replay. Each list is one alternative marker line: a line is
 * the marker when every pattern of the list is found in it.
 */
public interface VRIDataForPrepareFromFile {
	Collection<List<Pattern>> getPossibleStarts();

	Collection<List<Pattern>> getPossibleEnds();
}
