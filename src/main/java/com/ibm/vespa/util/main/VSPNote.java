package com.ibm.vespa.util.main;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;

/**
 * Text for the usage output. Subclasses write it line by line with {@link #note(String)} from
 * {@link #writeNote()}, which runs each time the text is needed.
 */
public abstract class VSPNote {
	private List<String> lines = null;

	protected abstract void writeNote();

	protected void note(String line) {
		lines.add(line);
	}

	/**
	 * @return the lines that writeNote() gives now
	 */
	List<String> getLines() {
		lines = VSPGenericsHelpers.newArrayList();
		writeNote();
		return lines;
	}
}
