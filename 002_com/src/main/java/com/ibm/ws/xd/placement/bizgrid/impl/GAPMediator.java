package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the jobs that are up for placement, keyed by job ID. The grid side reports jobs that
 * changed or went away; the registry keeps the latest version of each job and passes the reports
 * on to the acceptors registered with the SortableJobListProvider.
 */
public class GAPMediator {

    private final static String className = GAPMediator.class.getName();
    private final static TraceComponent tc = Tr.register(className, "PlacementBizGrid", null);

    private static GAPMediator gapMediator;

    private final Map<String, JobForPlacement> jobs = new LinkedHashMap<String, JobForPlacement>();

    private GAPMediator() {
    }

    /**
     * Returns the one registry of the process.
     */
    public static synchronized GAPMediator getInstance() {
        if (gapMediator == null) {
            gapMediator = new GAPMediator();
        }
        return gapMediator;
    }

    /**
     * A copy of the jobs now registered, in the order they were first reported.
     */
    public synchronized Collection<JobForPlacement> getJobsForPlacement() {
        return new ArrayList<JobForPlacement>(jobs.values());
    }

    /**
     * Adds the jobs, or replaces the registered job of the same ID, then tells the acceptors.
     */
    public void pushChangedJobs(List<JobForPlacement> changedJobs) {
        final String methodName = "pushChangedJobs";
        if (tc.isEntryEnabled()) Tr.entry(tc, methodName);

        synchronized (this) {
            for (Iterator<JobForPlacement> iter = changedJobs.iterator(); iter.hasNext();) {
                JobForPlacement job = iter.next();
                jobs.put(job.getJobID(), job);
            }
        }
        SortableJobListProviderImpl.getInstance().notifyPushChangedjobs(changedJobs);

        if (tc.isEntryEnabled()) Tr.exit(tc, methodName);
    }

    /**
     * Drops the jobs of these IDs from the registry, then tells the acceptors.
     */
    public void pushRemovedJobs(List<JobForPlacement> removedJobs) {
        final String methodName = "pushRemovedJobs";
        if (tc.isEntryEnabled()) Tr.entry(tc, methodName);

        synchronized (this) {
            for (Iterator<JobForPlacement> iter = removedJobs.iterator(); iter.hasNext();) {
                jobs.remove(iter.next().getJobID());
            }
        }
        SortableJobListProviderImpl.getInstance().notifyPushRemovedjobs(removedJobs);

        if (tc.isEntryEnabled()) Tr.exit(tc, methodName);
    }
}
