package com.ibm.apc.awake;

/**
 * This class implements the APCAwaker interface so that a call to awake awakes
 * the registered APCAwakees at once, on the caller's thread.
 */
public class APCAwakerNoDelay extends APCAwakerAbstract implements APCAwaker, APCAwakee {

    /**
     * Default constructor.
     */
    public APCAwakerNoDelay() {
    }

    /**
     * Awake all awakees now.
     */
    @Override
    public void awake() {
        invokeAwake();
    }

    /**
     * Same as awake.
     */
    @Override
    public void prod() {
        awake();
    }

    /**
     * Nothing to start: awakes are passed on synchronously.
     */
    @Override
    protected void firstAwakeeAdded() {
    }

    /**
     * Nothing to stop.
     */
    @Override
    protected void lastAwakeeRemoved() {
    }
}
