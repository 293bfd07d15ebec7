/*
 * Checks the pool's job service and its two timers against the shared singletons. Jobs are created
 * through JobServiceImpl, then looked up by id and by property, and then deleted. JobsTimer and
 * TimerManager are run directly instead of waiting for their schedules, so each check is
 * deterministic. Tests delete the jobs they create, and the advise test restores the wait time it
 * changes, since every test here shares the same instances.
 */
package com.ibm.ensemble.local.base.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.timer.TimerManager;

/** The pool's own job service: jobs made, found, timed out and deleted. */
class PoolJobServiceTest {

    /**
     * The singleton shared by all tests here, so a job left behind by one test would still be
     * found by the next.
     */
    private final JobServiceImpl jobs = (JobServiceImpl) JobServiceImpl.getInstance();

    @Test
    void createdJobIsFoundByIdAndPropertyUntilDeleted() throws Exception {
        IJobContext context = jobs.createJob(null, "deploy", IJob.ACTIONIdProperty.DEPLOY.toString());
        IJob job = context.getJob();
        job.setProperty(IJob.Property.ENSEMBLE_ID, "pool-created");

        // The same job object is returned by id and by property value, and a value no job holds
        // gives null.
        assertSame(job, jobs.getJob(job.getId()));
        assertSame(job, jobs.findJob(IJob.Property.ENSEMBLE_ID, "pool-created"));
        assertNull(jobs.findJob(IJob.Property.ENSEMBLE_ID, "another-pool"));

        assertTrue(jobs.deleteJob(job, context));
        assertNull(jobs.getJob(job.getId(), false));
        assertNull(jobs.findJob(IJob.Property.ENSEMBLE_ID, "pool-created"));
        // Deleting a null job with a null context returns false instead of throwing.
        assertFalse(jobs.deleteJob(null, null));
    }

    @Test
    void timerRemovesOnlyJobsOlderThanADay() throws Exception {
        IJob old = jobs.createJob(null, "old", IJob.ACTIONIdProperty.EVACUATE.toString()).getJob();
        IJob fresh = jobs.createJob(null, "fresh", IJob.ACTIONIdProperty.EVACUATE.toString()).getJob();
        // 25 × 60 × 60 × 1000 = 90,000,000 ms, an hour past a day, so only the old job's stored
        // time falls beyond the day limit.
        long dayAndAnHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
        ((JobImpl) old).setProperty("JOBIMPL_STATE_ID", Long.toString(dayAndAnHourAgo));

        // Running the timer directly performs one sweep at once; fresh has its current time and
        // must survive it.
        JobsTimer.getInstance().run();

        assertNull(jobs.getJob(old.getId(), false));
        assertSame(fresh, jobs.getJob(fresh.getId(), false));
        jobs.deleteJob(fresh, null);
    }

    @Test
    void adviseTimerEndsItsThreadOnceNoJobWaits() throws Exception {
        TimerManager timers = TimerManager.getInstance();
        // With a wait of -1 no job can be within its wait, which the next run relies on.
        timers.set_WAIT_TIME(-1);
        try {
            // no job can wait now: the current timer stops, and the next waiting job starts a new one
            timers.run();
            // Threads are compared before and after establishTimer to find the one it starts.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            IJob job = jobs.createJob(null, "advise", IJob.ACTIONIdProperty.EVACUATE.toString()).getJob();
            TimerManager.getInstance().establishTimer(job);
            Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            started.removeAll(before);
            // Only new threads named Timer-, the default name of java.util.Timer threads, are
            // counted, and exactly one must appear.
            Set<Thread> timerThreads = started.stream().filter(t -> t.getName().startsWith("Timer-"))
                    .collect(Collectors.toSet());
            assertEquals(1, timerThreads.size(), started.toString());

            // This run times the waiting job out, so its state must no longer be waiting for
            // confirmation.
            TimerManager.getInstance().run();

            assertNotEquals(IJob.JobStateProperty.WAITING_FOR_CONFIRMATION.toString(),
                    job.getProperty(IJob.Property.JOB_STATE_ID));
            Thread timerThread = timerThreads.iterator().next();
            // The timer's thread gets up to 30 seconds to end, and must have ended once no job is
            // waiting.
            timerThread.join(30000);
            assertFalse(timerThread.isAlive(), "the timed-out advise timer's thread is left running");
            jobs.deleteJob(job, null);
        } finally {
            // Puts back a wait of 3,600,000 ms, one hour, so other tests sharing TimerManager are
            // not left with -1.
            timers.set_WAIT_TIME(3600000);
        }
    }
}
