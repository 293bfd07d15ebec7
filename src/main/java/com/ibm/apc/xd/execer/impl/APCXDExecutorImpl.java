package com.ibm.apc.xd.execer.impl;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.xd.change.simple.finder.impl.APCXDSimpleChangeFinder;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.execer.constants.APCXDChangesConstants;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor.JobAction;
import com.ibm.ws.xd.placement.bizgrid.JobActionFactory;
import com.ibm.ws.xd.placement.bizgrid.impl.GAPMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries out the XD changes of a placement on the cell: a cluster instance to start on a node
 * starts a stopped member of the cluster there, one to stop stops a started member there; a
 * long-running job to start or stop on a node goes to the grid side as a job action. A start
 * the cell refuses goes on the failed server list, which counts down its retries. With
 * neverChangeAnything the changes are only logged.
 */
public class APCXDExecutorImpl implements APCExecutor {
	public static class APCXDExecutorImplFactory implements VSPThingFactory<APCExecutor> {
		public APCExecutor create() {
			return new APCXDExecutorImpl();
		}
	}

	private static final String fullClassName = APCXDExecutorImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCXDChangesConstants.RESOURCE_BUNDLE_NAME);
	/** Suffix of the machine the sub-builder makes for a node that is on no known machine. */
	private static final String FAKE_PM_SUFFIX = "_FAKE_PM";

	private final List<APCSimpleChange> changes = new ArrayList<APCSimpleChange>();

	public void prime(InAndOutPlaceMaps ioMaps) {
		changes.clear();
		changes.addAll(new APCXDSimpleChangeFinder(VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder.getEnvironment()
				.getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_WVE_CONSOLIDATION_CP)).findChanges(ioMaps));
	}

	public void prime(Collection<APCSimpleChange> simpleChanges) {
		changes.clear();
		changes.addAll(simpleChanges);
	}

	public boolean anythingToDo() {
		return !changes.isEmpty();
	}

	/** The full node name of a machine of the place map. */
	static String nodeOf(String machine) {
		return null != machine && machine.endsWith(FAKE_PM_SUFFIX)
				? machine.substring(0, machine.length() - FAKE_PM_SUFFIX.length()) : machine;
	}

	public APCExecutorReturn enactChanges() {
		boolean attempted = false;
		if (!APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getNeverChangeAnything()) {
			APCXDMap map = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager().applyNoVisitors();
			List<JobAction> jobActions = new ArrayList<JobAction>();
			for (APCSimpleChange change : changes) {
				boolean start = change.getKind() == APCSimpleChange.APCSimpleChangeKind.START;
				boolean stop = change.getKind() == APCSimpleChange.APCSimpleChangeKind.STOP;
				if (!start && !stop) {
					continue;
				}
				String node = nodeOf(start ? change.getTo() : change.getFrom());
				if (null != map.getLRJ(change.getSubject())) {
					jobActions.add(jobAction(map.getLRJ(change.getSubject()), map.getNode(node), start));
					continue;
				}
				for (APCXDServer s : map.getServerRef()) {
					boolean member = change.getSubject().equals(s.getFullClusterName()) || change.getSubject().equals(s.getFullName());
					boolean up = s.getServerInstanceState().isUpOrComingUp();
					if (member && s.getFullNodeName().equals(node) && up == stop) {
						boolean done = APCXDHelpers.launchOrStopServer(s.getShortCellName(), s.getShortNodeName(),
								s.getShortServerInstanceName(), start);
						logger.logp(Level.INFO, fullClassName, "enactChanges", "PC_DCChangeCommanReturn",
								new Object[] { start ? "start" : "stop", "-", s.getFullName(), Boolean.toString(done) });
						if (start && !done) {
							APCXDFailedServerList.getInstance().addFailedServerStart(((APCXDServerImpl) s).getServerKey(), -1L);
						}
						attempted = true;
						break;
					}
				}
			}
			if (!jobActions.isEmpty()) {
				logger.logp(Level.INFO, fullClassName, "enactChanges", "Job actions for the grid: " + jobActions);
				GAPMediator.getInstance().sendJobActions(jobActions);
				attempted = true;
			}
		}
		final boolean any = attempted;
		return new APCExecutorReturn() {
			public boolean anyChangesAttempted() {
				return any;
			}
		};
	}

	/** Starts a long-running job on a node, or suspends it there. */
	private static JobAction jobAction(APCXDLRJ lrj, APCXDNode node, boolean start) {
		String jobID = lrj.getJFP().getJobID();
		return start ? JobActionFactory.createStartJobAction(jobID, node.getShortCellName(), node.getShortNodeName(), null)
				: JobActionFactory.createSuspendJobAction(jobID, node.getShortCellName(), node.getShortNodeName(), null);
	}

	public void logChanges() {
		logger.logp(Level.INFO, fullClassName, "logChanges", "Recommended changes: " + changes.size());
		for (APCSimpleChange change : changes) {
			logger.logp(Level.INFO, fullClassName, "logChanges", "  " + change);
		}
	}
}
