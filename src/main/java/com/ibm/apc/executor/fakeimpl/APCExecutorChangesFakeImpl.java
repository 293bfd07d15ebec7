/*
 * Keeps the changes handed to prime(Collection) and reports them through anythingToDo and
 * logChanges, while enactChanges tries none of them; each prime call replaces what the previous
 * one stored, so only the latest priming is ever seen or logged.
 */
package com.ibm.apc.executor.fakeimpl;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executor that keeps the changes it is primed with and logs them, but enacts none.
 */
public class APCExecutorChangesFakeImpl implements APCExecutor {

	public static class APCExecutorChangesFakeImplFactory implements VSPThingFactory<APCExecutor> {
		@Override
		public APCExecutorChangesFakeImpl create() {
			return new APCExecutorChangesFakeImpl();
		}
	}

	private static final String fullClassName = APCExecutorChangesFakeImpl.class.getName();

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	private final Collection<APCSimpleChange> changes = VSPGenericsHelpers.newArrayList();

	/**
	 * Private, so instances come only from the nested factory.
	 */
	private APCExecutorChangesFakeImpl() {
	}

	/**
	 * The maps carry no changes of their own; what was primed before is dropped.
	 */
	public void prime(InAndOutPlaceMaps iaopms) {
		changes.clear();
	}

	@Override
	public void prime(Collection<APCSimpleChange> newChanges) {
		changes.clear();
		// Clearing first makes a second prime replace the list rather than add to it.
		changes.addAll(newChanges);
	}

	/**
	 * True from a non-empty prime until the next prime with an empty collection or with maps.
	 */
	public boolean anythingToDo() {
		return !changes.isEmpty();
	}

	@Override
	public APCExecutorReturn enactChanges() {
		// Nothing is run or cleared here, so anythingToDo answers the same after enacting.
		return new APCExecutorReturn() {
			@Override
			public boolean anyChangesAttempted() {
				return false;
			}
		};
	}

	public void logChanges() {
		// One INFO record: the count, then each change on its own line, so two changes give three
		// lines.
		StringBuilder sb = new StringBuilder("Changes: ").append(changes.size());
		for (APCSimpleChange change : changes) {
			sb.append(System.lineSeparator()).append("  ").append(change);
		}
		logger.logp(Level.INFO, fullClassName, "logChanges", sb.toString());
	}
}
