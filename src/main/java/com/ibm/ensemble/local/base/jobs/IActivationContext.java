package com.ibm.ensemble.local.base.jobs;

/**
 * 
 * Activation contexts represent task state and provide 
 * task related services such as setting the execution
 * status and logging messages.
 * 
 */
public interface IActivationContext {
    
    public static final String COPYRIGHT = 
    "\n\n" +
    "(C) Copyright Sample Systems Inc. 2009, 2010." + 
    "\n\n";

    // Executable state values.
    public static final int EXEC_STATUS_STARTING = 0;
    /**
     * Running and waiting statuses are non-negative and finished ones are negative. No constants
     * are defined for 3 or 4.
     */
    public static final int EXEC_STATUS_ACTIVE = 1;
    public static final int EXEC_STATUS_ACTIVE_WITH_ERRORS = 2;
    public static final int EXEC_STATUS_WAITING = 5;                
    public static final int EXEC_STATUS_WAITING_WITH_ERRORS = 6;    
    public static final int EXEC_STATUS_COMPLETE = -1;
    public static final int EXEC_STATUS_COMPLETE_WITH_ERRORS = -2;
   
    /**
     * Expects one of the EXEC_STATUS_ values. ActivationContextImpl and JobImpl pass the int
     * through unchecked.
     */
    public void setStatusForExecution(int status);

   /** Add entry to log for this action.
     * @param message Message string.
     * @param level Message level.
     */
    public void logMessage(String message, int level);

}
