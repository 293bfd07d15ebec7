// Stand-in for the systems-management server's job scheduler: keeps jobs of tasks on targets, runs
// each execution's tasks on a worker thread with an activation context, and tells the job listeners.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobActivation;
import com.ibm.usmi.services.scheduler.IJobListener;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITask;

/** The server's job scheduler. */
public class JobScheduler implements IJobService {
    private static final Logger LOGGER = Logger.getLogger(JobScheduler.class.getName());
    private final AtomicLong nextId = new AtomicLong(5000);
    private final Map<Long, Job> jobs = new ConcurrentHashMap<Long, Job>();
    private final List<IJobListener> listeners = new CopyOnWriteArrayList<IJobListener>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "job-worker");
        t.setDaemon(true);
        return t;
    });

    /** A job: its tasks and targets. */
    public static final class Job implements IJob {
        private final Long id;
        private final String name;
        private final List<ITask> tasks;
        private final List<IManageableElement> targets;
        private final List<Activation> activations = new CopyOnWriteArrayList<Activation>();

        Job(Long id, String name, List<ITask> tasks, List<IManageableElement> targets) {
            this.id = id;
            this.name = name;
            this.tasks = tasks;
            this.targets = targets;
        }

        @Override
        public Long getID() { return id; }

        public String getName() { return name; }

        public List<IManageableElement> getTargets() { return targets; }

        public List<Activation> getActivations() { return activations; }
    }

    /** One execution of a job, and the context its tasks run in. */
    public final class Activation implements IJobActivation, IActivationContext {
        private final long activationId = nextId.incrementAndGet();
        private final Job job;
        private final List<Property> data;
        private final List<String> messages = new CopyOnWriteArrayList<String>();
        private volatile int status = 0;

        Activation(Job job, List<Property> data) {
            this.job = job;
            this.data = data == null ? new ArrayList<Property>() : data;
        }

        @Override
        public long getActivationID() { return activationId; }

        @Override
        public IJob getJob() { return job; }

        @Override
        public int getStatus() { return status; }

        @Override
        public List<Property> getData() { return data; }

        @Override
        public IJobActivation getJobActivation() { return this; }

        @Override
        public void logMessage(String message, int level) { messages.add(message); }

        public List<String> getMessages() { return messages; }

        /** The run has returned: an activation that nothing failed or completed completes. */
        public void complete() {
            if (status >= 0) {
                setStatusForExecution(-1);
            }
        }

        @Override
        public void setStatusForExecution(int status) {
            this.status = status;
            for (IJobListener l : listeners) {
                l.jobActivationUpdated(this);
            }
        }
    }

    @Override
    public long addJob(String jobName, List<ITask> tasks, List<IManageableElement> targets, int priority, int retryCount,
            int retryInterval, Date startTime, Property property, Object credential, int scheduleType,
            int periodicValue, int periodicInterval, int numberOrCalendarDays, int maximumExecutions,
            int domainDuration, int eventExpires, int[] selectedIndices, List<Property> properties) {
        Job job = new Job(nextId.incrementAndGet(), jobName, new ArrayList<ITask>(tasks),
                targets == null ? new ArrayList<IManageableElement>() : new ArrayList<IManageableElement>(targets));
        jobs.put(job.getID(), job);
        for (IJobListener l : listeners) {
            l.jobCreated(job);
        }
        return job.getID();
    }

    @Override
    public IJob getJob(long jobId) { return jobs.get(jobId); }

    /** @return the activation of a new job of a user's action at the console, which the action reports its status and messages to */
    public Activation activation(String jobName) {
        Job job = new Job(nextId.incrementAndGet(), jobName, new ArrayList<ITask>(), new ArrayList<IManageableElement>());
        jobs.put(job.getID(), job);
        Activation activation = new Activation(job, null);
        job.activations.add(activation);
        for (IJobListener l : listeners) {
            l.jobCreated(job);
            l.jobActivationCreated(activation);
        }
        return activation;
    }

    /** Starts an activation of the job: its tasks run in order on a worker thread; it completes when they return. */
    @Override
    public void executeJob(IJob ijob, List<Property> properties) {
        Job job = (Job) ijob;
        Activation activation = new Activation(job, properties);
        job.activations.add(activation);
        for (IJobListener l : listeners) {
            l.jobActivationCreated(activation);
        }
        workers.submit(() -> {
            activation.setStatusForExecution(1);
            for (ITask task : job.tasks) {
                try {
                    task.execute(activation);
                } catch (RuntimeException e) {
                    LOGGER.log(Level.SEVERE, "Task " + task.getTaskID() + " of job " + job.getName() + " failed", e);
                    activation.setStatusForExecution(-2);
                }
            }
            activation.complete();
        });
    }

    @Override
    public void registerJobListener(IJobListener listener) { listeners.add(listener); }

    @Override
    public void deregisterJobListener(IJobListener listener) { listeners.remove(listener); }

    public List<Job> getJobs() { return new ArrayList<Job>(jobs.values()); }
}
