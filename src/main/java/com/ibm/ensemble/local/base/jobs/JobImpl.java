package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.ITransaction;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.sysmgmt.utils.ThreadContextService;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Implementation of <code>com.ibm.avsm.planning.iface.IJob</code>.
 * A job holds a name, an id, a set of properties and an optional
 * transaction, and can be associated with director job objects.
 * </p>
 * 
 */
public class JobImpl implements IJob, IActivationContext, Serializable { 
    
    private static final long serialVersionUID = 1L;
    
    // Class name.
    private final static String CLASS = JobImpl.class.getName();

    // Logger used by trace and logging code.
    private static Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base.jobs");

    // Job Directory objects
    private transient com.ibm.usmi.services.task.IActivationContext directorActivationContext = null;
    private transient com.ibm.usmi.services.scheduler.IJobActivation  directorJobActivation = null;
    private transient com.ibm.usmi.services.scheduler.IJob directorJob = null;
    
    // Job Local Ensemble objects
    private transient IJobActivation jobActivation = null;
    private transient IActivationContext activationContext = null;

    private String jobName = null;
    private long jobId = 0l;
    /**
     * Hashtable rejects null keys and values, so setProperty with a null value throws
     * NullPointerException. toString relies on every value being non-null.
     */
    private Hashtable<String,Object> propertyHashtable = new Hashtable<String,Object>(3);
    /**
     * Seeded with a fixed value, so the id sequence repeats on every run. Job ids and transaction
     * ids draw from this one shared generator.
     */
    private static Random randomValue = new Random(1313);
    private transient TransactionImpl transaction = null;

    /**
     * True for the one-argument constructor. Only a parent job takes over the director job id in
     * setDirectorJob.
     */
    private boolean parentJob = true;
    private transient JobImpl pJob = null;
    
    
    /**
     * Constructor used to create a Job.
     * @param jobName Job name.
     */
    public JobImpl(String jobName) {

        this.jobName = jobName;
        long value = JobImpl.randomValue.nextLong();
        // Forces a local id to zero or negative. For example, 42 becomes -42. A negative draw is
        // kept as is, and negating a positive long cannot overflow.
        if (value > 0)
            this.jobId = (-1) * value;
        else this.jobId = value;
       
        // Every new job starts in BUILT. getStatus relies on JOB_STATE_ID being present when no
        // director is attached.
        this.setProperty(Property.JOB_STATE_ID,JobStateProperty.BUILT.toString());
        value = System.currentTimeMillis();
        Long longValue = Long.valueOf(value);
        // Creation time, as a decimal millisecond string under a plain string key rather than a
        // Property.
        this.setProperty("JOBIMPL_STATE_ID",longValue.toString());

        // At this point we want an informational message.  When the job is created.
        // We also want to track the lifecycle of creation to deletion.
        if (LOGGER.isLoggable(Level.INFO)) 
            LOGGER.log(Level.INFO,CLASS + "." + "JobImpl()" + "\n"
                       +" jobId:              " + this.jobId) ;

        return;
    }

    /**
     * Duplicates the one-argument constructor but lets a child job be built. Changes to either
     * body must be kept in step.
     */
    public JobImpl(String jobName, boolean parentJob) {
        
        this.jobName = jobName;
        this.parentJob = parentJob;
        long value = JobImpl.randomValue.nextLong();
        if (value > 0)
            this.jobId = (-1) * value;
        else this.jobId = value;
        
        this.setProperty(Property.JOB_STATE_ID,JobStateProperty.BUILT.toString());
        value = System.currentTimeMillis();
        Long longValue = Long.valueOf(value);
        this.setProperty("JOBIMPL_STATE_ID",longValue.toString());

        //At this point we want an informational message.  When the job is created.
        //We also want to track the lifecycle of creation to deletion.
        
        if (LOGGER.isLoggable(Level.INFO)) 
            LOGGER.log(Level.INFO,CLASS + "." + "JobImpl()" + "\n"
                       +" jobId:              " + this.jobId) ;
        
        return;
    }
    
