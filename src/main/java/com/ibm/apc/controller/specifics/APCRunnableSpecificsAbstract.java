/*
 * Provides empty defaults for every hook of APCRunnableSpecifics, so a subclass overrides only the
 * hooks it needs. The gate accessors create a placeholder server and client on first call and then
 * keep returning that same instance. The interactor list is always empty, so any caller iterating
 * it runs no interactor cycles.
 */
package com.ibm.apc.controller.specifics;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.controller.gate.APCGateClient;
import com.ibm.apc.controller.gate.APCGateInteractor;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;

import java.util.Collection;
import java.util.Collections;

public abstract class APCRunnableSpecificsAbstract implements APCRunnableSpecifics
{

    public APCRunnableSpecificsAbstract()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#addAwaker(com.ibm.apc.awake.APCAwaker)
     */
    public void addAwaker(APCAwaker aw)
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#awakeRequested()
     */
    public void awakeRequested()
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#bottomOfRun()
     */
    public void bottomOfRun()
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#endingBetweenCycleSleep(boolean)
     */
    public long endingBetweenCycleSleep(boolean wasInterrupted)
    {
        // Zero asks for no extra awake time before this routine is called again.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#startingBetweenCycleSleep(long, boolean)
     */
    public void startingBetweenCycleSleep(long goingToSleepForMS, boolean isSpecialBeforeFirstCycleSleep)
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#stopRequested()
     */
    public void stopRequested()
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#topOfLoop()
     */
    public void topOfLoop()
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.controller.specifics.APCRunnableSpecifics#topOfRun()
     */
    public void topOfRun()
    {
    }

    @Override
    public void justAfterBrain(InAndOutPlaceMaps thisJustBuilt)
    {
    }

    @Override
    public void changesAreNecessary(InAndOutPlaceMaps changes, APCExecutor exec)
    {
    }

    @Override
    public void noChangesAreNecessary(InAndOutPlaceMaps output, APCExecutor exec)
    {
    }

    @Override
    public void createAwakers(APCAwakee first, APCAwakee second)
    {
    }

    @Override
    public void destroyAwakers()
    {
    }

    @Override
    public void inhibitAwakes()
    {
    }

    @Override
    public void permitAwakes()
    {
    }

    @Override
    public Collection<APCGateInteractor> getGateInteractors()
    {
        // The returned list is immutable, so callers can iterate it but cannot add to it.
        return Collections.emptyList();
    }

    /**
     * Stays null until the first getGateNetServer call and is reused on every later call.
     */
    private APCGateServer fakeGateServer = null;
    private APCGateClient fakeGateClient = null;

    @Override
    public APCGateServer getGateNetServer()
    {
        if (fakeGateServer == null)
        {
            // The server is built with a null first argument and the "FAKE" label. It reads the
            // time bridge from the environment in APCEnvironmentHolder, so that environment must
            // be in place at the first call.
            fakeGateServer = new APCGateServer(null, "FAKE", APCEnvironmentHolder.getEnvironment().accessTimeBridge());
        }
        return fakeGateServer;
    }

    @Override
    public APCGateClient getGateNetClient()
    {
        if (fakeGateClient == null)
        {
            // Built the same way as the server and cached in fakeGateClient.
            fakeGateClient = new APCGateClient(null, "FAKE", APCEnvironmentHolder.getEnvironment().accessTimeBridge());
        }
        return fakeGateClient;
    }
}
