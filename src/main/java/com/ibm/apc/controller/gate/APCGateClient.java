package com.ibm.apc.controller.gate;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPNumHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.time.VSPTimeBridge;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client side of the gate network: holds gate endpoints and brings all of them to OPEN together,
 * backing off and retrying when another client holds a gate.
 */
public class APCGateClient {

    private static final String fullClassName =
        APCGateClient.class.getName();
    private static final Logger logger =
        Logger.getLogger(fullClassName, null);

    //the minimum and maximum number of milliseconds that we will wait
    //before trying to ascend into openness from total closure
    private static final int MIN_BACKOFF_MS = 500;   //time in milliseconds
    private static final int MAX_BACKOFF_MS = 2000;  //time in milliseconds

    private List<APCGateInteractor> listOfRemoteGateEndpoints = VSPGenericsHelpers.newArrayList();
    private List<APCHandleOneGate> listOfRemoteGateHelpers = VSPGenericsHelpers.newArrayList();
    ///List of proxies built by the gate client to manage the keepalive threads.


    private final String myAPCID;
    private final VSPTimeBridge timeBridge;
    /**
     * Summary state of the whole network, separate from the per-gate codes in APCGateHelpers;
     * stays UNKNOWN until the first open or close finishes.
     */
    public final static int GATE_STATE_ALL_CLOSED = 1;
    public final static int GATE_STATE_ALL_OPEN = 2;
    public final static int GATE_STATE_UNKNOWN = 3;

    private int gateState = GATE_STATE_UNKNOWN;

    /**
     * Normal constructor
     *
     * @param gateNetworkPrefix The prefix of the gate name.  It can be null or
     *   empty, in which case the default prefix is used.  The prefix is
     *   concatenated on front of the APCID.
     */
    public APCGateClient(String gateNetworkPrefix, String myAPCID, VSPTimeBridge timeBridge) {
        // A null or empty prefix falls back to the default, so an ID of "7" becomes
        // "APC_GATENET_7".
        if ((gateNetworkPrefix != null) && (gateNetworkPrefix.length() != 0))
            this.myAPCID = gateNetworkPrefix + myAPCID;
        else
            this.myAPCID = APCGateHelpers.GATE_NETWORK_PREFIX_DEF + myAPCID;
        this.timeBridge = timeBridge;
        //the endpoints can still be added afterwards
    }


    /**
     * This constructor is for the case that someone wants to set the list of endpoints immediately.
     *
     * @param gateNetworkPrefix The prefix of the gate name.  It can be null or
     *   empty, in which case the default prefix is used.  The prefix is
     *   concatenated on front of the APCID.
     */
    public APCGateClient(String gateNetworkPrefix,
                         String myAPCID,
                         VSPTimeBridge timeBridge,
                         Collection<APCGateInteractor> endpointList)
    {
        this(gateNetworkPrefix, myAPCID, timeBridge);
        // Goes through the synchronized replace so the list is copied and sorted like a later
        // replacement.
        replaceListOfRemoteGateEndpoints(endpointList);
    }


    public String getMyAPCID()
    {return myAPCID;}

    public synchronized int getGateState()
    {return gateState;}


    /**
     * Replaces the list of gate endpoints.
     *
     * @param newList Can be null or empty.  Will treat a null list as empty and clear the list.
     */
    public synchronized void replaceListOfRemoteGateEndpoints(Collection<APCGateInteractor> newList)
    {
        final String mtdName = "replaceListOfRemoteGateEndpoints";

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "Parameter list: " + newList);

        //remove the previous list and put in the new
        listOfRemoteGateEndpoints.clear();
        if (newList != null) {
            listOfRemoteGateEndpoints.addAll(newList);

            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "Unsorted remote endpoint list: " +
                            listOfRemoteGateEndpoints.toString());