    /**
     * @see com.ibm.avsm.planning.iface.IJob#getId()
     */
    @Override
    public long getId() { 
        return this.jobId; 
    }

    public void setId(String id) { 
        // Parses a decimal string. A null or non-numeric id throws NumberFormatException.
        Long longJobId = Long.valueOf(id);
        this.jobId = longJobId.longValue(); 
    }

    /**
     * @see com.ibm.avsm.planning.iface.IJob#getName()
     */
    @Override
    public String getName() { 
        return this.jobName; 
    }

    /**
     * Get a property value.
     * 
     * @param property The property.
     * @return The value of the property.
     */
    @Override
    public Object getProperty(final Property property) {
        String keyValue = property.toString();
        return this.propertyHashtable.get(keyValue);
    }

    public Object getProperty(final String propertyKey) {
        return this.propertyHashtable.get(propertyKey);
    }

    /**
     * Get the set of property names.
     * 
     * @return Set of property names.
     */
    @Override
    public Set<String> getProperties() { 
       // The returned key set is live. It reflects later property changes, and removing a key from
       // it removes the property.
       return this.propertyHashtable.keySet();
    }

    /**
     * Set a property value.
     * 
     * @param property The property.
     * @param value New value for the property.
     */
    @Override
    public void setProperty(final Property property, final Object value) {
        String keyValue = property.toString();
        this.propertyHashtable.put(keyValue, value); 
        if (LOGGER.isLoggable(Level.FINEST)) 
            LOGGER.log(Level.FINEST,CLASS + "." + "setProperty()" + "\n"
                   +" property:           " + keyValue + "\n"
                   +" value:              " + value) ;
        
        return;
    }

    public void setProperty(final String keyValue, final Object value) {
        this.propertyHashtable.put(keyValue, value); 
        if (LOGGER.isLoggable(Level.FINEST)) 
            LOGGER.log(Level.FINEST,CLASS + "." + "setProperty()" + "\n"
                   +" property:           " + keyValue + "\n"
                   +" value:              " + value) ;
        
        return;
    }

    /**
     * Get the JobActivation object that is pointed to by this Job.
     * @return The JobActivation.
     */
    public IJobActivation getJobActivation() {
        return this.jobActivation;
    }

    /**
     * Get the ActivationContext object that is pointed to by this Job.
     * @return The ActivationContext.  Null if no director activation
     * context has been set.
     */
    public IActivationContext getActivationContext() {
        return this.activationContext;
    }
    
    /**
     * Get the JobActivationImpl object that is pointed to by this JobImpl object.
     * @return The JobActivationImpl.
     */
    public JobActivationImpl getJobActivationImpl() {
        // Null until setDirectorJobActivation runs. That method always stores a JobActivationImpl,
        // so the cast holds.
        return (JobActivationImpl) this.jobActivation;
    }

    
    /**
     * Set the director activation context for this job and, if it
     * is not null, wrap it in a local activation context.
     * @param directorActivationContext - director activation context.
     */
    public void setDirectorActivationContext(com.ibm.usmi.services.task.IActivationContext directorActivationContext) {
        this.directorActivationContext = directorActivationContext;
        // A null context clears the director reference but keeps any earlier local wrapper. This
        // is why the forwarding methods check both fields.
        if (directorActivationContext != null)
            this.activationContext = new ActivationContextImpl(directorActivationContext);
        return;
    }
    
