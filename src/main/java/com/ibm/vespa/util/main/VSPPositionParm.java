package com.ibm.vespa.util.main;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;

/**
 * A positional parameter of a command line. Each value given for it is handed to
 * {@link #value(String)} in command-line order.
 */
public abstract class VSPPositionParm {
	private final String name;

	private final boolean required;

	private List<String> lines = null;

	public VSPPositionParm(String name, boolean required) {
		this.name = name;
		this.required = required;
	}

	protected abstract void writeDescription();

	protected void description(String line) {
		lines.add(line);
	}

	public abstract void value(String v) throws Exception;

	String getName() {
		return name;
	}

	boolean isRequired() {
		return required;
	}

	List<String> getDescriptionLines() {
		lines = VSPGenericsHelpers.newArrayList();
		writeDescription();
		return lines;
	}
}
