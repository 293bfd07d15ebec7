package com.ibm.apc.vv.execer.impl;

import com.ibm.amp.AmpException;
import com.ibm.amp.factories.SharedAmpSensorEffectorFactory;
import com.ibm.amp.sensoreffector.AmpSensorEffector;
import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.apc.amp.change.simple.finder.impl.APCAMPSimpleChangeFinder;
import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.change.simple.APCSimpleChange.APCSimpleChangeKind;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.environment.APCEnvironment;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.vv.change.simple.finder.impl.APCVVSimpleChangeFinder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.impl.APCVVPhysicalMachineImpl;
import com.ibm.apc.vv.mapper.monitor.APCVVPhysicalMachineMonitorImpl;
import com.ibm.apc.vv.migration.compatibility.APCVVMigrationCompatibilityConstraintProviderImpl;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorClientFactory;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries out the VV changes of a placement through the VM runtime's effector. The VV and AMP
 * change finders name what is started, stopped, moved (a stop and a start of one VM on two hosts)
 * and powered on or off. The brain's CPU allocations are not written back: its VM utility models
 * how the hypervisor itself splits a host's CPU (reservation, then shares), and the sub-builder
 * reads a VM's reservation as the user's floor. Hosts are powered on first, then VMs are stopped,
 * moved and started, and hosts powered off.
 * Each operation is waited for up to the VV operation timeout. A move's result goes to the
 * migration constraint provider; the host of a failed operation is put into maintenance mode
 * (maintenanceModeOnOperationFail) and the host a VM started on leaves it
 * (unsetMaintenanceModeAfterStart). Hosts are powered through the power manager's sensor-effector
 * that knows them, and control of them is given up to (taken from) the power manager after they
 * are powered off (on).
 */
public class APCVVExecutorImpl implements APCExecutor {
	public static class APCVVExecutorImplFactory implements VSPThingFactory<APCExecutor> {
		public APCExecutor create() {
			return new APCVVExecutorImpl();
		}
	}

