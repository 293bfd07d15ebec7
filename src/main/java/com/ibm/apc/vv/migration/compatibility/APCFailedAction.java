package com.ibm.apc.vv.migration.compatibility;

/**
 * The record of an action that failed, which says when it may be tried again.
 */
public interface APCFailedAction {

    /**
     * The action failed (again).
     */
    public void failed();

    /**
     * The action succeeded.
     *
     * @return true iff this record can be dropped
     */
    public boolean succeeded();

    /**
     * @return true iff the action may be tried now
     */
    public boolean canTryNow();
}
