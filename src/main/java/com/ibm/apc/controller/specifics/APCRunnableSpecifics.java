package com.ibm.apc.controller.specifics;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.controller.gate.APCGateClient;
import com.ibm.apc.controller.gate.APCGateInteractor;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;

import java.util.Collection;

/**
 * Hooks called by a controller runnable at the points of its run loop and cycles.
 */
public interface APCRunnableSpecifics
{
    /**
     * Used for "wiring up" this object with other objects
     * 
     * @param aw
     *            the awaker to add
     */
    public void addAwaker(APCAwaker aw);

    /**
     * Called just as the Runnable starts running, before <code>{@link #topOfLoop()}</code> is called the first
     * time.
     */
    public void topOfRun();

    /**
     * Called every time the top of the main loop is reached
     */
    public void topOfLoop();

    /**
     * Called just before the Runnable goes to sleep in-between cycles.
     */
    public void startingBetweenCycleSleep(long goingToSleepForMS, boolean isSpecialBeforeFirstCycleSleep);

    /**
     * Called just after the Runnable wakes up in-between cycles.
     * 
     * @return How long to take being awake between cycles before calling this routine again
     */
    public long endingBetweenCycleSleep(boolean wasInterrupted);

    /**
     * Called just as the Runnable finishes running, after the last loop is reached.
     */
    public void bottomOfRun();

    /**
     * Called whenever a cycle is started while the stop has been requested.
     */
    public void stopRequested();

    /**
     * Called whenever a cycle is started while an "is awake" flag is set but the controller is not running at
     * the time (probably due to inhibited awakes)
     */
    public void awakeRequested();

    /**
     * Called just after the in/out place maps have been built.
     * 
     * @param thisJustBuilt
     *            the maps that were just built
     */
    public void justAfterBrain(InAndOutPlaceMaps thisJustBuilt);

    /**
     * Called whenever things need to change, and the cycle is ending immediately afterwards.
     * 
     * @param changes
     *            The result from the algorithm, this is what should be in place after the changes are executed
     * @param exec
     *            The executor that will handle executing the changes
     */
    public void changesAreNecessary(InAndOutPlaceMaps changes, APCExecutor exec);

    /**
     * Called whenever things don't need to change, and the cycle is ending immediately afterwards.
     * 
     * @param output
     *            The result from the algorithm, this should match what's already in place
     * @param exec
     *            The executor that will handle generating the report
     */
    public void noChangesAreNecessary(InAndOutPlaceMaps output, APCExecutor exec);

    /**
     * Called to create the awakers.
     * 
     * @param first
     *            the no-delay awakee
     * @param second
     *            the delay awakee
     */
    public void createAwakers(APCAwakee first, APCAwakee second);

    /**
     * used during shutdown
     */
    public void destroyAwakers();

    /**
     * Called when the awakens need to be inhibited.
     */
    public void inhibitAwakes();

    /**
     * Called when the awakens need to be permitted.
     */
    public void permitAwakes();

    /**
     * Get the gate server for use by other monitors.
     * 
     * @return the APCGateServer
     */
    public APCGateServer getGateNetServer();

    /**
     * @return the APCGateClient to use for finding the correct connection data
     */
    public APCGateClient getGateNetClient();

    /**
     * @return an iterable list of the interactors (for running cycles)
     */
    public Collection<APCGateInteractor> getGateInteractors();
}
