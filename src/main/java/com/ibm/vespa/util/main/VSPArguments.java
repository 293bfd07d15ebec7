package com.ibm.vespa.util.main;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.PrintStream;
import java.util.Map;

/**
 * The options and parameters a program takes, the parser of its command line and its usage text.
 * Options are flags written "-name"; every other word, and every word after "--", is a value of
 * the "..." parameter.
 */
public class VSPArguments {
	private final String programName;

	private VSPNote description = null;

	private final Map<String, Runnable> flags = VSPGenericsHelpers.newLinkedHashMap();

	private final Map<String, String> flagHelp = VSPGenericsHelpers.newLinkedHashMap();

	private VSPPositionParm dotDotDot = null;

	public VSPArguments(String programName) {
		this.programName = programName;
	}

	public void setDescription(VSPNote description) {
		this.description = description;
	}

	/**
	 * Declares the flag "-name"; the action runs each time the flag is given.
	 */
	public void addFlag(String name, String help, Runnable action) throws VSPArgumentException {
		if (flags.containsKey(name)) {
			throw new VSPArgumentException("Option -" + name + " is declared twice.");
		}
		flags.put(name, action);
		flagHelp.put(name, help);
	}

	/**
	 * Declares the parameter that takes all the remaining words of the command line.
	 */
	public void addDotDotDot(VSPPositionParm parm) throws VSPArgumentException {
		if (dotDotDot != null) {
			throw new VSPArgumentException("Only one ... parameter may be declared.");
		}
		dotDotDot = parm;
	}

	public void parse(String[] args) throws VSPArgumentException {
		boolean onlyValues = false;
		int valueCount = 0;
		for (String arg : args) {
			if (!onlyValues && arg.equals("--")) {
				onlyValues = true;
			} else if (!onlyValues && arg.startsWith("-") && arg.length() > 1) {
				Runnable action = flags.get(arg.substring(1));
				if (action == null) {
					throw new VSPArgumentException("Unknown option " + arg + ".");
				}
				action.run();
			} else if (dotDotDot == null) {
				throw new VSPArgumentException("Unexpected argument " + arg + ".");
			} else {
				try {
					dotDotDot.value(arg);
				} catch (Exception e) {
					throw new VSPArgumentException("Bad value " + arg + " for " + dotDotDot.getName() + ": " + e.getMessage());
				}
				valueCount++;
			}
		}
		if (dotDotDot != null && dotDotDot.isRequired() && valueCount == 0) {
			throw new VSPArgumentException("Missing " + dotDotDot.getName() + ".");
		}
	}

	public void usage(PrintStream out) {
		if (description != null) {
			for (String line : description.getLines()) {
				out.println(line);
			}
		}
		StringBuilder sb = new StringBuilder("Usage: ").append(programName);
		for (String name : flags.keySet()) {
			sb.append(" [-").append(name).append("]");
		}
		if (dotDotDot != null) {
			sb.append(dotDotDot.isRequired() ? " " : " [").append(dotDotDot.getName()).append("...");
			sb.append(dotDotDot.isRequired() ? "" : "]");
		}
		out.println(sb);
		for (Map.Entry<String, String> e : flagHelp.entrySet()) {
			out.println("  -" + e.getKey() + "  " + e.getValue());
		}
		if (dotDotDot != null) {
			for (String line : dotDotDot.getDescriptionLines()) {
				out.println("  " + dotDotDot.getName() + "  " + line);
			}
		}
	}
}
