// Stand-in for the SON channel framework's state helper (com.ibm.son.channelfw), which cannot be had:
// tells whether the current thread holds the channel framework's lock.
package com.ibm.son.channelfw;

public class SonCfwStateHelper {
    private static final ThreadLocal<Integer> held = ThreadLocal.withInitial(() -> 0);

    public static boolean isNastyLockHeld() {
        return held.get() > 0;
    }

    /** The channel framework takes (true) or lets go of (false) its lock on this thread. */
    public static void setNastyLockHeld(boolean take) {
        held.set(held.get() + (take ? 1 : -1));
    }
}
