package com.ibm.ensemble.local.base.jobs;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * The Ensemble internal class that implements the 
 * local Ensemble interface com.ibm.ensemble.local.base.jobs.IActivationContext.
 * It wraps the director activation context and forwards status
 * updates and log messages to it.
 * 
 */
public class ActivationContextImpl implements IActivationContext {
    // Class name.
    private final static String CLASS = ActivationContextImpl.class.getName();
    // Logger used by trace and logging code.
    private transient Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    
    /**
     * The wrapped director context. Each forwarding call goes through it inside a try, so a null
     * passed to the constructor makes each call fail and be traced at INFO rather than thrown.
     */
    private com.ibm.usmi.services.task.IActivationContext directorActivationContext = null;

    /**
     * Stores the director context as given, with no checks.
     */
    public ActivationContextImpl(com.ibm.usmi.services.task.IActivationContext directorActivationContext) {
           
        // Tracing is guarded so the argument string is only built when FINER is enabled.
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "ActivationContextImpl()", 
                  new Object[]{"\n"+" directorActivationContext: " + directorActivationContext});
    
        this.directorActivationContext = directorActivationContext;
        
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "ActivationContextImpl()");
    
        return;
    }
    
    /**
     * Sets the execution status of the director activation
     * to the specified value.
     * @param status execution status to set.
     */    
    @Override
    public void setStatusForExecution(int status) {

        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS, "setStatusForExecution()",
                new Object[]{"\n"+" status:             " + status});
        
        try
        {
            // Any exception from the director is caught and only traced, so a lost status update
            // never stops the calling job and the caller gets no signal.
            directorActivationContext.setStatusForExecution(status);
        }
        catch (Exception e)
        {
            // Issue informational warning.  We have encountered 
            // an error attempting to log to the remote activation 
            // job log.
            if (LOGGER.isLoggable(Level.INFO)) 
                LOGGER.log(Level.INFO,CLASS + "." + "setStatusForExecution()" + "\n"
                           +" Cound not log execution job status. "+ "\n"
                           +" exception:          " + e, e);
        }

        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.exiting(CLASS, "setStatusForExecution()");
        
        return;
    }
    
    /** Add entry to execution log for this action.
     * @param message Message string.
     * @param level Message level.
     */
    @Override
    public void logMessage(String message, int level) {
        
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS, "logMessage()", 
                new Object[]{"\n"+" message:            " + message + "\n"
               +" level:              " + level});
        
        try
        {
            // As with status updates, failures writing to the director job log are swallowed, so
            // logMessage never throws.
            directorActivationContext.logMessage(message,level);
        }
        catch (Exception e)
        {
            // Issue informational warning.  We have encountered 
            // an error attempting to log to the remote activation 
            // job log.
            if (LOGGER.isLoggable(Level.INFO)) 
                LOGGER.log(Level.INFO,CLASS + "." + "logMessage()" + "\n"
                           +" Cound not log message to job log. "+ "\n"
                           +" exception:          " + e, e);
        }

        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.exiting(CLASS, "logMessage()");
        
        return;
        
    }
}
