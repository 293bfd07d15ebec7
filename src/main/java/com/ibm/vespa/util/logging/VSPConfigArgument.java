package com.ibm.vespa.util.logging;

import com.ibm.vespa.util.main.VSPArgumentException;
import com.ibm.vespa.util.main.VSPArguments;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Command-line options that set the java.util.logging level of the whole process: the root
 * logger and its handlers.
 */
public class VSPConfigArgument {
	private static final VSPConfigArgument instance = new VSPConfigArgument();

	/**
	 * The levels the options step through, least verbose first.
	 */
	private static final Level[] LEVELS = { Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO,
			Level.FINE, Level.FINER, Level.FINEST };

	private VSPConfigArgument() {
	}

	public static VSPConfigArgument getInstance() {
		return instance;
	}

	/**
	 * Declares "-upOpt", which makes the logging upSteps levels more verbose each time it is
	 * given, and "-downOpt", which makes it downSteps levels less verbose.
	 */
	public void addAliasOptions(VSPArguments a, String upOpt, final int upStep, String downOpt,
			final int downStep) throws VSPArgumentException {
		a.addFlag(upOpt, "more logging (" + upStep + " level)", new Runnable() {
			public void run() {
				step(upStep);
			}
		});
		a.addFlag(downOpt, "less logging (" + downStep + " level)", new Runnable() {
			public void run() {
				step(-downStep);
			}
		});
	}

	private void step(int by) {
		Logger root = Logger.getLogger("");
		Level current = (root.getLevel() == null) ? Level.INFO : root.getLevel();
		int idx = 0;
		while (idx < LEVELS.length - 1 && LEVELS[idx].intValue() > current.intValue()) {
			idx++;
		}
		Level next = LEVELS[Math.max(0, Math.min(LEVELS.length - 1, idx + by))];
		root.setLevel(next);
		for (Handler h : root.getHandlers()) {
			h.setLevel(next);
		}
	}
}
