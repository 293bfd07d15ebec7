// Stand-in for the application server's grid (long-running job) scheduler, which cannot be had: it posts the
// grid jobs of the cell description (see start) for placement on the process's business grid bulletin board, runs
// a job on the node that placement's START action names (SUSPEND puts it back in the queue), posts the CPU it has
// consumed each second and ends it when its work is done. It also hands the board to the placement's grid helper
// (GAPBBHelper), as the server does.
package com.ibm.ws.xd.container.state.odc.impl;

import com.ibm.ws.runtime.XDServerRuntime;
import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor.JobAction;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement.JobForPlacementState;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.impl.GAPBBHelper;
import com.ibm.ws.xd.placement.bizgrid.impl.GAPMediator;
import com.ibm.ws.xd.placement.bizgrid.impl.JobForPlacementImpl;
import com.ibm.ws.xd.placement.bizgrid.impl.JobProfileImpl;
import com.ibm.wsspi.hamanager.bboard.BulletinBoard;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;
import com.ibm.wsspi.hamanager.bboard.SubjectPost;
import com.ibm.wsspi.hamanager.bboard.SubjectValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class XdCsGridScheduler {
    private static final Logger logger = Logger.getLogger(XdCsGridScheduler.class.getName());

    private final Map<String, JobForPlacement> jobs = new LinkedHashMap<String, JobForPlacement>();
    private final Map<String, Long> secondsLeft = new LinkedHashMap<String, Long>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GridScheduler");
        t.setDaemon(true);
        return t;
    });
    private SubjectPost post;

    /**
     * Posts the grid jobs a cell description holds: gridjobs (list), gridjob.J.importance (level; 1 is the most
     * important), gridjob.J.cpu (the CPU it runs at, MHz), gridjob.J.seconds (how long it runs at that speed),
     * gridjob.J.memory (MB, default 256), gridjob.J.nodes (the nodes it may run on; default all nodes of the cell).
     * A job's completion goal is four times its run time after the post.
     */
    public static void start(Properties p) throws Exception {
        String[] names = XdCsCellModel.list(p, "gridjobs");
        if (names.length == 0) {
            return;
        }
        GAPBBHelper.createGAPBBHelper(XDServerRuntime.getBulletinBoardFactory(), new BulletinBoardScopes());
        BulletinBoard bb = XDServerRuntime.getBulletinBoardFactory().findBulletinBoard("BizGridBB");
        XdCsGridScheduler grid = new XdCsGridScheduler();
        Date now = new Date();
        for (String j : names) {
            String pre = "gridjob." + j + ".";
            float cpu = Float.parseFloat(p.getProperty(pre + "cpu", "1000"));
            long seconds = Long.parseLong(p.getProperty(pre + "seconds", "60"));
            float memory = Float.parseFloat(p.getProperty(pre + "memory", "256"));
            List<String> nodes = new ArrayList<String>(Arrays.asList(XdCsCellModel.list(p, pre + "nodes")));
            if (nodes.isEmpty()) {
                nodes.addAll(Arrays.asList(XdCsCellModel.list(p, "nodes")));
            }
            JobProfile profile = new JobProfileImpl(Collections.<JobProfile.Stage>singletonList(
                    new JobProfileImpl.StageImpl(cpu * seconds, cpu, 1, memory)));
            grid.jobs.put(j, new JobForPlacementImpl(j, j, profile, new Date(now.getTime() + 4000 * seconds),
                    Integer.parseInt(p.getProperty(pre + "importance", "1")), now, nodes, null, false, true, false, false,
                    false, true, JobForPlacementState.QUEUED, null, null, 0f, cpu, cpu, memory, now));
            grid.secondsLeft.put(j, seconds);
        }
        grid.post = bb.createPost(bb.createSubject(new BulletinBoardScopes().getPublicScope(), GAPMediator.JOBS_SUBJECT));
        bb.subscribe(bb.createSubject(new BulletinBoardScopes().getPublicScope(), GAPMediator.ACTIONS_SUBJECT),
                (sub, values) -> grid.clock.submit(() -> grid.actionsPosted(values)));
        grid.clock.submit(grid::postJobs);
    }

    private synchronized void postJobs() {
        post.updatePost(GAPMediator.encode(new ArrayList<JobForPlacement>(jobs.values())));
    }

    private synchronized void actionsPosted(SubjectValue[] values) {
        for (SubjectValue v : values) {
            for (Object o : GAPMediator.decode(v.getValues())) {
                JobAction a = (JobAction) o;
                JobForPlacementImpl job = (JobForPlacementImpl) jobs.get(a.getJobID());
                if (job != null && a.getVerb() == JobAction.Verb.START && !job.isRunning()) {
                    run(job, a.getNodeName());
                } else if (job != null && a.getVerb() == JobAction.Verb.SUSPEND && job.isRunning()) {
                    job.setState(JobForPlacementState.QUEUED);
                    logger.info("grid job " + a.getJobID() + " suspended on " + a.getNodeName());
                }
            }
        }
        postJobs();
    }

    /**
     * Runs a job on a node: each second of its run takes one off its time left and adds its CPU (MHz) to the CPU
     * it has consumed (MHz seconds, as its work), and the last one ends it.
     */
    private void run(final JobForPlacementImpl job, String node) {
        job.setState(JobForPlacementState.RUNNING);
        job.setLastNode(node);
        logger.info("grid job " + job.getJobID() + " (importance " + job.getImportanceLevel() + ", " + job.getCPUCapacity()
                + " MHz) runs on " + node + " for " + secondsLeft.get(job.getJobID()) + " s");
        clock.schedule(() -> tick(job), 1, TimeUnit.SECONDS);
    }

    private synchronized void tick(JobForPlacementImpl job) {
        if (!job.isRunning()) {
            return;
        }
        long left = secondsLeft.get(job.getJobID()) - 1;
        secondsLeft.put(job.getJobID(), left);
        job.setCpuTimeConsumedSoFar(job.getCpuTimeConsumedSoFar() + job.getCPUCapacity());
        if (left > 0) {
            clock.schedule(() -> tick(job), 1, TimeUnit.SECONDS);
            postJobs();
            return;
        }
        jobs.remove(job.getJobID());
        logger.info("grid job " + job.getJobID() + " completed on " + job.getLastNode());
        postJobs();
    }
}
