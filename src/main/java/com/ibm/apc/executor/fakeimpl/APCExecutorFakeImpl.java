/*
 * Implements the executor contract as a no-op: priming with maps ignores them, anythingToDo
 * reports false, enactChanges returns a result saying no change was attempted, and logChanges
 * writes nothing. The collection form of prime keeps the interface's empty default. Instances come
 * only through the nested factory, since the constructor and static create are private.
 */
package com.ibm.apc.executor.fakeimpl;

import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

public class APCExecutorFakeImpl implements APCExecutor {

	// ////////// //
	// /////// //
	// Factory //
	/////////////
	public static class APCExecutorFakeImplFactory implements VSPThingFactory<APCExecutor> {
		@Override
		public APCExecutorFakeImpl create() {
			return APCExecutorFakeImpl.create();
		}
	}

	/////////////
	// /////// //
	// End Factory //
	// ////////// //

	private static APCExecutorFakeImpl create() {
		return new APCExecutorFakeImpl();
	}

	private APCExecutorFakeImpl() {
		// Not much to do.
	}

	public void prime(InAndOutPlaceMaps iaopms) {
		// do nothing.
	}

	public boolean anythingToDo() {
		return false;
	}

	@Override
	public APCExecutorReturn enactChanges() {
		APCExecutorReturn retVal;

		retVal = new APCExecutorReturn() {
			@Override
			public boolean anyChangesAttempted() {
				return false;
			}
		};

		return retVal;
	}

	public void logChanges() {
	}

}