	private static final String fullClassName = APCVVExecutorImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);
	/** The change type under which migration outcomes are reported. */
	private static final String MIGRATE = "MIGRATE";

	private final List<APCSimpleChange> changes = new ArrayList<APCSimpleChange>();

	public void prime(InAndOutPlaceMaps ioMaps) {
		changes.clear();
		APCVVMapManager mgr = APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();
		try {
			changes.addAll(new APCVVSimpleChangeFinder(mgr.getOriginID()).findChanges(ioMaps));
			changes.addAll(new APCAMPSimpleChangeFinder(mgr.getOriginID()).findChanges(ioMaps));
		} finally {
			mgr.unhook();
		}
	}

	/**
	 * Primes with changes already found.
	 */
	@Override
	public void prime(Collection<APCSimpleChange> simpleChanges) {
		changes.clear();
		changes.addAll(simpleChanges);
	}

	public boolean anythingToDo() {
		return !changes.isEmpty();
	}

	public APCExecutorReturn enactChanges() {
		final APCEnvironment env = APCEnvironmentHolder.getEnvironment();
		final APCConfiguration config = env.getAPCConfiguration();
		boolean attempted = false;
		try {
			final long timeoutMS = config.getXDVVOperationTimeoutMS();
			final APCVVMap vv = readVVMap(env);
			final VVEffector effector = VVEffectorClientFactory.getInstance();
			for (APCSimpleChangeKind kind : new APCSimpleChangeKind[] { APCSimpleChangeKind.POWER_ON,
					APCSimpleChangeKind.STOP, APCSimpleChangeKind.MOVE, APCSimpleChangeKind.START, APCSimpleChangeKind.POWER_OFF }) {
				for (APCSimpleChange change : changes) {
					if (change.getKind() == kind) {
						attempted = true;
						enactOne(change, vv, effector, timeoutMS, config);
					}
				}
			}
		} finally {
			config.unhook();
		}
		final boolean any = attempted;
		return new APCExecutorReturn() {
			public boolean anyChangesAttempted() {
				return any;
			}
		};
	}

	/**
	 * Carries out one change and applies the maintenance-mode settings to the host it concerns.
	 */
	private void enactOne(APCSimpleChange change, APCVVMap vv, VVEffector effector, long timeoutMS,
			APCConfiguration config) {
		final String vm = change.getSubject();
		final String what = change.toString();
		final APCSimpleChangeKind kind = change.getKind();
		final boolean isPower = kind == APCSimpleChangeKind.POWER_ON || kind == APCSimpleChangeKind.POWER_OFF;
		final String host = isPower ? vm : kind == APCSimpleChangeKind.STOP ? change.getFrom() : change.getTo();
		boolean done = false;
		try {
			if (isPower) {
				done = power(vv, host, kind == APCSimpleChangeKind.POWER_ON);
			} else if (kind == APCSimpleChangeKind.STOP) {
				done = await(effector.shutdownVm(vm), "shutdownVm " + vm, timeoutMS);
			} else if (kind == APCSimpleChangeKind.MOVE) {
				done = await(effector.migrateVm(vm, host), "migrateVm " + vm + " to " + host, timeoutMS);
				reportMigration(vv, vm, host, done);
			} else {
				// A stopped VM is started where the brain put it: it is moved there first.
				APCVVVirtualMachine vvVM = vv.getVVVM(vm);
				done = (vvVM == null || host.equals(vvVM.getContainedBy())
						|| await(effector.migrateVm(vm, host), "migrateVm " + vm + " to " + host, timeoutMS))
						&& await(effector.startVM(vm), "startVM " + vm, timeoutMS);
				if (done && config.getMaintModeOffStartDetected()) {
					setMaintenanceMode(host, false);
				}
			}
		} catch (VVEffectorException e) {
			logger.logp(Level.WARNING, fullClassName, "enactOne", "Failed: " + what + ": " + e);
		}
		if (!done && host != null && config.getMaintModeOnStartFail()) {
			setMaintenanceMode(host, true);
		}
	}

	/**
	 * Waits for an effector operation.
	 * @return whether it succeeded within the timeout
	 */
	private static boolean await(VSPTaskHandle<?> handle, String what, long timeoutMS) {
		final String mtdName = "await";
		try {
			handle.get(timeoutMS, TimeUnit.MILLISECONDS);
			logger.logp(Level.INFO, fullClassName, mtdName, "Done: " + what);
			return true;
		} catch (ExecutionException e) {
			logger.logp(Level.WARNING, fullClassName, mtdName, "Failed: " + what + ": " + e.getCause());
		} catch (TimeoutException e) {
			logger.logp(Level.WARNING, fullClassName, mtdName, "Not done within " + timeoutMS + " ms (it may still go on): " + what);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			logger.logp(Level.WARNING, fullClassName, mtdName, "Interrupted waiting for " + what);
		}
		return false;
	}

	/**
	 * Powers a host on or off through the power manager's sensor-effector that knows it, then takes
	 * control of it from, or gives it up to, the power manager.
	 */
	private static boolean power(APCVVMap vv, String host, boolean on) {
		final String mtdName = "power";
		final String ampId = ampIdOf(vv, host);
		final String what = (on ? "Power on " : "Power off ") + host;
		boolean done = false;
		final SharedAmpSensorEffectorFactory factory = SharedAmpSensorEffectorFactory.getInstance();
		for (String type : factory.getInstanceTypes()) {
			AmpSensorEffector power = factory.createInstance(type);
			power.connect();
			try {
				if (power.getMachineIds().contains(ampId)) {
					done = on ? power.powerOn(ampId, null) : power.powerOff(ampId, false, null);
					break;
				}
			} catch (AmpException e) {
				logger.logp(Level.WARNING, fullClassName, mtdName, "Failed: " + what + ": " + e + (e.getCause() == null ? "" : ": " + e.getCause()));
				return false;
			} finally {
				power.disconnect();
			}
		}
		if (!done) {
			logger.logp(Level.WARNING, fullClassName, mtdName, "Failed: " + what + ": no power manager switches " + ampId);
			return false;
		}
		logger.logp(Level.INFO, fullClassName, mtdName, "Done: " + what);
		AMPCEffector control = APCEnvironmentHolder.getEnvironment().accessAMPCFactory().getAMPCEffector();
		try {
			if (on) {
				control.gainControlOfMachine(ampId);
			} else {
				control.giveUpControlOfMachine(ampId);
			}
		} finally {
			control.unhook();
		}
		return true;
	}

	/** The power manager's name of a host, as the PM monitor looks it up. */
	private static String ampIdOf(APCVVMap vv, String host) {
		APCVVPhysicalMachine pm = vv.getVVPM(host);
		VSPPolyonymous<String> ampNyms = pm == null ? null : pm.getNyms("AMP");
		String ampId = ampNyms == null ? null : ampNyms.getPrimaryNym();
		return ampId != null ? ampId : host;
	}

	private static void reportMigration(APCVVMap vv, String vm, String host, boolean done) {
		APCVVVirtualMachine vvVM = vv.getVVVM(vm);
		APCVVPhysicalMachine vvPM = vv.getVVPM(host);
		if (vvVM == null || vvPM == null) {
			return;
		}
		APCVVMigrationCompatibilityConstraintProviderImpl provider = APCVVMigrationCompatibilityConstraintProviderImpl.getInstance();
		try {
			if (done) {
				provider.migrationSucceeded(vvVM, vvPM, MIGRATE);
			} else {
				provider.migrationFailed(vvVM, vvPM, MIGRATE);
			}
		} finally {
			provider.unhook();
		}
	}

	/**
	 * Sets or clears the maintenance mode of a host in the controller's VV map, where it stays until
	 * the hypervisor reports a change of that host.
	 */
	private static void setMaintenanceMode(final String host, final boolean on) {
		final APCVVPhysicalMachineMonitorImpl monitor = APCVVPhysicalMachineMonitorImpl.getInstance();
		try {
			monitor.executeUnderLock(VSPLocker.VSPLockSubtype.WRITE, () -> {
				APCVVPhysicalMachineImpl pm = monitor.getAllNoCopy().get(host);
				if (pm != null && pm.isInMaintenanceMode() != on) {
					pm.setMaintenanceMode(on);
					logger.logp(Level.INFO, fullClassName, "setMaintenanceMode",
						"Host " + host + (on ? " is put into maintenance mode" : " leaves maintenance mode"));
				}
				return null;
			});
		} finally {
			monitor.unhook();
		}
	}

	private static APCVVMap readVVMap(APCEnvironment env) {
		final APCVVMapManager mgr = env.getAPCVVMapManager();
		try {
			return mgr.executeUnderLock(VSPLocker.VSPLockSubtype.READ, () -> mgr.applyNoVisitors()).returnVal;
		} finally {
			mgr.unhook();
		}
	}

	public void logChanges() {
		logger.logp(Level.INFO, fullClassName, "logChanges", "Recommended changes: " + changes.size());
		for (APCSimpleChange change : changes) {
			logger.logp(Level.INFO, fullClassName, "logChanges", "  " + change);
		}
	}
}
