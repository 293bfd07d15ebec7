/*
 * Tracks repeated failures of one migration key (VM, PM, VM state, change type) and decides when
 * another attempt may be made. Each call to failed() reads the environment's clock, widens the
 * backoff window and sets the earliest retry time. canTryNow() compares the same clock with that
 * time. succeeded() tells the owner whether to discard the tracker.
 */
package com.ibm.apc.vv.migration.compatibility;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Imposes exponential backoff on a failed migration from X to Y.
 */
public class APCVVFailedActionExponentialBackoffImpl implements APCFailedAction {
    private static final String fullClassName 
        = APCVVFailedActionExponentialBackoffImpl.class.getName();
    private static final String shortClassName = 
        fullClassName.substring(fullClassName.lastIndexOf('.')+1);
    private static final Logger logger =
        Logger.getLogger(fullClassName, null);

    /**
     * The first failure waits 15 minutes, and each later one doubles the wait up to the 6-hour
     * cap.
     */
    private final static long FIRST_BACKOFF_WINDOW_MINUTES = 15;
    private final static long LONGEST_BACKOFF_WINDOW_MINUTES = 6 * 60;
    /**
     * Minute constants are long, so multiplying them by this int gives long millisecond values.
     */
    private final static int MS_IN_ONE_MINUTE = 60 * 1000;

    private final String vvVMid;

    private final String vvPMid;

    private final APCThingState vmState;

    private final String changeTypeStr;

    private final Collection<Long> failedTimes =
        VSPGenericsHelpers.<Long>newArrayList();

    // -1 means not yet failed.
    private long currBackoffMS = -1; 

    // Time (ms) from which another try is allowed.
    // -1 == can go now.
    private long timeToTryAgain = -1;

    public APCVVFailedActionExponentialBackoffImpl(
                String vvVMid, String vvPMid,
                APCThingState vmState, String changeTypeStr) {
        this.vvPMid = vvPMid;
        this.vvVMid = vvVMid;
        this.vmState = vmState;
        this.changeTypeStr = changeTypeStr;
    }

    public void failed() {
        String mtdName = "failed";
        long currTimeMillis = 
            APCEnvironmentHolder.getEnvironment().accessTimeBridge().currentTimeMillis();
        failedTimes.add(currTimeMillis);
        // Worked sequence: 15, 30, 60, 120 and 240 minutes, then 480 is clamped to 360 on the
        // sixth failure and stays there. The cap also keeps the doubling far from long overflow.
        if (currBackoffMS < 0)
            currBackoffMS = FIRST_BACKOFF_WINDOW_MINUTES*MS_IN_ONE_MINUTE;
        else
            currBackoffMS *= 2;
        if (currBackoffMS > LONGEST_BACKOFF_WINDOW_MINUTES*MS_IN_ONE_MINUTE)
            currBackoffMS = LONGEST_BACKOFF_WINDOW_MINUTES*MS_IN_ONE_MINUTE;
        // The retry time counts from this failure, not from the previous retry time, so each new
        // failure restarts the window at its new length.
        timeToTryAgain = currTimeMillis + currBackoffMS;
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "Not permitting further  migration"
                           + " attempts of VM '" + vvVMid 
                           + "' to PM '" + vvPMid + "' until "
                           + VSPPrintUtils.getPrintableTime(timeToTryAgain)
                           + " [delay: "
                           + VSPPrintUtils.getPrintableInterval(currBackoffMS)
                           + "].");
    }

    /**
     * Always true: a success makes the owner remove this tracker, so a later failure starts again
     * at 15 minutes.
     */
    public boolean succeeded() {
        return true;
    }

    /**
     * True before any failure and from timeToTryAgain onward; the comparison is inclusive, so a
     * call at exactly that millisecond passes.
     */
    public boolean canTryNow() {
        long currTimeMillis = 
            APCEnvironmentHolder.getEnvironment().accessTimeBridge().currentTimeMillis();
        // -1 will be < currTimeMillis.
        return (currTimeMillis>=timeToTryAgain);
    }

    /**
     * Prints only the identifying key, not the backoff window or retry time.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(shortClassName)
            .append(" vmID=").append(vvVMid)
            .append(", pmID=").append(vvPMid);
        sb.append(", vmState=").append(vmState)
            .append(", changeType=").append(changeTypeStr);
        sb.append("}");
        return sb.toString();
    }
}
// end APCVVFailedActionExponentialBackoffImpl
