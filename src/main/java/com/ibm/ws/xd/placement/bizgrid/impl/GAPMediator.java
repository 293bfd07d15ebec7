package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.vespa.util.VSPNamedThreadFactory;
import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor.JobAction;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscription;
import com.ibm.wsspi.hamanager.bboard.SubjectValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registry of the jobs that are up for placement, keyed by job ID. The grid side reports jobs that
 * changed or went away; the registry keeps the latest version of each job and passes the reports
 * on to the acceptors registered with the SortableJobListProvider. When the business grid bulletin
 * board is there (GAPBBHelper), the grid side's posts on JOBS_SUBJECT are its reports: each post
 * holds the serialized list of the jobs it has up for placement, so a job that leaves the posts, or
 * is posted as completed, goes away. Placement's job actions go the other way on ACTIONS_SUBJECT.
 */
public class GAPMediator {

    private final static String className = GAPMediator.class.getName();
    private final static TraceComponent tc = Tr.register(className, "PlacementBizGrid", null);

    /** The subject on which the grid side posts its jobs for placement. */
    public static final String JOBS_SUBJECT = "GAP.jobsForPlacement";
    /** The subject on which placement posts the actions the grid side is to take on its jobs. */
    public static final String ACTIONS_SUBJECT = "GAP.jobActions";
    /**
     * The classes a post of jobs or job actions holds (java.lang.Object for a list's element array); a post
     * holding any other class is not read.
     */
    private static final ObjectInputFilter POSTED_CLASSES = ObjectInputFilter.Config.createFilter(
            "java.util.ArrayList;java.util.LinkedList;java.util.Collections$SingletonList;java.util.Date;java.lang.Enum;java.lang.Object;"
            + "com.ibm.ws.xd.placement.bizgrid.impl.JobForPlacementImpl;com.ibm.ws.xd.placement.bizgrid.impl.JobProfileImpl;"
            + "com.ibm.ws.xd.placement.bizgrid.impl.JobProfileImpl$StageImpl;"
            + "com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;"
            + "com.ibm.ws.xd.placement.bizgrid.impl.UtilityCompletionTimeMap;com.ibm.ws.xd.placement.bizgrid.impl.JobActionImpl;"
            + "com.ibm.ws.xd.placement.bizgrid.JobForPlacement$JobForPlacementState;"
            + "com.ibm.ws.xd.placement.bizgrid.JobForPlacement$ResourceType;"
            + "com.ibm.ws.xd.placement.bizgrid.JobActionExecutor$JobAction$Verb;!*");

    private static GAPMediator gapMediator;

    private final Map<String, JobForPlacement> jobs = new LinkedHashMap<String, JobForPlacement>();
    /** Posts are read on a thread of their own, away from the board's and the registry's callers. */
    private final ExecutorService reader = Executors.newSingleThreadExecutor(new VSPNamedThreadFactory("GAPMediator"));

    private GAPMediator() {
    }

    /**
     * Returns the one registry of the process.
     */
    public static synchronized GAPMediator getInstance() {
        if (gapMediator == null) {
            gapMediator = new GAPMediator();
            gapMediator.followGrid();
        }
        return gapMediator;
    }

    private void followGrid() {
        GAPBBHelper bb = GAPBBHelper.getGAPBBHelper();
        if (bb == null) {
            return;
        }
        try {
            bb.subscribe(JOBS_SUBJECT, (SubjectSubscription sub, final SubjectValue[] values) -> reader.submit(() -> gridPosted(values)));
        } catch (Exception e) {
            Tr.debug(tc, "FAILED to follow the grid's jobs : " + e);
        }
    }

    /** The grid side's posts, all of them as they stand now: the jobs they hold change, the others go. */
    private void gridPosted(SubjectValue[] values) {
        Map<String, JobForPlacement> posted = new LinkedHashMap<String, JobForPlacement>();
        for (SubjectValue v : values) {
            for (Object job : (List<?>) decode(v.getValues())) {
                posted.put(((JobForPlacement) job).getJobID(), (JobForPlacement) job);
            }
        }
        List<JobForPlacement> ended = new ArrayList<JobForPlacement>();
        synchronized (this) {
            for (JobForPlacement job : jobs.values()) {
                if (!posted.containsKey(job.getJobID())) {
                    ended.add(job);
                }
            }
        }
        List<JobForPlacement> changed = new ArrayList<JobForPlacement>();
        for (JobForPlacement job : posted.values()) {
            (job.getState() == JobForPlacement.JobForPlacementState.COMPLETED ? ended : changed).add(job);
        }
        if (!changed.isEmpty()) {
            pushChangedJobs(changed);
        }
        if (!ended.isEmpty()) {
            pushRemovedJobs(ended);
        }
    }

    /** Posts the actions placement decided on for the grid side's jobs. */
    public void sendJobActions(List<JobAction> actions) {
        GAPBBHelper bb = GAPBBHelper.getGAPBBHelper();
        if (bb != null) {
            bb.publish(ACTIONS_SUBJECT, encode(new ArrayList<JobAction>(actions)));
        }
    }

    /** A list of jobs or job actions as one post holds it. */
    public static byte[] encode(List<?> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot post " + list, e);
        }
    }

    public static List<?> decode(byte[] post) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(post));
            in.setObjectInputFilter(POSTED_CLASSES);
            return (List<?>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("not a posted list", e);
        }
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
