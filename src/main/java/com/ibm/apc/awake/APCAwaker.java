package com.ibm.apc.awake;

/**
 * A source of wake-ups: it awakes each of its {@link APCAwakee}s when its underlying mechanism fires.
 */
public interface APCAwaker {

    /**
     * Add an awakee, to be awoken when this awaker fires.
     */
    public void addAwakee( APCAwakee awakee );

    /**
     * Remove an awakee.
     */
    public void removeAwakee( APCAwakee awakee );

    /**
     * Remove all awakees.
     */
    public void removeAllAwakees();

    /**
     * Awakees are prodded instead of awoken until {@link #permitAwake()}.
     */
    public void inhibitAwake();

    /**
     * Awakees are awoken again.
     */
    public void permitAwake();
}