    /**
     * Associates this job with the given director activation context,
     * its job activation and its job, and re-keys the job in the
     * job service under the director job id.
     * 
     * @param directorActivationContext - director activation context to associate with
     * @return director job id
     */
    public String associateToDirectorActivationContext(com.ibm.usmi.services.task.IActivationContext directorActivationContext){
       
        long   localJobId;
        String saveJobId;
        Long longJobId;
        String directorJobId;
        
        // The local id is captured first, because setDirectorJob overwrites jobId for a parent
        // job. The service needs the old key to find the entry.
        localJobId = this.jobId;
        longJobId = localJobId;
        saveJobId = longJobId.toString();
        // The context must be non-null and have an activation with a job. Otherwise this throws
        // NullPointerException before any state changes.
        com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation = directorActivationContext.getJobActivation();
        com.ibm.usmi.services.scheduler.IJob directorJob = directorJobActivation.getJob();
               
        setDirectorActivationContext(directorActivationContext);
        setDirectorJobActivation(directorJobActivation);
        setDirectorJob(directorJob);
        
        longJobId = directorJob.getID();
        directorJobId = longJobId.toString();
        
        // Moves the service entry from the old id string to the director id string, for example
        // "-42" to "1001". A child job keeps its jobId, but its entry still moves.
        JobServiceImpl.getInstance().switchJob(saveJobId, directorJobId, this);
        
        return directorJobId;
    }
    
    /**
     * Set the director job activation for this job and wrap it
     * in a local job activation.
     * @param directorJobActivation - director job activation.
     */
    public void setDirectorJobActivation(com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation) {
        // A null activation is still wrapped, so getJobActivation is non-null afterwards.
        // getStatus then falls back to the local state.
        this.directorJobActivation = directorJobActivation;
        this.jobActivation = new JobActivationImpl(directorJobActivation);
    }

    /**
     * Set the director job for this job.  A parent job takes over
     * the id of the director job.
     * @param directorJob - director job.
     */
    public void setDirectorJob(com.ibm.usmi.services.scheduler.IJob directorJob) {
        this.directorJob = directorJob;
        // A child job keeps its local id.
        if (directorJob != null && this.parentJob)
                this.jobId = directorJob.getID();
    }

    /**
     * Get the status of a JobActivation object that is pointed to by this Job.
     * @return The status of the JobActivation object.
     */
    public StatusProperty getStatus() {
        
        // Order matters here. A live director activation wins. A director job without an
        // activation reports unknown. Only an unbacked job uses the JOB_STATE_ID property.
        if (this.directorJobActivation != null)
        {
            int status = this.directorJobActivation.getStatus();
            return StatusProperty.convertStatus(status);
        }

        if (this.directorJob != null) return StatusProperty.ACT_UNKNOWN;
        
        String state = (String) this.getProperty(Property.JOB_STATE_ID); 
        // Any state other than COMPLETE, BUILT included, is reported as active. The cast and
        // equals need the property to hold a String.
        if (state.equals(IJob.JobStateProperty.COMPLETE.toString()))
            return StatusProperty.ACT_STATUS_COMPLETE;
        else return StatusProperty.ACT_STATUS_ACTIVE;
        
    }
    
    /**
     * Set the execution status of the job in the director.
     * @param status execution status of the action object.
     */
    public void setStatusForExecution(int status) {
        
        // Both references are checked because cleanDirector clears only the director context, not
        // the local wrapper. After cleanup, status goes only to the local trace.
        if (this.activationContext != null && this.directorActivationContext != null)
        {
            this.activationContext.setStatusForExecution(status);
        }
        
        else
        {
            // Informational message to trace when log messages
            // are set.
            if (LOGGER.isLoggable(Level.INFO)) 
                LOGGER.log(Level.INFO,CLASS + "." + "setStatusForExecution()" + "\n"
                       +" Status logging.  "+ "\n"
                       +" jobName:            " + this.jobName + "\n"
                       +" status:             " + status);
        }

        return;
        
    }

