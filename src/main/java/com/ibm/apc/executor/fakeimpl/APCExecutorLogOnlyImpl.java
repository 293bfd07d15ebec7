/*
 * Collects the ordered changes of the pretexts on the maps it is primed with and logs them, never
 * enacting any; each prime replaces the list from the one before.
 */
package com.ibm.apc.executor.fakeimpl;

import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executor that enacts nothing: it keeps the changes of the placement it is primed with and logs
 * them as the recommended changes.
 */
public class APCExecutorLogOnlyImpl implements APCExecutor {

	public static class APCExecutorLogOnlyImplFactory implements VSPThingFactory<APCExecutor> {
		public APCExecutorLogOnlyImpl create() {
			return new APCExecutorLogOnlyImpl();
		}
	}

	private static final String fullClassName = APCExecutorLogOnlyImpl.class.getName();

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	private final Collection<Change<?, ?, ?, ?>> changes = VSPGenericsHelpers.newArrayList();

	public void prime(InAndOutPlaceMaps iaopms) {
		changes.clear();
		// Maps without pretexts leave the list empty, so anythingToDo then returns false.
		if (iaopms.getPretexts() != null) {
			changes.addAll(iaopms.getPretexts().getOrderedChanges());
		}
	}

	public boolean anythingToDo() {
		return !changes.isEmpty();
	}

	public APCExecutorReturn enactChanges() {
		// The changes are neither run nor cleared, so they stay for logChanges.
		return new APCExecutorReturn() {
			public boolean anyChangesAttempted() {
				return false;
			}
		};
	}

	public void logChanges() {
		// One INFO record for the count, then one more per change, in the pretexts' order.
		logger.logp(Level.INFO, fullClassName, "logChanges", "Recommended changes: " + changes.size());
		for (Change<?, ?, ?, ?> change : changes) {
			logger.logp(Level.INFO, fullClassName, "logChanges", "  " + change);
		}
	}
}
