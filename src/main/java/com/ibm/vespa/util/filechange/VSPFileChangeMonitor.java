package com.ibm.vespa.util.filechange;

import java.io.IOException;

/**
 * Watches files and calls back their subscribers when a file is created, updated (its time or
 * length changed) or deleted. The files are checked periodically; a subscriber is also told the
 * current state (CREATED or DELETED) as soon as it subscribes.
 */
public interface VSPFileChangeMonitor {

    /**
     * @return the period between two checks, in seconds.
     */
    long howOftenAreWeCheckingS();

    /**
     * @param checkS the new period between two checks, in seconds.
     */
    void checkEveryS(long checkS);

    /**
     * Starts watching a file for a callback.
     * @param thingToWatch the path of the file
     * @param callback who to tell
     * @return the canonical path, the name under which to unsubscribe; null when the arguments
     *         are not usable
     * @throws IOException if the path cannot be made canonical
     */
    String subscribe(String thingToWatch, VSPFileChangeCallback callback) throws IOException;

    /**
     * Stops calling back for a file.
     * @param thingToWatch the name returned by subscribe
     * @param callback the callback given to subscribe
     */
    void unsubscribe(String thingToWatch, VSPFileChangeCallback callback);
}
