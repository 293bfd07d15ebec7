package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.ITransaction;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.PlanResult;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides the abilities for creating and managing local jobs.
 */
public class JobServiceImpl implements IJobService {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Name of this class.
     */
    private static final String CLASS = JobServiceImpl.class.getName();

    /**
     * Target package logger.
     */
    private static Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base.jobs");

    //============== PRIVATE VARIABLES ====================


    /**
     * Job Hashtable.
     *
     * @see Hashtable
     */
    private static Hashtable<String, JobImpl> jobHashTable = new Hashtable<String, JobImpl>(5);

    /**
     * Holds at most five job contexts carrying deletion records, keyed 0 to 4 by putInTable.
     * getJob reads them when a lookup misses.
     */
    private static Hashtable<Integer, IJobContext> jobContextHashTable = new Hashtable<Integer, IJobContext>(5);

    /**
     * Slot of the last context written by putInTable, always 0 to 4. It starts at 0, so the first
     * context lands in slot 1.
     */
    private static int key = 0;

    private static JobListener joblistener = null;

    /*
     * Job Service instance variable.
     */
    private static JobServiceImpl jobService = null;

    /**
     * Read only by registerJobService. It must be set before registration to take effect.
     */
    private static boolean simulation = false;

    /**
     * Returns the singleton instance of the job service.
     */
    public static IJobService getInstance() {
        // The lazy creation is not synchronized. All state lives in static fields, so every
        // instance works on the same tables.
        if (jobService == null) {
            jobService = new JobServiceImpl();
        }
        return jobService;
    }

    //=========================== PUBLIC METHODS ========================

