package com.ibm.ensemble.local.base.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;

/** The pool's own job service: jobs made, found, timed out and deleted. */
class PoolJobServiceTest {

    private final JobServiceImpl jobs = (JobServiceImpl) JobServiceImpl.getInstance();

    @Test
    void createdJobIsFoundByIdAndPropertyUntilDeleted() throws Exception {
        IJobContext context = jobs.createJob(null, "deploy", IJob.ACTIONIdProperty.DEPLOY.toString());
        IJob job = context.getJob();
        job.setProperty(IJob.Property.ENSEMBLE_ID, "pool-created");

        assertSame(job, jobs.getJob(job.getId()));
        assertSame(job, jobs.findJob(IJob.Property.ENSEMBLE_ID, "pool-created"));
        assertNull(jobs.findJob(IJob.Property.ENSEMBLE_ID, "another-pool"));

        assertTrue(jobs.deleteJob(job, context));
        assertNull(jobs.getJob(job.getId(), false));
        assertNull(jobs.findJob(IJob.Property.ENSEMBLE_ID, "pool-created"));
        assertFalse(jobs.deleteJob(null, null));
    }

    @Test
    void timerRemovesOnlyJobsOlderThanADay() throws Exception {
        IJob old = jobs.createJob(null, "old", IJob.ACTIONIdProperty.EVACUATE.toString()).getJob();
        IJob fresh = jobs.createJob(null, "fresh", IJob.ACTIONIdProperty.EVACUATE.toString()).getJob();
        long dayAndAnHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
        ((JobImpl) old).setProperty("JOBIMPL_STATE_ID", Long.toString(dayAndAnHourAgo));

        JobsTimer.getInstance().run();

        assertNull(jobs.getJob(old.getId(), false));
        assertSame(fresh, jobs.getJob(fresh.getId(), false));
        jobs.deleteJob(fresh, null);
    }
}
