package com.ibm.vespa.util.service;

import com.ibm.vespa.util.task.VSPLocalTaskManager;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.vespa.util.task.VSPTaskManager;

/**
 *  The simplest case of a service is the local service, which does not require external services to perform its duty.
 */
public class VSPLocalService implements VSPRuntimeService {

	// unique identifier for this service instance
	private final String serviceId;
	
	// also used as the lock for start/stop
	private final MutableBoolean started;
	/**
	 * Built with the service's id; shut down by any stop that finds the service started.
	 */
	private final VSPLocalTaskManager taskManager;

	private static class MutableBoolean {
		private boolean value;

		public MutableBoolean() {
			this.value = false;
		}

		public MutableBoolean(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}

		public void setValue(boolean value) {
			this.value = value;
		}

	}
	
	/**
	 * The requisite constructor
	 * 
	 * @param instId
	 *            instId for this service instance
	 */
	public VSPLocalService(String instId) {
		this.serviceId = instId;
		this.taskManager = new VSPLocalTaskManager(instId);
		this.started = new MutableBoolean(false);
	}

	@Override
	public final String getServiceId() {
		return serviceId;
	}

	@Override
	public final boolean isStarted() {
		// Same lock as start and stop, so this waits while doStart or doStop runs.
		synchronized (this.started) {
			return this.started.getValue();
		}
	}

	@Override
	public final void start() {
		synchronized (this.started) {
			if (!this.started.getValue()) {
				// doStart runs only on a false-to-true change, inside the lock; repeated start
				// calls do nothing.
				this.doStart();
			}
			this.started.setValue(true);
		}
	}

	@Override
	public final void stop() {
		synchronized (this.started) {
			if (this.started.getValue()) {
				// doStop runs before the task manager shuts down, so overrides can still use it.
				this.doStop();
				taskManager.shutdown();
			}
			this.started.setValue(false);
		}
	}
	
	public void addTaskListener(VSPTaskListener l) {
		taskManager.addTaskListener(l);
	}
	
	public void removeTaskListener(VSPTaskListener l) {
		taskManager.removeTaskListener(l);
	}

	protected VSPTaskManager getTaskManager() {
		return this.taskManager;
	}

	protected void doStart() {
		// default behavior -- do nothing
	}

	protected void doStop() {
		// default behavior -- do nothing
	}

}
