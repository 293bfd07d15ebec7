package com.ibm.vespa.replay.process;

import com.ibm.vespa.util.io.raf.VSPRandomAccessFile;
import com.ibm.vespa.util.io.raf.VSPRandomAccessFileImpl;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the section of a recorded file that is to be replayed.
 */
public class VRIPrepareFromFile {
	private VRIPrepareFromFile() {
	}

	/**
	 * Looks from startOffset for the first start marker line and then for the next end marker
	 * line. The section is what lies between them (to the end of the file when no end marker
	 * follows). Without a start marker the result has inputLinesAreGood false. The offsets are
	 * those of the file; no view is opened.
	 */
	public static VRIInputReturn prepare(String fileName, VRIDataForPrepareFromFile data, long startOffset)
			throws IOException {
		VRIInputReturn retVal = new VRIInputReturn();
		VSPRandomAccessFile file = new VSPRandomAccessFileImpl(fileName);
		try {
			file.seek(startOffset);
			String line;
			while (!retVal.inputLinesAreGood && (line = file.readLine()) != null) {
				if (matchesOne(line, data.getPossibleStarts())) {
					retVal.inputLinesAreGood = true;
					retVal.headStr = line;
					retVal.startOffset = file.getFilePointer();
				}
			}
			if (retVal.inputLinesAreGood) {
				retVal.endOffset = file.length();
				long lineStart = file.getFilePointer();
				while ((line = file.readLine()) != null) {
					if (matchesOne(line, data.getPossibleEnds())) {
						retVal.endOffset = lineStart;
						break;
					}
					lineStart = file.getFilePointer();
				}
			}
		} finally {
			file.close();
		}
		return retVal;
	}

	private static boolean matchesOne(String line, Collection<List<Pattern>> alternatives) {
		for (List<Pattern> patterns : alternatives) {
			boolean all = true;
			for (Pattern p : patterns) {
				all = all && p.matcher(line).find();
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
