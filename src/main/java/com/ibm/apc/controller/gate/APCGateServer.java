package com.ibm.apc.controller.gate;

import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.time.VSPTimeBridge;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gate server for an APC running in multi APC mode.
 * <p>
 * A remote APC whose ID carries the gate network prefix may unlock, open and close the gate.
 * While the gate is not closed, a timer thread waits for the remote to renew the gate state
 * and kicks the gate shut if no renewal arrives in time.
 */
public class APCGateServer {

    private static final String fullClassName = APCGateServer.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, null);

    private final String myAPCID;
    private final String gateNetworkPrefix;
    private final APCGateImpl gate;
    private final VSPTimeBridge timeBridge;

    /**
     * Gate server for a specific APC running in MULTI APC mode
     *
     * @param gateNetworkPrefix prefix to distinguish incoming pings from different APCs, may be
     * null or empty string, if so a default will be used.
     * @param myAPCID APC ID
     * @param p_timeBridge time bridge
     */
    public APCGateServer(String gateNetworkPrefix, String myAPCID, VSPTimeBridge p_timeBridge) {
        // A null or empty prefix falls back to the default, so getGateNetworkPrefix never returns
        // null.
        if (gateNetworkPrefix == null || gateNetworkPrefix.length() == 0) {
            this.gateNetworkPrefix = "APC_GATENET_";
        } else
            this.gateNetworkPrefix = gateNetworkPrefix;

        this.myAPCID = myAPCID;
        this.timeBridge = p_timeBridge;

        this.gate = new APCGateImpl(myAPCID, timeBridge);
    }

    /**
     * @return the APC ID of my APC for which this is the Gate Server.
     */
    public String getMyAPCID() {
        return this.myAPCID;
    }

    /**
     * @return the network prefix assigned to this gate (helps to catch unwanted communication).
     */
    public String getGateNetworkPrefix() {
        return this.gateNetworkPrefix;
    }

    /**
     * Unlocks the gate.
     *
     * @param remoteAPCID Remote APC ID that requests that the gate be unlocked
     * @return <code>true</code> if the gate was successfully unlocked.
     */
    public boolean unlockMultiAPCGate(String remoteAPCID) {

        String mtdName = "unlockMultiAPCGate";
        if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

        boolean retVal = false;
        // Requests whose ID lacks the prefix are dropped and return false without touching the
        // gate. A null remoteAPCID throws NullPointerException here.
        if (remoteAPCID.startsWith(getGateNetworkPrefix())) {
            retVal = gate.unlockGate(remoteAPCID);
        } else {
            if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                    "Ignoring request with incorrect gate prefix (remote APC ID was '" + //$NON-NLS-1$
                    remoteAPCID + "').");       //$NON-NLS-1$
            }
        }

        if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName, retVal); }

        return retVal;
    }

    /**
     * Opens the gate.
     *
     * @param remoteAPCID Remote APC ID that requests that the gate be opened
     * @return <code>true</code> if the gate was succesfully opened.
     */
    public boolean openMultiAPCGate(String remoteAPCID) {

        String mtdName = "openMultiAPCGate";
        if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

        boolean retVal = false;
        // Same prefix filter as unlock; ownership is checked inside the gate.
        if (remoteAPCID.startsWith(getGateNetworkPrefix())) {
            retVal = gate.openGate(remoteAPCID);
        } else {
            if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                    "Ignoring request with incorrect gate prefix (remote APC ID was '" + //$NON-NLS-1$
                    remoteAPCID + "').");       //$NON-NLS-1$
            }
        }
        
        if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName, retVal); }

        return retVal;
    }

    /**
     * Closes the gate.
     *
     * @param remoteAPCID Remote APC ID that requests that the gate be closed and be kept locked
     * @return <code>true</code> if the gate was successfully closed.
     */
    public boolean closeLockMultiAPCGate(String remoteAPCID) {

        String mtdName = "closeLockMultiAPCGate";
        if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

        boolean retVal = false;
        // Same prefix filter as unlock; ownership is checked inside the gate.
        if (remoteAPCID.startsWith(getGateNetworkPrefix())) {
            retVal = gate.closeGate(remoteAPCID);
        } else {
            if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                    "Ignoring request with incorrect gate prefix (remote APC ID was '" + //$NON-NLS-1$
                    remoteAPCID + "').");       //$NON-NLS-1$
            }
        }
        
        if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName, retVal); }

        return retVal;
    }

    /**
     * Dismantle this gate server.
     */
    public void dismantleGate() {
        // Forces the gate closed regardless of who holds it. The timer thread exits on its next
        // wake-up.
        gate.dismantleGate();
    }

    /**
     * Gate state machine: 0 = closed, 1 = unlocked, 2 = open.
     */
    private static class APCGateImpl implements Runnable {

        /**
         * APC ID of the host, used in log messages and in the timer thread's name.
         */
        private final String hostAPCID;
        private final VSPTimeBridge timeBridge;
        /**
         * The state, holder and timestamp are only changed inside synchronized methods. They are
         * volatile so the timer thread can read them without the lock.
         */
        private volatile int gateState = APCGateHelpers.CLOSED;
        /**
         * Non-null exactly when gateState is not 0. This lets the who.equals checks run safely
         * after testing for a non-zero state.
         */
        private volatile String who = null;
        private volatile long lastContactMS = -1L;
        private volatile Thread myThread = null;

        public APCGateImpl(String hostAPCID, VSPTimeBridge p_timeBridge) {
            super();

            this.hostAPCID = hostAPCID;
            this.timeBridge = p_timeBridge;
        }

        private void modGateState(String remoteAPCID, int newState) {
            gateState = newState;
            who = (newState == APCGateHelpers.CLOSED) ? null : remoteAPCID;
            // A renewal only refreshes the timestamp and interrupts the timer. The timer never
            // reads lastContactMS; the interrupt alone resets its countdown.
            lastContactMS = (newState == APCGateHelpers.CLOSED) ? -1L : timeBridge.currentTimeMillis();
            // Starts the timer thread only when the gate leaves the closed state and no timer is
            // running. Any other change interrupts the running timer, which restarts its wait or
            // lets it see the closed state and exit.
            if (myThread == null && (newState != APCGateHelpers.CLOSED)) {
                myThread = new Thread(this, "APC_GateNetwork_Server_" + hostAPCID);   //$NON-NLS-1$
                myThread.start();
            } else if (myThread != null) {
                myThread.interrupt();
            }
        }

        public synchronized boolean unlockGate(String remoteAPCID) {

            String mtdName = "unlockGate";
            boolean retVal = false;

            // Unlock is accepted from any remote when closed. An unlock request on an open gate is
            // rejected, even from the holder.
            if (gateState == APCGateHelpers.CLOSED) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                    hostAPCID + ": Gate is unlocked by '" + remoteAPCID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                modGateState(remoteAPCID, APCGateHelpers.UNLOCKED);
                retVal = true;
            } else if (gateState == APCGateHelpers.UNLOCKED && who.equals(remoteAPCID)) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate reunlocked by '" + remoteAPCID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Re-unlocking by the holder counts as a renewal and resets the timer. A second
                // remote is rejected while the gate is held.
                modGateState(remoteAPCID, APCGateHelpers.UNLOCKED);
                retVal = true;
            } else {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate unlock attempt by '" + remoteAPCID + //$NON-NLS-1$
                        "' rejected (gate state is " + //$NON-NLS-1$
                        APCGateHelpers.stringState(gateState) + ")."); //$NON-NLS-1$
                }
                retVal = false;
            }

            return retVal;
        }

        public synchronized boolean openGate(String remoteAPCID) {

            String mtdName = "openGate";
            boolean retVal = false;

            // A gate can only be opened after the same remote has unlocked it; it cannot be opened
            // straight from closed.
            if (gateState == APCGateHelpers.UNLOCKED && who.equals(remoteAPCID)) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate is opened by '" + remoteAPCID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                modGateState(remoteAPCID, APCGateHelpers.OPEN);
                retVal = true;
            } else if (gateState == APCGateHelpers.OPEN && who.equals(remoteAPCID)) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate reopened by '" + remoteAPCID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Reopening by the holder counts as a renewal and resets the timer.
                modGateState(remoteAPCID, APCGateHelpers.OPEN);
                retVal = true;
            } else {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate open attempt by '" + remoteAPCID + "' rejected (gate state is " + //$NON-NLS-1$ //$NON-NLS-2$
                        APCGateHelpers.stringState(gateState) + ")."); //$NON-NLS-1$
                }
                retVal = false;
            }

            return retVal;
        }

        public synchronized boolean closeGate(String remoteAPCID) {

            String mtdName = "closeGate";
            boolean retVal = false;

            // Only the remote that holds the gate may close it, from either the unlocked or the
            // open state.
            if ((gateState == APCGateHelpers.OPEN || gateState == APCGateHelpers.UNLOCKED) && who.equals(remoteAPCID)) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate is closed by '" + remoteAPCID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                modGateState(remoteAPCID, APCGateHelpers.CLOSED);
                retVal = true;
            } else if (gateState == APCGateHelpers.CLOSED) {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate reclosed by '" + remoteAPCID + "' (that's odd behaviour)."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Closing an already closed gate succeeds for any caller. modGateState then only
                // interrupts a timer if one is still running.
                modGateState(remoteAPCID, APCGateHelpers.CLOSED);
                retVal = true;
            } else {
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Gate close attempt by '" + remoteAPCID + "' rejected (gate state is " + //$NON-NLS-1$ //$NON-NLS-2$
                        APCGateHelpers.stringState(gateState) + ")."); //$NON-NLS-1$
                }
                retVal = false;
            }

            return retVal;
        }

        public synchronized void dismantleGate() {
            forceGateClosed();
        }

        private synchronized boolean closeUnlessRenewed() {
            if (Thread.interrupted()) {
                return false;
            }
            return forceGateClosed();
        }
        
        private synchronized boolean forceGateClosed() {

            final String mtdName = "forceGateClosed";

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, hostAPCID + ": Kicking gate shut."); //$NON-NLS-1$
            }
            // The holder is passed as null because the closed state always clears it.
            modGateState(null, APCGateHelpers.CLOSED);

            return true;
        }

        /**
         * Timer thread, kicks the gate closed if it doesn't get renewed.
         */
        public void run() {

            String mtdName = "run";
            if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

            long additive = 30000L;
            long fract = (long)Math.floor(22000.0d);
            // actualMS = min(30000, floor(22000.0)) = 22000, so the holder must renew within 22
            // seconds or the gate is kicked shut.
            long actualMS = Math.min(30000L, fract);

            boolean wasInterrupted      = false;
            int stateBeforeSleep        = 0;

            // Reads the volatile state without the lock. Any change that reaches 0 ends the loop
            // after the current sleep or interrupt.
            while (gateState != APCGateHelpers.CLOSED) {
                stateBeforeSleep = gateState;
                if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Waiting until at most " + //$NON-NLS-1$
                        VSPPrintUtils.getPrintableTime(actualMS, this.timeBridge.getDate()) + //$NON-NLS-1$
                        " for renewal from remote [" + //$NON-NLS-1$
                        VSPPrintUtils.getPrintableInterval(actualMS) + "]."); //$NON-NLS-1$
                }

                wasInterrupted = false;
                try {
                    // Sleeps through the time bridge, so tests driving a simulated clock control
                    // when the gate expires.
                    this.timeBridge.sleep(actualMS);
                } catch (InterruptedException ie) {
                    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                            hostAPCID + ": Interrupted."); //$NON-NLS-1$
                    }
                    wasInterrupted = true;
                }

                // An uninterrupted sleep means no state change or renewal arrived during the whole
                // interval.
                if (!wasInterrupted) {
                    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                        hostAPCID + ": Timer elapsed, remote has failed to reup gate state.  Kicking gate shut."); //$NON-NLS-1$
                    }
                    // Runs on the timer thread and takes the gate lock. Closing also interrupts
                    // this same thread, but the loop then sees state 0 and exits.
                    closeUnlessRenewed();
                } else {
                    // Equal states mean the holder repeated its current request as a keep-alive. A
                    // different state means a transition such as unlocked to open.
                    if (stateBeforeSleep == gateState) {
                        if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                                hostAPCID + ": Got reup from remote (gate state is " + //$NON-NLS-1$
                                APCGateHelpers.stringState(gateState) + ")."); //$NON-NLS-1$
                        }
                    } else {
                        if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName,
                                hostAPCID + ": Gate state has changed -- was " + //$NON-NLS-1$
                                APCGateHelpers.stringState(stateBeforeSleep) + ", is now " + //$NON-NLS-1$
                                APCGateHelpers.stringState(gateState) + "."); //$NON-NLS-1$
                        }
                    }
                }
            }

            // Cleared so the next move away from closed starts a new timer thread. A move away
            // from closed that arrived after the loop ended starts its timer here.
            synchronized (this) {
                myThread = null;
                if (gateState != APCGateHelpers.CLOSED) {
                    modGateState(who, gateState);
                }
            }

            if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName); }
        }

    }
}
