/*
 * Exercises the placement side of grid jobs along three paths. Changes pushed to the mediator
 * singleton must show up in the provider singleton's job list and reach registered acceptors. The
 * mediator's encode and decode must round-trip lists of jobs and job actions but reject other
 * element types. The bulletin board helper must deliver published bytes to a subscriber. Because
 * the provider and mediator are shared, the first test filters jobs by the grid prefix and
 * deregisters its acceptor in a finally block.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ws.xd.placement.bizgrid.JobActionFactory;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListProvider.SortableJobList;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListUpdateAcceptor;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;
import com.ibm.wsspi.hamanager.bboard.SubjectValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The grid placer's side of the job model: jobs reported to the mediator come out of the job list
 * provider, acceptors hear of changes, and placement data goes over the bulletin board.
 */
class GridJobListTest {

    /**
     * Builds a queued job with one profile stage and two fixed dates, the epoch and one hour after
     * it (3,600,000 ms); jobs differ only by id and importance.
     */
    private static JobForPlacement job(String id, int importance) {
        JobProfile profile = new JobProfileImpl(Collections.<JobProfile.Stage>singletonList(
                new JobProfileImpl.StageImpl(1000f, 10f, 1, 256f)));
        Date now = new Date(0);
        return new JobForPlacementImpl(id, "class", profile, new Date(3_600_000), importance, now,
                new ArrayList<String>(), new ArrayList<String>(), false, true, false, true, true, true,
                JobForPlacement.JobForPlacementState.QUEUED, null, null, 0f, 1f, 0f, 0f, now);
    }

    @Test
    void reportedJobsReachTheJobListAndTheAcceptors() {
        final List<String> heard = new ArrayList<String>();
        SortableJobListUpdateAcceptor acceptor = new SortableJobListUpdateAcceptor() {
            public void pushChangedJobs(List jobs) { heard.add("changed " + jobs.size()); }
            public void pushRemovedJobs(List jobs) { heard.add("removed " + jobs.size()); }
        };
        SortableJobListProviderImpl provider = SortableJobListProviderImpl.getInstance();
        provider.registerUpdateAcceptor(acceptor);
        try {
            GAPMediator.getInstance().pushChangedJobs(List.of(job("gridA", 1), job("gridB", 2)));
            // Pushing gridA again with importance 3 is expected to replace the earlier gridA
            // rather than add a third job, and the acceptor hears a change of size 1.
            GAPMediator.getInstance().pushChangedJobs(List.of(job("gridA", 3)));
            SortableJobList list = provider.getJobList();
            List<JobForPlacement> jobs = new ArrayList<JobForPlacement>();
            for (JobForPlacement j : list.getJobList()) {
                if (j.getJobID().startsWith("grid")) jobs.add(j);
            }
            assertEquals(2, jobs.size());
            assertEquals(3, jobs.get(0).getImportanceLevel(), "a changed job replaces the registered one");
            // With gridA at level 3 first in the filtered list and gridB at level 2 second,
            // compare(gridB, gridA) must be negative, so gridB sorts ahead.
            assertTrue(list.getComparator().compare(jobs.get(1), jobs.get(0)) < 0, "lower importance level first");

            // The jobs removed here are fresh instances with the same ids, yet both are expected
            // to leave the list.
            GAPMediator.getInstance().pushRemovedJobs(List.of(job("gridA", 3), job("gridB", 2)));
            for (JobForPlacement j : provider.getJobList().getJobList()) {
                assertTrue(!j.getJobID().startsWith("grid"));
            }
            // The acceptor is told of each push, in push order, with the size of the list that
            // push carried.
            assertEquals(List.of("changed 2", "changed 1", "removed 2"), heard);
        } finally {
            provider.deregisterUpdateAcceptor(acceptor);
        }
    }

    @Test
    void postsOfJobsAndJobActionsAreReadAndPostsOfOtherClassesAreNot() {
        // The second job goes through clone, and decoding is expected to keep both ids in their
        // order.
        List<?> jobs = GAPMediator.decode(GAPMediator.encode(
                new ArrayList<Object>(List.of(job("gridC", 1), job("gridD", 1).clone()))));
        assertEquals("gridC", ((JobForPlacement) jobs.get(0)).getJobID());
        assertEquals("gridD", ((JobForPlacement) jobs.get(1)).getJobID());
        List<?> actions = GAPMediator.decode(GAPMediator.encode(new ArrayList<Object>(
                List.of(JobActionFactory.createStartJobAction("gridC", "cell1", "node1", null)))));
        assertEquals(1, actions.size());
        // A HashMap element is neither a job nor a job action, so decoding its encoding is
        // expected to throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> GAPMediator.decode(GAPMediator.encode(new ArrayList<Object>(List.of(new HashMap<String, String>())))));
    }

    @Test
    void publishedPlacementDataReachesSubscribers() throws Exception {
        // The helper is created through the static factory and then fetched, so the test works on
        // the shared instance.
        GAPBBHelper.createGAPBBHelper(new BulletinBoardFactory(), new BulletinBoardScopes());
        GAPBBHelper bb = GAPBBHelper.getGAPBBHelper();
        final List<byte[]> got = new ArrayList<byte[]>();
        bb.subscribe("placement.test", (sub, values) -> {
            for (SubjectValue v : values) got.add(v.getValues());
        });
        // Publishing twice on one subject updates a single post, and the subscriber is called once
        // per publish.
        bb.publish("placement.test", new byte[] {1, 2});
        bb.publish("placement.test", new byte[] {3});
        assertEquals(2, got.size());
        assertArrayEquals(new byte[] {3}, got.get(1), "the same post is updated");
        // Withdraws what the helper published once the checks are done.
        bb.unpublish();
    }
}
