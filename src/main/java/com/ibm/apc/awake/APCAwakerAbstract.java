package com.ibm.apc.awake;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;

/**
 * The APCAwaker class provides a generic implemenation of {@link com.ibm.apc.awake.APCAwaker APCAwaker}.
 * Derivative classes need only implement the two abstract backend methods firstAwakeeAdded and lastAwakeeRemoved.
 */
public abstract class APCAwakerAbstract implements APCAwaker {

    /**
     * List of all {@link com.ibm.apc.awake.APCAwakee APCAwakee}s subject to this APCAwaker.
     */
    private final Collection<APCAwakee> awakees = VSPGenericsHelpers.newHashSet();
    
    /**
     * Flag indicating that awake is enabled. See {@link #inhibitAwake} and {@link #permitAwake}.
     */
    private volatile boolean awakeEnabled = true;
    
    /**
     * Default constructor.
     */
    public APCAwakerAbstract() {
    }
    
    /** 
     * Add an APCAwakee to the list of APCAwakees subject to this APCAwaker.  It will be awoken when 
     * the underlying mechanism fires. 
     */
    @Override
    public synchronized void addAwakee( APCAwakee awakee ) {
        // Size is read before the add so firstAwakeeAdded fires only on the move from empty to
        // non-empty; adding an awakee already present never fires it again.
        boolean needToStart = (awakees.size() == 0);
        awakees.add( awakee );
        if ( needToStart ) firstAwakeeAdded();
    }

    /**
     * Remove an APCAwakee from the list of APCAwakees subject to this APCAwaker.
     */
    @Override
    public synchronized void removeAwakee( APCAwakee awakee ) {
        // Removing from an empty set, or removing an awakee that is not registered, leaves the
        // size unchanged and never calls lastAwakeeRemoved.
        int beforeSize = awakees.size();
        if (beforeSize > 0) {
            awakees.remove( awakee );
            boolean needToStop = (awakees.size() == 0);
            if ( needToStop ) lastAwakeeRemoved();
        }
    }

    /**
     * Remove (dissociate) all awakees from this awaker.
     */
    @Override
    public synchronized void removeAllAwakees() {
    	// The backend is told only when there was something to clear, so a repeated call on an
    	// empty awaker does not stop it twice.
    	int beforeSize = awakees.size();
        if (beforeSize > 0) {
        	awakees.clear();
        	lastAwakeeRemoved();
        }
    }

    /**
     * Invoke the awake method on all APCAwakees associated with this APCAwaker.
     */
    protected void invokeAwake() {
        // The flag is read once per awakee, so an inhibitAwake on another thread can switch later
        // awakees in the same pass from awake to prod.
        APCAwakee[] snapshot;
        synchronized ( this ) {
            snapshot = awakees.toArray( new APCAwakee[0] );
        }
        for ( APCAwakee awakee : snapshot ) {
        	// see if we should fire awake or prod
        	if (awakeEnabled ) 
        		awakee.awake();
        	else
        		awakee.prod();
        }
    }
    
    /** 
     * Query whether or not the Awaker is "awake" (i.e. not stopped).
     * 
     * @return True iff awake is not inhibited
     */
    protected boolean awakesEnabled( ) {
    	return awakeEnabled;
    }

    /** 
	 * Disable consumer awake support temporarily; awakees are prodded instead.
	 */
	public void inhibitAwake() {
		// No lock is taken; the volatile write is seen by the next awakee visited in invokeAwake.
		awakeEnabled = false;
	}
    
    /** 
	 * Re-enable consumer awake support if it was necessary to inhibit it temporarily.
	 */
	public void permitAwake() {
		awakeEnabled = true;
	}

	/**
     * Backend method which is invoked when the first APCAwakee is added to this APCAwaker.
     */
    protected abstract void firstAwakeeAdded();

    /**
     * Backend method which is invoked when the last APCAwakee is removed from this APCAwaker.
     */
    protected abstract void lastAwakeeRemoved();
    
}
