package com.ibm.apc.awake;

import com.ibm.apc.awake.constants.APCAwakeConstants;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.time.VSPTimeBridge;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the APCAwaker interface in such a way as
 * to delay awaking the registered APCAwakees by a certain amount
 * of time.
 * <p>
 * When awake is called, a timer is started, and at the expiry of the
 * timer, each of the associated APCAwakees will be awakened.
 * <p>
 * Subsequent calls to awake while a window is open are ignored, so
 * they will not have the effect of extending the delay further.
 */
public class APCAwakerDelay extends APCAwakerAbstract implements APCAwaker, APCAwakee {
    
    /** Class name. */
    private static final String fullClassName = APCAwakerDelay.class.getName();
    
    /** Object Trace message logger. */
    private static final Logger logger = Logger.getLogger( fullClassName, APCAwakeConstants.RESOURCE_BUNDLE_NAME ); 
    
    /** How long to wait */
    private final long delayMS;
    
    /** The time bridge */ 
    private final VSPTimeBridge timeBridge;
    
    /** Object to lock on to around the mutable fields in this class (waiter and waiterThread). */
    private final int[] delayThreadLock = new int[0];
    
    /** Currently "open" window */
    private APCDelayWaiter waiter = null;
    
    /** Currently "open" window waiter thread */
    private Thread waiterThread = null;
    
    /**
     * Constructor.
     */
    public APCAwakerDelay( long delayMS, VSPTimeBridge timeBridge ) {
        // Each change window sleeps for this many milliseconds through the time bridge.
        this.delayMS = delayMS;
        this.timeBridge = timeBridge;
    }
        
    /**
     * The waiter thread is started lazily by awake, so registering awakees needs no setup.
     */
    @Override
    protected void firstAwakeeAdded() {
        // Nothing to do
    }
    
    @Override
    protected void lastAwakeeRemoved() {
    	// Nothing to do
    }
    
    @Override
    public void prod() {
    	// A prod from an upstream awaker opens a window just as awake does; whether awakees then
    	// get awake or prod depends on this awaker's own flag.
    	awake();
    }
    
    /** 
     * This is the APCAwakee callback.  When this is awoken,
     * a "change window" will open if there isn't already one available.
     * <p>
     * If there is already a "change window" open, requests to awake
     * will not reopen a new change window -- in that case, the
     * request to awake will be ignored.
     */
    public void awake( ) {
        final String mtdName = "awake";
        // The lock makes the null check and thread start atomic, so at most one waiter thread
        // exists; calls while a window is open do not restart or lengthen the delay.
        synchronized ( delayThreadLock ) {
            if ( waiter == null ) {
                if ( logger.isLoggable( Level.FINER) ) 
                    logger.logp( Level.FINER, fullClassName, mtdName, "Opening new change window.");
                waiter = new APCDelayWaiter();
                waiterThread = new Thread( waiter, "APC_ConfigWaiter" );
                waiterThread.start();
            } else {
                if ( logger.isLoggable( Level.FINER) ) 
                    logger.logp( Level.FINER, fullClassName, mtdName, "Change window already open, not reopening.");                
            }
        }
    }
    
    /**
     * When the change window closes, notify any APCAwakees that they
     * are to awake.
     */
    private void windowClosed( ) {
        // The window is cleared before awakees are notified, outside the lock, so an awake arriving
        // during notification opens the next window rather than being lost.
        synchronized ( delayThreadLock ) {
            waiter = null;
            waiterThread = null;
        }
        invokeAwake();
    }
    
    /**
     * This class serves as the delay waiter.  When the awake
     * method is called, the interval begins.  At the expiry of the
     * interval, the windowClosed method is invoked, which will
     * notify the APCAwakees that they should awake.
     */
    private class APCDelayWaiter implements Runnable {
        @Override
        public void run( ) {
            final String mtdName = "run";
            if ( logger.isLoggable( Level.FINER) )
                logger.logp( Level.FINER, fullClassName, mtdName, "Starting change window waiter [" + VSPPrintUtils.getPrintableInterval(delayMS) + "]." );
            try {
                // An interrupt ends the sleep early, and awakees are still notified.
                timeBridge.sleep( delayMS );
            } catch ( InterruptedException ie ) {
                // Will just close early if it does.
            }
            if ( logger.isLoggable( Level.FINER) ) 
                logger.logp( Level.FINER, fullClassName, mtdName, "Change window closed, notifying." );
            windowClosed();
        }
    }
}