            // Sorting by short name gives every client with the same endpoints the same unlock
            // order; the local gate is still put ahead of this order in openAllGates.
            Collections.sort(listOfRemoteGateEndpoints);
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "Sorted remote endpoint list: " + listOfRemoteGateEndpoints.toString());
        }

    }


    /**
     * Opens all of the gates.
     *
     * It will unlock the gates (so only call if you can tolerate possible
     * blocks), open them, and then spawn threads to keep them open.
     *
     * Implementation: The endpoints are copied and sorted when the
     * list is set.  Basicly, it walks the list and unlocks each
     * incrementally.  It runs until it gets them all or an unlock
     * fails.  If one fails, we close all of the gates and their keepalive
     * threads, wait a random amount of time for conflicting agents to attempt
     * and either fail or succeed, and then retry.
     *
     * @param localGate If non-null, we additionally create a local proxy
     * for our own gate and use it to unlock and open it along with the
     * remote ones.
     */
    public synchronized void openAllGates(APCGateServer localGate) {
        final String mtdName = "openAllGates";

         //making sure we aren't betrayed by someone changing the list from a different thread
        //we will obtain our own copy
        List<APCGateInteractor> myRemoteEndpoints = VSPGenericsHelpers.<APCGateInteractor>newArrayList();
        // Works on a copy so a later replacement cannot change the list while the attempt runs;
        // the lock is already held here.
        synchronized (this)
        {myRemoteEndpoints.addAll(listOfRemoteGateEndpoints);}

        //Calling close all gates kills all of the keepalive threads and
        //tells every gate that is not closed that we are done with it.
        closeAllGates();

        //Set up the handlers.
        listOfRemoteGateHelpers.clear();
        // Helpers are rebuilt on every call; any keepalive threads of the old helpers were stopped
        // by the closeAllGates call just above.
        if (localGate != null)
            listOfRemoteGateHelpers.add(new APCHandleOneGate(
                    new APCGateInteractorLocalImpl(getMyAPCID(), localGate), timeBridge));
        for (APCGateInteractor endpoint: myRemoteEndpoints)
            listOfRemoteGateHelpers.add(new APCHandleOneGate(endpoint, timeBridge));


        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "Attempting to open all " + listOfRemoteGateHelpers.size() +
                        " gate(s) on the gate network.");


        //run the loop until after a full set of attempts hits zero failures;
        boolean didAllOpen = false;
        // Only the very first unlock round skips the backoff; every later round, including one
        // after a failed open, sleeps first.
        boolean isItYourFirstTime = true;
        while (!didAllOpen) {
            //Basicly, the state machine is going to try unlocking.
            //If it fails, it backs off instead of locking out other agents.
            //then it will try to go for OPEN.  if it fails somewhere, it will back off
            //And so on...

            //In our back off we wait a random time between the minimum and the maximum.
            boolean didAllUnlock = false;
            while (!didAllUnlock) {
                if (!isItYourFirstTime) {
                    // Random wait of 500 to 2000 ms so competing clients tend not to retry at the
                    // same moment.
                    final int actualMS = VSPNumHelpers.getRandom(MIN_BACKOFF_MS, MAX_BACKOFF_MS);

                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "Waiting until " +
                                    VSPPrintUtils.getPrintableTime(actualMS, timeBridge.getDate()) +
                                    " before next attempt to open gate network [" +
                                    VSPPrintUtils.getPrintableInterval(actualMS) +
                                    "].");

                    // An interrupt only cuts the wait short; the attempt still goes ahead.
                    try {timeBridge.sleep(actualMS);}
                    catch (InterruptedException ie) {/*this is not a problem*/}
                }
                else
                    isItYourFirstTime = false;

                int numFailedToUnlock = 0;
                int numUnlocked = 0;
                for (APCHandleOneGate gate: listOfRemoteGateHelpers) {
                    boolean didItUnlock = gate.doUnlock();
                    if (didItUnlock) {
                        ++numUnlocked;
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                        "Gate '" + gate.getInteractor().getShortName() +
                                        "' reports unlocked.");
                    }
                    else {
                        //break out of this, roll the gate back and try again
                        ++numFailedToUnlock;
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                        "Gate '" + gate.getInteractor().getShortName() +
                                        "' did not unlock.");
                        // Stops at the first gate that refuses; gates after it are not tried in
                        // this round.
                        break;
                    }
                }
                if (numFailedToUnlock > 0) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "Incomplete gate network access: " +
                                    "locking all " + numUnlocked + " unlocked gates before backing off.");
                    // Releases every gate this round already holds and stops their keepalive
                    // threads before backing off, so another client can take them.
                    closeAllGates();
                }
                else
                    //exit this loop so that we can open
                    didAllUnlock = true;
            }

            //did all unlock, attempt to go to the fully open state on all
            int numFailedToOpen = 0;
            int numOpened = 0;
            // Open is tried on every gate even after one fails. On failure nothing is closed: the
            // next round backs off, then unlocks and reopens all gates while they keep being
            // renewed.
            for (APCHandleOneGate gate: listOfRemoteGateHelpers) {
                boolean didItOpen = gate.doOpen();
                if (didItOpen) {
                    ++numOpened;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "Gate '" + gate.getInteractor().getShortName() +
                                    "' reports open.");
                }
                else {
                    //we got unlocked, but straight open failed;
                    //the whole sequence is retried
                    ++numFailedToOpen;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "WARNING: Gate '" + gate.getInteractor().getShortName() +
                                    "' is unlocked, but failed to open.");
                 }
            }
            //did all complete ONLY if all of them worked
            didAllOpen = (numFailedToOpen > 0) ? false : true;
        }

        // Reached only once every gate opened in the same round; with no gates at all this happens
        // at once.
        gateState = GATE_STATE_ALL_OPEN;
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "Complete gate network access.");
    }


    public synchronized void closeAllGates() {
        final String mtdName = "closeAllGates";

        boolean failedOnAny = false;
        for (APCHandleOneGate remote: listOfRemoteGateHelpers)
            if (remote.getState() != APCGateHelpers.CLOSED) {
                boolean didSucceed = remote.doClose();
                if (!didSucceed) {
                    failedOnAny = true;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "WARNING: Failed to close gate on endpoint '" +
                                    remote.getInteractor().getShortName() + "'.");
                }
            }

        if ((!failedOnAny) && (logger.isLoggable(Level.FINER)))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "Successfully closed all remote gates.");

        // Set even when a close failed, which is only logged.
        gateState = GATE_STATE_ALL_CLOSED;
        return;
    }




    /**
     * Drives one gate and runs a background thread that keeps renewing the last state reached on
     * it.
     */
    private static class APCHandleOneGate implements Runnable {

        private final APCGateInteractor interactor;
        private final VSPTimeBridge timeBridge;
        private Thread myThread = null;
        /**
         * Volatile because the keepalive thread reads it while the calling thread writes it.
         */
        private volatile int currState = APCGateHelpers.CLOSED;

        public APCHandleOneGate(APCGateInteractor interactor, VSPTimeBridge timeBridge)
        {
            this.interactor = interactor;
            this.timeBridge = timeBridge;
        }

        public int getState()
        {return this.currState;}

        public APCGateInteractor getInteractor()
        {return this.interactor;}

        public boolean doUnlock() {
            boolean retVal = this.interactor.doOneUnlockCall();
            if (retVal) {
                currState = APCGateHelpers.UNLOCKED;
                // Restarts the keepalive thread so it renews the new state.
                maintain();
            }
            return retVal;
        }

        public boolean doOpen() {
            boolean retVal = this.interactor.doOneOpenCall();
            if (retVal) {
                currState = APCGateHelpers.OPEN;
                maintain();
            }
            return retVal;
        }

        public boolean doClose() {
            // The keepalive thread is stopped first so it cannot renew UNLOCKED or OPEN after the
            // close is sent.
            ceaseMaintaining();
            boolean retVal = this.interactor.doOneCloseCall();
            if (retVal) {
                currState = APCGateHelpers.CLOSED;
            }
            return retVal;
        }

        private void maintain() {
            // At most one keepalive thread per gate: any running one is stopped before a new one
            // starts.
            ceaseMaintaining();
            myThread = new Thread(this, "APC_GateNetwork_Client_" + interactor.getShortName());
            myThread.start();
        }

        private void ceaseMaintaining() {
            if (myThread != null) {
                myThread.interrupt();
                // Waits until the thread ends, which can take as long as a renewal call in
                // progress.
                try {myThread.join();}
                catch (InterruptedException e) {/*All we care about is that he is dead*/}
                myThread = null;
            }
        }

        public void run() {
            final String mtdName = "run";
            if (APCGateClient.logger.isLoggable(Level.FINER))
                APCGateClient.logger.entering(APCGateClient.fullClassName, "run");

            for (boolean keepGoing = true; keepGoing; ) {
                //first, sleep
                final int actualMS =
                    VSPNumHelpers.getRandom((int) (APCGateHelpers.REUP_INTERVAL_MS/2),
                                            (int) APCGateHelpers.REUP_INTERVAL_MS);

                if (APCGateClient.logger.isLoggable(Level.FINER))
                    APCGateClient.logger.logp(Level.FINER, APCGateClient.fullClassName, "run",
                                              "Sleeping until " +
                                              VSPPrintUtils.getPrintableTime(actualMS, timeBridge.getDate()) +
                                              " before renewing state with remote '" +
                                              interactor.getShortName() + "' [" +
                                              VSPPrintUtils.getPrintableInterval(actualMS) + "].");
                try {this.timeBridge.sleep(actualMS);}
                catch (InterruptedException ie) {
                    if (APCGateClient.logger.isLoggable(Level.FINER))
                        APCGateClient.logger.logp(Level.FINER, APCGateClient.fullClassName, "run",
                                                  "Interrupted, escaping.");
                    keepGoing = false;
                    // Leaves before the switch so no further renewal call is sent after an
                    // interrupt.
                    break;
                    //we need to use break here, because we need to both die
                    //and also not send a further message to the remote
                }

                //now, reinform the appropriate state
                //it's too easy to mix up which state we are keeping alive here, let's be clear
                boolean wasSuccessful = false;
                switch (currState) {
                case APCGateHelpers.UNLOCKED:
                    wasSuccessful = interactor.doOneUnlockCall();
                    break;
                case APCGateHelpers.OPEN:
                    wasSuccessful = interactor.doOneOpenCall();
                    break;
                // Any unexpected state ends the thread like CLOSED does.
                default:
                case APCGateHelpers.CLOSED:
                    keepGoing = false;
                    break;
                }

                // Reached for CLOSED too, since wasSuccessful stays false. A failed renewal ends
                // the thread without changing currState or retrying.
                if (!wasSuccessful) {
                    //we failed to maintain this, someone may have unilaterally taken control.
                    if (APCGateClient.logger.isLoggable(Level.FINER))
                        APCGateClient.logger.logp(Level.FINER, APCGateClient.fullClassName, "run",
                                                  "Failed to maintain '" + 
                                                  APCGateHelpers.stringState(currState) +
                                                  "' on '" + interactor.getShortName() + "'!");
                    keepGoing = false;
                }
             }

            if (APCGateClient.logger.isLoggable(Level.FINER))
                APCGateClient.logger.exiting(APCGateClient.fullClassName, "run");

        }
    }








}