    /**
     * Method to write a message to the logger.  Also writes
     * the message to the director activation log if an
     * activation context is present.
     * 
     * @param message
     * @param level
     */
    public void logMessage(String message, int level) {
        
        // Unlike setStatusForExecution, the message is always traced locally, whether or not it
        // also went to the director.
        if (this.activationContext != null && this.directorActivationContext != null)
        {
            // Need to log this to the directory infrastructure.
            this.activationContext.logMessage(message,level);
        }
        
        // Informational message to trace when log messages
        // are set.
        if (LOGGER.isLoggable(Level.INFO)) 
            LOGGER.log(Level.INFO,CLASS + "." + "logMessage()" + "\n"
                   +" Messaging logging. "+ "\n"
                   +" jobName:            " + this.jobName + "\n"
                   +" message:            " + message + "\n" 
                   +" level:              " + level) ;

        return;
        
    }

    /**
     * Method to write a message to the logger.  Also writes
     * the message to the director activation log if an
     * activation context is present.
     * 
     * @param inputMessageKey - Key which is to be used to look up a message
     * @param inputLocale - locale in which the message is to be looked for
     *                      for the director log; the thread locale is used if null
     * @param level - level (severity) of the message
     */
    public void logMessage(String inputMessageKey, Locale inputLocale, int level) {
        
        String messageKey;
        Locale effectiveLocale;
        
        if (this.activationContext != null && this.directorActivationContext != null)
        {
            // The director log gets the text in the caller's locale, or the thread locale if that
            // is null. Despite its name, messageKey holds the resolved text.
            effectiveLocale = inputLocale;
            if (effectiveLocale == null)
                effectiveLocale = ThreadContextService.getLocale();
            messageKey = BaseLocales.getString(inputMessageKey, effectiveLocale);
            // Need to log this to the directory infrastructure.
            this.activationContext.logMessage(messageKey,level);
        }
        
        // Informational message to trace when log messages
        // are set.
        effectiveLocale = Locale.getDefault();
        // The local trace always uses the JVM default locale, so it can differ from the director
        // copy. It is resolved even when INFO is off.
        messageKey = BaseLocales.getString(inputMessageKey, effectiveLocale);

        if (LOGGER.isLoggable(Level.INFO)) 
            LOGGER.log(Level.INFO,CLASS + 
                       "." + "logMessage()" + 
                       "\n"+" Messaging logging. "+ 
                       "\n"+" jobName:            " + this.jobName + 
                       "\n"+" message:            " + messageKey + 
                       "\n"+" level:              " + level);

        return;
        
    }
    
    /**
     * Create a new transaction for this job, replacing any existing one.
     *
     * @return the new transaction
     * @see com.ibm.avsm.planning.iface.ITransaction
     */
    @Override
    public ITransaction createTransaction() {
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS, "createTransaction()");

        // Each call draws a fresh id from the shared generator. Any previous transaction is
        // dropped without notice.
        TransactionImpl transactionImpl = new TransactionImpl(JobImpl.randomValue.nextLong());
        this.transaction = transactionImpl;
        
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.exiting(CLASS, "createTransaction()",
                        " transaction:        " + this.transaction.toString());
        
