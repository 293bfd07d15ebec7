package com.ibm.vespa.util.main;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the command-line programs. A program declares its options and parameters in
 * addOptions(), does its work in execute() and is started by
 * {@code main(args, TheProgram.class)}; the process exits with what execute() returns, or 1
 * when the command line is wrong or execute() throws.
 */
public abstract class VSPMain {
	private static final String fullClassName = VSPMain.class.getName();

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Arguments put before those of the command line.
	 */
	public String[] getDefaultArguments() {
		return new String[0];
	}

	/**
	 * Whether the program takes the trace options that set the logging level.
	 */
	protected boolean isAddTraceOptions() {
		return true;
	}

	protected abstract void addOptions(VSPArguments a) throws VSPArgumentException;

	public abstract int execute() throws Exception;

	public static void main(String[] args, Class<? extends VSPMain> cls) {
		System.exit(run(args, cls));
	}

	/**
	 * Does what main() does, but returns the exit status instead of exiting.
	 */
	public static int run(String[] args, Class<? extends VSPMain> cls) {
		String mtdName = "run";
		VSPMain program;
		try {
			program = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException roe) {
			System.err.println("ERROR: Cannot create " + cls.getName() + ": " + roe);
			return 1;
		}
		VSPArguments a = new VSPArguments(cls.getName());
		String[] defaults = program.getDefaultArguments();
		String[] all = new String[defaults.length + args.length];
		System.arraycopy(defaults, 0, all, 0, defaults.length);
		System.arraycopy(args, 0, all, defaults.length, args.length);
		try {
			program.addOptions(a);
			a.parse(all);
		} catch (VSPArgumentException vae) {
			System.err.println("ERROR: " + vae.getMessage());
			a.usage(System.err);
			return 1;
		}
		try {
			return program.execute();
		} catch (Exception e) {
			logger.logp(Level.FINE, fullClassName, mtdName, "execute failed", e);
			System.err.println("ERROR: " + e);
			return 1;
		}
	}
}
