package com.ibm.apc.licence.mapper.fakeimpl;

import com.ibm.apc.licence.APCLMLicence;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A fake licence manager that holds no licences and never blocks on locks.
 */
public class APCLMManagerFakeImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback,APCLMManager
{
    // constants
    
    // our own class name - for logging
    private static final String fullClassName = APCLMManagerFakeImpl.class.getName();
    
    /**
     * Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name is
     * kept.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
    
    // a logger
    private static final Logger logger = Logger.getLogger(fullClassName,null);
    
    // the singleton itself
    private static APCLMManagerFakeImpl instance = null;
    
    // a singleton helper
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
    
    /**
     * Factory creator.
     * Make or return the singleton.
     * @return the singleton
     */
    public static synchronized APCLMManagerFakeImpl getInstance()
    {
        // if not current instance, create one and reset the reference counter
        if (instance == null)
        {
            instance = new APCLMManagerFakeImpl();
            // Runs before the inc below, so the count is tied to the freshly created instance and
            // not to one dropped earlier.
            singletonHelper.reset(instance);
        }
        // increment the ref count
        singletonHelper.inc();
        // return it
        return instance;
    }

    /**
     * The fake keeps one licence model for every origin.
     */
    public static APCLMManagerFakeImpl getInstance(int originID)
    {
        return getInstance();
    }

    /**
     * @see com.ibm.apc.licence.mapper.APCLMManager#unhook()
     */
    public void unhook()
    {
        // only get TRULY unhooked if reference count goes to zero
        synchronized(APCLMManagerFakeImpl.class)
        {
            // Takes the same class lock as getInstance, so a decrement cannot interleave with
            // creation or an increment.
            singletonHelper.dec();
        }
    }

    /**
     * Called by the singleton helper once the reference count drops to zero;
     * drops the singleton so the next getInstance creates a fresh one.
     */
    @Override
    public void reallyUnhook()
    {
        final String mtdName = "reallyUnhook";
        
        // log
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }
        
        // nullify the singleton
        instance = null;

        // log
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
       
    }

    /**
     * @see com.ibm.apc.licence.mapper.APCLMManager#getLicences()
     */
    @Override
    public Collection<APCLMLicence> getLicences()
    {
        // always an empty set
        return Collections.emptySet();
        
    }
    
   /**
    ** See if the current thread has write access to this manager
    ** @return true if it does
    */
    public boolean doesCurrentThreadHaveWriteAccess()
    {
        // No real locks exist here, so every thread is treated as holding write access.
        return true;
    }
    
    /**
     ** Execute a method while under lock
     ** @param subType - what type of lock we want
     * @param <R> the return type we expect
     * @param code the code to run
     * @return the outcome of running the code
     */
    public <R> ExecuteReturn<R> executeUnderLock(VSPLockSubtype subType, Callable<R> code)
    {
        ExecuteReturn<R> retVal = new ExecuteReturn<R>();

        // no real locking, just run the code
        retVal.didRun = true;
        // didRun is always true; a failing callable shows up only in thrown and never propagates
        // to the caller.
        try
        {
            retVal.returnVal = code.call();
        }
        catch (Exception anException)
        {
            // Checked and runtime exceptions are both captured and returnVal keeps its default; an
            // Error is not an Exception and still propagates.
            retVal.thrown = anException;
        }
        
        // return the return value
        return retVal;
    }

    /**
    ** Acquire the named access
    ** @param subType - the subtype
    ** @return true on success (we don't throw exceptions - deal with that case)
    */
    public boolean gainAccess(VSPLockSubtype subType)
    {
        // Acquisition always succeeds and nothing is held, so relinquishAccess has nothing to
        // release.
        return true;
    }
    
    /**
     ** Acquire the named access
     ** @param subType - the subtype
     * @param timeout
     * @param unit
     ** @return true on success (we don't throw exceptions - deal with that case)
     */
    public boolean gainAccess(VSPLockSubtype subType, long timeout, TimeUnit unit)
    {
        // The timeout and unit are ignored; this never waits.
        return true;
    }
    
    /**
    ** Get the name of this thing
    */
    public String getMediatorName()
    {
        // Simple class name computed once when the class loads.
        return shortClassName; 
    }
    
    /**
     ** Let go of named access (read or write) that we may have locked
     ** @param subType
     ** @return true on success != false on failure(we don't throw exceptions
     ** - deal with that case...)
     */
     public boolean relinquishAccess(VSPLockSubtype subType)
     {
         return true;
     }

     /**
     ** Demote the current write lock to a read one
     ** @return success - false means broke the lock
     */
    public boolean degradeWriteToReadLock()
    {
        // No write lock is ever held, so demotion always reports success.
        return true;
    }
    
    /**
    ** Demote the current write lock to a read one
    ** @param timeout
    ** @param units
    ** @return success - false means broke the lock
    */
   public boolean degradeWriteToReadLock(long timeout, TimeUnit units)
   {
       // The timeout is ignored, as in the untimed form.
       return true;
   }
    
}