        return this.transaction;
        
    }

    /**
     * Delete the transaction associated with this job.
     *
     * @return boolean - Flag indicating whether the delete was successful.  Always true.
     * @see com.ibm.avsm.planning.iface.ITransaction
     */
    @Override
    public boolean deleteTransaction() {
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS, "deleteTransaction()");

        // Always true, so callers cannot tell whether a transaction existed.
        boolean status = true;
        
        if (this.transaction != null)
        {
            // Informational message to trace when log messages
            // are set.
            if (LOGGER.isLoggable(Level.INFO)) 
                LOGGER.log(Level.INFO,CLASS + 
                       "." + "deleteTransaction()" + 
                       "\n"+" Transaction being deleted. transaction: " + 
                           this.transaction.toString());
        }
        else
        {
            // Informational message to trace when log messages
            // are set.
            if (LOGGER.isLoggable(Level.INFO)) 
                LOGGER.log(Level.INFO,CLASS + 
                       "." + "deleteTransaction()" + 
                       "\n"+" No transaction deleted since none existed.");
        }

        // Delete the transaction reference from the task.
        this.transaction = null;
        
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.exiting(CLASS, "deleteTransaction()", " status:             " + status);
        
        return status;
    }

    /**
     * Returns the transaction associated with this running task.
     */
    @Override
    public ITransaction getTransaction() {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "getTransaction()");
        
        if (LOGGER.isLoggable(Level.FINER)) 
            if (this.transaction != null) LOGGER.exiting(CLASS, "getTransaction() ", 
                                                         " transaction: " + this.transaction.toString());
            else LOGGER.exiting(CLASS, "getTransaction() ", 
                                " transaction: does not exist.");

        return this.transaction;
    }

    /**
     * Can be used by an action to determine if is director is currently
     * backing the job.
     * 
     * @return boolean isDirectorJobBacked
     */
    public boolean isDirectorJobBacked() {
        
        boolean directorJobBacked = true;
        
        // Only the director job decides this. A director activation or context alone does not
        // count.
        if (this.directorJob == null) directorJobBacked = false;
        
        return directorJobBacked;
        
    }
    
    /**
     * Used by job service to clean out director object references.
     */
    public void cleanDirector() {
        
        // The local wrappers are left in place. Forwarding stops because setStatusForExecution and
        // logMessage also require directorActivationContext. getStatus falls back to JOB_STATE_ID,
        // and getJobActivation still returns the old wrapper.
        this.directorJob = null;
        this.directorJobActivation = null;
        this.directorActivationContext = null;
        
        return;
                
    }
    
    public boolean isParentJob() {
        return this.parentJob;
    }

    public void setParent (JobImpl parent) {
        // Stored as given. This link and the parentJob flag are set independently of each other.
        pJob = parent;
    }
    
    public JobImpl getParent () {
        return pJob;
    }
    
    public com.ibm.usmi.services.task.IActivationContext getDirectorActContext() {
    	return this.directorActivationContext;
    }
    
    public com.ibm.usmi.services.scheduler.IJob getDirectorJob() {
        return this.directorJob;
    }
    
    /**
     * Returns a pretty printable display of the input parameter
     * object.  Includes the current member objects as well.
     */
    @Override    
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("\n>>>>>>>>>> start of "+JobImpl.class.getName());
        buff.append("\n JobName:                        "+this.jobName);
        buff.append("\n ParentJob:                      "+this.parentJob);
        buff.append("\n JobId:                          "+this.getId());
        
        // getStatus may call the director or hit a missing state property. Its errors are caught
        // so toString never throws.
        try { buff.append("\n JobStatus:                      "+this.getStatus()); }
        catch (Exception e) { buff.append("\n JobStatus: Exception encountered getting status.  Exception: "+e); } 
        
        try 
        {
            // Hashtable enumerations are not fail-fast, so concurrent property changes do not
            // throw here.
            Enumeration<?> keys = this.propertyHashtable.keys();
            while( keys.hasMoreElements() ) {
               String key = (String)keys.nextElement();
               Object value = this.propertyHashtable.get(key);

               // Print out the properties right justified.
               int numberBlanksNeeded = 30-key.length();
               // Pads each key to 30 columns. A 10-character key gets 30-10 = 20 blanks, and a key
               // of 30 or more characters still gets one.
               String blanksNeeded = " ";
               for (int x=1; x<numberBlanksNeeded; x++) blanksNeeded = blanksNeeded + " ";
               buff.append("\n "+key+": "+blanksNeeded+value.toString());
            }
        }
        catch (Exception e) { buff.append("\n Exception encountered getting properties.  Exception: "+e); } 
        
        buff.append("\n<<<<<<<<<< end of   "+JobImpl.class.getName());
        buff.append("\n");
        
        return buff.toString();
    }

}
