package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.ITransaction;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * 
 * Implementation class for lightweight job context.  Wraps the job
 * object which is being represented.
 *
 */
public class JobContextImpl implements IJobContext, Serializable { 
        
    // class name.
    private final static String CLASS = JobServiceImpl.class.getName();

    // logger used by trace and logging code.
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base.jobs");

    /**
     * Every field is transient. A deserialized context therefore holds no job, an id of 0, and a
     * null name and delete info.
     */
    private static final long serialVersionUID = 1L;

    private transient IJob job = null;
    private transient long jobId = 0l;
    private transient String jobName = null;
    private transient String jobDeleteInfo = null;
    private transient long whenBuilt = 0l;

    /**
     * Constructor used to create JobContextImpl.
     * @param job job which is being wrapped.
     */
    public JobContextImpl(IJob job) {
         // The job must not be null. Its id and name are copied here, so a later change to the
         // job's id does not show in getJobId unless setJobId is called.
         this.job = job;
         this.jobId = job.getId();
         this.jobName = job.getName();
         // Build time, in epoch milliseconds.
         this.whenBuilt = System.currentTimeMillis();
    }

    public IJob getJob () {
        return this.job;
    }
    
    /**
     * Method to get the wrapped job name
     * @return JobName
     */
    public String getJobName () {
        return this.jobName;
    }
    
    /**
     * Method to get the transaction of the job with this context's job id,
     * as held by the job service.
     * @return transaction
     */
    public ITransaction getTransaction () {
        
        ITransaction transaction = null;
        
        // Looks the job up in the job service by the stored id, not through the wrapped job, so
        // the result follows whatever the service holds under that id. The cast assumes a JobImpl.
        // A null lookup makes the next line throw NullPointerException.
        IJob job = JobServiceImpl.getInstance().getJob(this.jobId);
        JobImpl jobImpl = (JobImpl) job;
        transaction = jobImpl.getTransaction();

        return transaction;
    }

    /**
     * Method to find out when this JobContext was built
     * @return whenBuilt (in milliseconds)
     */
    public long getWhenBuilt () {
        return this.whenBuilt;
    }
    
    /**
     * Method to find out if the jobDeleteInfo string is set
     * @return if jobDeleteInf String exist
     */
    public boolean isJobDeleteInfoExist()
    {
        return (this.jobDeleteInfo != null);
    }
    
    /**
     * Method to get the wrapped job deletion information
     * @return JobDeleteInfo
     */
    public String getJobDeleteInfo () {
        return this.jobDeleteInfo;
    }
    
    /**
     * Method to set the job id
     * @param jobId
     */
    public void setJobId (long jobId) {
        // Lets the id follow a job that was re-keyed after this context was built.
        this.jobId= jobId;
    }
    
    /**
     * Method to get the jobContext job id
     * @return JobId
     */
    @Override
    public Long getJobId () {
        // Autoboxes the stored long, so the result is never null.
        return this.jobId;
    }

    /**
     * Method to set the job deletion information
     * @param jobDeleteInfo
     */
    public void setJobDeleteInfo (String jobDeleteInfo) {
        this.jobDeleteInfo = jobDeleteInfo;
    }
    
 
    /**
     * Returns a debug-friendly printable display of the input parameter
     * object.
     */
    @Override
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("\n>>>>>>>>>> start of "+JobContextImpl.class.getName());
        buff.append("\n JobId:         "+this.jobId);
        buff.append("\n JobName:       "+this.jobName);
        buff.append("\n JobDeleteInfo: "+this.jobDeleteInfo);
        buff.append("\n WhenBuilt:     "+this.whenBuilt);
        buff.append("\n<<<<<<<<<< end of   "+"\n");
        return buff.toString();
    }
}
