package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;

import java.util.List;

/**
 * 
 * Interface to the local Ensemble job service.  The job service
 * provides basic job services such as create, query, and delete.
 * 
 */
public interface IJobService {

    public static final String COPYRIGHT = 
        "\n\n" +
        "(C) Copyright Sample Systems Inc. 2009, 2010." + 
        "\n\n";

    /**
     * A job can be deleted by object and context, or by id alone. Both forms report success as a
     * boolean.
     */
    public abstract boolean deleteJob(IJob job, IJobContext jobContext);
    public abstract boolean deleteJob(long id);
    public abstract IJob getJob(long id);
    public abstract IJob getJob(long id, boolean backup);
    /**
     * The three-argument form also takes a compliance type and returns a context. The two-argument
     * form returns the job itself. Both may throw LocalEnsembleException.
     */
    public abstract IJobContext createJob(com.ibm.usmi.services.task.IActivationContext activationContext,
            String jobType, String complianceType) throws LocalEnsembleException;
    public abstract IJob createJob(com.ibm.usmi.services.task.IActivationContext activationContext,
            String jobType) throws LocalEnsembleException;
    public abstract IJobContext createChildJob(IJob job) throws LocalEnsembleException;
    public IJobContext createJobContext(long jobId) throws LocalEnsembleException;
    public abstract IJob findJob(com.ibm.usmi.services.task.IActivationContext activationContext);
    public abstract IJob findJob(IJob.Property propertyName, String jobName) throws LocalEnsembleException;
    /**
     * Returns the concrete JobImpl, so callers can reach director links and the parent reference
     * without a cast.
     */
    public abstract JobImpl findChildJob(IJob job) throws LocalEnsembleException;
    /**
     * JobImpl.associateToDirectorActivationContext calls this to move a job from its local id key
     * to its director job id key. Both keys are decimal strings of long ids.
     */
    public abstract void switchJob(String key, String newJobId, JobImpl job);
    public abstract IJob complianceAlreadyExist(String complianceInputValue) throws LocalEnsembleException;
    
    public void cleanUp();

    /**
     * Routine get a parent job from directorID
     * 
     */
    public abstract IJob getJobByDirectorId(long directorID);
    
    public abstract com.ibm.avsm.planning.iface.ITransaction createTransaction(long directorTId);
    public abstract boolean deleteTransaction(long transactionId);
    /**
     * This form answers yes or no for a context. The overload below returns the conflicting job,
     * or null.
     */
    public abstract boolean anyActiveJobs(IJobContext jobContext);

    /**
     * Routine to get the activation (instance) of a job
     * that is active or waiting to be started.
     * 
     * @param opName - Name of operation associated with job
     * @param actionID - id for the action
     * @return - If an instance of the same job is trying to run, 
     * return the instance which is trying to run. Otherwise, return null.
     */
    public abstract IJob anyActiveJobs(String opName,
                                       IJob.ACTIONIdProperty actionID);
    
    /**
     * routine to get saved active jobs out of Job Sevice cache
     * @param action
     * @param jobState
     * @return List<IJob>
     */
    public abstract List<IJob> getActiveJobs(String action, List<String> jobState);

    public void dump();
}