    /**
     * Registers job service.
     */
    public void registerJobService() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "registerListerer()");
        }

        // In simulation mode no listener is registered with the scheduler service. A second call
        // is a no-op once a listener exists.
        if (simulation == false) {
            if (joblistener == null) {

                joblistener = new JobListener();

                // Get the OSGI JobService.
                com.ibm.usmi.services.scheduler.IJobService jobService = BaseOSGiServices.getJobService();
                jobService.registerJobListener(joblistener);
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "registerListerer()");
        }
    }

    /**
     * Deregisters job service.
     */
    public void deregisterJobService() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "deregisterListerer()");
        }

        // joblistener is cleared after deregistering, so a later registerJobService call will
        // register a listener again.
        if (joblistener != null) {
            // Get the OSGI JobService.
            com.ibm.usmi.services.scheduler.IJobService jobService = BaseOSGiServices.getJobService();
            jobService.deregisterJobListener(joblistener);
            joblistener = null;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "deregisterListerer()");
        }
    }

    ///*** DELETE JOB APIs

    /**
     * Deletes the target job.
     *
     * @param job [IN] {@link IJob} to be deleted.
     *
     * @param jobContext [IN] {@link IJobContext} created using the target job.
     *
     * @return <code>true</code> if job is successfully deleted.
     */
    public boolean deleteJob(IJob job, IJobContext jobContext) {
        if (LOGGER.isLoggable(Level.FINER)) {
            if (job != null) {
                LOGGER.entering(CLASS, "deleteJob()", new Object[] {
                                "\n job:                " + job.toString()});
            } else {
                LOGGER.entering(CLASS, "deleteJob()", new Object[] {"\n job:                 NULL "});
            }
        }
        // Initialize return variable.
        boolean deleted = true;

        // deleted becomes false for a null job or a failure in the cast, cleanDirector or the
        // removal. Such a failure is logged and followed by a dump.
        try {
            if (job != null) {

                JobImpl jobImpl = (JobImpl)job;

                // Clean up the director data held by the job.
                jobImpl.cleanDirector();

                // Remove it from the hashtable.
                Long longValue = job.getId();
                // The key is the decimal string of the job ID, matching the form used by createJob
                // and getJob. For example, ID 42 is stored under "42".
                jobHashTable.remove(longValue.toString());
            } else {
                // Then the job was not deleted.
                deleted = false;
            }
        } catch (Exception e) {
            deleted = false;
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS + "." +
                                " deleted:            " + "\n" +
                                " exception:          " + e, e);
            }
            getInstance().dump();
        }
        // The deletion record is stored even when job was null or the removal above threw. Up to
        // five recent records are kept for diagnosing later failed lookups in getJob.
        if (jobContext != null) {
            // Record when and from where the job was deleted.
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            long whenBuilt = ((JobContextImpl)jobContext).getWhenBuilt();
            Date date = new Date(whenBuilt);
            String jobDeleteInfo = "WhenBuilt: "+ date + " StackTrace: ";
            // Frames 1 and 2 (getStackTrace itself and this method) are skipped, so the record
            // starts at the caller.
            int x = 0;
            for (StackTraceElement element : ste) {
                x++;
                if (x > 2) {
                    jobDeleteInfo += "\n" + element.toString();
                }
            }

            ((JobContextImpl)jobContext).setJobDeleteInfo(jobDeleteInfo);

            putInTable(jobContext);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "deleteJob()", "\n deleted:            " + deleted);
        }
        return deleted;
    }

    /**
     * deleteJob - public method.
     *
     * @param inputJobId    job identifier.
     */
    public boolean deleteJob(long inputJobId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "deleteJob()", new Object[] {
                            "\n jobId:              " + inputJobId});
        }

        // Initialize variables.
        boolean deleted = false;

        // Test variables.
        int count = 0;

        try {
            JobImpl jobImpl = null;

            // Get a list of job identifiers from the hastable.
            Enumeration<String> keys = jobHashTable.keys();
            // deleteJob removes entries from jobHashTable while this loop enumerates its keys. A
            // Hashtable key Enumeration does not fail on concurrent change, so the loop keeps
            // going. Every matching job is deleted; count tracks them, and the return value
            // reflects the last delete attempted.
            while (keys.hasMoreElements()) {
                // Get the next job identifier.
                String key = keys.nextElement();

                // Get the next job in the hashtable.
                jobImpl = jobHashTable.get(key);

                // Is this job backed by the director?
                if (jobImpl.isDirectorJobBacked() == true) {
                    // Get the job that backs the local job.
                    com.ibm.usmi.services.scheduler.IJob directorJob = jobImpl.getDirectorJob();
                    // Get the job identifier of the backing job.
                    long directorJobId = directorJob.getID();

                    // Is this the job the wanted?
                    if (inputJobId == directorJobId) {
                        // A null context means no deletion record is stored for jobs deleted by
                        // director ID.
                        deleted = deleteJob(jobImpl, null);

                        count++;
                    }
                }
            } // end while ()
        } catch (Exception e) {
            deleted = false;

            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS + "." +
                                " deleted:            " + "\n" +
                                " exception:          " + e, e);
            }
            getInstance().dump();
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            String result = "\n deleted:            " + deleted + "\n" +
                            " count:              " + count + "\n";
            LOGGER.exiting(CLASS, "deleteJob()", result);
        }
        return deleted;
    }

    //*** GET JOB APIs

    /**
     * getJob - public method.
     *
     * @param jobId[IN]Long identifier for a job without the prefix.
     *
     * @return target {@link IJob}, or <code>null</code> no job found.
     */
    public IJob getJob(long jobId) {
        return getJob(jobId, true);
    }

    /**
     * getJob - public method.
     *
     * @param jobId[IN]Long identifier for a {@link IJob}.
     * @param display[IN]true to log details when the job is not found.
     *
     * @return target {@link IJob}, or <code>null</code> no job found.
     */
    public IJob getJob(long jobId, boolean display) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, CLASS + "." + "getJob()" + "\n" +
                            " jobId:              " + jobId + "\n" +
                            " display:            " + display);
        }
        // Initialize variables.
        IJob job = null;

        // The lookup key is the decimal string of the ID, e.g. 42 becomes "42".
        Long longValue = jobId;
        job = jobHashTable.get(longValue.toString());
        if (LOGGER.isLoggable(Level.WARNING)) {
            // With display false, a miss returns null silently.
            if ((job == null) && (display == true)) {
                LOGGER.log(Level.WARNING, CLASS + "." + "getJob()" + "\n" +
                                " Could not find local job. " + "\n" +
                                " jobId:              " + jobId);
                StackTraceElement[] ste = Thread.currentThread().getStackTrace();
                String caller = " ";
                int x = 0;
                for (StackTraceElement element : ste) {
                    x++;
                    if (x > 2) {
                        caller += "\n" + element.toString();
                    }
                }
                LOGGER.log(Level.WARNING, CLASS + "." + "getJob()" + "\n" +
                                " Could not find local job. " + "\n" +
                                " callerStackTrace:   " + caller);
                // Do we know where the job was delete from?
                if (jobContextHashTable.isEmpty() == false) {
                    Enumeration<IJobContext> elements = jobContextHashTable.elements();
                    while (elements.hasMoreElements()) {
                        IJobContext jobContextX = elements.nextElement();
                        if (((JobContextImpl)jobContextX).isJobDeleteInfoExist()) {
                            LOGGER.log(Level.WARNING, CLASS + "." + "getJob()" + "\n" +
                                            " Could not find local job. " + "\n" +
                                            " jobContext:         " + jobContextX.toString());
                        }
                    }
                }
            }
        }
        return job;
    }

    /**
     * findJob - supporting method.
     *
     * @param context[IN]{@link IActivationContext}}associated with a local job.
     *
     * @return IJob {@link IJob} that matches the specified activation context. Null if no job found.
     */
    public IJob findJob(com.ibm.usmi.services.task.IActivationContext context) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "findJob()", new Object[] {
                            "\n context:            " + context});
        }

        // Initialize variables.
        IJob job = null;

        // Get the job activation for the activation context.
        com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation = context.getJobActivation();

        // Get the job from the activation.
        com.ibm.usmi.services.scheduler.IJob directorJob = directorJobActivation.getJob();

        // Get the id of the job.
        long jobId = directorJob.getID();

        // Get the job.
        job = getJob(jobId);

        if (LOGGER.isLoggable(Level.FINER)) {
            if (job != null) {
                LOGGER.exiting(CLASS, "findJob()", "\n job:                " + job.toString());
            } else {
                LOGGER.exiting(CLASS, "findJob()", "\n Could not find local job. ");
            }
        }
        return job;
    }

    /**
     * findJob - public method.
     *
     * @param property[IN]desired job property to evaluate by.
     * @param value[IN]string for desired property to evaluate by.
     *
     * @return IJob{@link IJob} that matches the specified property and value. Null if no job found.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJob findJob(IJob.Property property, String value)
                                throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "findJob()", new Object[] {
                            "\n property:           " + property.toString(),
                            "\n value:              " + value});
        }

        // Initialize return variables.
        IJob jobToReturn = null;

        try {
            // Get the job table.
            Hashtable<String, JobImpl> jobTable = ((JobServiceImpl)JobServiceImpl.getInstance()).getJobTable();

            // Get the context or key list.
            Enumeration<?> keys = jobTable.keys();

            // Test each context in the table mapped to each key.
            while (keys.hasMoreElements()) {
                // Get the next key from the keys.
                String key = (String)keys.nextElement();

                // Get the context.
                IJob job = jobTable.get(key);

                // Analysis context.
                Object obj = job.getProperty(property);

                // Does the property attribute value match the value.
                if (obj != null) {
                    // Plan computation results are matched by their plan ID. Other property values
                    // match only when they are Strings equal to value. value must be non-null once
                    // any job has the property.
                    if ((property.equals(IJob.Property.PLAN_COMPUTATION_RESULT_ID)) &&
                            (obj instanceof PlanResult)) {
                        PlanResult pcr = (PlanResult)obj;
                        String planId = pcr.getPlanId();
                        if (value.equals(planId)) {
                            jobToReturn = job;

                            break;
                        }
                    } else if (obj instanceof String) {
                        if (value.equals(obj)) {
                            jobToReturn = job;

                            break;
                        }
                    }
                } // end if
            } // end while ();
        } catch (Exception e) {
            // The exception is handed to BaseUtils.errorOccured; if that returns, null is returned
            // as if no job matched.
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "getPlanResult()",
                            Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            if (jobToReturn != null) {
                LOGGER.exiting(CLASS, "findJob()", "\n job:                " + jobToReturn.toString());
            } else {
                LOGGER.exiting(CLASS, "findJob()", "\n Could not find local job. ");
            }
        }
        return jobToReturn;
    }

    /**
     * findChildJob - supporting method.
     *
     * @param pJob[IN]{@link IJob}}associated with a local parent job.
     *
     * @return cJob JobImpl of child of specified parent. Null if no
     * match found.
     */
    public JobImpl findChildJob(IJob pJob) throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "findChildJob", new Object[] {
                            "\n job:                " + pJob.toString()});
        }

        // Initialize return variable.
        JobImpl cJob = null;

        try {
            // Get the job table.
            Hashtable<String, JobImpl> jobTable = ((JobServiceImpl)JobServiceImpl.getInstance()).getJobTable();

            // Get the context or key list.
            Enumeration<?> keys = jobTable.keys();

            // Test each context in the table mapped to each key.
            while (keys.hasMoreElements()) {
                // Get the next key from the keys.
                String key = (String)keys.nextElement();

                // Get the context.
                JobImpl job = jobTable.get(key);

                // A job with no parent, or one marked as a parent job, is never a child match.
                // When a parent has several children, the first found in the table's unspecified
                // order is returned.
                IJob currentPJob = job.getParent();
                if (currentPJob == null) {
                    continue;
                }
                if (job.isParentJob() == false) {
                    if (currentPJob.equals(pJob)) {
                        cJob = job;

                        break;
                    }
                }
            } // end while ();
        } catch (Exception e) {
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "findChildJob",
                            Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            if (cJob != null) {
                LOGGER.exiting(CLASS, "findChildJob", new Object[] {
                                "\n job:                " + cJob.toString()});
            } else {
                LOGGER.exiting(CLASS, "findChildJob", new Object[] {"\n job:                 NULL "});
            }
        }
        return cJob;
    }

    /**
     * getJobByDirectorId - public method.
     *
     * @param inputJobId    job identifier.
     */
    public IJob getJobByDirectorId(long inputJobId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "getJobByDirectorId()", new Object[] {
                            "\n jobId:              " + inputJobId});
        }

        // Stop variables.
        boolean found = false;

        JobImpl jobImpl = null;

        // Get a list of job identifiers from the hastable.
        Enumeration<String> keys = jobHashTable.keys();
        while (keys.hasMoreElements()) {
            // Get the next job identifier.
            String key = keys.nextElement();

            // Get the next job in the hashtable.
            jobImpl = jobHashTable.get(key);

            // Is this a parent job?
            if (jobImpl.isParentJob() == true) {
                // Get the job that backs the local job.
                com.ibm.usmi.services.scheduler.IJob directorJob = jobImpl.getDirectorJob();

                // Skip jobs that are not backed by a director job.
                if (directorJob == null) {
                    continue;
                }

                // Get the job identifier of the backing job.
                long directorJobId = directorJob.getID();

                // Is this the job the wanted?
                if (inputJobId == directorJobId) {
                    found = true;

                    break;
                }
            }
        }
        // jobImpl still holds the last job scanned when no parent job matched, so it must be
        // cleared here. Otherwise an unrelated job would be returned.
        if (found == false) {
            jobImpl = null;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            if (jobImpl != null) {
                LOGGER.exiting(CLASS, "getJobByDirectorId()", "\n job:                " + jobImpl.toString());
            } else {
                LOGGER.exiting(CLASS, "getJobByDirectorId()", "\n No local job found. ");
            }
        }
        return (jobImpl);
    }

    /**
     * createJob - public method.
     *
     * @param context[IN]ActivationContext for current job, or <code>null</code>, if none exists.
     * @param jobName   object name, or <code>null</code>, if none specified.
     * @param action[IN]name of the action.
     *
     * @return jobContext{@link IJobContext}for local job of specified job id.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJobContext createJob(com.ibm.usmi.services.task.IActivationContext context, String jobName, String action)
                                throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createJob()", new Object[] {
                            "\n jobName:            " + jobName,
                            "\n action:             " + action});
        }
        // Initialize variable.
        boolean newJob = false;
        IJob job = null;

        if (context != null) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO, CLASS + "." + "createJob()" + "\n" +
                                " context:            " + context);
            }
            // When a context is given, an existing parent job backed by the same director job is
            // reused. A fresh context is returned either way, so callers cannot tell a reused job
            // from a new one except through the FINER log.
            job = jobAlreadyExist(context, jobName, action);
        }

        if (job == null) {
            newJob = true;

            // A null context always produces a new parent job with no director backing.
            job = createJob(context, jobName, true);
        }

        IJobContext jobContext = createJobContext(job.getId());

        if (LOGGER.isLoggable(Level.FINER)) {
            String result = "\n newJob:             " + newJob + "\n" +
                            " job:                " + job.toString();
            LOGGER.exiting(CLASS, "createJob()", result);
        }
        return jobContext;
    }

    /**
     * Creates and returns a local job.
     *
     * @param context[IN]{@link IActivationContext} or <code>null</code> if none exists.
     * @param jobName[IN]name to assign to the local job.
     *
     * @return {@link IJob} or <code>null</code> if a job could not be created.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJob createJob(com.ibm.usmi.services.task.IActivationContext context, String jobName)
                            throws LocalEnsembleException {

        return (createJob(context, jobName, true));
    }

    /**
     * Creates and returns a new child LRTM job object.  This method builds a local job
     * with the name "Child of" concatenated with the name and
     * identifier of the parent job.  The director activation
     * context of the parent is used for the child job and the
     * properties of the parent job are copied to the child job.
     * The local job is added to the jobTable.
     *
     * @param pjob    parent {@link IJob}.
     *
     * @return {@link IJobContext} for new child local job.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJobContext createChildJob(IJob pjob)
                                throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createChildJob()", new Object[] {
                            "\n job:                " + pjob.toString()});
        }

        // Get the activation context of the parent job.
        com.ibm.usmi.services.task.IActivationContext actContext = ((JobImpl)pjob).getDirectorActContext();

        // Get the name of the parent job.
        String jobName = pjob.getName();

        // Get the id of the parent job.
        Long longJobId = pjob.getId();
        // Name example: a parent named "Deploy" with ID 42 gives "Child of Deploy:42".
        String jobId = longJobId.toString();

        // Add the prefix of the name of the job to the jobName.
        jobName = "Child of " + jobName + ":" + jobId;

        // Build the subJob.
        IJob cjob = createJob(actContext, jobName, false);

        // The context is created before the parent's properties are copied and before the parent
        // link is set. Code holding this context sees those values only after this method returns.
        IJobContext jobContext = createJobContext(cjob.getId());

        // Get the keys of the parent job properties.
        Set<String> keys = ((JobImpl)pjob).getProperties();
        // Each parent property value is set on the child under the same key. Properties the parent
        // gains after this loop are not carried over.
        for (String key : keys) {
            // Get the next object.
            Object object = ((JobImpl)pjob).getProperty(key);

            // Set the property values for the child job.
            ((JobImpl)cjob).setProperty(key, object);

        }

        // Set the parent/child relationship.
        ((JobImpl)cjob).setParent((JobImpl)pjob);

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "createChildJob()", "\n job:                " + cjob.toString());
        }
        return jobContext;
    }

    /**
     * Creates and returns a new local job.
     *
     * @param context[IN]{@link IActivationContext} for current job, or <code>null</code>, if none exists.
     * @param jobName[IN]name for local LR job.  <code>null</code> if one need not be specified.
     * @param type[IN]true for a parent job, false for a child job.
     *
     * @return the new local {@link IJob}.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    private IJob createJob(com.ibm.usmi.services.task.IActivationContext context, String jobName, boolean type)
                                throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createJob()", new Object[] {"\n jobName:            " + jobName,
                            "\n type:               " + type, "\n context:            " + context});
        }

        // Initialize return variable.
        JobImpl job = null;

        // The three director references are always set together from one context, or all set to
        // null, so a job is either fully director-backed or not backed at all.
        try {
            // Build job.
            job = new JobImpl(jobName, type);

            // Set defaults.
            if (context != null) {
                // Get the job activation for the activation context.
                com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation =
                                                context.getJobActivation();

                //	Get the parent job associated with this activation.
                com.ibm.usmi.services.scheduler.IJob directorJob = directorJobActivation.getJob();

                job.setDirectorActivationContext(context);
                job.setDirectorJobActivation(directorJobActivation);
                job.setDirectorJob(directorJob);
            } else {
                job.setDirectorActivationContext(null);
                job.setDirectorJobActivation(null);
                job.setDirectorJob(null);
            }
        } catch (Exception e) {
            BaseUtils.errorOccured(CLASS + "." + "createJob()", Level.SEVERE, new LocalEnsembleException(
                            " Could not create an local job.  exception:          " + e.toString(),
                            "BASE_COULD_NOT_CREATE_LRTM_JOB_TEXT", e));
        } catch (java.lang.Throwable t) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS + "." + "createJob()" + "\n" +
                                " Throwable: " + t);
            }
            BaseUtils.errorOccured(CLASS + "." + "createJob()", Level.SEVERE, new LocalEnsembleException(
                            " Could not create an local job.  exception:          " + t.toString(),
                            "BASE_COULD_NOT_CREATE_LRTM_JOB_TEXT", t));
        }

        // Add the job to the table.
        Long longValue = job.getId();
        // The job is stored under the decimal string of its ID, the key form every lookup in this
        // class uses.
        jobHashTable.put(longValue.toString(), job);

        // Make sure the jobs timer is establish.
        JobsTimer.getInstance().establishTimer();

        if (LOGGER.isLoggable(Level.FINER)) {
            if (job != null) {
                LOGGER.exiting(CLASS, "createJob()", "\n job:                " + job.toString());
            } else {
                LOGGER.exiting(CLASS, "createJob()", "\n job:                 NULL ");
            }
        }
        return job;
    }

    /**
     * createJobContext - public method.
     *
     * @param jobId[IN]Long identifier for a job without the prefix.
     *
     * @return jobContext {@link IJobContext} for local job of specified job id.
     *
     * @throws LocalEnsembleException if no job exists for the specified job id.
     */
    public IJobContext createJobContext(long jobId)
                                throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createJobContext()", new Object[] {
                            "\n jobId:              " + jobId});
        }
        // Get the job.
        IJob job = getJob(jobId);

        // A missing job has already been logged with a stack trace by getJob before the error is
        // reported here.
        if (job == null) {
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "createJobContext()", Level.SEVERE,
                            new LocalEnsembleException(" No job exists. "));
        }

        // Create the job context.
        JobContextImpl jobContext = new JobContextImpl(job);
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "createJobContext()");
        }
        return jobContext;
    }

    //*** SWITCH JOB APIs

    /**
     * switchJob - public method.
     *
     * @param oldJobId    old job ID.
     * @param newJobId    new job ID
     * @param job         job to be stored under the new job ID.
     */
    public void switchJob(String oldJobId, String newJobId, JobImpl job) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "switchJob()", new Object[] {"\n jobId:              " + oldJobId,
                            "\n jobId:              " + newJobId});
        }

        // The old key is removed before the new one is put. If both IDs are equal, the net effect
        // is to replace the entry with job.
        jobHashTable.remove(oldJobId);

        long jobId = job.getId();
        Long longJobId = jobId;

        // The table key must equal the string form of the job's own ID, so the job's ID is
        // realigned when it differs from newJobId.
        if (longJobId.toString().equals(newJobId) != true) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, CLASS + "." + "switchJob()" + "\n" +
                                " Making sure the switched job as the right job ID.");
            }
            job.setId(newJobId);
        }
        // The job timer is re-established after every insert, just as in createJob.
        jobHashTable.put(newJobId, job);

        // Make sure the jobs timer is establish.
        JobsTimer.getInstance().establishTimer();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "switchJob()");
        }
    }

    /**
     * Does a job already exist for the specified activation context?
     *
     * @param context[IN]{@link IActivationContext} for an existing job.
     * @param jobName[IN]name for local LR job.  <code>null</code> if one need not be specified.
     * @param action[IN]name of the action.
     *
     * @return {@link IJob} or <code>null</code> if a job could not be found.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJob jobAlreadyExist(com.ibm.usmi.services.task.IActivationContext context, String jobName, String action)
                            throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "jobAreadyExist()", new Object[] {
                            "\n jobName:            " + jobName, "\n action:             " + action});
        }

        // Initialize return variables.
        IJob job = null;

        // Get the job activation for the activation context.
        com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation = context.getJobActivation();

        // Get the parent job associated with this activation.
        com.ibm.usmi.services.scheduler.IJob directorJob = directorJobActivation.getJob();

        // Get the parent job identifier.
        long jobId = directorJob.getID();

        // Pull the job by the job identifier.
        job = getJobByDirectorId(jobId);

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "jobAreadyExist()", "\n job:                " + job);
        }
        return job;
    }

    /**
     * Does a compliance job already exist for the specified ensemble?
     *
     * @param ensembleId[IN]identifier of the ensemble.
     *
     * @return {@link IJob} or <code>null</code> if a job could not be found.
     *
     * @throws LocalEnsembleException in the event of an unrecoverable exception.
     */
    public IJob complianceAlreadyExist(String ensembleId)
                            throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "complianceAlreadyExist()", new Object[] {
                            "\n systemPoolId:       " + ensembleId});
        }
        // Initialize return variables.
        IJob job = null;
        JobImpl jobImpl = null;

        // Get a list of job identifiers from the hastable.
        Enumeration<String> keys = jobHashTable.keys();
        while (keys.hasMoreElements()) {
            // Get the next job identifier.
            String key = keys.nextElement();

            // Get the next job in the hashtable.
            jobImpl = jobHashTable.get(key);
            // The key can be removed between keys() and get() by another thread, in which case get
            // returns null.
            if (jobImpl == null) {
                continue;
            }
            if (jobImpl.isParentJob() == true) {
                // Get the next local job name.
                String jobName = jobImpl.getName();

                // Do we have the compliance job?
                if (jobName != null) {
                    // Only a parent job with exactly this name and a matching ENSEMBLE_ID counts.
                    // The first one found in the table's unspecified order is returned.
                    if (jobName.equals("ComplianceProblemJob") == true) {
                        String jobEnsembleId = (String)jobImpl.getProperty(IJob.Property.ENSEMBLE_ID);
                        if (jobEnsembleId != null) {
                            if (jobEnsembleId.equals(ensembleId) == true) {
                                job = jobImpl;

                                break;
                            }
                        }
                    }
                }
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            if (job != null) {
                LOGGER.exiting(CLASS, "complianceAlreadyExist()" + "\n job:                " + job.toString());
            } else {
                LOGGER.exiting(CLASS, "complianceAlreadyExist()" + "\n job:                 NULL ");
            }
        }
        return job;
    }

    /**
     * Creates the transaction for the specified job ID.
     *
     * @param jobId[IN]identifier for job.
     *
     * @return {@link ITransaction} for the specified job ID.
     */
    public ITransaction createTransaction(long jobId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createTransaction()", new Object[] {
                            "\n jobId:              " + jobId});
        }
        // Get the job.
        IJob job = getJob(jobId);

        // Create the transaction of the job.
        ITransaction transaction = ((JobImpl)job).createTransaction();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "createTransaction()", "\n transaction:        " + transaction.toString());
        }
        return (transaction);
    }

    /**
     * Deletes the transaction for the specified job ID.
     *
     * @param jobId[IN]identifier for job.
     *
     * @return true if sucessfull.
     */
    public boolean deleteTransaction(long jobId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "deleteTransaction()", new Object[] {
                            "\n jobId:              " + jobId});
        }

        // Get the job.
        IJob job = getJob(jobId);

        // Delete the transaction of the job.
        boolean status = (job != null) && ((JobImpl)job).deleteTransaction();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "deleteTransaction()", "\n status:             " + status);
        }
        return status;
    }

    /**
     * Returns job table.
     */
    public Hashtable<String, JobImpl> getJobTable() {
        // This is the live static table, not a copy. After cleanUp replaces it, a reference
        // obtained earlier still points at the old table.
        return (jobHashTable);
    }

    /**
     * Puts job context in the current hashtable.
     *
     * @param jobContext[IN]{@link IJobContext} that is to be added to
     * the table.
     */
    public static synchronized void putInTable(IJobContext jobContext) {
        // Cycle through the keys 0 to 4 so only the last few contexts are kept.
        key++;

        // The key is advanced before the put and wraps from 4 back to 0, so slots fill in the
        // order 1, 2, 3, 4, 0, 1, ... and the table never holds more than five contexts. Each new
        // context overwrites the oldest one, which keeps only the most recent deletion records for
        // getJob to report.
        if (key > 4) {
            key = 0;
        }
        jobContextHashTable.put(key, jobContext);
    }

    /**
     * Cleans up the hash table.
     */
    public void cleanUp() {
        // Dispose of all existing jobs.
        jobHashTable = new Hashtable<String, JobImpl>();

        // New tables are created instead of clearing the old ones, so enumerations already in
        // progress finish on the old tables. The ring counter and the registered listener are left
        // as they are.
        jobContextHashTable = new Hashtable<Integer, IJobContext>(5);
    }

    /**
     * Are there active jobs other than the job associated with
     * the job context passed into this method?  Active jobs
     * have the job state IJob.JobStateProperty.ACTIVE.
     *
     * @param jobContext[IN]{@link IJobContext} whose job is not
     * considered for evaluation.
     *
     * @return activeJobs true, if there are other active jobs on the
     * job queue.
     */
    public boolean anyActiveJobs(IJobContext jobContext) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "getActiveJobs()");
        }

        JobImpl jobImpl = null;
        boolean activeJobs = false;
        String jobState;

        // jobContext must be non-null. Its own job is excluded from the check.
        JobImpl job = (JobImpl)jobContext.getJob();

        // Get the keys for the job.
        Enumeration<String> keys = jobHashTable.keys();

        // Search all of the jobs for each target job.
        while (keys.hasMoreElements()) {
            // Get the next key from keys.
            String key = keys.nextElement();

            // Get the next running job.
            jobImpl = jobHashTable.get(key);

            // Get the job state.
            jobState = ((String)jobImpl.getProperty(IJob.Property.JOB_STATE_ID));

            // A job with no JOB_STATE_ID is never counted as active.
            if (jobState == null) {
                continue;  //	--------------------------  >>
            }

            // Found an active job.
            if (jobState.equals(IJob.JobStateProperty.ACTIVE.toString())) {
                if (jobImpl.equals(job)) {
                    continue;  //	---------------------------------  >>
                }
                activeJobs = true;

                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, CLASS + "." + "getActiveJobs()" + "\n" +
                                    " Active job found on job queue. " + "\n" +
                                    " job:                " + jobImpl.toString());
                }
                break;  // -------------- >>
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "getActiveJobs()");
        }
        return activeJobs;
    }

    /**
     * Get the first job of the specified type for the specified
     * ensemble that is not complete.
     *
     * @param ensembleId[IN]target ensemble id for which to
     * scan all jobs.
     * @param type[IN]type of job for which to look.
     *
     * @return the first such {@link IJob}, or <code>null</code>
     * if none is found.
     */
    public IJob anyActiveJobs(String ensembleId, IJob.ACTIONIdProperty type) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "getActiveJobs()", new Object[] {
                            "\n systemPoolId:       " + ensembleId,
                            "\n type:               " + type});
        }

        JobImpl jobImpl = null;
        JobImpl currentJobImpl = null;
        String jobEnsembleId = null;
        String jobState;
        String jobType;

        // Get the keys for the job.
        Enumeration<String> keys = jobHashTable.keys();

        // Search all of the jobs for each target job.
        while (keys.hasMoreElements()) {
            // Get the next key from keys.
            String key = keys.nextElement();

            // Get the next running job.
            currentJobImpl = jobHashTable.get(key);

            // Get the system pool ID id.
            jobEnsembleId = (String)currentJobImpl.getProperty(IJob.Property.ENSEMBLE_ID);

            // Get the job type.
            jobType = ((String)currentJobImpl.getProperty(IJob.Property.ACTION_ID));

            // Get the job state.
            jobState = ((String)currentJobImpl.getProperty(IJob.Property.JOB_STATE_ID));

            if ((jobEnsembleId == null) || (jobType == null)) {
                continue;  //	--------------------------- >>
            }

            // Not the target system pool, get the next.
            if (jobEnsembleId.equals(ensembleId) != true) {
                continue;  // ----------------------- >>
            }
            // Not the type of job, ignore.
            if (jobType.equals(type.toString()) != true) {
                continue;  // ------------------------------ >>
            }
            if (jobState == null) {
                continue;  //	--------------------------- >>
            }
            // Found an active plan.
            if (jobState.equals(IJob.JobStateProperty.COMPLETE.toString()) != true) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, CLASS + "." + "getActiveJobs()" + "\n" +
                                    " Active job found on job queue. " + "\n" +
                                    " job:                " + currentJobImpl.toString());
                }
                jobImpl = currentJobImpl;

                break; // --------------------------------- >>
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "getActiveJobs()");
        }
        return (jobImpl);
    }

    /**
     * Get all jobs of the specified types for the specified
     * ensemble that are not complete.
     *
     * @param ensembleId[IN]target ensemble id for which to
     * scan all jobs.
     * @param typeList[IN]list of job types for which to look.
     *
     * @return jobList {@link List} of active jobs, empty if none is found.
     */
    public List<IJob> getActiveJobs(String ensembleId, List<String> typeList) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "getActiveJobs()", new Object[] {
                            "\n systemPoolId:       " + ensembleId,
                            "\n type:               " + typeList});
        }

        JobImpl currentJobImpl = null;
        String jobEnsembleId = null;
        String jobState;
        String jobType;

        // The plans.
        List<IJob> jobList = new Vector<IJob>();

        // Get the keys for the job.
        Enumeration<String> keys = jobHashTable.keys();

        // Search all of the jobs for each target job.
        while (keys.hasMoreElements()) {
            // Get the next key from keys.
            String key = keys.nextElement();

            // Get the next running job.
            currentJobImpl = jobHashTable.get(key);

            // Get the system pool ID id.
            jobEnsembleId = (String)currentJobImpl.getProperty(IJob.Property.ENSEMBLE_ID);

            // Get the job type.
            jobType = ((String)currentJobImpl.getProperty(IJob.Property.ACTION_ID));

            // Get the job state.
            jobState = ((String)currentJobImpl.getProperty(IJob.Property.JOB_STATE_ID));

            if ((jobEnsembleId == null) || (jobType == null)) {
                continue;  //	---------------------------------- >>
            }

            // Not the target system pool, get the next.
            if (jobEnsembleId.equals(ensembleId) != true) {
                continue;  //	----------------------------- >>
            }
            // Not a type of job that we care about, ignore.
            if (typeList.contains(jobType) != true) {
                continue;  //	----------------------------- >>
            }
            if (jobState == null) {
                continue;  //	---------------------------------- >>
            }

            // Found an active plan.
            if (jobState.equals(IJob.JobStateProperty.COMPLETE.toString()) != true) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, CLASS + "." + "getActiveJobs()" + "\n" +
                                    " Active job found on job queue. " + "\n" +
                                    " job:                " + currentJobImpl.toString());
                }
                jobList.add(currentJobImpl);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "getActiveJobs()");
        }

        return (jobList);
    }

    /**
     * Dump of all of the jobs and their contents.
     */
    public void dump() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dump()", new Object[] {});
        }
        // dump is called from error handlers, so no exception may escape. The inner catch keeps
        // whatever output was built before a failure.
        try {
            // Get the keys for the job.
            Enumeration<String> keys = jobHashTable.keys();
            JobImpl currentJobImpl = null;

            String output = "\n\n >>>>> Show dump of LRTM Jobs. <<<<<" +
                            "\n------------------------------------";

            // Search all of the jobs for each target job.
            try {
                while (keys.hasMoreElements()) {
                    // Get the next key from keys.
                    String key = keys.nextElement();

                    // Get the next running job.
                    currentJobImpl = jobHashTable.get(key);

                    output += "\n" + currentJobImpl.toString();
                }
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, CLASS + "." + "dump()" + "\n" +
                                    " exception:          " + e, e);
                }
                output += "\n" + " exception:          " + e + "\n";
            }
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO, CLASS + "." + "dump()" + "\n" +
                                "-----------------" + "\n" + "| LRTM job dump. |" + "\n" +
                                "-----------------"
                                + output + "\n" + "------------------------" + "\n"
                                + "| End of LRTM job dump. |" + "\n"
                                + "------------------------" + "\n"
                                + "");
            }
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, CLASS + "." + "dump()" + "\n" +
                                " exception:          " + e, e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "dump()");
        }
    }

    /**
     * Sets the simulation mode for easier testing of the local job service.
     *
     * @param value   true for simulating cloud activity or false for the opposite.
     */
    public static void setSimulationMode(boolean value) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS + "." + " simulationMode " + "\n" +
                            " value:              " + value);
        }

        // Changing the mode does not register or deregister a listener already in place.
        simulation = value;
    }
}
