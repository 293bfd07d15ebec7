// Stand-in for the systems-management server's discovery job registry: the running discovery jobs,
// the MEP listeners that follow them and the history of each job's last run. The discovery engine
// (startJob, systemFound, completeJob) is the host's part.
package com.ibm.usmi.kernel.discovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.usmi.console.discovery.model.DiscoveredSystemsAbstractCollection.DiscoveredSystemsCollAbstractDiscoveryMEPListener;
import com.ibm.usmi.services.discovery.DiscoveryMEPListenerCloneException;
import com.ibm.usmi.services.discovery.IDiscoveryJobListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

/** Follows the discovery jobs and tells their listeners what they find. */
public class DiscoveryMEPListenerUtility {

    private static final DiscoveryMEPListenerUtility INSTANCE = new DiscoveryMEPListenerUtility();

    private final List<IDiscoveryJobListener> jobListeners = new CopyOnWriteArrayList<IDiscoveryJobListener>();
    private final Map<Long, JobRun> runs = new HashMap<Long, JobRun>();
    private final Set<Long> knownOIDs = new HashSet<Long>();
    private int nextListenerId = 1;

    /** The last run of a job: its own listener id while running, and what it found. */
    private static final class JobRun {
        Integer listenerId;
        final List<Long> previous = new ArrayList<Long>();
        final List<Long> discovered = new ArrayList<Long>();
        final List<DiscoveredSystemsCollAbstractDiscoveryMEPListener> listeners =
                new CopyOnWriteArrayList<DiscoveredSystemsCollAbstractDiscoveryMEPListener>();
    }

    public static DiscoveryMEPListenerUtility getInstance() {
        return INSTANCE;
    }

    public void registerDiscoveryJobListener(IDiscoveryJobListener listener) {
        jobListeners.add(listener);
    }

    public void unregisterDiscoveryJobListener(IDiscoveryJobListener listener) {
        jobListeners.remove(listener);
    }

    /** @return the id of the MEP listener of the running job, or null when the job is not running */
    public synchronized Integer getMepListenerIDForJob(long jobId) {
        JobRun run = runs.get(jobId);
        return run == null ? null : run.listenerId;
    }

    /** Copies the systems of the job's last run into the lists given (either may be null). */
    public synchronized void restoreJobHistory(long jobId, List<Long> previous, List<Long> discovered) {
        JobRun run = runs.get(jobId);
        if (run == null) {
            return;
        }
        if (previous != null) {
            previous.addAll(run.previous);
        }
        if (discovered != null) {
            discovered.addAll(run.discovered);
        }
    }

    /**
     * Makes the listener follow the running job whose listener has the id given.
     *
     * @return the systems the job has newly discovered so far
     */
    public synchronized List<Long> cloneDiscoveryMEPListener(DiscoveredSystemsCollAbstractDiscoveryMEPListener listener,
            Integer idToClone) throws DiscoveryMEPListenerCloneException {
        for (JobRun run : runs.values()) {
            if (run.listenerId != null && run.listenerId.equals(idToClone)) {
                listener.setId(nextListenerId++);
                run.listeners.add(listener);
                return new ArrayList<Long>(run.discovered);
            }
        }
        throw new DiscoveryMEPListenerCloneException("No running discovery job has MEP listener " + idToClone);
    }

    public synchronized void unregisterDiscoveryMEPListener(DiscoveredSystemsCollAbstractDiscoveryMEPListener listener) {
        for (JobRun run : runs.values()) {
            run.listeners.remove(listener);
        }
    }

    /** The discovery engine starts a run of the job; its history starts afresh. */
    public Integer startJob(long jobId) {
        JobRun run = new JobRun();
        synchronized (this) {
            run.listenerId = nextListenerId++;
            runs.put(jobId, run);
        }
        for (IDiscoveryJobListener listener : jobListeners) {
            listener.notifyDiscoveryJobActivated(jobId, run.listenerId);
        }
        return run.listenerId;
    }

    /** The discovery engine found a system; systems found by an earlier run count as existing. */
    public void systemFound(long jobId, IManageableEndpoint endpoint) {
        JobRun run;
        boolean existing;
        synchronized (this) {
            run = runs.get(jobId);
            existing = !knownOIDs.add(endpoint.getObjectID());
            (existing ? run.previous : run.discovered).add(endpoint.getObjectID());
        }
        for (DiscoveredSystemsCollAbstractDiscoveryMEPListener listener : run.listeners) {
            listener.notifyMEPDiscovered(endpoint, existing);
        }
    }

    /** The discovery engine finished the run of the job. */
    public void completeJob(long jobId) {
        synchronized (this) {
            runs.get(jobId).listenerId = null;
        }
        for (IDiscoveryJobListener listener : jobListeners) {
            listener.notifyDiscoveryJobCompleted(jobId);
        }
    }
}
